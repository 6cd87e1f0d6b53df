/*
 * Shows toasts built from a custom layout and reuses one Toast where possible. If the last toast
 * built is still reachable, only its text view is updated and it is shown again. Otherwise a new
 * centred toast is inflated with the application context. The short, long and resource-id variants
 * all lead to showToastWithContext with the global context.
 */
package com.dravobex.guizhu.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dormefen.comlib.GlobalContext;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.StringUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.widget.ToastHolder;

import java.lang.ref.WeakReference;

public class ToastUtil extends ToastHolder
{
    /**
     * Weak, so a toast that nothing else holds can be collected; the next call then builds a new
     * one.
     */
    private static WeakReference<Toast> lastToast;

    public static void showToastWithContext(Context context, String content, int duration)
    {
        try
        {
            if (StringUtil.isNull(content))
            {
                return;
            }
            // Reuse keeps the duration of the first toast; the duration argument only applies when
            // a new toast is created.
            if (lastToast != null && lastToast.get() != null && lastToast.get().getView() != null)
            {
                TextView tvContent = lastToast.get().getView().findViewById(R.id.tv_toast_content);
                tvContent.setText(content);
            }
            else
            {
                // With a null context and no toast left to reuse, nothing is shown.
                if (context != null)
                {
                    // Uses the application context so the toast holds no reference to an activity.
                    Toast toast = new Toast(context.getApplicationContext());
                    View view = View.inflate(context.getApplicationContext(), R.layout.layout_toast, null);
                    TextView tvContent = view.findViewById(R.id.tv_toast_content);
                    tvContent.setText(content);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(duration);
                    toast.setView(view);
                    lastToast = new WeakReference<>(toast);
                }
            }
            if (lastToast != null && lastToast.get() != null)
            {
                lastToast.get().show();
            }
        }
        catch (Throwable e)
        {
            // Any failure, such as the layout lacking tv_toast_content, is printed and swallowed,
            // so callers never see an exception.
            e.printStackTrace();
        }
    }

    public static void showShort(String content)
    {
        showToast(content, Toast.LENGTH_SHORT);
    }

    public static void showLong(String content)
    {
        showToast(content, Toast.LENGTH_LONG);
    }

    public static void showToast(String content, int time)
    {
        showToastWithContext(GlobalContext.getContext(), content, time);
    }
    public static void showResToast(int resId, int time)
    {
        showToastWithContext(GlobalContext.getContext(), ResUtil.getString(resId), time);
    }
    public static void showResShort(int resId)
    {
        showResToast(resId, Toast.LENGTH_SHORT);
    }
}
