/*
 * Holds the strings and optional integers of a personal account-opening form and makes them
 * Parcelable. Strings are written directly. Each nullable Int is written as a presence marker: 0
 * for null, or 1 followed by the value. createFromParcel reads everything back in the same
 * positional order.
 */
package com.dravobex.guizhu.bean.wallet

import android.os.Parcel
import android.os.Parcelable

/**
 * These defaults apply only when the class is built in code. createFromParcel passes every
 * argument, so a businessType written as null comes back null rather than -1.
 */
class OpenAccountPrivateBean (
        //上传的图片
        var frontUrl: String? = null,//正面地址
        var obverseUrl: String? = null,//反面地址
        //身份证信息
        var legalName: String? = null,//姓名
        var legalCertNo: String? = null,//证件号码
        var bankNo: String? = null,//银行卡号
        var bankName: String? = null,//开户银行
        var bankPhone: String? = null,//银行预留手机号
        var cardSex: Int? = null,//性别
        var nationality: String? = null,//名族
        var birthayDay: String? = null,//生日
        var cardAddress: String? = null,//地址
        var issuingAuthority: String? = null,//签发机关
        var effectStart: String? = null,
        var effectTime: String? = null,
        var bankCode: String? = null,//银行编号
        var businessType: Int? = -1,//-1(不传）
        var accountType: Int? = 1//1-个人对私
): Parcelable {
   override fun describeContents(): Int {
    return 0
   }

   override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(frontUrl)
    dest.writeString(obverseUrl)
    dest.writeString(legalName)
    dest.writeString(legalCertNo)
    dest.writeString(bankNo)
    dest.writeString(bankName)
    dest.writeString(bankPhone)
    // The marker int lets null survive the trip. For example, cardSex 2 is written as 1 then 2,
    // while null is written as a lone 0.
    if (cardSex==null){
     dest.writeInt(0)
    } else{
     dest.writeInt(1)
     dest.writeInt(cardSex!!)
    }
    dest.writeString(nationality)
    dest.writeString(birthayDay)
    dest.writeString(cardAddress)
    dest.writeString(issuingAuthority)
    dest.writeString(effectStart)
    dest.writeString(effectTime)
    dest.writeString(bankCode)


    // The default -1 is a real value and is written as 1 then -1. Only an explicit null becomes
    // the lone 0.
    if (businessType==null){
     dest.writeInt(0)
    } else{
     dest.writeInt(1)
     dest.writeInt(businessType!!)
    }

    if (accountType==null){
     dest.writeInt(0)
    } else{
     dest.writeInt(1)
     dest.writeInt(accountType!!)
    }

   }

   companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<OpenAccountPrivateBean> {
     override fun createFromParcel(parcel: Parcel): OpenAccountPrivateBean {
      // Each inline if reads the marker first and reads a value int only when the marker is
      // non-zero. Left-to-right argument evaluation keeps these reads aligned with the write
      // order, including the three marker positions.
      return OpenAccountPrivateBean(
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              if (parcel.readInt()==0) null else parcel.readInt(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              parcel.readString(),
              if (parcel.readInt()==0) null else parcel.readInt(),
              if (parcel.readInt()==0) null else parcel.readInt()
      )
     }

     override fun newArray(size: Int): Array<OpenAccountPrivateBean?> {
      return arrayOfNulls(size)
     }
    }
   }
}
