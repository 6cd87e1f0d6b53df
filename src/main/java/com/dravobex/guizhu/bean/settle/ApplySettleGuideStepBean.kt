/*
 * Carries five nullable strings between screens as an Android Parcelable. The secondary
 * constructor reads them back in exactly the order writeToParcel writes them. The CREATOR
 * companion rebuilds an instance from a parcel or allocates a typed array.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

/**
 * 进件步骤跳转时候传递的参数
 */
class ApplySettleGuideStepBean(
        var enterStep: String?,
        var merchantId: String?,
        var busiMerchantId: String?,
        var merchantType: String?,
        var busiCode: String?) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    /**
     * The write order must match the reading constructor. Adding or reordering a field on one side
     * only would shift every later value into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(enterStep)
        parcel.writeString(merchantId)
        parcel.writeString(busiMerchantId)
        parcel.writeString(merchantType)
        parcel.writeString(busiCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApplySettleGuideStepBean> {
        override fun createFromParcel(parcel: Parcel): ApplySettleGuideStepBean {
            return ApplySettleGuideStepBean(parcel)
        }

        override fun newArray(size: Int): Array<ApplySettleGuideStepBean?> {
            return arrayOfNulls(size)
        }
    }
}
