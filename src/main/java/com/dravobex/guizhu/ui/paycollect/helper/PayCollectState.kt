package com.dravobex.guizhu.ui.paycollect.helper

enum class PayCollectState(val state: String) {
    Init("0"),//初始
    Apply("1"),//待审核
    Verifier("2"),//审核完成，待签约
    Reject("3"),//审核驳回
    WaitSign("4"),//待签约
    SignVerifier("5"),//待签约审核
    SignReject("6"),//签约驳回
    Complete("7")//签约成功
}
