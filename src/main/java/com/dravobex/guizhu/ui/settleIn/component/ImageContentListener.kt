/*
 * Callbacks that ImageContentView raises for add taps and image removals.
 */
package com.dravobex.guizhu.ui.settleIn.component

interface ImageContentListener {
    fun onAddClicked(contentView: ImageContentView)
    fun onImageRemoved(url: String?)
}
