/*
 * Carries two contact persons' names, relation codes and phone numbers between Android components
 * through a Parcel. writeToParcel writes the six fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order. Any field that is added, removed or
 * reordered must be changed in both methods together.
 */
package com.dravobex.guizhu

import android.os.Parcel
import android.os.Parcelable

class ContactsBean (
        var firstPersonName: String? ,
        var firstPersonRelation: Int?,
        var firstPersonPhone: String?,
        var secondPersonName: String?,
        var secondPersonRelation: Int?,
        var secondPersonPhone: String?
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable relation is written as a presence flag, followed by the value only when one is
     * present. For example, 3 becomes the ints 1, 3, and null becomes a single 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString( firstPersonName )
        if( firstPersonRelation == null ) {
            out.writeInt( 0 )
        } else {
            out.writeInt( 1 )
            out.writeInt( firstPersonRelation!! )
        }
        out.writeString( firstPersonPhone )
        out.writeString( secondPersonName )
        if( secondPersonRelation == null ) {
            out.writeInt( 0 )
        } else {
            out.writeInt( 1 )
            out.writeInt( secondPersonRelation!! )
        }
        out.writeString( secondPersonPhone )
    }

    companion object CREATOR : Parcelable.Creator<ContactsBean> {
        override fun createFromParcel(parcel: Parcel): ContactsBean {
            parcel.apply {
                // Named arguments are evaluated in the order they are written, so each flag is
                // read before its value.
                val bean = ContactsBean(
                        firstPersonName = readString(),
                        firstPersonRelation = if(readInt()==0) null else readInt(),
                        firstPersonPhone = readString(),
                        secondPersonName = readString(),
                        secondPersonRelation = if(readInt()==0) null else readInt(),
                        secondPersonPhone = readString()
                )
                return bean
            }
        }

        override fun newArray(size: Int): Array<ContactsBean?> {
            return arrayOfNulls(size)
        }
    }


}
