/*
 * Holds identity-card OCR fields, a wallet account id and a fromStagePay marker for passing
 * through a Parcel. Eight strings are written in declaration order, followed by fromStagePay as a
 * presence flag and an optional int. createFromParcel reads back the same sequence.
 */
package com.dravobex.guizhu

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults apply only when a caller omits those arguments. createFromParcel passes every
 * field, so a cardSex written as null comes back null rather than "1".
 */
class UpdateOcrInfoBean(
    var walletAccountId: String?,
    var cardSex: String? = "1",
    var nationality: String? = "",
    var birthayDay: String? = "",
    var cardAddress: String? = "",
    var issuingAuthority: String?,
    var effectStart: String?,
    var effectTime: String?,
    var fromStagePay: Int? = 0
) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(walletAccountId)
            writeString(cardSex)
            writeString(nationality)
            writeString(birthayDay)
            writeString(cardAddress)
            writeString(issuingAuthority)
            writeString(effectStart)
            writeString(effectTime)
            // A null fromStagePay writes a single 0. The default value 0 writes the ints 1, 0 and
            // is restored as 0, not as null.
            if( fromStagePay == null ) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt( fromStagePay!! )
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<UpdateOcrInfoBean> {
        override fun createFromParcel(parcel: Parcel): UpdateOcrInfoBean {
            parcel.apply {
                return UpdateOcrInfoBean(
                walletAccountId = readString(),
                cardSex = readString(),
                nationality = readString(),
                birthayDay = readString(),
                cardAddress = readString(),
                issuingAuthority = readString(),
                effectStart = readString(),
                effectTime = readString(),
                fromStagePay = if( readInt()==0 ) null else readInt()
                )
            }
        }
        override fun newArray(size: Int): Array<UpdateOcrInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
