// Stand-in for com.bairong.mobile.BrEventType (Bairong device SDK, not served): the business events it records.
package com.bairong.mobile;

public enum BrEventType {
    BrEventTypeRegister, BrEventTypeLogin, BrEventTypeLend, BrEventTypeCash, BrEventTypeRepay, BrEventTypeMarket,
    BrEventTypeOther
}
