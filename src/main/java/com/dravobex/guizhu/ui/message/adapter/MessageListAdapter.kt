/*
 * Binds MessageItemBean rows into a message list, showing the type, title, time, icon, a to-do
 * status label and an unread dot. Clicking a row passes its bean to the registered listener, marks
 * it read, stores its msgId in currentMsgId and redraws every row, so the dot disappears at once.
 * A row whose msgId equals currentMsgId shows no dot even while its readStatus is not 1.
 */
package com.dravobex.guizhu.ui.message.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.MessageItemBean

class MessageListAdapter(private val context: Context)  : SimpleRecycleListAdapter<Any>(R.layout.item_message_list) {

    /**
     * Zero means the colors have not been loaded yet, and bindItem fills both on the first bind.
     */
    private var orangeColor = 0
    private var grayColor = 0

    var currentMsgId: String? = ""

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, item: Any?, list: MutableList<*>?) {
        bindItem(holder!!, position, item as MessageItemBean?, list as MutableList<MessageItemBean>?)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder, position: Int, bean: MessageItemBean?, list: MutableList<MessageItemBean>?) {
        if (orangeColor == 0) {//首次初始化颜色
            orangeColor = ContextCompat.getColor(context, R.color.orange_FE7E41)
            grayColor = ContextCompat.getColor(context, R.color.gray_999999)
        }

        holder.setText(R.id.tv_msg_type, bean?.msgTypeStr);
        holder.setText(R.id.tv_msg_title, bean?.msgTitle)
        val tvStatus = holder.itemView.findViewById<TextView>(R.id.tv_status)
        updateStatusView(tvStatus, bean?.taskStatus, bean?.customizeType)

        val time = bean?.createTime
        holder.setText(R.id.tv_time, time)

        Glide.with(holder.itemView.context)
            .load(bean?.iconUrl)
            .placeholder(R.drawable.icon_msg_default)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_msg))

        val readView = holder.itemView.findViewById<View>(R.id.view_read)

        // When readStatus is null, the dot keeps whatever visibility the reused view last had.
        bean?.readStatus?.let {
            // For example, readStatus 0 with a msgId different from currentMsgId shows the dot,
            // while readStatus 1 or the last clicked msgId hides it.
            if (it != 1 && !TextUtils.equals(bean.msgId, currentMsgId)) {
                readView.visibility = View.VISIBLE
            } else {
                readView.visibility = View.GONE
            }
        }

        // The click handler is attached only if a listener is already set when the row binds.
        itemClickListener?.let {
            holder.itemView.setOnClickListener { view ->
                onItemClicked(bean, view)
            }
        }

    }

    private fun onItemClicked(bean: MessageItemBean?, view: View) {
        // The listener sees the bean before it is marked read.
        itemClickListener?.itemClick(bean)
        bean?.readStatus = 1;
        currentMsgId = bean?.msgId
        // Rebinds all rows so the read dot and the status label refresh.
        notifyDataSetChanged()
    }

    /**
     * 更新未办理待办样式
     */
    fun updateStatusView(tvStatus: TextView, taskStatus: Int?, customizeType: Int?) {
        // Types 1, 2 and 3 always show the bill-detail label in orange, whatever taskStatus is, so
        // customizeType 2 with taskStatus 1 still reads as bill detail.
        if (customizeType == 1 || customizeType == 2 || customizeType == 3) {//查看账单
            tvStatus?.setTextColor(orangeColor)
            tvStatus?.setText(context.getString(R.string.text_check_bill_detail))
        } else {
            when (taskStatus) {
                0 -> {//未办理/待办理
                    tvStatus?.setTextColor(orangeColor)
                    tvStatus?.setText(context.getString(R.string.text_todo))
                }
                1 -> {//已办理
                    tvStatus?.setTextColor(grayColor)
                    tvStatus?.setText(context.getString(R.string.text_finished))
                }
                else -> {//0、1以外数据，不显示提示文字
                    // Only the text is cleared, so the color set by an earlier binding of this
                    // view stays.
                    tvStatus?.setText("")
                }
            }
        }
    }

    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {

        fun itemClick(item: MessageItemBean?)
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

}
