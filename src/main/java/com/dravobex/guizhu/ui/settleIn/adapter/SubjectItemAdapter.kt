/*
 * Binds each string item of a list to a subject row. The item is compared with the three type
 * values from SettleInHelper, and the match picks the row's label string, background drawable and
 * icon drawable. A null or unmatched item gets an empty label and zero resource ids, while an
 * empty string clears the row and returns early. Tapping a bound row passes the item string to the
 * ItemClickListener most recently set through setOnItemClickListener; with none set, taps do
 * nothing.
 */
package com.dravobex.guizhu.ui.settleIn.adapter

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.settleIn.SettleInHelper

class SubjectItemAdapter(private val context: Context) :
    SimpleRecycleListAdapter<String>(R.layout.item_settle_subject) {

    /**
     * Stays null until setOnItemClickListener is called; clicks read it at tap time.
     */
    private var listener: ItemClickListener? = null

    override fun fillData(
        holder: SimpleRecycleViewHolder,
        position: Int,
        item: String?,
        list: MutableList<String>?
    ) {
        bindSubject(holder, position, item, list)
    }

    protected fun bindSubject(
        holder: SimpleRecycleViewHolder,
        position: Int,
        s: String?,
        list: MutableList<String>?
    ) {
        // These defaults remain when no type matches, so the row shows no text, and resource id 0
        // leaves no icon or background.
        var type = ""
        var bgRes = 0
        var iconRes = 0
        // An empty item clears the row's text, icon, background and click listener, then returns.
        // A null item goes on and binds as an unmatched one.
        if (s != null && s.isEmpty()) {
            holder.setText(R.id.tv_subject_name, "")
            val ivEmpty: ImageView = holder.findViewById(R.id.iv_subject)
            ivEmpty.setImageResource(0)
            val layoutEmpty: FrameLayout = holder.findViewById(R.id.layout_item_subject)
            layoutEmpty.setBackgroundResource(0)
            layoutEmpty.setOnClickListener(null)
            return
        }
        // Each type is turned into text by joining it to an empty string, so the item must equal
        // the type's string form exactly.
        if (s == "" + SettleInHelper.enterpriseType) {
            type = context.getString(R.string.text_enterprise)
            bgRes = R.drawable.bg_settle_enterprise
            iconRes = R.drawable.ic_settlein_enterprise
        } else if (s == "" + SettleInHelper.personalType) {
            type = context.getString(R.string.text_personal)
            bgRes = R.drawable.bg_settle_personal
            iconRes = R.drawable.ic_settlein_personal
        } else if (s == "" + SettleInHelper.selfEmployedType) {
            type = context.getString(R.string.text_self_employed)
            bgRes = R.drawable.bg_settle_self_employed
            iconRes = R.drawable.ic_settlein_self_employed
        }
        holder.setText(R.id.tv_subject_name, type)
        val ivSubject: ImageView = holder.findViewById(R.id.iv_subject)
        ivSubject.setImageResource(iconRes)
        val layoutItemSubject: FrameLayout = holder.findViewById(R.id.layout_item_subject)
        layoutItemSubject.setBackgroundResource(bgRes)
        // The item s is captured per bind and passed on, not the position, and a listener set
        // after binding still receives taps.
        layoutItemSubject.setOnClickListener {
            if (listener != null) {
                listener!!.itemClick(s)
            }
        }
    }

    interface ItemClickListener {
        fun itemClick(subject: String?)
    }

    fun setOnItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }
}
