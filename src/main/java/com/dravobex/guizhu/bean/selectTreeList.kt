/*
 * Wraps a list of selectTree roots so the whole set can be parcelled in one go. It writes a
 * presence flag, the count, and then each tree using selectTree's own parcel code.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class selectTreeList(var selectTree: ArrayList<selectTree>? = null): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        selectTree?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach { tree -> tree.writeToParcel(this, flags) }
        } ?: writeInt(0)
    }
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<selectTreeList> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                selectTreeList(
                    if (readInt() == 0) null else {
                        val size = readInt()
                        val list = ArrayList<selectTree>(size)
                        for (index in 0 until size) {
                            // Each call reads one complete subtree, children included, so the next
                            // pass of the loop starts at the following root.
                            list.add(com.dravobex.guizhu.bean.selectTree.CREATOR.createFromParcel(this))
                        }
                        list
                    }
                )
            }

            // Parcelable.Creator requires this method; the array starts out filled with nulls.
            override fun newArray(size: Int) = arrayOfNulls<selectTreeList>(size)
        }


    }
}
