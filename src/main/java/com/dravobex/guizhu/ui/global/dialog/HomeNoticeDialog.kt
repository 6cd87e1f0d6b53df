/*
 * Builds two full-width, full-height notice dialogs from a home message. One shows the first
 * content entry as text; the other loads it as an image. Both fill in the title and a publish-time
 * label and cannot be closed by back or an outside touch. The confirm button passes the same
 * message to the callback before dismissing. Neither keeps a guard, so each call opens a new
 * dialog.
 */
package com.dravobex.guizhu.ui.global.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.HomeNewMsgBean
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

/**
 * @Package com.dravobex.guizhu.ui.global.dialog
 */
object HomeNoticeDialog {
    @JvmStatic
    fun showTextNotice(
        context: Context,
        dto: HomeNewMsgBean.MsgDTO?,
        sure: (HomeNewMsgBean.MsgDTO?) -> Unit,
    ) {
        val dialog = SizedDialog(
            context, R.style.BaseDialog, R.layout.dialog_home_msg_text,
            width = DisplayUtil.getScreenWidth(),
            height = ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.apply {
            val title = findViewById<TextView>(R.id.tv_title)
            title.text = dto?.noticeTitle
            findViewById<TextView>(R.id.tv_time).text = "发布时间：" + dto?.startTime
            val content = findViewById<TextView>(R.id.tv_content)
            // Only the first entry of the content list is shown; a null list or entry leaves the
            // text empty.
            content.text = dto?.noticeContentList?.get(0)?.content
            findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                sure(dto)
                dialog.dismiss()
            }
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }

    @JvmStatic
    fun showImageNotice(
        context: Context,
        dto: HomeNewMsgBean.MsgDTO?,
        sure: (HomeNewMsgBean.MsgDTO?) -> Unit,
    ) {
        val dialog = SizedDialog(
            context, R.style.BaseDialog, R.layout.dialog_home_msg_img,
            width = DisplayUtil.getScreenWidth(),
            height = ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.apply {
            val title = findViewById<TextView>(R.id.tv_title)
            title.text = dto?.noticeTitle
            findViewById<TextView>(R.id.tv_time).text = "发布时间：" + dto?.startTime
            val ivImage = findViewById<ImageView>(R.id.iv)
            // The first entry's content is passed to Glide as the image source.
            Glide.with(context).load(dto?.noticeContentList?.get(0)?.content).into(ivImage)
            findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                sure(dto)
                dialog.dismiss()
            }
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
    }
}
