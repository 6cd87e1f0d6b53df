package com.dravobex.guizhu.ui.message.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.HomeMsgUnReadBean

class MessageUnreadAdapter  : SimpleRecycleListAdapter<Any>(R.layout.item_message_unread_list) {

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, item: Any?, list: MutableList<*>?) {
        bindItem(holder!!, position, item as HomeMsgUnReadBean.HomeMsgUnReadDTO?, list as MutableList<HomeMsgUnReadBean.HomeMsgUnReadDTO>?)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder, position: Int, dto: HomeMsgUnReadBean.HomeMsgUnReadDTO?, list: MutableList<HomeMsgUnReadBean.HomeMsgUnReadDTO>?) {
        holder.setText(R.id.tv_msg_type, dto?.noticeCategoryName);
        holder.setText(R.id.tv_msg_title, dto?.noticeTitle)
        holder.setText(R.id.tv_time, dto?.startTime)

        Glide.with(holder.itemView.context)
            .load(dto?.iconUrl)
            .placeholder(R.drawable.icon_msg_default)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_msg))

        val readView = holder.itemView.findViewById<View>(R.id.view_read)
        // readStatus is a string here, and only "1" counts as read. A null value leaves the
        // recycled visibility unchanged.
        dto?.readStatus?.let {
            if ("1" == it) {
                readView.visibility = View.GONE
            } else {
                readView.visibility = View.VISIBLE
            }
        }

        // The position is captured at bind time, so it may be stale if the list changes without a
        // rebind.
        itemClickListener?.let {
            holder.itemView.setOnClickListener { view ->
                onItemClicked(position, dto, view)
            }
        }

    }

    /**
     * Read state is not changed here. The caller must update the item and refresh it.
     */
    private fun onItemClicked(position: Int, dto: HomeMsgUnReadBean.HomeMsgUnReadDTO?, view: View) {
        itemClickListener?.itemClick(position, dto)
    }


    private var itemClickListener: OnUnreadItemClickListener? = null

    interface OnUnreadItemClickListener {
        fun itemClick(position: Int, dto: HomeMsgUnReadBean.HomeMsgUnReadDTO?)
    }

    fun setOnItemClickListener(itemClickListener: OnUnreadItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

}
