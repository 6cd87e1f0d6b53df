/*
 * One city in a picker, with a name, a code and a selected flag, passed between components as a
 * Parcelable. The parcel holds the name, the code and then the flag as an int, and
 * createFromParcel reads them in that order.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class ALiPayCityBean(
    var name: String? = null,
    var code: String? = null,
    // A field without getter/setter, so that isSelected can carry the JavaBean accessors.
    @JvmField var selected: Boolean = false
) : Parcelable {

    /**
     * Reads and writes the same field as selected, so setting either one changes both.
     */
    var isSelected: Boolean
        get() = selected
        set(value) { selected = value }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(code)
        // The flag travels as 1 or 0, and any non-zero int reads back as true.
        dest.writeInt(if (selected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ALiPayCityBean> = object : Parcelable.Creator<ALiPayCityBean> {
            override fun createFromParcel(source: Parcel) =
                ALiPayCityBean(source.readString(), source.readString(), source.readInt() != 0)
            override fun newArray(size: Int): Array<ALiPayCityBean?> = arrayOfNulls(size)
        }
    }
}
