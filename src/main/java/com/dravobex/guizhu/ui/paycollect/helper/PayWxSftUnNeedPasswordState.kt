package com.dravobex.guizhu.ui.paycollect.helper

/**
 * 免密开通状态
 */
enum class PayWxSftUnNeedPasswordState(val state: String) {
    UnDo("0"),//未开通
    Doing("1"),//开通中
    Done("2")//开通成功
}
