/*
 * Carries one nullable status between Android components as a Parcelable, written as a presence
 * flag and then the value, so a null status survives the round trip.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class VerifyRegisterBean(var status: Int? = 0) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A status of 5 is written as 1 then 5; a null status is written as a lone 0.
        status?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VerifyRegisterBean> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                VerifyRegisterBean(
                    if (readInt() == 0) null else readInt()
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<VerifyRegisterBean>(size)
        }


    }

}
