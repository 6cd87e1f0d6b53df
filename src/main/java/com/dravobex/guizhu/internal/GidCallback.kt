/*
 * Receives the gid string that BrGidManager.trackEvent resolves for each request.
 */
package com.dravobex.guizhu.internal

interface GidCallback {
    fun callback(gid: String)
}
