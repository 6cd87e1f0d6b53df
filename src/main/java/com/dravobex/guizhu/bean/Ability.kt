/*
 * Lets an optional Boolean flag travel through an Android Parcel, using a separate presence int
 * for null so that all three states survive the round trip.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class Ability(
    /**
     * 是否开通平台服务，可为空
     */
    var useSite: Boolean? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is 0 for null and 1 for present, so true writes the ints 1,1, false writes 1,0,
        // and null writes a lone 0.
        parcel.writeInt((if (this.useSite == null) 0 else 1))
        if (this.useSite != null) {
            parcel.writeInt(if (this.useSite == true) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ability?> = object : Parcelable.Creator<Ability?> {
            override fun createFromParcel(parcel: Parcel): Ability {
                return Ability((if (parcel.readInt() == 0) null else parcel.readInt() != 0))
            }

            override fun newArray(i: Int): Array<Ability?> {
                return arrayOfNulls(i)
            }
        }
    }
}
