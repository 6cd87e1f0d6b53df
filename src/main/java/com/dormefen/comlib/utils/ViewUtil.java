/*
 * View helpers that skip a null view; inflation uses the application Context from GlobalContext.
 */
package com.dormefen.comlib.utils;

import android.view.LayoutInflater;
import android.view.View;

import com.dormefen.comlib.GlobalContext;

public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        // The unchecked cast lets the assigned variable's type decide T; a wrong type fails with
        // ClassCastException at the assignment.
        return view == null ? null : (T) view.findViewById(id);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Inflates the layout with the application context and no parent. */
    public static View inflate(int layoutId) {
        // A null parent means the root's layout_ attributes are dropped, and the application
        // Context applies no Activity theme.
        return LayoutInflater.from(GlobalContext.getContext()).inflate(layoutId, null);
    }
}
