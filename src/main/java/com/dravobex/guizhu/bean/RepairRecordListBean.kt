/*
 * Carries one page of repair records (page number, page size, total, page count and the row list)
 * through an Android Parcel. Each Int and the list are prefixed by a presence flag, and the rows
 * are written inline by RepairRecordItemBean's own methods rather than as typed parcelables, so
 * the reader and writer must agree field for field.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class RepairRecordListBean(var pageNum: Int?, var pageSize: Int?, var total: Int?, var pageTotal: Int? = 0, var list: ArrayList<RepairRecordItemBean>? = null) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag (0 = null, 1 = value follows)
        out.writeInt(if (pageNum == null) 0 else { out.writeInt(1);pageNum!! })
        out.writeInt(if (pageSize == null) 0 else { out.writeInt(1);pageSize!! })
        out.writeInt(if (total == null) 0 else { out.writeInt(1);total!! })
        out.writeInt(if (pageTotal == null) 0 else { out.writeInt(1);pageTotal!! })
        // For a non-null list this writes 1 and then the size: two rows give 1, 2, followed by
        // nine strings for each row.
        out.writeInt(if (list == null) 0 else { out.writeInt(1);list!!.size })
        if (list != null) {
            for (i in list!!) {
                i.writeToParcel(out, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RepairRecordListBean> {
        override fun createFromParcel(parcel: Parcel): RepairRecordListBean {
            val pageNum = if (parcel.readInt() == 0) null else parcel.readInt()
            val pageSize = if (parcel.readInt() == 0) null else parcel.readInt()
            val total = if (parcel.readInt() == 0) null else parcel.readInt()
            val pageTotal = if (parcel.readInt() == 0) null else parcel.readInt()
            var list: ArrayList<RepairRecordItemBean>? = null
            // Flag 0 yields a null list, not an empty one, while an empty list reads back with
            // count 0.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                list = ArrayList(count)
                for (i in 0 until count) {
                    list.add(RepairRecordItemBean.createFromParcel(parcel))
                }
            }
            return RepairRecordListBean(pageNum, pageSize, total, pageTotal, list)
        }

        override fun newArray(size: Int): Array<RepairRecordListBean?> {
            return arrayOfNulls(size)
        }
    }
}
