/*
 * Carries seven nullable strings about a face check result across a Parcel: pay number, image
 * links, check time, similarity, name and wallet account. The constructor must read them in
 * exactly the order writeToParcel writes them. CREATOR hands that constructor to Android when an
 * instance is rebuilt.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class SaveFaceResultBean(
    var prePayNo: String?,
    var imageUrlFace: String?,
    var faceUrl: String?,
    var faceCheckTime: String?,
    var similarity: String?,
    var name: String?,
    var walletAccountId: String?
) : Parcelable {
    /**
     * No defaults exist here, so every field must come from the Parcel, and a null that was
     * written is read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(prePayNo)
        parcel.writeString(imageUrlFace)
        parcel.writeString(faceUrl)
        parcel.writeString(faceCheckTime)
        parcel.writeString(similarity)
        parcel.writeString(name)
        parcel.writeString(walletAccountId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SaveFaceResultBean> {
        override fun createFromParcel(parcel: Parcel): SaveFaceResultBean {
            return SaveFaceResultBean(parcel)
        }

        override fun newArray(size: Int): Array<SaveFaceResultBean?> {
            return arrayOfNulls(size)
        }
    }

}
