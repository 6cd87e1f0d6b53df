/*
 * Builds confirm/cancel dialogs on top of SizedDialog with the dialog_common layout. Both public
 * factories forward to buildDialog, which shows the dialog and fills in the title, the optional
 * content and the button labels. It routes the sure button, the cancel button and the back key to
 * a CancelSureListener. The returned dialog is already showing.
 */
package com.dravobex.scancode.util

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dravobex.scancode.R

object CommonDialog {
    /**
     * 创建公共的弹出框
     */
    @kotlin.jvm.JvmStatic
    fun createCommonDialog(
        context: Context,
        title: String,
        onCancelSureClick: CancelSureListener
    ): Dialog {
        // Passes empty content so the content line is hidden, and takes the sure and cancel labels
        // from string resources.
        return buildDialog(
            context,
            R.layout.dialog_common,
            title,
            "",
            context.getString(R.string.sure),
            context.getString(R.string.cancel),
            onCancelSureClick
        )
    }

    @kotlin.jvm.JvmStatic
    fun createCommonDialogWithText(
        context: Context,
        title: String,
        onCancelSureClick: CancelSureListener,
        content: String,
        sureContent: String,
        cancelContent: String
    ): Dialog {
        return buildDialog(
            context,
            R.layout.dialog_common,
            title,
            content,
            sureContent,
            cancelContent,
            onCancelSureClick
        )
    }

    private fun buildDialog(
        context: Context,
        layoutId: Int,
        title: String,
        content: String,
        sureText: String,
        cancelText: String,
        listener: CancelSureListener?
    ): Dialog {
        // No width or height is passed, so SizedDialog uses the screen width minus 60dp and wraps
        // the content height.
        val commonDialog = SizedDialog(context, R.style.BaseDialog, layoutId)
        // The back key cancels the dialog and reaches onCancel through the cancel listener, while
        // touches outside are ignored.
        commonDialog.setCancelable(true)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setOnCancelListener { dialog -> onDialogCancelled(listener, dialog) }
        commonDialog.show()
        val textViewContent = commonDialog.findViewById<TextView>(R.id.tv_content)
        // TextUtils.isEmpty treats an empty content string as absent, so tv_content is set to GONE
        // and takes no space.
        if (TextUtils.isEmpty(content)) {
            textViewContent.visibility = View.GONE
        } else {
            textViewContent.visibility = View.VISIBLE
            textViewContent.text = content
        }
        val tvTitle = commonDialog.findViewById<TextView>(R.id.tv_title)
        val sure = commonDialog.findViewById<TextView>(R.id.tv_sure)
        val cancel = commonDialog.findViewById<TextView>(R.id.tv_cancel)
        tvTitle.text = title
        sure.text = sureText
        cancel.text = cancelText
        // Each button dismisses the dialog before calling the listener; dismiss does not fire the
        // cancel listener, so the cancel button reports onCancel only once.
        sure.setOnClickListener { v -> onSureClicked(commonDialog, listener, v) }
        cancel.setOnClickListener { v -> onCancelClicked(commonDialog, listener, v) }
        return commonDialog
    }

    /**
     * Reached only through a cancel such as the back key, since the buttons call dismiss; a null
     * listener makes it a no-op.
     */
    private fun onDialogCancelled(listener: CancelSureListener?, dialog: DialogInterface) {
        if (listener != null) {
            listener.onCancel()
        }
    }

    private fun onSureClicked(
        commonDialog: Dialog,
        onCancelSureClicker: CancelSureListener?,
        v: View
    ) {
        commonDialog.dismiss()
        if (onCancelSureClicker != null) {
            onCancelSureClicker.onSure()
        }
    }

    private fun onCancelClicked(
        commonDialog: Dialog,
        onCancelSureClicker: CancelSureListener?,
        v: View
    ) {
        commonDialog.dismiss()
        if (onCancelSureClicker != null) {
            onCancelSureClicker.onCancel()
        }
    }

    /**
     * onSure follows the sure button; onCancel follows either the cancel button or the back key.
     */
    interface CancelSureListener {
        fun onSure()
        fun onCancel()
    }
}
