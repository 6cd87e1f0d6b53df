/*
 * Holds business licence details, can fill four of them from an OCR result, and travels as a
 * Parcelable with a flagged nullable int and a nested parcelable city.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean

// 营业执照信息
class SettleLicenseBean(
    var regName: String? = null, // 企业名称
    var businessLicenseType: Int? = null, // 执照格式类型
    var uniqueCode: String? = null, // 证件号码
    var regDate: String? = null, // 成立日期
    var cityBean: CitySelectedBean? = null, // 所属地区
    var merchAddress: String? = null, // 企业详细地址
    var businessLicenseUrl: String? = null,
    var organizationLicenseUrl: String? = null
) : Parcelable {

    /**
     * Overwrites regName, uniqueCode, regDate and merchAddress from the OCR bean, setting each to
     * null when the bean or its field is null. The licence type, city and URLs are left unchanged,
     * and it returns this for chaining.
     */
    fun copyFromLicenseOcr(licenseOcr: LicenseOcrBean?): SettleLicenseBean {
        regName = licenseOcr?.companyName
        uniqueCode = licenseOcr?.unifiedSocialCode
        // Replaces the year and month characters with dashes and drops the final character, so a
        // value shaped like Y年M月D日 becomes Y-M-D.
        regDate = licenseOcr?.establishDate?.replace("年", "-")?.replace("月", "-")?.run {
            substring(0, length - 1)
        }
        merchAddress = licenseOcr?.businessAddress
        return this
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(regName)
        // A null type writes only 0. Otherwise the inner writeInt(1) runs first, and this call
        // then writes the value.
        out.writeInt(
            if (businessLicenseType == null) 0 else {
                out.writeInt(1)
                businessLicenseType
            } ?: 0
        )
        out.writeString(uniqueCode)
        out.writeString(regDate)
        // writeParcelable stores the city's class name ahead of its data, which is why the
        // matching read passes a class loader.
        out.writeParcelable(cityBean, flags)
        out.writeString(merchAddress)
        out.writeString(businessLicenseUrl)
        out.writeString(organizationLicenseUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettleLicenseBean> {
            override fun createFromParcel(parcel: Parcel): SettleLicenseBean {
                return SettleLicenseBean(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readParcelable(SettleLicenseBean::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SettleLicenseBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
