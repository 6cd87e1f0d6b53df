/*
 * Passes a skip URL and a task number through a Parcel. createFromParcel must read the two strings
 * in the same order writeToParcel writes them, or the values swap.
 */
package com.dravobex.guizhu

import android.os.Parcel
import android.os.Parcelable

class StagePayApplyResult(
        var skipUrl: String?,
        var taskNo: String?
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(skipUrl)
            writeString(taskNo)
        }
    }
    companion object CREATOR : Parcelable.Creator<StagePayApplyResult> {
        override fun createFromParcel(parcel: Parcel): StagePayApplyResult {
            parcel.apply {
                // readString returns null for a string that was written as null, so a null field
                // comes back as null.
                return StagePayApplyResult(
                        skipUrl = readString(),
                        taskNo = readString()
                )
            }
        }
        override fun newArray(size: Int): Array<StagePayApplyResult?> {
            return arrayOfNulls(size)
        }
    }
}
