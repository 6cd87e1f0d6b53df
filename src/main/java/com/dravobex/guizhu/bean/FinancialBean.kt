/*
 * Holds one financial list entry and turns it into an Android Parcel and back, so it can be passed
 * in Intents or Bundles. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, because a Parcel carries no field names. CREATOR is the entry point
 * Android uses to rebuild instances.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 财务列表项
 */
class FinancialBean(

    var name: String = "",
    var resId: Int = 0,
    var jumpType: Int? = 0,
    var jumpUrl: String? = "",
    var groupName: String = "",
    var permission: String? = "",
    var paymentBean: SubLedgerPaymentMethodListBean? = null,
    var image: String? = "",
    var appletId: String? = "",
    var appletType: Int? = 0,
    var appletPath: String? = "",

    ) : Parcelable {
    /**
     * name and groupName are read with !!, which holds because their non-null declared types mean
     * writeToParcel never writes a null for them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(FinancialBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(resId)
        // A nullable Int is sent as a presence flag and then the value: jumpType = 5 writes 1, 5,
        // while null writes only 0, and the constructor reads the flag first to match.
        if (jumpType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(jumpType!!)
        }
        parcel.writeString(jumpUrl)
        parcel.writeString(groupName)
        parcel.writeString(permission)
        parcel.writeParcelable(paymentBean, flags)
        parcel.writeString(image)
        parcel.writeString(appletId)
        if (appletType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(appletType!!)
        }
        parcel.writeString(appletPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FinancialBean> {
            override fun createFromParcel(parcel: Parcel): FinancialBean {
                return FinancialBean(parcel)
            }

            override fun newArray(size: Int): Array<FinancialBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
