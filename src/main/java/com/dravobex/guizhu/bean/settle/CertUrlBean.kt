/*
 * Wraps one url string as a Parcelable, written and read as a single string.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class CertUrlBean(var url: String = "") : Parcelable {
    /**
     * The !! makes unparceling throw if a null string was written, so url has to stay non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertUrlBean> {
        override fun createFromParcel(parcel: Parcel): CertUrlBean {
            return CertUrlBean(parcel)
        }

        override fun newArray(size: Int): Array<CertUrlBean?> {
            return arrayOfNulls(size)
        }
    }
}
