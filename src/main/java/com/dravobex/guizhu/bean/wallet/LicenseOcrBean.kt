/*
 * Holds business-licence text fields as nullable strings and makes them Parcelable. writeToParcel
 * and CREATOR.createFromParcel form a matched pair. Both handle the thirteen constructor strings
 * in one fixed order, so the parcel layout is purely positional.
 */
package com.dravobex.guizhu.bean.wallet

import android.os.Parcel
import android.os.Parcelable

class LicenseOcrBean(
 var bodyType: String?,//body类型（存续or不存续）
 var businessAddress: String?,//营业地址
 var businessNature: String?,//经营范围
 var businessTerm: String?,//经营期限自
 var companyName: String?,//公司名称
 var composition: String?,//执照组成
 var establishDate: String?,//营业期限至
 var registerCapital: String?,//注册资本
 var unifiedSocialCode: String?,//证件号
 var validFromDate: String?,//有效期自...
 var establishDateValid: String?,//至（成立日期
 var businessTermValid: String?,//至（经营期限
 var legalPerson: String?,//法定代表人
): Parcelable {

 override fun describeContents(): Int {
  return 0
 }

 /**
  * Each field is written as one string entry, null included, in constructor order. Adding,
  * removing or reordering a field here needs the same change in createFromParcel, or every later
  * value lands in the wrong property.
  */
 override fun writeToParcel(dest: Parcel, flags: Int) {
  dest.writeString(bodyType)
  dest.writeString(businessAddress)
  dest.writeString(businessNature)
  dest.writeString(businessTerm)
  dest.writeString(companyName)
  dest.writeString(composition)
  dest.writeString(establishDate)
  dest.writeString(registerCapital)
  dest.writeString(unifiedSocialCode)
  dest.writeString(validFromDate)
  dest.writeString(establishDateValid)
  dest.writeString(businessTermValid)
  dest.writeString(legalPerson)
 }

 companion object {
  @JvmField
  val CREATOR = object : Parcelable.Creator<LicenseOcrBean> {
   override fun createFromParcel(parcel: Parcel): LicenseOcrBean {
    // Kotlin evaluates these arguments left to right, so the thirteen readString calls take back
    // the entries in exactly the order writeToParcel wrote them.
    return LicenseOcrBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()

                )
   }

   // Returns an array of the requested size with every slot null, for the Parcel machinery to
   // fill.
   override fun newArray(size: Int): Array<LicenseOcrBean?> {
    return arrayOfNulls(size)
   }
  }
 }
}
