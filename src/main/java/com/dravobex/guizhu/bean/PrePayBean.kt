/*
 * Carries a single nullable prePayNo string across Parcels. writeString and readString carry null
 * by themselves, so no presence marker is written and the parcel holds only that one string.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

// 获取支付凭证
class PrePayBean(
    var prePayNo: String?
): Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(prePayNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrePayBean> {
        override fun createFromParcel(parcel: Parcel): PrePayBean {
            return PrePayBean(parcel.readString())
        }

        override fun newArray(size: Int): Array<PrePayBean?> {
            return arrayOfNulls(size)
        }
    }
}
