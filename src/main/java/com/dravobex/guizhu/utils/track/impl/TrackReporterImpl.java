/*
 * Turns one tracking call into a TrackBean, serializes it to JSON with Gson and passes the string
 * to TrackProcess.INSTANCE for further handling.
 */
package com.dravobex.guizhu.utils.track.impl;

import com.google.gson.GsonBuilder;
import com.dravobex.guizhu.bean.TrackBean;
import com.dravobex.guizhu.utils.track.TrackReporter;
import com.dravobex.guizhu.utils.track.internal.TrackProcess;

public class TrackReporterImpl implements TrackReporter {

    @Override
    public void track(String module, String subModule, String event, Object params, String common) {
        final TrackBean trackBean = new TrackBean();
        trackBean.module = module;
        trackBean.subModule = subModule;
        trackBean.event = event;
        trackBean.params = params;
        trackBean.common = common;
        // Any Exception thrown during serialization or processing is printed and swallowed, so a
        // tracking failure never reaches the caller of track.
        try {
            TrackProcess.INSTANCE.process(toJson(trackBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String toJson(TrackBean trackBean) {
        // A new Gson instance is built for every event; HTML escaping is disabled so characters
        // such as < > & stay literal in the JSON rather than becoming unicode escapes.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(trackBean);
    }
}
