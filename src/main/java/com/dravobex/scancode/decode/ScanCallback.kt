/*
 * Receives each decode outcome: a decoded string, or a failed frame.
 */
package com.dravobex.scancode.decode

interface ScanCallback {
    fun onResult(result: String?)
    fun onFailure()
}
