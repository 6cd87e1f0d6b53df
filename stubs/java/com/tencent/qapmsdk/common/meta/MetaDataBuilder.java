// Stand-in for the QAPM monitoring SDK's report body builder (common.meta.MetaDataBuilder).
package com.tencent.qapmsdk.common.meta;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetaDataBuilder {
    private MetaDataBuilder() {}

    /**
     * A report body: a copy of params plus "meta", which is a copy of the common device and app fields
     * with params' "plugin" added, so uploaders find meta.plugin.
     */
    public static JSONObject buildMetaData(JSONObject common, JSONObject params) throws JSONException {
        JSONObject meta = new JSONObject(common.toString());
        meta.put("plugin", params.optInt("plugin"));
        return new JSONObject(params.toString()).put("meta", meta);
    }
}
