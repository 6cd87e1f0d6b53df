/*
 * Carries a merchant's certification data through an Android Parcel. writeToParcel emits six
 * scalar fields in a fixed order, then a count, then each MerchantCertBean's own serialized form.
 * CREATOR reads everything back in exactly that order, so adding or reordering a field means
 * changing both sides together.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

/**
 * 商户认证附件
 */
class SettleMerchantDatumBean(
    var busiCode: String = "",         // string   adaps平台商户标识  不可为空
    var busiMerchantId: String = "",//String    businessId	与{$.bodyDesensitize.businessId}一致   商户营业执照号, 不可为空
    var merchantClassify: String = "", //商户类型 string   非必填  1：IDC,2：游戏,3:ISP,4:保险,5:基金,6:房贷,7:国营企业,11110:其他
    var invoiceType: Int = 0, //开票类型： int 非必填   1： 增值税专用发票,2：增值税普通发票
    var taxRate: String = "", //数字 非必填
    var taxType: Int = 0, //int 选填 纳税人类型 1：一般纳税人 ; 2：小规模纳税人 ;
    var merchantCertUrlList: List<MerchantCertBean>,   //  merchantCertUrlList  非必填  商户附件信息列表，其中：0:营业执照, 1:身份证明文件, 2:开票信息, 3:商户负责人手持身份证
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcel has no field tags, so this sequence is the format. Strings and ints must be read
     * back in the same order and with the same types.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(busiCode)
        parcel.writeString(busiMerchantId)
        parcel.writeString(merchantClassify)
        parcel.writeInt(invoiceType)
        parcel.writeString(taxRate)
        parcel.writeInt(taxType)
        // The size is written before the items so createFromParcel knows how many nested records
        // to consume. For example, a size of 3 makes the reader loop three times.
        parcel.writeInt(merchantCertUrlList.size)
        for (merchantCert in merchantCertUrlList) {
            // Each certificate is written inline, not with writeParcelable, so no class name goes
            // into the parcel. The reader must therefore call MerchantCertBean.CREATOR directly.
            merchantCert.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettleMerchantDatumBean> =
            object : Parcelable.Creator<SettleMerchantDatumBean> {
                override fun createFromParcel(parcel: Parcel): SettleMerchantDatumBean {
                    // The properties are non-null Strings, so the writer never emits null. If a
                    // null string is read anyway, the !! throws a NullPointerException.
                    val busiCode = parcel.readString()!!
                    val busiMerchantId = parcel.readString()!!
                    val merchantClassify = parcel.readString()!!
                    val invoiceType = parcel.readInt()
                    val taxRate = parcel.readString()!!
                    val taxType = parcel.readInt()
                    // A count of zero or less leaves the list empty, because 0 until n then yields
                    // no indexes.
                    val merchantCertCount = parcel.readInt()
                    val merchantCertUrlList = mutableListOf<MerchantCertBean>()
                    for (i in 0 until merchantCertCount) {
                        merchantCertUrlList.add(MerchantCertBean.CREATOR.createFromParcel(parcel))
                    }
                    // Named arguments keep this mapping correct even if the constructor's
                    // parameter order changes.
                    return SettleMerchantDatumBean(
                        busiCode = busiCode,
                        busiMerchantId = busiMerchantId,
                        merchantClassify = merchantClassify,
                        invoiceType = invoiceType,
                        taxRate = taxRate,
                        taxType = taxType,
                        merchantCertUrlList = merchantCertUrlList
                    )
                }

                override fun newArray(size: Int): Array<SettleMerchantDatumBean?> {
                    return arrayOfNulls(size)
                }
            }
    }


}
