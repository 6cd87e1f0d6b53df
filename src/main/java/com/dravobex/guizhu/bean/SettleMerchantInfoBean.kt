/*
 * Carries four nullable account strings (merchantId, busiMerchantId, merchantType, busiCode)
 * across Android Parcel boundaries. writeToParcel writes them in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order through the constructor.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/** 账户基础信息 */
class SettleMerchantInfoBean(
    /**
     *  商家ID
     */
    var merchantId: String?,
    /**
     *  结算商户号
     */
    var busiMerchantId: String?,
    /**
     *  商家类型
     */
    var merchantType: String?,
    /**
     * 营业类型
     */
    var busiCode: String?
) : Parcelable {

    /**
     * This order must match the constructor's parameter order, because createFromParcel reads the
     * strings by position. Null values round-trip as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(merchantId)
        parcel.writeString(busiMerchantId)
        parcel.writeString(merchantType)
        parcel.writeString(busiCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SettleMerchantInfoBean> {
        override fun createFromParcel(parcel: Parcel): SettleMerchantInfoBean {
            return SettleMerchantInfoBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SettleMerchantInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
