/*
 * Holds a user's account, role, merchant and permission data so it can be passed between Android
 * components as a Parcelable. writeToParcel writes the fields in constructor order.
 * CREATOR.createFromParcel rebuilds a UserBean by reading them back by position in that same
 * order, so the two must always be changed together. The nested objects and the merchant list are
 * written and read by their own Parcelable code.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class UserBean(
    var uid: String? = null,
    var phoneNum: String? = null,
    var userType: Int? = null, //用户类型(ownerType)  0房东 1代理商 2供应商 3设备商
    var accountType: Int? = null,//1 主账号 2子账号
    var code: String? = null,
    var token: String? = null,
    var userStatus: Int? = null,
    var roleId: String? = null,
    var roleName: String? = null,
    var merchantName: String? = null,
    var merchantShowName: String? = null,
    var groupId: String? = null,
    var merchantList: java.util.ArrayList<MerchantIdInfoListRes>? = null,
    var permissionInfo: PermissionInfo? = null,
    var merchantId: String? = null,
    var roleType: Int? = null,
    var tenantId: String? = "", //租户id
    var userName: String? = null,
    var ability: Ability? = null
) : Parcelable {
    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are written as a presence flag (0/1) followed by the value
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Strings are written directly because Parcel.writeString accepts null and readString
        // returns it as null; only Int and object fields need the flag.
        writeString(uid)
        writeString(phoneNum)
        userType?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        accountType?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        writeString(code)
        writeString(token)
        userStatus?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        writeString(roleId)
        writeString(roleName)
        writeString(merchantName)
        writeString(merchantShowName)
        writeString(groupId)
        // The list is written as a flag, its size, then each element in turn. Two merchants give
        // 1, 2, element, element; an empty list gives 1, 0; a null list gives a lone 0.
        merchantList?.let {
            writeInt(1)
            writeInt(it.size)
            it.forEach { res -> res.writeToParcel(this, flags) }
        } ?: writeInt(0)
        permissionInfo?.let { writeInt(1); it.writeToParcel(this, flags) } ?: writeInt(0)
        writeString(merchantId)
        roleType?.let { writeInt(1); writeInt(it) } ?: writeInt(0)
        writeString(tenantId)
        writeString(userName)
        ability?.let { writeInt(1); it.writeToParcel(this, flags) } ?: writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserBean> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // Arguments are positional, so each read must sit in the same slot as its matching
                // write. One read out of place shifts every later field.
                UserBean(
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else {
                        val size = readInt()
                        val list = java.util.ArrayList<MerchantIdInfoListRes>(size)
                        for (index in 0 until size) {
                            list.add(MerchantIdInfoListRes.CREATOR.createFromParcel(this))
                        }
                        list
                    },
                    if (readInt() == 0) null else PermissionInfo.CREATOR.createFromParcel(this),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    readString(),
                    if (readInt() == 0) null else Ability.CREATOR.createFromParcel(this)
                )
            }

            // Parcelable.Creator requires this method; the array it returns starts out filled with
            // nulls.
            override fun newArray(size: Int) = arrayOfNulls<UserBean>(size)
        }


    }

}
