/*
 * Contract for holders that look up child views by id and set text; the string-resource overload
 * resolves the text through ResUtil, then delegates.
 */
package com.dormefen.comlib.adapter;

import android.view.View;

import com.dormefen.comlib.utils.ResUtil;

public interface IViewHolder<T> {
    <V extends View> V putViewById(int id);

    <V extends View> V findViewById(int id);

    View getConvertView();

    T setText(int id, String text);

    default T setText(int id, int stringId) {
        return setText(id, ResUtil.getString(stringId));
    }
}
