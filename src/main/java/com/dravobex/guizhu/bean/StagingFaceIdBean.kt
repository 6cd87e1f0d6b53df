/*
 * Holds the five nullable strings of a face-liveness session (nonce, bizSeqNo, orderNo, faceId,
 * sdkSign) and moves them through a Parcel.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 活体faceId结果
 */
class StagingFaceIdBean(
    var nonce: String?,
    var bizSeqNo: String?,
    var orderNo: String?,
    var faceId: String?,
    var sdkSign: String?
) : Parcelable {

    /**
     * Field order here is the wire format. createFromParcel passes the readString results to the
     * constructor by position, so reordering either side silently swaps values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nonce)
        parcel.writeString(bizSeqNo)
        parcel.writeString(orderNo)
        parcel.writeString(faceId)
        parcel.writeString(sdkSign)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StagingFaceIdBean> {
        override fun createFromParcel(parcel: Parcel): StagingFaceIdBean {
            return StagingFaceIdBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StagingFaceIdBean?> {
            return arrayOfNulls(size)
        }
    }
}
