/*
 * Holds business license data (image URL, license type, company name, social code, address, legal
 * person, nature, capital and validity dates) along with order and customer details, and parcels
 * it. Strings are stored directly, while the two nullable Ints are each stored as a presence flag
 * followed by the value. createFromParcel reads everything back in exactly the write order, so
 * adding a field means editing both methods at the same position.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * busiImageUrl, companyName and unifiedSocialCode have no defaults, so callers must always pass
 * them. The other fields default to 0 or an empty string.
 */
class LicenseOcrEnterpriseBean(
    var orderBodyType: Int? = 0,
    var busiImageUrl: String?,
    var busiLicenseType: Int? = 0,
    var companyName: String?,
    var unifiedSocialCode: String?,
    val customerMobile: String? = "",
    val orderNo: String? = "",
    val bodyType: String? = "",
    val businessAddress: String? = "",
    val legalPerson: String? = "",
    val businessNature: String? = "",
    val registerCapital: String? = "",
    val establishDateValid: String? = "",
    val businessTermValid: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null is written as a single 0. A value such as 3 is written as 1 then 3, so the reader
        // knows whether a second int follows.
        if (orderBodyType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(orderBodyType!!)
        }
        dest.writeString(busiImageUrl)
        if (busiLicenseType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(busiLicenseType!!)
        }
        dest.writeString(companyName)
        dest.writeString(unifiedSocialCode)
        dest.writeString(customerMobile)
        dest.writeString(orderNo)
        dest.writeString(bodyType)
        dest.writeString(businessAddress)
        dest.writeString(legalPerson)
        dest.writeString(businessNature)
        dest.writeString(registerCapital)
        dest.writeString(establishDateValid)
        dest.writeString(businessTermValid)
    }

    companion object CREATOR : Parcelable.Creator<LicenseOcrEnterpriseBean> {
        override fun createFromParcel(parcel: Parcel): LicenseOcrEnterpriseBean {
            return LicenseOcrEnterpriseBean(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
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
            )
        }

        override fun newArray(size: Int): Array<LicenseOcrEnterpriseBean?> {
            return arrayOfNulls(size)
        }
    }
}
