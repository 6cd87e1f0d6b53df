/*
 * Holds one static Toast reference, shared at class level.
 */
package com.dravobex.guizhu.widget;

import android.widget.Toast;

public class ToastHolder {
    private static Toast toast;

}
