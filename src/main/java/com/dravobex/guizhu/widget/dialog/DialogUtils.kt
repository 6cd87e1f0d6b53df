/*
 * Builds, shows or returns the app's dialogs: a protocol consent dialog with one tappable phrase,
 * generic title/content/button dialogs, a full-width two-button dialog, an info dialog, a bottom
 * share sheet and a two-level selection sheet. Each method makes a SizedDialog from a layout,
 * finds views by fixed ids and wires button listeners that dismiss the dialog before calling the
 * caller's callback. showConfirmDialog and showSimpleDialog only fill in arguments for showDialog.
 * The selection sheet uses calculateListHeight to size its list and updateCheckState to mark the
 * chosen pair in the caller's data.
 */
package com.dravobex.guizhu.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.TestSelectBean
import com.dravobex.guizhu.widget.UnionSelectView
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

object DialogUtils {

    /**
     * The dialog cannot be cancelled by back or outside touch, so it closes only through the agree
     * or disagree buttons.
     */
    fun showProtocolDialog(
        context: Context,
        protocolListener: ProtocolListener?
    ) {
        val dialog =
            SizedDialog(context, R.style.BaseDialog, R.layout.dialog_protocol)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
        val tv_sure = dialog.findViewById<TextView>(R.id.tv_sure)
        val tv_cancel = dialog.findViewById<TextView>(R.id.tv_cancel)
        tv_sure.setOnClickListener {
            dialog.dismiss()
            protocolListener?.onAgree()
        }
        tv_cancel.setOnClickListener {
            dialog.dismiss()
            protocolListener?.onDisagree()
        }
        // The text comes from the layout itself; only the first occurrence of protocol_key is made
        // clickable.
        val allContent = tv_content.text.toString()

        val key = context.getString(R.string.protocol_key)
        val start = allContent.indexOf(key)
        val span = SpannableString(allContent)
        span.setSpan(
            ProtocolClickSpan(protocolListener),
            start,
            start + key.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        tv_content.text = span
    }

    /**
     * Forwards taps on the phrase to onLinkClick without dismissing the dialog.
     */
    class ProtocolClickSpan(private val listener: ProtocolListener?) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.onLinkClick()
        }

        /**
         * Replaces the default link styling with a fixed colour and no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            val color = Color.parseColor("#F16542")
            ds.color = color
            ds.isUnderlineText = false
        }
    }


    /**
     * onAgree and onDisagree run after the dialog is dismissed; onLinkClick runs while it stays
     * open.
     */
    interface ProtocolListener {
        fun onAgree()
        fun onDisagree()
        fun onLinkClick()
    }

    @JvmOverloads
    fun showDialog(
        context: Context,
        layoutID: Int,
        title: String,
        content: String,
        sureContent: String,
        cancelContent: String,
        confirmListener: ConfirmListener?,
        cancelOutside: Boolean = false

    ):Dialog {
        val dialog =
            com.dravobex.scancode.util.SizedDialog(context, R.style.BaseDialog, layoutID)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(cancelOutside)
        // Back press, or an outside touch when cancelOutside is true, reaches onCancel through
        // this listener; the cancel button calls onCancel itself, because dismiss does not fire
        // the cancel listener.
        dialog.setOnCancelListener {
            confirmListener?.onCancel()
        }
        dialog.show()
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        // Empty content hides the content view rather than showing a blank line.
        if (content.isEmpty()) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.visibility = View.VISIBLE
            tvContent.text = content
        }
        val tvTitle = dialog.findViewById<TextView>(R.id.tv_title)
        val tvSure = dialog.findViewById<TextView>(R.id.tv_sure)
        // Nullable lookup so layouts without a tv_cancel view still work.
        val tvCancel = dialog.findViewById<TextView?>(R.id.tv_cancel)

