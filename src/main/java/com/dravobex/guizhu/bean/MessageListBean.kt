/*
 * Carries one page of messages across Parcels: paging counts plus an optional list of
 * MessageItemBean. Every nullable Int uses the same 0 or 1 marker scheme as the item class, and
 * the list is flattened inline, so createFromParcel must read in exactly the order writeToParcel
 * writes.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class MessageListBean(
    var currPage: Int?,
    var pageSize: Int?,
    var totalCount: Int?,
    var totalPage: Int?,
    var untaskCount: Int? = 0,
    var list: ArrayList<MessageItemBean>? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (currPage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(currPage!!)
        }
        if (pageSize == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(pageSize!!)
        }
        if (totalCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(totalCount!!)
        }
        if (totalPage == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(totalPage!!)
        }
        // Though untaskCount defaults to 0, an explicit null is still written as the 0 marker and
        // comes back as null.
        if (untaskCount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(untaskCount!!)
        }


        // Items are written with their own writeToParcel rather than as whole Parcelables, so no
        // class name is stored; a list of two items becomes 1, 2, then the fields of each item in
        // turn. An empty list writes 1, 0 and reads back as an empty list, not null.
        if (list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(list!!.size)
            list!!.forEach {
                it.writeToParcel(out, flags)
            }
        }


    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MessageListBean> {
        override fun createFromParcel(parcel: Parcel): MessageListBean {
            return MessageListBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else {
                    val listSize = parcel.readInt()
                    val list = ArrayList<MessageItemBean>(listSize)
                    for (i in 0 until listSize) {
                        list.add(MessageItemBean.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<MessageListBean?> {
            return arrayOfNulls(size)
        }
    }

}
