/*
 * Wraps the single apply code for a repair application and passes it through an Android Parcel as
 * one string.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class RepairApplyRetBean(var applyCode: String?="") : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(applyCode)
    }

    companion object CREATOR : Parcelable.Creator<RepairApplyRetBean> {
        override fun createFromParcel(parcel: Parcel): RepairApplyRetBean {
            // Reads back the one string that writeToParcel wrote; a null applyCode stays null.
            return RepairApplyRetBean(parcel.readString())
        }

        override fun newArray(size: Int): Array<RepairApplyRetBean?> {
            return arrayOfNulls(size)
        }
    }
}
