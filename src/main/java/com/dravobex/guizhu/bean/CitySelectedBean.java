/*
 * Keeps a chosen pro, city and district, each as a name plus a code, and moves them between
 * Android components through Parcelable. isUnValid reports whether any of the six strings is
 * missing, and reset clears all of them. Equality and hashing cover all six fields, so two beans
 * with the same names and codes compare equal.
 */
package com.dravobex.guizhu.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class CitySelectedBean implements Parcelable {

    public String pro;
    public String city;
    public String district;

    public String proCode;
    public String cityCode;
    public String districtCode;

    /**
     * 地址内容是否无效
     */
    public boolean isUnValid() {
        // Returns true as soon as any one of the six fields is null or empty; a bean counts as
        // valid only when all six hold text.
        return TextUtils.isEmpty(pro)
                || TextUtils.isEmpty(proCode)
                || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(cityCode)
                || TextUtils.isEmpty(district)
                || TextUtils.isEmpty(districtCode);
    }

    /**
     * 重置信息
     */
    public void reset() {
        // Sets every field to null, so isUnValid returns true afterwards.
        pro = null;
        city = null;
        district = null;
        proCode = null;
        cityCode = null;
        districtCode = null;
    }

    public CitySelectedBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the six strings in a fixed order, names first and then codes; the Parcel
        // constructor and readFromParcel read them back in this same order, so any change here
        // must be made there too.
        dest.writeString(this.pro);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.proCode);
        dest.writeString(this.cityCode);
        dest.writeString(this.districtCode);
    }

    /**
     * Refills this existing instance from a parcel, using the same field order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.pro = source.readString();
        this.city = source.readString();
        this.district = source.readString();
        this.proCode = source.readString();
        this.cityCode = source.readString();
        this.districtCode = source.readString();
    }

    protected CitySelectedBean(Parcel in) {
        this.pro = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.proCode = in.readString();
        this.cityCode = in.readString();
        this.districtCode = in.readString();
    }

    /**
     * Lets Android rebuild single instances and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<CitySelectedBean> CREATOR = new Parcelable.Creator<CitySelectedBean>() {
        @Override
        public CitySelectedBean createFromParcel(Parcel source) {
            return new CitySelectedBean(source);
        }

        @Override
        public CitySelectedBean[] newArray(int size) {
            return new CitySelectedBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CitySelectedBean that = (CitySelectedBean) o;
        return Objects.equals(pro, that.pro) &&
                Objects.equals(city, that.city) &&
                Objects.equals(district, that.district) &&
                Objects.equals(proCode, that.proCode) &&
                Objects.equals(cityCode, that.cityCode) &&
                Objects.equals(districtCode, that.districtCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pro, city, district, proCode, cityCode, districtCode);
    }
}
