/*
 * Wraps a single nullable string code so it can be passed between Android components as a
 * Parcelable.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class AuthorizationBean(
    /**
     *授权码
     */
    var code: String? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorizationBean?> =
            object : Parcelable.Creator<AuthorizationBean?> {
                override fun createFromParcel(parcel: Parcel): AuthorizationBean {
                    // Reads back the one string written by writeToParcel, so a null code comes
                    // back as null.
                    return AuthorizationBean(parcel.readString())
                }

                override fun newArray(i: Int): Array<AuthorizationBean?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
