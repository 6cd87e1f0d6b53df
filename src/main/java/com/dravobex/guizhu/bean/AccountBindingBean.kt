package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class AccountBindingBean(
    /**
     * 安心赚是否需要配置收款账号	Is it necessary to configure the collection account for the peace of mind fund(ture-Need the collection account,false-No need the collection account)	False
     */
    var paymentSetUp:Boolean? = false,
    /**
     * 弹窗类型 0表示不弹窗, 1表示小微，2表示微众 默认0	Window type 0 means no window, 1 means micro, 2 means Webank, default 0
     */
    var popType:Int? = 0,
    /**
     * 小微钱包交易升级截至日期	Deadline for Sori wallet transaction upgrade
     */
    var enableWalletDeadLine:String? = "",
    /**
     * 收款账号ID	Collection account ID
     */
    var settlementChannelId:String? = "",
    /**
     * 提示小微转账升级	Prompt Sori transfer upgrade	Support transfer to Sori wallet
     */
    var enableWalletUpgrade:String? = "",
    /**
     * 微信钱包提现截止日期	Deadline for WeChat wallet withdrawal
     */
    var enableWxZlDeadLine:String? = "",
    /**
     * 收款账号开户键	Collection account opening key	Sori wallet open account
     */
    var enableWalletOpen:String? = "",
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Write order must match the constructor argument order read in createFromParcel. Each
        // nullable Boolean or Int gets a presence int before its value.
        parcel.writeInt((if (this.paymentSetUp == null) 0 else 1))
        if (this.paymentSetUp != null) {
            parcel.writeInt(if (this.paymentSetUp == true) 1 else 0)
        }
        parcel.writeInt((if (this.popType == null) 0 else 1))
        if (this.popType != null) {
            parcel.writeInt(popType!!.toInt())
        }
        // Strings need no flag, because writeString and readString encode null themselves.
        parcel.writeString(this.enableWalletDeadLine)
        parcel.writeString(this.settlementChannelId)
        parcel.writeString(this.enableWalletUpgrade)
        parcel.writeString(this.enableWxZlDeadLine)
        parcel.writeString(this.enableWalletOpen)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountBindingBean?> =
            object : Parcelable.Creator<AccountBindingBean?> {
                override fun createFromParcel(parcel: Parcel): AccountBindingBean {
                    return AccountBindingBean(
                        (if (parcel.readInt() == 0) null else parcel.readInt() != 0),
                        (if (parcel.readInt() == 0) null else parcel.readInt()), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
                    )
                }

                override fun newArray(i: Int): Array<AccountBindingBean?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
