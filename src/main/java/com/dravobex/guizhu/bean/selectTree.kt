/*
 * Models a department tree node: an id, a name, a role list and child nodes of the same type. It
 * is parcelled so a whole subtree travels as one Parcelable. writeToParcel goes down through
 * orgList depth first, and createFromParcel mirrors this by calling itself for each child, so both
 * must keep the same field order.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class selectTree  (
    var orgId: String? = null, //子部门ID
    var orgName: String? = null,//子部门名称
    var roleList: ArrayList<RoleList>? = null,
    var orgList: ArrayList<selectTree>? = null,
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = with(parcel) {
        writeString(orgId)
        writeString(orgName)
        // Each list is written as a presence flag, its size and then its elements; a null list
        // writes only 0.
        roleList?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach { role -> role.writeToParcel(this, flags) }
        } ?: writeInt(0)
        orgList?.let {
            writeInt(1)
            writeInt(it.size)
            // Recursion writes each child's own lists before moving on to the next sibling.
            it.forEach { tree -> tree.writeToParcel(this, flags) }
        } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<selectTree> {
            override fun createFromParcel(parcel: Parcel): selectTree = with(parcel) {
                com.dravobex.guizhu.bean.selectTree(
                    readString(),
                    readString(),
                    if (readInt() == 0) null else {
                        val size = readInt()
                        val list = ArrayList<RoleList>(size)
                        for (index in 0 until size) {
                            list.add(RoleList.CREATOR.createFromParcel(this))
                        }
                        list
                    },
                    if (readInt() == 0) null else {
                        val size = readInt()
                        val list = ArrayList<selectTree>(size)
                        for (index in 0 until size) {
                            // Reads a child subtree by recursing into this same creator, which
                            // matches the depth-first write order.
                            list.add(createFromParcel(this))
                        }
                        list
                    }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<selectTree>(size)
        }

    }


}
