package com.dravobex.guizhu.widget;

import android.content.Context;

/**
 * Home page pull-to-refresh header: the first commit's DefaultRefreshHeader (refresh_header,
 * anim_refresh).
 */
public class LottieAnimationRefreshHeader extends DefaultRefreshHeader {

    public LottieAnimationRefreshHeader(Context context) {
        super(context);
    }
}
