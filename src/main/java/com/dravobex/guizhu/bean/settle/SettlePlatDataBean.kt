/*
 * Wraps a list of FeeItemBean fee entries so it can pass through an Android Parcel as a count
 * followed by each entry's own serialized form. Reading takes the count first and then builds that
 * many entries with FeeItemBean.CREATOR. Both sides therefore rely on FeeItemBean writing and
 * reading the same layout.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

/**
 * 商户层报表
 * "list": [
 * {
 * "chnlName": "11",
 * "feeRate": 10000,
 * "feeBase": "totalTxnNum",
 * "t0Rate": 3000,
 * "floatFeeLimit": 500,
 * "t0FeeLimit": 0,
 * "fixedFee": 0
 * }
 * ]
 */

class SettlePlatDataBean(
    var list: List<FeeItemBean>
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val count = list.size
        // For two fee items, this writes 2 and then the two item records back to back.
        parcel.writeInt(count)
        for (fee in list) {
            fee.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettlePlatDataBean> =
            object : Parcelable.Creator<SettlePlatDataBean> {

                override fun createFromParcel(parcel: Parcel): SettlePlatDataBean {
                    // A count of zero gives an empty list.
                    val count = parcel.readInt()
                    val feeList = mutableListOf<FeeItemBean>()
                    for (i in 0 until count) {
                        feeList.add(FeeItemBean.CREATOR.createFromParcel(parcel))
                    }
                    return SettlePlatDataBean(feeList)
                }

                override fun newArray(size: Int): Array<SettlePlatDataBean?> {
                    return arrayOfNulls(size)
                }
            }
    }


}
