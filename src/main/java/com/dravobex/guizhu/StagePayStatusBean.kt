/*
 * Bundles the face-check status, the staged-apply status, the face image and time, the skip URL
 * and task number, and two contacts into one Parcelable. writeToParcel lays out thirteen values in
 * declaration order, and createFromParcel consumes them in the same sequence, so the two methods
 * must be edited in step. The contact fields use the same flag-then-value scheme as ContactsBean,
 * but this class writes its own separate layout.
 */
package com.dravobex.guizhu

import android.os.Parcel
import android.os.Parcelable

class StagePayStatusBean(
        var faceCheckStatus: Int?,
        var stageApplyStatus: Int?,

        var imageUrlFace: String?,
        var faceCheckTime: String?,

        var skipUrl: String?,
        var taskNo: String?,

        var firstPersonName: String?,
        var firstPersonRelation: Int?,
        var firstPersonPhone: String?,
        var secondPersonName: String?,
        var secondPersonRelation: Int?,
        var secondPersonPhone: String?
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // A null Int writes only the flag 0, while a value such as 2 writes 1 and then 2. The
            // reader relies on the flag to know whether a second int follows.
            if( faceCheckStatus == null ) {
                writeInt(0)
            } else {
                writeInt(1)
                // The property is a mutable var, so the compiler cannot smart-cast it after the
                // null check, and !! is used instead.
                writeInt( faceCheckStatus!! )
            }
            if( stageApplyStatus == null ) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt( stageApplyStatus!! )
            }
            writeString(imageUrlFace)
            writeString(faceCheckTime)
            writeString(skipUrl)
            writeString(taskNo)
            writeString(firstPersonName)
            if( firstPersonRelation == null ) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt( firstPersonRelation!! )
            }
            writeString(firstPersonPhone)
            writeString(secondPersonName)
            if( secondPersonRelation == null ) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt( secondPersonRelation!! )
            }
            writeString(secondPersonPhone)
        }
    }

    companion object CREATOR : Parcelable.Creator<StagePayStatusBean> {
        override fun createFromParcel(parcel: Parcel): StagePayStatusBean {
            parcel.apply {
                // These named arguments are evaluated top to bottom, which keeps each readInt flag
                // check ahead of its value read and matches the write order.
                return StagePayStatusBean(
                        faceCheckStatus = if( readInt()==0 ) null else readInt(),
                        stageApplyStatus = if( readInt()==0 ) null else readInt(),
                        imageUrlFace = readString(),
                        faceCheckTime = readString(),
                        skipUrl = readString(),
                        taskNo = readString(),
                        firstPersonName = readString(),
                        firstPersonRelation = if( readInt()==0 ) null else readInt(),
                        firstPersonPhone = readString(),
                        secondPersonName = readString(),
                        secondPersonRelation = if( readInt()==0 ) null else readInt(),
                        secondPersonPhone = readString()
                )
            }
        }
        override fun newArray(size: Int): Array<StagePayStatusBean?> {
            return arrayOfNulls(size)
        }
    }
}
