/*
 * Describes a province and a city, each by code and name, and lets them travel between Android
 * components as a Parcelable. The four-argument constructor builds the bean directly, while the
 * Parcel constructor and readFromParcel rebuild it from written data. Equality and hashing cover
 * all four strings, so beans holding the same codes and names count as equal and can serve as keys
 * in hashed collections.
 */
package com.dravobex.guizhu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * @description 法人所在的市
 */
public class CorporationCityBean implements Parcelable {

    public CorporationCityBean(String provinceCode, String provinceName, String cityCode, String cityName) {
        this.provinceCode = provinceCode;
        this.provinceName = provinceName;
        this.cityCode = cityCode;
        this.cityName = cityName;
    }

    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CorporationCityBean that = (CorporationCityBean) o;
        // Compares all four fields with Objects.equals, so two null values in the same field count
        // as a match.
        return Objects.equals(provinceCode, that.provinceCode) &&
                Objects.equals(provinceName, that.provinceName) &&
                Objects.equals(cityCode, that.cityCode) &&
                Objects.equals(cityName, that.cityName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(provinceCode, provinceName, cityCode, cityName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes province code, province name, city code and city name in that order; both readers
        // depend on this order.
        dest.writeString(this.provinceCode);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityCode);
        dest.writeString(this.cityName);
    }

    public void readFromParcel(Parcel source) {
        this.provinceCode = source.readString();
        this.provinceName = source.readString();
        this.cityCode = source.readString();
        this.cityName = source.readString();
    }

    protected CorporationCityBean(Parcel in) {
        this.provinceCode = in.readString();
        this.provinceName = in.readString();
        this.cityCode = in.readString();
        this.cityName = in.readString();
    }

    /**
     * Lets Android create single instances and arrays of this type from a Parcel.
     */
    public static final Creator<CorporationCityBean> CREATOR = new Creator<CorporationCityBean>() {
        @Override
        public CorporationCityBean createFromParcel(Parcel source) {
            return new CorporationCityBean(source);
        }

        @Override
        public CorporationCityBean[] newArray(int size) {
            return new CorporationCityBean[size];
        }
    };
}
