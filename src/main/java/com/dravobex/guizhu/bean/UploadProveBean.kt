/*
 * Holds one transfer-proof upload record (payer, bank account, statement number, time, remark,
 * screenshot, review status, amount, points) and makes it Parcelable so it can be passed through a
 * Parcel. writeToParcel and CREATOR.createFromParcel must follow one fixed field order: seven
 * strings, then status and id each as a presence flag plus an int, then autoRemark, then orderType
 * as flag plus int, then payAmount as flag plus double, and last points as flag, count and
 * elements. Any field that is added or moved must be changed on both sides in the same way.
 */
package com.dravobex.guizhu.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * Turns off the lint check on the Parcelable creator; the companion object named CREATOR provides
 * the static CREATOR field.
 */
@SuppressLint("ParcelCreator")
class UploadProveBean(
    orderNo: String? = "",
    payName: String? = "",
    payCorporateBankNum: String? = "",
    corporateBankStatement: String? = "",
    payTime: String? = "",
    remark: String? = "",
    corporatePayProve: String? = "",
    status: Int? = 0,
    id: Int? = 0,
    autoRemark: String? = "",
    orderType: Int? = 1,
    payAmount: Double? = 0.0,
    points: List<StagingPayH5Bean.PointDTO>? = null
) : Parcelable {
    var orderNo: String? = orderNo
    var payName: String? = payName  //转账人姓名
    var payCorporateBankNum: String? = payCorporateBankNum //对公转账卡号 **********
    var corporateBankStatement: String? = corporateBankStatement //对公转账流水单号

    var payTime: String? = payTime //转账时间
    var remark: String? = remark //转账备注
    var corporatePayProve: String? = corporatePayProve //转账截图反显
    var status: Int? = status //审核状态
    var id: Int? = id
    var autoRemark: String? = autoRemark
    var orderType: Int? = orderType
    var payAmount: Double? = payAmount
    var points: List<StagingPayH5Bean.PointDTO>? = points

    /**
     * Rebuilds the bean by reading values in exactly the order that writeToParcel wrote them.
     */
    companion object CREATOR : Parcelable.Creator<UploadProveBean> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): UploadProveBean {
            val orderNo = parcel.readString()
            val payName = parcel.readString()
            val payCorporateBankNum = parcel.readString()
            val corporateBankStatement = parcel.readString()
            val payTime = parcel.readString()
            val remark = parcel.readString()
            val corporatePayProve = parcel.readString()
            // A flag int of 0 means the value was null and nothing follows it; any other flag is
            // followed by the value, so status 3 is written as 1 and then 3.
            val status = if (parcel.readInt() == 0) null else parcel.readInt()
            val id = if (parcel.readInt() == 0) null else parcel.readInt()
            val autoRemark = parcel.readString()
            val orderType = if (parcel.readInt() == 0) null else parcel.readInt()
            val payAmount = if (parcel.readInt() == 0) null else parcel.readDouble()
            var points: List<StagingPayH5Bean.PointDTO>? = null
            // For a list that is not null, the count is read first, then that many PointDTO
            // entries are loaded with this class's class loader.
            if (parcel.readInt() != 0) {
                val count = parcel.readInt()
                val list = ArrayList<StagingPayH5Bean.PointDTO?>(count)
                for (i in 0 until count) {
                    list.add(parcel.readParcelable<StagingPayH5Bean.PointDTO>(UploadProveBean::class.java.classLoader))
                }
                points = list as List<StagingPayH5Bean.PointDTO>
            }
            return UploadProveBean(orderNo, payName, payCorporateBankNum, corporateBankStatement, payTime, remark,
                corporatePayProve, status, id, autoRemark, orderType, payAmount, points)
        }

        override fun newArray(size: Int): Array<UploadProveBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0, so no special contents such as file descriptors are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNo)
        parcel.writeString(payName)
        parcel.writeString(payCorporateBankNum)
        parcel.writeString(corporateBankStatement)
        parcel.writeString(payTime)
        parcel.writeString(remark)
        parcel.writeString(corporatePayProve)
        if (status == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        }

        if (id == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        }
        parcel.writeString(autoRemark)

        if (orderType == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeInt(orderType!!)
        }

        if (payAmount == null){
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            parcel.writeDouble(payAmount!!)
        }
        // points is written as flag 1, then the size, then each element, so an empty list gives 1
        // then 0 with no elements, which differs from null, where only 0 is written.
        if (points == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)

            var count = points!!.size
            parcel.writeInt(count) //需要把length写进去。放在最前面

            for (i in points!!){
                parcel.writeParcelable(i,flags)
            }
        }
    }
}
