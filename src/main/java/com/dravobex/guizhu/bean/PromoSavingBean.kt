/*
 * Moves a subscription flag, an apply code and an apply name through an Android Parcel;
 * createFromParcel must read fields in exactly the order writeToParcel writes them.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class PromoSavingBean(var isSubscribe: Int?=0, var applyCode: String?="", var applyName: String?="") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The inner writeInt(1) runs while the outer call's argument is evaluated, so it comes before
     * the value: isSubscribe 5 writes 1 then 5, and null writes only 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A nullable value is preceded by a presence flag (0 = null, 1 = value follows)
        out.writeInt(if (isSubscribe == null) 0 else { out.writeInt(1);isSubscribe!! })
        out.writeString(applyCode)
        out.writeString(applyName)
    }

    companion object CREATOR : Parcelable.Creator<PromoSavingBean> {
        override fun createFromParcel(parcel: Parcel): PromoSavingBean {
            return PromoSavingBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PromoSavingBean?> {
            return arrayOfNulls(size)
        }
    }
}
