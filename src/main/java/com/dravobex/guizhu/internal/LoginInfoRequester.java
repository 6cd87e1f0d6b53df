/*
 * Fetches the device login info from the server and caches the whole response as JSON in
 * LoginInfoStore, both in memory and in preferences.
 */
package com.dravobex.guizhu.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.utils.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoRequester {

  /**
   * 获取设备登录信息并缓存
   */
  public static void requestLoginInfo(){
    // Body holds two fixed codes plus the stored user token; a JSON error is only printed, and the
    // request still goes out with whatever fields were set.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("appKey", "A1001001");
      jsonObject.put("busiCode", "A1001022");
      jsonObject.put("token", UserPrefs.getToken());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    ApiRequest.postToHost(new Object(),
        "v1/merchant/equipment/v1/getLoginInfo", jsonObject, new ResultCallback<Object>() {
          @Override
          public void dispatchResult(ResultBean result) {
            super.dispatchResult(result);
            try {
              Gson gson = new GsonBuilder()
                  .serializeNulls()
                  .create();
              // The whole ResultBean is serialized, nulls included, and cached whatever its
              // status. The memory field is assigned here because setEquipmentLoginInfo writes
              // only preferences.
              LoginInfoStore.equipmentLoginInfo = gson.toJson(result);
              LoginInfoStore.setEquipmentLoginInfo(LoginInfoStore.equipmentLoginInfo);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          @Override
          public void onResponse(Object response) {
            // Every response is cast to ResultBean before dispatch.
            dispatchResult((ResultBean) response);
          }

          @Override
          protected void onSuccess(ResultBean result) {
          }

          @Override
          protected void onError(ResultBean result) {

          }
        });
  }
}
