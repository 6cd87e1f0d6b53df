/*
 * Implements the business presenter by posting JSON bodies to the apply endpoints and passing the
 * decoded results to the view. Each request builds a JSONObject and posts it through
 * ApiRequest.postToHost with a ResultCallback. Errors are shown as a short toast. Every callback
 * checks getView() first, because the view may be gone by the time the response arrives.
 */
package com.dravobex.guizhu.ui.settleIn.presenter;

import com.dormefen.comlib.utils.CollectionUtil;
import com.dormefen.okhttputils.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravobex.guizhu.bean.SettleBusiInfoBean;
import com.dravobex.guizhu.bean.SettleBusiSaveBean;
import com.dravobex.guizhu.bean.SettleBusiSaveResultBean;
import com.dravobex.guizhu.bean.SettleBusiTagDetailList;
import com.dravobex.guizhu.bean.SettleBusinessBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.settleIn.contract.BusinessContract;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPresenterImpl extends BusinessContract.BusinessPresenter {

    public BusinessPresenterImpl(BusinessContract.BusinessView view) {
        super(view);
    }

    @Override
    public void loadBusinessList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same busiCode and roleType values go out on every call; a JSONException here is
            // only logged.
            jsonObject.put("busiCode", "A1001000");
            jsonObject.put("roleType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The data is typed as a raw List. On success it is serialized back to JSON and parsed
        // with a TypeToken into SettleBusinessBean objects. Null or empty data shows nothing, and
        // any parse failure is logged and swallowed.
        ApiRequest.postToHost(getView(), "api/apply/businessList", jsonObject, new ResultCallback<List>() {
            @Override
            protected void onError(ResultBean<List> bean) {
                if (getView() != null) {
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<List> bean) {
                try {
                    if (!CollectionUtil.isEmpty(bean.data)) {
                        String jsonArray = new Gson().toJson(bean.data);
                        List<SettleBusinessBean> businessList = new Gson().fromJson(jsonArray, new TypeToken<List<SettleBusinessBean>>() {
                        }.getType());
                        if (getView() != null) getView().showBusinessList(businessList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void loadBusiInfo(String merchantType, String merchantId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("merchantType", merchantType);
            jsonObject.put("merchantId", merchantId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/applyBusiInfo", jsonObject, new ResultCallback<SettleBusiInfoBean>() {
            @Override
            protected void onError(ResultBean<SettleBusiInfoBean> bean) {
                if (getView() != null) {
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleBusiInfoBean> bean) {

                if (getView() != null) {
                    // bean.data is forwarded even when null, whereas loadTagDetail and
                    // saveBusiness skip null data.
                    getView().showBusiInfo(bean.data);
                }
            }
        });
    }

    @Override
    public void loadTagDetail(String busiCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("busiCode", busiCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/tagDetail", jsonObject, new ResultCallback<SettleBusiTagDetailList>() {
            @Override
            protected void onError(ResultBean<SettleBusiTagDetailList> bean) {
                if (getView() != null) {
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleBusiTagDetailList> bean) {
                if (getView() != null && bean.data != null) {
                    // Only the inner list of the tag detail wrapper is shown.
                    getView().showTagDetail(bean.data.getList());
                }
            }
        });
    }

    @Override
    public void saveBusiness(SettleBusiSaveBean saveBean, int checkStatus, boolean isSubmitClick) {
        // The save bean is serialized and re-parsed into a JSONObject so that isCheckParam can be
        // added to it. If the text is not a JSON object, the exception is logged and params stays
        // null.
        String requestBodyJson = GsonUtil.obj2JsonStr(saveBean);
        JSONObject params = null;
        try {
            params = new JSONObject(requestBodyJson);
            params.put("isCheckParam", checkStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/applyBusiSave", params, new ResultCallback<SettleBusiSaveResultBean>() {
            @Override
            protected void onError(ResultBean<SettleBusiSaveResultBean> bean) {
                if (getView() != null) {
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleBusiSaveResultBean> bean) {
                if (getView() != null && bean.data != null) {
                    // isSubmitClick is captured from the call and passed back, so the view knows
                    // which button started this save.
                    getView().showSaveResult(bean.data, isSubmitClick);
                }
            }
        });
    }
}
