package com.dravobex.guizhu.ui.paycollect.helper

enum class PayWxSftState(val state: String) {
    UnApply("0"),//未申请
    Applying("1"),//申请中
    Complete("2"),//申请完成
    Fail("3"),//申请失败
    TOBE_SIGNED("4")//待签约
}
