/*
 * Requests the child areas of one area and passes them to the city view. loadAreaList puts the
 * name under "ql" and the code under "code", then posts the body to the area list endpoint through
 * ApiRequest. On error it shows the server message as a toast. On success it calls showCity with
 * the requested code and the parsed list, so the view can match the reply to the area it asked
 * for.
 */
package com.dravobex.guizhu.ui.coop.presenter;

import com.dravobex.guizhu.bean.CityListBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.coop.contract.CityContract;
import com.dravobex.guizhu.utils.ToastUtil;

import org.json.JSONObject;

public class AreaListPresenter extends CityContract.CityPresenter {
    public AreaListPresenter(CityContract.CityView cityView) {
        super(cityView);
    }

    public void loadAreaList(String areaName, String areaCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ql", areaName);
            jsonObject.put("code", areaCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "v1/merchant/equipment/v1/areaList", jsonObject, new ResultCallback<CityListBean>() {
            @Override
            protected void onError(ResultBean<CityListBean> result) {
                ToastUtil.showShort(result.msg);
            }

            @Override
            protected void onSuccess(ResultBean<CityListBean> result) {
                // The view may be gone by the time the reply arrives, so delivery is skipped when
                // getView() returns null.
                if (AreaListPresenter.this.getView() != null) {
                    AreaListPresenter.this.getView().showCity(areaCode,result.data);
                }
            }
        });
    }
}
