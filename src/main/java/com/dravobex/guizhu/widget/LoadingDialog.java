/*
 * Shows a loading dialog with a message and a ProgressView whose animation restarts on every show.
 * The constructor only stores values. onCreate, which the first show runs, inflates the layout,
 * applies the stored message and, when cancelable, wires the back key to dismiss.
 */
package com.dravobex.guizhu.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dormefen.comlib.utils.StringUtil;
import com.dravobex.guizhu.R;

/**
 * 自定义loading
 */
public class LoadingDialog extends Dialog {
    private boolean cancelable = true;

    private Activity activity;
    private TextView messageView;
    private String message;
    private ProgressView progressView;

    public LoadingDialog(Activity activity, String message, int themeResId, boolean cancelable) {
        super(activity, themeResId);
        this.activity = activity;
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_app);
        messageView = findViewById(R.id.txt);
        // A null or empty message keeps whatever text the layout defines.
        if (StringUtil.isNotEmpty(message)) {
            messageView.setText(message);
        }
        setCanceledOnTouchOutside(false);
        progressView = findViewById(R.id.img);
        if (cancelable) {
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_UP of the back key dismisses, so one press closes the dialog
                    // once; returning false still lets the default key handling run.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (cancelable) {
                            dismiss();
                        }
                    }
                    return false;
                }
            });
        }
        setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
        // progressView is bound in onCreate, which the first super.show() triggers, so it is set
        // before reloadAnimation runs.
        progressView.reloadAnimation();
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate the view is not bound; the stored message is then applied when onCreate
        // runs.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
