/*
 * A plain View acting as a load cover: showing paints it the given colour and makes it visible,
 * hiding sets it GONE so it takes no layout space.
 */
package com.dravobex.guizhu.ui.base.widget;

import android.content.Context;
import android.view.View;

import com.dormefen.comlib.widget.excpetion.base.ILoadCovers;

public class LoadCoversView extends View implements ILoadCovers {
    public LoadCoversView(Context context) {
        super(context);
    }

    @Override
    public void showLoadCovers(int accentColor) {
        setBackgroundColor(accentColor);
        setVisibility(VISIBLE);
    }

    @Override
    public void hideCovers() {
        setVisibility(GONE);
    }

    @Override
    public View getCoversView() {
        return this;
    }
}
