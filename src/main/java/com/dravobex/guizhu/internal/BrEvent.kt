/*
 * Maps each event category to a short string code that BrGidManager.trackEvent matches.
 */
package com.dravobex.guizhu.internal

enum class BrEvent(val key: String) {
    BrEventTypeRegister("1"),
    BrEventTypeLogin("2"),
    BrEventTypeLend("3"),
    BrEventTypeCash("4"),
    BrEventTypeRepay("5"),
    BrEventTypeMarket("6"),
    BrEventTypeOther("7");
}
