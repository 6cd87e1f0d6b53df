/*
 * ALiPay collection states, each carrying the string code it maps to.
 */
package com.dravobex.guizhu.ui.paycollect.helper

enum class ALiPayCollectState(val state: String) {
    Init("0"), Apply("1"), Verifier("2"), Reject("3"), WaitSign("4"), Complete("5")
}
