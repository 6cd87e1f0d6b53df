/*
 * Parcelable holder for four nullable strings of a liveness outcome: bizSeqNo, liveRate,
 * similarity and faceUrl, all kept as text rather than numbers.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 活体结果
 */
class StagingFaceResultBean(
    var bizSeqNo: String?,
    var liveRate: String?,
    var similarity: String?,
    var faceUrl: String?
) : Parcelable {

    /**
     * Strings are written in constructor order, and createFromParcel reads the same four in that
     * sequence. Any added field must be placed at the same position on both sides.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bizSeqNo)
        parcel.writeString(liveRate)
        parcel.writeString(similarity)
        parcel.writeString(faceUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StagingFaceResultBean> {
        override fun createFromParcel(parcel: Parcel): StagingFaceResultBean {
            return StagingFaceResultBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StagingFaceResultBean?> {
            return arrayOfNulls(size)
        }
    }
}
