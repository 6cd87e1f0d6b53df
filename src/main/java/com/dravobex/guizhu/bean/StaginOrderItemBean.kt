/*
 * Carries one instalment order row between Android components as a Parcelable. writeToParcel
 * writes the seven strings as one array and then the six nullable integers one by one.
 * createFromParcel reads them back in the same order and places each at its constructor position.
 * A new field therefore has to be added on both sides together.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 分期订单列表项
 */
class StaginOrderItemBean(
    var orderNo: String? = null,//订单号
    var contractNo: String? = null,//合同编号
    var contractUri: String? = null,//分期合同
    var saleContractUri: String? = null,//销售合同
    var squareStatus: Int? = null,//订单状态
    var dealType: Int? = null,//2-待付首付
    var bodyType: Int? = null,//主体：1-个人，其他-企业
    var xhPayType: Int? = null,//尾款支付方式：1-账单，2-钱包，10-对公
    var applyNumber: Int? = null,//台数
    var applyTerm: Int? = null,//期数
    var downPayAmount: String? = null,//首付
    var balancePayAmount: String? = null,//尾款
    var copeedAmount: String? = null//应付总额
) : Parcelable {

    override fun describeContents() = 0

    /** The strings first, then the nullable numbers through writeValue. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // In the array, s[0] to s[3] are orderNo through saleContractUri and s[4] to s[6] are the
        // three amounts, which is why the CREATOR passes those last.
        dest.writeStringArray(arrayOf(orderNo, contractNo, contractUri, saleContractUri, downPayAmount, balancePayAmount, copeedAmount))
        // writeValue stores a type tag with each value, so a null Int comes back as null and not
        // as 0.
        for (value in arrayOf(squareStatus, dealType, bodyType, xhPayType, applyNumber, applyTerm)) dest.writeValue(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StaginOrderItemBean> = object : Parcelable.Creator<StaginOrderItemBean> {
            override fun createFromParcel(source: Parcel): StaginOrderItemBean {
                val s = source.createStringArray()!!
                val loader = StaginOrderItemBean::class.java.classLoader
                // IntArray(6) only supplies six iterations: map reads six tagged values in write
                // order into n[0] to n[5].
                val n = IntArray(6).map { source.readValue(loader) as Int? }
                // For example, n[3] is the fourth value written, xhPayType.
                return StaginOrderItemBean(s[0], s[1], s[2], s[3], n[0], n[1], n[2], n[3], n[4], n[5], s[4], s[5], s[6])
            }

            override fun newArray(size: Int): Array<StaginOrderItemBean?> = arrayOfNulls(size)
        }
    }
}
