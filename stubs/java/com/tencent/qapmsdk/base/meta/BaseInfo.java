// Stand-in for the QAPM monitoring SDK's shared state (base.meta.BaseInfo): app, user meta and common report fields.
package com.tencent.qapmsdk.base.meta;

import android.content.Context;

import org.json.JSONObject;

public final class BaseInfo {
    /** The application context, set through QAPM.setProperty(109, context). */
    public static Context app;
    /** The user and device fields sent with every report; QAPM.setProperty fills them. */
    public static UserMetaWithNewProtocol userMeta = new UserMetaWithNewProtocol();
    /** userMeta as JSON, rebuilt on each QAPM.setProperty. */
    public static JSONObject commonJson = new JSONObject();
    /** The upload token the report server hands out; this stand-in never talks to it, so it stays "". */
    public static String token = "";

    private BaseInfo() {}
}
