/*
 * Binds each customer phone entry to a row that shows its description and number. Tapping the row
 * opens the system dialer with that number filled in, and the call is left for the user to place.
 */
package com.dravobex.guizhu.ui.home.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CustomerPhoneItemBean

class CustomPhoneItemAdapter(private val mContext: Context) : SimpleRecycleListAdapter<CustomerPhoneItemBean>(R.layout.item_custom_phone) {
    override fun fillData(holder: SimpleRecycleViewHolder, position: Int, item: CustomerPhoneItemBean?, objectList: MutableList<CustomerPhoneItemBean>?) {
        holder.apply {
            setText(R.id.tv_phone_name, item?.customerPhoneDesc)
            setText(R.id.tv_phone_num, item?.customerPhone)
            findViewById<FrameLayout>(R.id.layout_item_phone).setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${item?.customerPhone}"))
                // mContext may not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
                // when an activity is started from a non-Activity context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                mContext.startActivity(intent)
            }
        }
    }

}
