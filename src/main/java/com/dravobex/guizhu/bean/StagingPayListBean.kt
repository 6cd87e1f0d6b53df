/*
 * Holds one page of instalment order records with its paging counters and moves it across Parcels.
 * Each counter is written as a presence marker followed by the value when present. The list is
 * written as a marker, a count, then each StagingPayItemBean's fields inlined by calling its
 * writeToParcel directly. createFromParcel must consume exactly that sequence, rebuilding items
 * through StagingPayItemBean.CREATOR.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class StagingPayListBean(var current: Int?,
                         var size: Int?,
                         var total: Int?,
                         var pages: Int? = 0,
                         var list: ArrayList<StagingPayItemBean>? = null) :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val current = this.current
        if (current == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(current)
        }
        val size = this.size
        if (size == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(size)
        }
        val total = this.total
        if (total == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(total)
        }
        val pages = this.pages
        if (pages == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pages)
        }
        // A null list writes only 0, while an empty list writes 1 and then a count of 0, so the
        // reader restores null and empty as distinct values.
        val list = this.list
        if (list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<StagingPayListBean> {
        override fun createFromParcel(parcel: Parcel): StagingPayListBean {
            return StagingPayListBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else {
                    // items are written back to back after their count, without per-item flags
                    val count = parcel.readInt()
                    // Pre-sizes the list to the count read; a count of 0 gives an empty list and
                    // the loop does not run.
                    val items = ArrayList<StagingPayItemBean>(count)
                    for (index in 0 until count) {
                        // Each call advances the Parcel past exactly one item's fields, so items
                        // have to be read one after another in this loop.
                        items.add(StagingPayItemBean.CREATOR.createFromParcel(parcel))
                    }
                    items
                }
            )
        }

        override fun newArray(size: Int): Array<StagingPayListBean?> {
            return arrayOfNulls(size)
        }
    }
}
