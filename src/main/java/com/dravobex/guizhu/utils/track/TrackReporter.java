/*
 * Declares the single call each tracking reporter implements: module, sub-module and event names,
 * an arbitrary payload and a common string.
 */
package com.dravobex.guizhu.utils.track;

public interface TrackReporter {

    void track(String module, String subModule, String event, Object params, String common);
}
