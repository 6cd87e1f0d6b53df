package com.dormefen.comlib.widget.excpetion.base;

import android.view.View;

/**
 * A cover shown over content while it loads.
 */
public interface ILoadCovers {
    void showLoadCovers(int accentColor);

    void hideCovers();

    View getCoversView();
}
