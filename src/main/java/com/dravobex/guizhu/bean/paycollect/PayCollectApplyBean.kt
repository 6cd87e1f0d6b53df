/*
 * Carries the fields of a payment-collection application as mutable, nullable properties and makes
 * them transferable through an Android Parcel. writeToParcel emits every field in one fixed
 * sequence, and CREATOR.createFromParcel consumes the same sequence to rebuild an equal object.
 * Strings go straight through writeString, while nullable Int and Boolean values and the
 * qualifications list are each prefixed by an int presence flag. The qualification entries are
 * serialized by PayCollectQualifiedBean itself, so the nested layout depends on that class's
 * writeToParcel and CREATOR staying in step.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

/**
 * 支付收款申请
 */
class PayCollectApplyBean(
        var userId: String? = null,
        var mobile: String? = null,
        var merchantId: String? = null,
        var busiMerchantId: String? = null,
        var merchantType: String? = null,
        var merchantShortName: String? = null,
        var businessLicenseCopyUrl: String? = null,
        var businessLicenseCopy: String? = null,
        var businessLicenseNumber: String? = null,
        var businessTimeBegin: String? = null,
        var businessTimeEnd: String? = null,
        var merchantName: String? = null,
        var legalPerson: String? = null,
        var companyAddress: String? = null,
        var idDocType: String? = null,
        var idDocTypeDesc: String? = null,
        var idCardCopyUrl: String? = null,
        var idCardCopy: String? = null,
        var idCardNationalUrl: String? = null,
        var idCardNational: String? = null,
        var idCardName: String? = null,
        var idCardNumber: String? = null,
        var idCardAddress: String? = null,
        var idCardValidTimeBegin: String? = null,
        var idCardValidTime: String? = null,
        var settlementWay: Int? = null,
        var accountName: String? = null,
        var accountBankCode: String? = null,
        var accountBank: String? = null,
        var acctProvinceCode: String? = null,
        var acctProvince: String? = "",
        var acctCityCode: String? = null,
        var acctCityName: String? = "",
        var bankAliasCode: String? = null,
        var bankAlias: String? = null,
        var needBankBranch: Boolean? = null,
        var bankBranchId: String? = null,
        var bankBranchName: String? = null,
        var accountNumber: String? = null,
        var contactType: String? = null,
        var contactTypeDesc: String? = null,
        var contactName: String? = null,
        var contactIdCardNumber: String? = null,
        var mobilePhone: String? = null,
        var contactEmail: String? = null,
        var contractStatus: String? = null,
        var businessAdditionDesc: String? = null,
        var operateType: Int? = null,
        var settlementId: String? = "",
        var qualificationType: String? = "",
        var needQualifications: Boolean? = false,
        var settlementChannelId: String? = "",
        var qualifications: List<PayCollectQualifiedBean>? = null
) : Parcelable {


    // Returns 0 because the written payload contains only strings, ints and nested beans, with no
    // file descriptors that would need the CONTENTS_FILE_DESCRIPTOR bit.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the wire format: createFromParcel reads positionally with no field
    // names, so inserting, removing or reordering any write without the matching change below
    // shifts every later read onto the wrong value.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel.writeString accepts null and readString returns it as null, so the plain String
        // fields need no presence flag of their own.
        out.writeString(userId)
        out.writeString(mobile)
        out.writeString(merchantId)
        out.writeString(busiMerchantId)
        out.writeString(merchantType)
        out.writeString(merchantShortName)
        out.writeString(businessLicenseCopyUrl)
        out.writeString(businessLicenseCopy)
        out.writeString(businessLicenseNumber)
        out.writeString(businessTimeBegin)
        out.writeString(businessTimeEnd)
        out.writeString(merchantName)
        out.writeString(legalPerson)
        out.writeString(companyAddress)
        out.writeString(idDocType)
        out.writeString(idDocTypeDesc)
        out.writeString(idCardCopyUrl)
        out.writeString(idCardCopy)
        out.writeString(idCardNationalUrl)
        out.writeString(idCardNational)
        out.writeString(idCardName)
        out.writeString(idCardNumber)
        out.writeString(idCardAddress)
        out.writeString(idCardValidTimeBegin)
        out.writeString(idCardValidTime)
        // Nullable Int uses two slots: a flag of 0 alone for null, or a flag of 1 followed by the
        // value, so settlementWay = 3 is written as 1, 3 and null as just 0.
        if (settlementWay == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The non-null assertion is needed because Kotlin does not smart-cast a mutable class
            // property after the null check.
            out.writeInt(settlementWay!!)
        }
        out.writeString(accountName)
        out.writeString(accountBankCode)
        out.writeString(accountBank)
        out.writeString(acctProvinceCode)
        out.writeString(acctProvince)
        out.writeString(acctCityCode)
        out.writeString(acctCityName)
        out.writeString(bankAliasCode)
        out.writeString(bankAlias)
        // Nullable Boolean is encoded as flag plus int: null becomes 0, true becomes 1, 1 and
        // false becomes 1, 0, which the reader turns back with readInt() != 0.
        if (needBankBranch == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (needBankBranch!!) 1 else 0)
        }
        out.writeString(bankBranchId)
        out.writeString(bankBranchName)
        out.writeString(accountNumber)
        out.writeString(contactType)
        out.writeString(contactTypeDesc)
        out.writeString(contactName)
        out.writeString(contactIdCardNumber)
        out.writeString(mobilePhone)
        out.writeString(contactEmail)
        out.writeString(contractStatus)
        out.writeString(businessAdditionDesc)
        // operateType follows the same flag-then-value scheme as settlementWay and is read back at
        // the matching position after businessAdditionDesc.
        if (operateType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(operateType!!)
        }
        out.writeString(settlementId)
        out.writeString(qualificationType)
        // needQualifications defaults to false in the constructor, but a null assigned later is
        // still preserved here through the 0 flag rather than collapsed to false.
        if (needQualifications == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (needQualifications!!) 1 else 0)
        }
        out.writeString(settlementChannelId)
        // A null list writes only the flag 0, while an empty list writes 1, 0, so the reader can
        // tell null and empty apart.
        if (qualifications == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The element count precedes the elements; a list of two entries is written as 1, 2
            // followed by the two element payloads back to back.
            out.writeInt(qualifications!!.size)
            for (it in qualifications!!) {
                // Each element writes itself with the same flags, and no per-element marker is
                // added, so the reader relies on PayCollectQualifiedBean.CREATOR consuming exactly
                // what this call produced.
                it.writeToParcel(out, flags)
            }
        }
    }


    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Android Parcelable
         * machinery looks for it; without it the field would sit behind a getter on the companion.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PayCollectApplyBean> = object : Parcelable.Creator<PayCollectApplyBean> {
            // Reads values into locals in exactly the order writeToParcel wrote them and only then
            // builds the bean, so every read must stay aligned with its counterpart write above.
            override fun createFromParcel(parcel: Parcel): PayCollectApplyBean {
                val userId = parcel.readString()
                val mobile = parcel.readString()
                val merchantId = parcel.readString()
                val busiMerchantId = parcel.readString()
                val merchantType = parcel.readString()
                val merchantShortName = parcel.readString()
                val businessLicenseCopyUrl = parcel.readString()
                val businessLicenseCopy = parcel.readString()
                val businessLicenseNumber = parcel.readString()
                val businessTimeBegin = parcel.readString()
                val businessTimeEnd = parcel.readString()
                val merchantName = parcel.readString()
                val legalPerson = parcel.readString()
                val companyAddress = parcel.readString()
                val idDocType = parcel.readString()
                val idDocTypeDesc = parcel.readString()
                val idCardCopyUrl = parcel.readString()
                val idCardCopy = parcel.readString()
                val idCardNationalUrl = parcel.readString()
                val idCardNational = parcel.readString()
                val idCardName = parcel.readString()
                val idCardNumber = parcel.readString()
                val idCardAddress = parcel.readString()
                val idCardValidTimeBegin = parcel.readString()
                val idCardValidTime = parcel.readString()
                // A flag of 0 means null and no value follows; any other flag means the next int
                // is the value, mirroring the write side.
                val settlementWay: Int?
                if (parcel.readInt() == 0) {
                    settlementWay = null
                } else {
                    settlementWay = parcel.readInt()
                }
                val accountName = parcel.readString()
                val accountBankCode = parcel.readString()
                val accountBank = parcel.readString()
                val acctProvinceCode = parcel.readString()
                val acctProvince = parcel.readString()
                val acctCityCode = parcel.readString()
                val acctCityName = parcel.readString()
                val bankAliasCode = parcel.readString()
                val bankAlias = parcel.readString()
                val needBankBranch: Boolean?
                if (parcel.readInt() == 0) {
                    needBankBranch = null
                } else {
                    // Any nonzero stored int decodes as true, matching the 1 written for true.
                    needBankBranch = parcel.readInt() != 0
                }
                val bankBranchId = parcel.readString()
                val bankBranchName = parcel.readString()
                val accountNumber = parcel.readString()
                val contactType = parcel.readString()
                val contactTypeDesc = parcel.readString()
                val contactName = parcel.readString()
                val contactIdCardNumber = parcel.readString()
                val mobilePhone = parcel.readString()
                val contactEmail = parcel.readString()
                val contractStatus = parcel.readString()
                val businessAdditionDesc = parcel.readString()
                // Same presence-flag pattern as settlementWay, at the position after
                // businessAdditionDesc.
                val operateType: Int?
                if (parcel.readInt() == 0) {
                    operateType = null
                } else {
                    operateType = parcel.readInt()
                }
                val settlementId = parcel.readString()
                val qualificationType = parcel.readString()
                val needQualifications: Boolean?
                if (parcel.readInt() == 0) {
                    needQualifications = null
                } else {
                    // The flag check comes first, so an absent value yields null rather than the
                    // constructor default of false.
                    needQualifications = parcel.readInt() != 0
                }
                val settlementChannelId = parcel.readString()
                // Declared as ArrayList so elements can be appended while reading; it is handed to
                // the constructor as the List-typed property.
                val qualifications: ArrayList<PayCollectQualifiedBean>?
                if (parcel.readInt() == 0) {
                    qualifications = null
                } else {
                    qualifications = ArrayList()
                    val count = parcel.readInt()
                    // For a count of 0 the range 0..-1 is empty, so the loop does not run and the
                    // result is an empty list rather than null.
                    for (index in 0..count - 1) {
                        // Delegates each element to PayCollectQualifiedBean.CREATOR, which
                        // advances the parcel past that element before the next iteration.
                        qualifications += PayCollectQualifiedBean.CREATOR.createFromParcel(parcel)
                    }
                }
                // Every constructor argument is passed positionally and explicitly, so the
                // defaults such as "" for acctProvince or false for needQualifications never apply
                // here and a null that was written comes back as null.
                return PayCollectApplyBean(userId,
                        mobile,
                        merchantId,
                        busiMerchantId,
                        merchantType,
                        merchantShortName,
                        businessLicenseCopyUrl,
                        businessLicenseCopy,
                        businessLicenseNumber,
                        businessTimeBegin,
                        businessTimeEnd,
                        merchantName,
                        legalPerson,
                        companyAddress,
                        idDocType,
                        idDocTypeDesc,
                        idCardCopyUrl,
                        idCardCopy,
                        idCardNationalUrl,
                        idCardNational,
                        idCardName,
                        idCardNumber,
                        idCardAddress,
                        idCardValidTimeBegin,
                        idCardValidTime,
                        settlementWay,
                        accountName,
                        accountBankCode,
                        accountBank,
                        acctProvinceCode,
                        acctProvince,
                        acctCityCode,
                        acctCityName,
                        bankAliasCode,
                        bankAlias,
                        needBankBranch,
                        bankBranchId,
                        bankBranchName,
                        accountNumber,
                        contactType,
                        contactTypeDesc,
                        contactName,
                        contactIdCardNumber,
                        mobilePhone,
                        contactEmail,
                        contractStatus,
                        businessAdditionDesc,
                        operateType,
                        settlementId,
                        qualificationType,
                        needQualifications,
                        settlementChannelId,
                        qualifications)
            }

            // Supplies a typed array of nulls sized for the framework when it unparcels arrays of
            // this bean.
            override fun newArray(size: Int): Array<PayCollectApplyBean?> = arrayOfNulls(size)
        }

    }
}
