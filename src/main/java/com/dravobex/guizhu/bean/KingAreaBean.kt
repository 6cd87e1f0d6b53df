/*
 * Holds one entry's display name, image, jump settings, login flag, auth mode and group name, and
 * lets it pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel share one fixed sequence of strings and ints, so the two must always
 * change together.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 名称 [KingAreaBean].
 * 包名 [com.dravobex.guizhu.bean].
 */
class KingAreaBean(
    var name: String? = "",
    var image: String? = "",
    var jumpType: Int = 0,
    var jumpUrl: String? = "",
    var appletId: String? = "",
    var appletType: Int = 0,
    /**
     * 是否必须登录
     */
    var mustLoginFlag: Int = 0,
    /**
     * 授权模式
     */
    var configAuth: Int = 0,
    /**
     * 功能类型
     */
    var configGroupName: String? = "",

) : Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order. Parcel keeps a null string as null, so the ""
     * defaults only hold for beans built in code, not for ones read back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name);
        dest.writeString(image);
        dest.writeInt(jumpType);
        dest.writeString(jumpUrl);
        dest.writeString(appletId);
        dest.writeInt(appletType);
        dest.writeInt(mustLoginFlag);
        dest.writeInt(configAuth);
        dest.writeString(configGroupName);
    }
    companion object CREATOR : Parcelable.Creator<KingAreaBean> {
        override fun createFromParcel(parcel: Parcel): KingAreaBean {
            // The arguments are positional, so each read must match the write at the same step or
            // every later field shifts.
            return KingAreaBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<KingAreaBean?> {
            return arrayOfNulls(size)
        }
    }

}