        tvTitle.text = title
        tvSure.text = sureContent
        tvSure.setOnClickListener {
            dialog.dismiss()
            confirmListener?.onSure()
        }
        // Null or empty cancelContent hides the cancel button and its divider, leaving one button;
        // the text and listener below are still set on the hidden view.
        if (TextUtils.isEmpty(cancelContent)) {
            tvCancel?.visibility = View.GONE
            dialog.findViewById<View>(R.id.view_line)?.visibility = View.GONE
        }
        tvCancel?.text = cancelContent
        tvCancel?.setOnClickListener {
            dialog.dismiss()
            confirmListener?.onCancel()
        }
        return dialog
    }

    fun showConfirmDialog(
        context: Context,
        title: String,
        content: String,
        sureContent: String,
        cancelContent: String,
        onCancelSureClick: ConfirmListener
    ): Dialog {
        // Two-button dialog on dialog_common; outside touches do not cancel it.
        return showDialog(context= context,layoutID = R.layout.dialog_common,
         title=title,
        content = content,
        sureContent = sureContent,
        cancelContent = cancelContent,
            confirmListener = onCancelSureClick)
    }

    fun showSimpleDialog(
        context: Context,
        title: String,
        content: String,
        sureContent: String,
        onCancelSureClick: ConfirmListener
    ): Dialog {
        // Passing an empty cancelContent makes showDialog hide the cancel button.
        return showDialog(context= context,layoutID = R.layout.dialog_common,
            title=title,
            content = content,
            sureContent = sureContent,
            cancelContent = "",
            confirmListener = onCancelSureClick)
    }

    @JvmStatic
    fun showTitleDialog(
        context: Context,
        layoutID: Int,
        title: String,
        block: () -> Unit,
        block1: () -> Unit
    ){
        // Any Throwable while building or showing the dialog is caught and ignored, so the caller
        // gets no dialog and no error.
        try {
            val dialog = SizedDialog(
                context,
                R.style.BaseDialog,
                layoutID,
                width = DisplayUtil.getScreenWidth()
            )
            // The title string goes into the tv_content view; block runs on sure, block1 on
            // cancel.
            val titleView = dialog.findViewById<TextView>(R.id.tv_content)
            titleView.text = title
            val sureContent = dialog.findViewById<TextView>(R.id.tv_sure)
            sureContent.setOnClickListener {
                dialog.dismiss()
                block()
            }
            val tvCancel = dialog.findViewById<TextView>(R.id.tv_cancel)
            tvCancel.setOnClickListener {
                dialog.dismiss()
                block1()
            }
            dialog.show()
        }catch (e:Throwable){}
    }


    /**
     * Info dialog with one button that only dismisses; back press and outside touches also close
     * it.
     */
    fun showContentDialog(context: Context, content: String) {
        val dialog =
            SizedDialog(context, R.style.BaseDialog, R.layout.dialog_content)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val tv_content = dialog.findViewById<TextView>(R.id.tv_content)
        tv_content.text = content
        val tv_sure = dialog.findViewById<TextView>(R.id.tv_sure)
        tv_sure.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    interface ConfirmListener {
        fun onSure()
        fun onCancel()
    }

    /**
     * The dialog is returned unshown, so the caller must call show().
     */
    fun showShareDialog(context: Context,types:String?, block: (Int) -> Unit):Dialog {
        val dialog = SizedDialog(context, R.style.custom_dialog, R.layout.dialog_share_common)
        val tv_wx_chat = dialog.findViewById<TextView>(R.id.tv_wx_chat)
        val tv_wx_circle = dialog.findViewById<TextView>(R.id.tv_wx_circle)
        val tv_clipboard = dialog.findViewById<TextView>(R.id.tv_clipboard)
        val ll_poster = dialog.findViewById<LinearLayout>(R.id.ll_poster)

        // types lists the channels to show: 0 poster, 1 chat, 2 circle, 3 clipboard
        if(types!=null){
            // Each digit is matched with contains, so "13" shows chat and clipboard; channels not
            // listed keep the visibility set in the layout.
            if (types!!.contains("0")){
                ll_poster.visibility= View.VISIBLE
            }
            if (types!!.contains("1")){
                tv_wx_chat.visibility= View.VISIBLE
            }
            if (types!!.contains("2")){
                tv_wx_circle.visibility= View.VISIBLE
            }
            if (types!!.contains("3")){
                tv_clipboard.visibility= View.VISIBLE
            }
        }

        // Callback codes are one higher than the type digits: poster 1, chat 2, circle 3,
        // clipboard 4.
        ll_poster.setOnClickListener {
            dialog.dismiss()
            block(1)
        }

        tv_wx_chat.setOnClickListener {
            dialog.dismiss()
            block(2)
        }
        tv_wx_circle.setOnClickListener {
            dialog.dismiss()
            block(3)
        }
        tv_clipboard.setOnClickListener {
            dialog.dismiss()
            block(4)
        }
        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Changes the window's attribute object in place to anchor the sheet at the bottom at full
        // width.
        val window: Window? = dialog.window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        return dialog
    }

    /**
     * Bottom sheet with a two-level list built in code and placed in fl_container.
     */
    fun showUnionSelectDialog(
        context: Context,
        data: List<TestSelectBean>,
        callback: (TestSelectBean, TestSelectBean) -> Unit
    ) {
        val dialog = SizedDialog(context, R.style.translate_dialog, R.layout.dialog_union_select)

        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            params.width = WindowManager.LayoutParams.MATCH_PARENT
        }

        val unionSelectView = UnionSelectView<TestSelectBean>(context).apply {
            setData(data)
            // Order on selection: mark the chosen pair in data, call back, then dismiss.
            setCheckedListener { parent, childReason ->
                updateCheckState(data, parent!!.reasonName, childReason!!.reasonName)
                callback(parent, childReason)
                dialog.dismiss()
            }
        }

        // The list height comes from the item count, clamped by calculateListHeight.
        val flContainer = dialog.findViewById<FrameLayout>(R.id.fl_container)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            calculateListHeight(data.size)
        )

        flContainer.addView(unionSelectView, layoutParams)

        dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * 计算列表高度（适配70%屏幕高度）
     * @param itemCount  列表项总数
     * @return 适配后的列表高度（px）
     */
    private fun calculateListHeight(itemCount: Int): Int {
        // 配置常量（单位：dp）
        val headerHeight = DisplayUtil.dp2px(67f)
        val itemHeight = DisplayUtil.dp2px(51f)   // 单项高度

        // Max is 70% of screen height minus the 67dp header; for example, if dp2px scales by 3 on
        // a 2400px screen, max = 1680 - 201 = 1479px.
        val maxHeight = (DisplayUtil.getScreenHeight() * 0.7).toInt() - headerHeight
        // 计算内容高度和约束条件
        val listHeight = itemHeight * itemCount
        val minListHeight = DisplayUtil.dp2px(344f)

        // 当total_height小于minHeight时，total_height = minHeight
        // 当total_height大于maxHeight时，total_height = maxHeight
        // 其他情况，total_height = list_height
        return when {
            // The max check comes first, so when max is below the 344dp minimum on short screens,
            // max wins. With 153px items, 5 items (765px) rise to the minimum of 1032px and 12
            // items (1836px) are cut to 1479px.
            listHeight > maxHeight -> maxHeight
            listHeight < minListHeight -> minListHeight
            else -> listHeight
        }
    }


    /**
     * Changes the flags on the caller's items in place by comparing names, so every parent or
     * child whose name matches is marked. A null name matches items whose reasonName is null.
     */
    private fun updateCheckState(list: List<TestSelectBean>, parentReason: String?, childReason: String?) {
        for (parent in list) {
            parent.stateT = parent.reasonName == parentReason
            // Only the chosen parent's children are matched against childReason; a chosen parent
            // with no child list is skipped by the continue.
            if (parent.stateT==true) {
                // 只有选中的父项才需要更新子项状态
                for (child in parent.child ?:continue) {
                    child.stateT = child.reasonName == childReason
                }
            } else {
                // 未选中的父项子项强制清除状态
                parent.child?.forEach { it.stateT = false }
            }
        }
    }

}
