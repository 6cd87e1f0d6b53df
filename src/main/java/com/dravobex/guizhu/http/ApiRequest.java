/*
 * Builds and sends the app's HTTP calls through OkHttpUtils: JSON POSTs to the main, authority,
 * map and Uo hosts, tagged GETs, a plain file download and a blocking multipart upload. Hosts come
 * from ServerHelper except for the web GET, which uses UrlConfig.h5BaseUrl, and the upload. Every
 * POST funnels through postJson, where ServerHelper supplies headers keyed on host and api.
 * Results reach the caller's ResultCallback, and a tag given to a request lets cancelRequests drop
 * it later.
 */
package com.dravobex.guizhu.http;

import com.dormefen.comlib.net.HCServerHelper;
import com.dormefen.okhttputils.OkHttpUtils;
import com.dormefen.okhttputils.builder.PostFormBuilder;
import com.dormefen.okhttputils.builder.PostStringBuilder;
import com.dormefen.okhttputils.callback.FileCallBack;
import com.google.gson.Gson;
import com.dravobex.guizhu.startup.ServerHelper;
import com.dravobex.guizhu.bean.ImgUpResponseBean;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.UserPrefs;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    /**
     * The request URL is the main host followed by api, and api also keys the headers.
     */
    public static void postToHost(Object tag, final String api, JSONObject body, ResultCallback callBack) {
        String host = ServerHelper.getInstance().getHostURL();
        postJson(tag, host, body, api, callBack);
    }

    /**
     * Wraps brandPara under "body" in an envelope with a fixed appKey, configCode, name and
     * source. It posts that envelope to the map host URL itself, passing an empty api.
     */
    public static void postMap(Object tag, final String configCode,
                               final String name, final String source, JSONObject brandPara,
                               ResultCallback callBack) {

        String host = ServerHelper.getInstance().getHostMapURL();
        JSONObject joFinal = new JSONObject();
        try {
            joFinal.put("appKey", "A1001001");
            joFinal.put("configCode", configCode);
            joFinal.put("name", name);
            joFinal.put("source", source);
            joFinal.put("body", brandPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(tag, host, joFinal, "", callBack);
    }

    /**
     * Uses the same envelope as postMap plus a fixed busiCode. Here api is joined onto the host
     * before postJson, so headersFor sees host+api with an empty api rather than the two apart.
     */
    public static void postUo(Object tag, final String api, final String configCode,
                              final String name, final String source, JSONObject brandPara,
                              ResultCallback callBack) {

        String host = ServerHelper.getInstance().getHostUoURL();
        JSONObject joFinal = new JSONObject();
        try {
            joFinal.put("appKey", "A1001001");
            joFinal.put("busiCode", "A1001000");
            joFinal.put("configCode", configCode);
            joFinal.put("name", name);
            joFinal.put("source", source);
            joFinal.put("body", brandPara);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(tag, host+api, joFinal, "", callBack);
    }

    public static void getFromPath(Object tag, String host, final String api, Map<String, String> params, ResultCallback callBack) {
        OkHttpUtils.get()
                .url(host + api)
                .headers(ServerHelper.getInstance().headersFor(host, api))
                .params(params)
                .tag(tag)
                .build()
                .execute(callBack);

    }

    public static void postAuthority(Object tag, final String api, JSONObject body, ResultCallback callBack) {
        String host = ServerHelper.getInstance().getHostAuthorityURL();
        postJson(tag, host, body, api, callBack);
    }



    /**
     * Hands params to the GET builder for host + api, and the tag lets cancelRequests abort the
     * call.
     */
    public static void getFromHost(Object tag, final String api, Map<String, String> params, ResultCallback callBack) {
        String host = ServerHelper.getInstance().getHostURL();
        OkHttpUtils.get()
                .url(host + api)
                .headers(ServerHelper.getInstance().headersFor(host, api))
                .params(params)
                .tag(tag)
                .build()
                .execute(callBack);

    }

    /**
     * Targets UrlConfig.h5BaseUrl instead of a ServerHelper host, with headers still chosen for
     * that base and api.
     */
    public static void getFromWebHost(Object tag, final String api, Map<String, String> params, ResultCallback callBack) {
        OkHttpUtils.get()
                .url(UrlConfig.h5BaseUrl + api)
                .headers(ServerHelper.getInstance().headersFor(UrlConfig.h5BaseUrl,api))
                .params(params)
                .tag(tag)
                .build()
                .execute(callBack);

    }


    /**
     * The posted content is jsonObject.toString() exactly as given, sent as application/json in
     * UTF-8. A null tag leaves the request untagged, so cancelRequests cannot reach it.
     */
    private static void postJson(Object tag, String host, JSONObject jsonObject, final String api, ResultCallback callback) {
        buildRequestBody(host, jsonObject, api);
        PostStringBuilder builder = OkHttpUtils.postString()
                .url(host + api)
                .mediaType(MediaType.parse("application/json;charset=UTF-8"))
                .headers(ServerHelper.getInstance().headersFor(host, api))
                .content(jsonObject.toString());

        if (tag != null) {
            builder.tag(tag);
        }
        builder.build()
                .execute(callback);
    }





    /**
     * Neither headers nor a tag are set, so this request cannot be cancelled through
     * cancelRequests.
     */
    public static void download(String realJsonUrl, FileCallBack callback) {
        OkHttpUtils.get()
                .url(realJsonUrl)
                .build()
                .execute(callback);
    }


    /**
     * Exceptions thrown by cancelTag are swallowed, so this call never throws.
     */
    public static void cancelRequests(Object tag) {
        try {
            OkHttpUtils.getInstance().cancelTag(tag);
        } catch (Exception e) {
        }
    }


    /**
     * Produces the envelope with the body, or an empty object when body is null, under "data",
     * plus sysName "ls", apiName and apiVer "v1". For body null and apiName "a", the result holds
     * data {}, sysName ls, apiName a and apiVer v1.
     */
    public static String buildRequestBody(String host, JSONObject body, String apiName) {
        JSONObject realBody = new JSONObject();
        try {
            realBody.put("data", body == null ? new JSONObject() : body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addSystemParams(realBody, apiName);
        return realBody.toString();
    }

    private static void addSystemParams(JSONObject object, String apiName) {
        try {
            object.put("sysName", "ls");
            object.put("apiName", apiName);
            object.put("apiVer", "v1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Blocks the calling thread until the upload finishes, sending the file as multipart part
     * "file" with the stored token as Authorization; params with null values are left out. It
     * returns "" on a non-200 status, a missing body, any exception, or a parsed code other than
     * "200". Otherwise it returns the raw body when isReturnRawStr is set, else the parsed data
     * field.
     */
    public static String uploadFile(Object tag, String apiNew, File file, Map<String, String> params, boolean isReturnRawStr) {
        try {
            PostFormBuilder postFormBuilder = OkHttpUtils
                    .post()
                    .url(HCServerHelper.rebase("https://upload.example/app-api/") + apiNew)
                    .addFile("file", file.getName(), file)
                    .addHeader("Authorization", UserPrefs.getToken())
                    .tag(tag);
            for (String p : params.keySet()) {
                if (params.get(p) != null)
                    postFormBuilder.addParams(p, params.get(p));
            }
            Response s = postFormBuilder
                    .build()
                    .execute();
            if(s.code() != 200){
                if (s.body() != null) s.body().close();
                return "";
            }else if(s.body() == null){
                return "";
            }
            String res = s.body().string();
            if(isReturnRawStr){
                return res;
            }
            ImgUpResponseBean imgUpResponseBean = new Gson().fromJson(res, ImgUpResponseBean.class);
            if("200".equals(imgUpResponseBean.code))
                return imgUpResponseBean.data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
