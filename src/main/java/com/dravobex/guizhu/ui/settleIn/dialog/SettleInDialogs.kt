/*
 * Builds two centered SizedDialog prompts that show a given text. One offers sure and cancel
 * buttons, and the other has a single sure button plus an extra 259 dp size argument. Each button
 * dismisses its dialog before running its callback.
 */
package com.dravobex.guizhu.ui.settleIn.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

object SettleInDialogs {
    
    @JvmStatic
    fun showConfirmDialog(
        context: Context,
        title: String,
        onConfirm: () -> Unit,
        onCancel: () -> Unit
    ) {
        val dialog = SizedDialog(context, R.style.BaseDialog, R.layout.dialog_settle_in_busi, Gravity.CENTER)
        // Cancelling, such as with the back key, also runs onCancel. The cancel button uses
        // dismiss, which does not fire this listener, so onCancel runs only once.
        dialog.setOnCancelListener { onCancel() }
        
        val tvContent: TextView = dialog.findViewById(R.id.tv_content)
        tvContent.text = title
        
        dialog.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
            onCancel()
        }
        
        dialog.show()
    }
    
    @JvmStatic
    fun showAlertDialog(
        context: Context,
        title: String,
        onConfirm: () -> Unit
    ) {
        // No cancel listener is set here, so closing this dialog any way other than the sure
        // button runs no callback.
        val dialog = SizedDialog(
            context, 
            R.style.BaseDialog, 
            R.layout.dialog_cannot_settle_in, 
            Gravity.CENTER,
            DisplayUtil.dp2px(259f)
        )
        
        val tvContent: TextView = dialog.findViewById(R.id.tv_content)
        tvContent.text = title
        
        dialog.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dialog.dismiss()
            onConfirm()
        }
        
        dialog.show()
    }
}
