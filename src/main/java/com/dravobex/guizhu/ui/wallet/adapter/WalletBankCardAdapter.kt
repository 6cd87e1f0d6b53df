/*
 * Binds each bank card row. The card's logo is fetched by URL through Glide, and the bankName and
 * bankNoDesensitize values go into the two text views of item_wallet_bank_card.
 */
package com.dravobex.guizhu.ui.wallet.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.wallet.BankCardInfoBean

class WalletBankCardAdapter(private val context: Context, list: List<BankCardInfoBean>)
    : SimpleRecycleListAdapter<BankCardInfoBean>(R.layout.item_wallet_bank_card, list) {

    override fun fillData(holder: SimpleRecycleViewHolder, position: Int, item: BankCardInfoBean?,
                            data: MutableList<BankCardInfoBean>?) {

        // A null item leaves the recycled row's previous logo and text in place.
        item?.let {
            //加载银行卡logo
            Glide.with(context)
                    .load(item.logoUrl)
                    .into(holder.findViewById<ImageView>(R.id.iv_logo))

            holder.setText(R.id.tv_card_name, it.bankName)
            holder.setText(R.id.tv_card_no, it.bankNoDesensitize)
        }

    }

}
