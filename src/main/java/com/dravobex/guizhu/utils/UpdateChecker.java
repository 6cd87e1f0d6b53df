/*
 * Checks for a newer app version and offers it to the user. checkUpdate posts to the version
 * endpoint and passes the ResultBean, from success or error alike, to an UpdateListener.
 * showUpdateDialog takes such a result and shows UpdateDialog only when needsUpdate finds the
 * server version strictly newer than the installed version name. When no dialog is needed, or when
 * the dialog's listener fires, HomeDialogHelper.bindingHinted is set to true.
 */
package com.dravobex.guizhu.utils;

import android.app.Activity;
import android.os.Environment;

import com.blankj.utilcode.util.TimeUtils;
import com.dormefen.comlib.utils.ActivityUtil;
import com.dormefen.comlib.utils.AppUtil;
import com.dormefen.comlib.utils.StringUtil;
import com.dormefen.comlib.utils.bar.MyLog;
import com.dravobex.guizhu.bean.UpdateBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.home.state.HomeDialogHelper;
import com.dravobex.guizhu.widget.dialog.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker
{

    private   static   String storageRoot = Environment.getExternalStorageDirectory() + "/";

    private static String storageRootPath =  Environment.getExternalStorageDirectory() + "/";

    /**
     * Built from storageRootPath when the class loads, so it points to the Download folder under
     * the external storage root.
     */
    private static final   String downloadDir = storageRootPath + "Download";


    /**
     * 请求版本接口检查更新，结果通过listener回调。
     */
    public static void checkUpdate(final UpdateListener listener) {

        String url = "guizhu/app/version";
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("systems", "");
            // The timestamp is sent as a date string formatted by TimeUtils, not as raw
            // milliseconds.
            jsonObj.put("timestamp", TimeUtils.millis2String(System.currentTimeMillis()));//时间戳
            jsonObj.put("systemsType", 2);
        }
        catch (JSONException e)
        {
            // A JSON error is only printed; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        ApiRequest.postToHost("update", url, jsonObj, new ResultCallback() {
            @Override
            public void onResponse(Object response) {
                // Assumes the response is a ResultBean; any other type throws ClassCastException
                // here.
                dispatchResult((ResultBean) response);
            }

            @Override
            public void dispatchResult(ResultBean result) {
                super.dispatchResult(result);
            }

            @Override
            protected void onError(ResultBean result) {
                MyLog.e("checkUpdate interface:" + url + result.toString());
                ToastUtil.showShort(result.msg);
                // The listener receives error results too, so it has to check the result before
                // using its data.
                listener.onUpdate(result);
            }

            @Override
            protected void onSuccess(ResultBean resultBean) {
                listener.onUpdate(resultBean);
            }
        });

    }

    public static void showUpdateDialog(ResultBean<UpdateBean> result, Activity activity) {
        // Returns early when the activity is null or no longer running, so no dialog is attached
        // to a dead window.
        if (activity == null || ! ActivityUtil.isRunning(activity) ){
            return;
        }
        // A null result also falls into the else branch and sets the hint flag.
        if (result != null && needsUpdate(result.data) ) {
                UpdateDialog updateDialog = new UpdateDialog(activity, result.data);
                updateDialog.setUpdateInfo(result.data);
                updateDialog.setListener(() -> markUpdateChecked());
                // Checked again just before show, after the dialog has been built.
                if (ActivityUtil.isRunning(activity)) {
                    updateDialog.show();
                }

        }else {
            HomeDialogHelper.bindingHinted = true;
        }
    }

    private static  void markUpdateChecked(){
        HomeDialogHelper.bindingHinted = true;

    }

    public static boolean needsUpdate(UpdateBean update) {
        // Both version strings must be non-empty, and only a strictly newer result (1) counts;
        // equal or older versions give false.
        return update != null && !StringUtil.isEmpty(update.versionNumber) &&
                !StringUtil.isEmpty(AppUtil.getVersionName()) &&
                1 == compareVersions(update.versionNumber, AppUtil.getVersionName());
    }

    /**
     * 比较Android APP的版本号。
     *
     * <p>本方法支持不同长度的版本号，如1.0.0.0与1.0，为相等版本。</p>
     *
     * @param version1  待比较的版本号。
     * @param version2  待比较的版本号。
     * @return 如果version1大于version2返回1，version1等于version2返回0，version1小于version2返回-1。
     */
    private static int compareVersions(final String version1, final String version2) {
        // Identical strings return at once, with no parsing.
        if (version1.equals(version2)) {
            return 0;
        }
        // Every dot-separated segment must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        final String[] ver1 = version1.split("\\.");
        final String[] ver2 = version2.split("\\.");

        int result = 0;
        int i = 0;
        while (i < ver1.length && i < ver2.length) {
            // Example: for "1.2.10" against "1.2.9", segments match until 10 - 9 = 1, so the loop
            // stops and 1 is returned.
            result = Integer.parseInt(ver1[i]) - Integer.parseInt(ver2[i]);
            if (result != 0) {
                break;
            }
            ++i;
        }

        if (result != 0) {
            return result > 0 ? 1 : -1;
        }

        // Leftover segments of the longer version decide. "1.0.1" against "1.0" leaves "1", which
        // is above 0, giving 1; "1.0.0" against "1.0" leaves only zeros and gives 0.
        for (int j = i; j < ver1.length; ++j) {
            if (Integer.parseInt(ver1[j]) > 0) {
                return 1;
            }
        }

        for (int j = i; j < ver2.length; ++j) {
            if (Integer.parseInt(ver2[j]) > 0) {
                return -1;
            }
        }

        return 0;
    }

    /**
     * Called by checkUpdate with either the success result or the error result.
     */
    public interface UpdateListener{
        void onUpdate(ResultBean<UpdateBean> bean);
    }
}
