/*
 * Carries the home page's banner list, king-kong list, high-frequency area list and a style flag
 * through Android parcels. Every field is written as a 0/1 presence int, followed by the value
 * only when present. writeToParcel and createFromParcel must stay exact mirrors in field order and
 * marker use. Nested elements go through the KingAreaBean and KingKongBean parcel code.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field is nullable. Null survives a parcel round trip as null rather than becoming an empty
 * list or false.
 */
class HomePageInfoBean(
        var bannerList: ArrayList<KingAreaBean>? = null,
        var kaKingKongList: ArrayList<KingKongBean>? = null,
        var highFrequencyAreaList: ArrayList<KingAreaBean>? = null,
        var cssStyle: Boolean? = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (bannerList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the elements so the reader knows how many nested beans to
            // consume. Three banners are written as 1, 3, then three KingAreaBean records.
            parcel.writeInt(bannerList!!.size)
            bannerList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (kaKingKongList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(kaKingKongList!!.size)
            kaKingKongList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (highFrequencyAreaList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(highFrequencyAreaList!!.size)
            highFrequencyAreaList!!.forEach {
                it.writeToParcel(parcel, flags)
            }
        }

        if (cssStyle == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as an int. A true flag is written as the pair 1, 1 and false
            // as 1, 0, while null is the single 0 above.
            parcel.writeInt(if (cssStyle!!) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<HomePageInfoBean> {
        override fun createFromParcel(parcel: Parcel): HomePageInfoBean {
            // The count read here also presizes the ArrayList. If a marker or count is read out of
            // step with writeToParcel, every later field decodes from the wrong bytes.
            val bannerList: ArrayList<KingAreaBean>? = if (parcel.readInt() != 0) {
                val bannerNums = parcel.readInt()
                ArrayList<KingAreaBean>(bannerNums).apply {
                    repeat(bannerNums) {
                        add(KingAreaBean.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            val kaKingKongList: ArrayList<KingKongBean>? = if (parcel.readInt() != 0) {
                val kangKongNums = parcel.readInt()
                ArrayList<KingKongBean>(kangKongNums).apply {
                    repeat(kangKongNums) {
                        add(KingKongBean.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }

            val highFrequencyAreaList: ArrayList<KingAreaBean>? = if (parcel.readInt() != 0) {
                val highFrequencyAreaNums = parcel.readInt()
                ArrayList<KingAreaBean>(highFrequencyAreaNums).apply {
                    repeat(highFrequencyAreaNums) {
                        add(KingAreaBean.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
            val cssStyle: Boolean? = if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else {
                null
            }
            return HomePageInfoBean(bannerList, kaKingKongList, highFrequencyAreaList, cssStyle)
        }

        override fun newArray(size: Int): Array<HomePageInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
