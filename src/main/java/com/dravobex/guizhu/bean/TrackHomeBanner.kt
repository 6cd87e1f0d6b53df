package com.dravobex.guizhu.bean

/**
 *
 * 首页导航的banner 轮播图点击统计
 *
 */
class TrackHomeBanner constructor(
    @JvmField val position: Int? = 1, /*轮播位置*/
    val name: String? = "",      /*轮播名称*/
    val targetUrl: String? = "", /*跳转的链接*/
)
