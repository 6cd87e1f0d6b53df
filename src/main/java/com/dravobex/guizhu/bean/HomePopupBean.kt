/*
 * Parcels the home popup payload: an optional resource entry and an optional promo-saving entry.
 * Each field is a 0/1 presence int, followed only when 1 by the nested bean's own parcel data.
 * createFromParcel reads both back in the same order through the nested CREATORs.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class HomePopupBean(
        var resourceResp: HomeResourceBean? = null,
        var promoSavingResp: PromoSavingBean? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (resourceResp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            resourceResp!!.writeToParcel(parcel, flags)
        }

        if (promoSavingResp == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            promoSavingResp!!.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<HomePopupBean> {
        override fun createFromParcel(parcel: Parcel): HomePopupBean {
            // A 0 marker means nothing else was written for this field, so the next int read is
            // promoSavingResp's marker.
            val resourceResp:HomeResourceBean? = if (parcel.readInt() != 0) {
                HomeResourceBean.CREATOR.createFromParcel(parcel)
            } else {
                null
            }

            val promoSavingResp:PromoSavingBean? = if (parcel.readInt() != 0) {
                PromoSavingBean.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            return HomePopupBean(resourceResp, promoSavingResp)
        }

        override fun newArray(size: Int): Array<HomePopupBean?> {
            return arrayOfNulls(size)
        }
    }
}
