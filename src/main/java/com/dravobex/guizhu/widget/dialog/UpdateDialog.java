/*
 * Shows app-update details and, on request, downloads the upgrade APK with a progress display,
 * then hands the file to the system installer. The constructor inflates the layout and sets
 * closability from the bean's upgradeType; setUpdateInfo must be called separately to fill in the
 * version and description. Pressing update checks the storage permission, swaps the button row for
 * the progress row and calls startDownload. Its callback throttles progress updates and dismisses
 * the dialog on success or failure; on failure with upgradeType 1 it also shuts the app down.
 * Every dismissal notifies the optional NextTimeListener.
 */
package com.dravobex.guizhu.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dormefen.comlib.utils.AppUtil;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.FileUtil;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.SysIntentUtil;
import com.dormefen.okhttputils.callback.FileCallBack;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.UpdateBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.ui.global.util.DeviceInfo;
import com.dravobex.guizhu.utils.ToastUtil;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Dialog that shows update information and downloads the upgrade package
 **/
public class UpdateDialog extends Dialog {
    private TextView versionView;
    private TextView descView;
    private TextView updateButton;
    private ImageView closeView;
    private ProgressBar progressBar;
    private TextView progressSizeView;
    private TextView progressPercentView;
    private RelativeLayout buttonLayout;
    private RelativeLayout progressLayout;
    UpdateBean updateBean;
    private Activity activity;
    /**
     * Static, so the throttling count is shared by every instance and carries over between
     * downloads; it is reset to 0 each time the progress UI refreshes.
     */
    static int progressCounter = 0;
    private static String storageRoot = Environment.getExternalStorageDirectory() + "/";

    public UpdateDialog(Activity context, UpdateBean updateBean) {
        super(context, R.style.MyDialog);
        this.updateBean = updateBean;
        initView(context);
    }

    /**
     * Runs for every dismissal: the close icon, a back-press cancel, a failed download and the
     * start of install all reach it, so the listener hears about each of these.
     */
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.click_next_time();
        }
    }

    private void initView(Activity activity) {
        View customView = LayoutInflater.from(activity).inflate(R.layout.update_dialog, null);
        this.activity = activity;
        buttonLayout = customView.findViewById(R.id.rl_btn);
        progressLayout = customView.findViewById(R.id.rl_pb);
        versionView = customView.findViewById(R.id.tv_version);
        updateButton = customView.findViewById(R.id.tv_update);
        descView = customView.findViewById(R.id.tv_desc);
        closeView = customView.findViewById(R.id.iv_close);
        progressBar = customView.findViewById(R.id.pb_update);
        progressSizeView = customView.findViewById(R.id.progress_size);
        progressPercentView = customView.findViewById(R.id.progress_percent);
        progressBar.setVisibility(View.INVISIBLE);
        // With upgradeType 1 the close icon is hidden and back cannot cancel, so the user can only
        // update; a null bean takes the closable branch. Touches outside never cancel in either
        // branch.
        if (updateBean != null && updateBean.upgradeType == 1) {
            closeView.setVisibility(View.INVISIBLE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            closeView.setVisibility(View.VISIBLE);
            setCancelable(true);
            setCanceledOnTouchOutside(false);
        }
        //close upgrade
        closeView.setOnClickListener(v -> onCloseClicked(v));
        updateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);
                // Without write-storage permission the click only shows a toast and requests the
                // permission; the download starts only from a later click once this check passes.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort("请先开启存储权限再更新。");
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            DeviceInfo.INSTANCE.getLevel());
                } else {
                    // INVISIBLE rather than GONE keeps the button row's layout space while the
                    // progress row is shown.
                    UpdateDialog.this.buttonLayout.setVisibility(View.INVISIBLE);
                    UpdateDialog.this.progressLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    UpdateDialog.this.startDownload(activity, UpdateDialog.this.updateBean);
                }
                QAPMActionInstrumentation.onClickEventExit();
            }
        });
        this.setContentView(customView);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    public void setUpdateInfo(UpdateBean update) {
        if (update == null) {
            return;
        }
        this.updateBean = update;
        // For example, a versionNumber of 2.3.1 shows as "V2.3.1".
        versionView.setText("V" + update.versionNumber);
        descView.setText(update.upgradeContend);
    }

    public void startDownload(final Context context, final UpdateBean update) {
        progressBar.setPressed(true);
        progressBar.setProgress(0);
        if (update != null) {
            // If external storage is not mounted, the button row is restored so the user can press
            // update again, and no request is made.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                buttonLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                ToastUtil.showShort("存储不可用，请稍后重试");
                return;
            }

            // The APK is saved as guizhu_android.apk in the first app-specific external files
            // directory, and the response is cast to File for install.
            ApiRequest.download(update.downloadPath, new FileCallBack(ContextCompat.getExternalFilesDirs(context, null)[0].toString(), "guizhu_android.apk") {
                @Override
                public void onResponse(Object response) {
                    File file = (File) response;
                    install(file);
                }

                @Override
                public void inProgress(long currentBytes, long totalBytes) {
                    progressCounter++;
                    // The UI refreshes only on every 100th callback or when the download
                    // completes. Example: 512000 of 2048000 bytes gives 0.25 × 100 = 25, shown as
                    // "25%" and set as the bar's progress.
                    if (progressCounter >= 100 || currentBytes == totalBytes) {
                        progressCounter = 0;
                        int progress = (int) (currentBytes * 1.0 / totalBytes * 100);
                        String progressStr = FileUtil.getFileSize(currentBytes);
                        String progressAllStr = String.format("%s/%s", progressStr, FileUtil.getFileSize(totalBytes));
                        ForegroundColorSpan span = new ForegroundColorSpan(ResUtil.getColor(R.color.c_2A82FD));
                        SpannableStringBuilder builder = new SpannableStringBuilder(progressAllStr);
                        // The span colors only the first progressStr.length() characters, which is
                        // the downloaded size before the slash.
                        builder.setSpan(span, 0, progressStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressSizeView.setText(builder);
                        progressPercentView.setText(progress + "%");
                        progressBar.setProgress(progress);
                    }
                }

                @Override
                public void onFailure(Request request, Response response, Exception e) {
                    try {
                        UpdateDialog.this.dismiss();
                        ToastUtil.showShort("升级程序下载失败");
                        LogUtil.e(e.toString());
                        // With upgradeType 1 the app is shut down 2000 ms after the toast, on the
                        // Timer's background thread.
                        if (updateBean != null && updateBean.upgradeType == 1) {
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    AppUtil.shutDownApp();
                                }
                            }, 2000);
                        }
                    } catch (Throwable th) {
                    }
                }

                public void install(File file) {
                    try {
                        // Dismissing first also notifies the NextTimeListener before the install
                        // is requested.
                        UpdateDialog.this.dismiss();
                        SysIntentUtil.installUpgradePackage(Uri.fromFile(file), context);
                    } catch (Throwable th) {

                    }

                }

            });
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The attributes are set after super.show(). The width is the screen width minus 60dp; at
        // 3x density a 1080px screen gives 1080 − 180 = 900px.
        lp.width = DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(60);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public interface NextTimeListener {
        public void click_next_time();
    }

    public NextTimeListener listener;

    public void setListener(NextTimeListener next_time_listener) {
        this.listener = next_time_listener;
    }
}
