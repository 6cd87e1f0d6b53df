/*
 * Carries an account-opening result as a Parcelable: two optional Ints (account type and open
 * status) and two strings. Each Int travels behind a 0/1 presence marker, and each string is
 * written directly. All four are interleaved in constructor order, so writeToParcel and
 * createFromParcel must stay in step.
 */
package com.dravobex.guizhu.bean.wallet

import android.os.Parcel
import android.os.Parcelable

class OpenWalletAccountBean (
        var accountType: Int?,//开户类型：（1，对私，2，对公）
        var auditMessage: String?,//开户通过失败的原因
        var openFlag: Int?,//开户状态
        var openFlagStr: String?,//开户状态
): Parcelable{
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Example: accountType 2 and openFlag null give the int 1, the int 2, the auditMessage
         * string, a lone int 0, then the openFlagStr string.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
                if (accountType==null){
                        dest.writeInt(0)
                }else{
                        dest.writeInt(1)
                        dest.writeInt(accountType!!)
                }
                dest.writeString(auditMessage)
                if (openFlag==null){
                        dest.writeInt(0)
                }else{
                        dest.writeInt(1)
                        dest.writeInt(openFlag!!)
                }
                dest.writeString(openFlagStr)
        }

        companion object {
                @JvmField
                val CREATOR = object : Parcelable.Creator<OpenWalletAccountBean> {
                        override fun createFromParcel(parcel: Parcel): OpenWalletAccountBean {
                                // Reads mirror the writes. A marker of 0 yields null without using
                                // up a value, and any other marker is followed by the stored int.
                                return OpenWalletAccountBean(
                                        if (parcel.readInt()==0) null else parcel.readInt(),
                                        parcel.readString(),
                                        if (parcel.readInt()==0) null else parcel.readInt(),
                                        parcel.readString()
                                )
                        }

                        override fun newArray(size: Int): Array<OpenWalletAccountBean?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}
