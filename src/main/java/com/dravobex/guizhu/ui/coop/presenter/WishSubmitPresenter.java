/*
 * Sends the contact name, phone and chosen cities of a cooperation wish to the server, and reports
 * the outcome to the submit view. submitWish builds one JSON body with wishType fixed to "1". It
 * turns each CorporationCityBean into an object of province and city codes and names under
 * "cityList", then posts the body. A reply with code 11015 goes to showAlreadySubmitted, other
 * errors toast the server message, and success calls showSubmitSuccess.
 */
package com.dravobex.guizhu.ui.coop.presenter;

import com.dravobex.guizhu.bean.CorporationCityBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.coop.contract.SubmitContract;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WishSubmitPresenter extends SubmitContract.SubmitPresenter {
    public WishSubmitPresenter(SubmitContract.SubmitView submitView) {
        super(submitView);
    }

    public void submitWish(String name, String phone, List<CorporationCityBean> list) {
        JSONObject jsonObject = new JSONObject();
        // Any exception while building the body, including a null list reaching the loop, is only
        // printed. The request is still posted with whatever fields were set before it.
        try {
            jsonObject.put("wishType", "1");
            jsonObject.put("contactName", name);
            jsonObject.put("contactPhone", phone);
            JSONArray cityArray = new JSONArray();
            for (CorporationCityBean bean : list) {
                JSONObject cityObj = new JSONObject();
                cityObj.put("provinceCode",bean.provinceCode);
                cityObj.put("provinceName",bean.provinceName);
                cityObj.put("cityCode",bean.cityCode);
                cityObj.put("cityName",bean.cityName);
                cityArray.put(cityObj);
            }
            jsonObject.put("cityList",cityArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "guizhu/wish/submit", jsonObject, new ResultCallback<String>() {
            @Override
            protected void onError(ResultBean<String> result) {
                // 11015: a wish has already been submitted
                if ("11015".equals(result.code)) {
                    if(WishSubmitPresenter.this.getView() != null) {
                        WishSubmitPresenter.this.getView().showAlreadySubmitted();
                    }
                } else {
                    ToastUtil.showShort(result.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<String> result) {
                // As in onError, the view callback is skipped when the view has been detached
                // before the reply.
                if (WishSubmitPresenter.this.getView() != null) {
                    WishSubmitPresenter.this.getView().showSubmitSuccess();
                }
            }
        });
    }
}
