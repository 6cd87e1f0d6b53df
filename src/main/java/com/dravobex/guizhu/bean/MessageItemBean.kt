/*
 * Carries one message record across Android Parcels. writeToParcel writes the fields in
 * constructor order, and CREATOR.createFromParcel reads them back in that same order, so the two
 * must change together. Strings go through writeString, which keeps null, while each nullable Int
 * is written as a presence marker followed by its value.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class MessageItemBean(
    var msgId: String? = null,
    var msgType: Int? = null,
    var msgTypeStr: String? = null,
    var customizeType: Int? = null,
    var createTime: String? = null,
    var msgTitle: String? = null,
    var readStatus: Int? = null,
    var taskStatus: Int? = null,
    var msgSubType: String? = null,
    var iconUrl: String? = null,
    var detailUrl: String? = null //跳转页面
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(msgId)
        // A null Int is written as a single 0; otherwise it is 1 then the value, so msgType = 3
        // becomes 1, 3. The same pattern repeats for customizeType, readStatus and taskStatus.
        if (msgType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(msgType!!)
        }
        out.writeString(msgTypeStr)
        if (customizeType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(customizeType!!)
        }
        out.writeString(createTime)
        out.writeString(msgTitle)
        if (readStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(readStatus!!)
        }
        if (taskStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(taskStatus!!)
        }
        out.writeString(msgSubType)
        out.writeString(iconUrl)
        out.writeString(detailUrl)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MessageItemBean> {
        override fun createFromParcel(parcel: Parcel): MessageItemBean {
            // Kotlin evaluates arguments left to right, so each read lands on the parameter whose
            // field was written at that position; a marker of 0 skips the value read and yields
            // null.
            return MessageItemBean(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<MessageItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
