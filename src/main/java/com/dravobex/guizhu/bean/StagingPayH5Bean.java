/*
 * Holds a list of points, each with an id and a list of integer terms, and passes this nested
 * structure between Android components as Parcelables. Both levels write their lists with
 * writeList and read them back into a fresh ArrayList, giving readList the class loader of the
 * element type.
 */
package com.dravobex.guizhu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @description h5分期支付回调
 */
public class StagingPayH5Bean implements Parcelable {

    public List<PointDTO> points;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each PointDTO through the generic value path, which works because
        // PointDTO is itself Parcelable.
        dest.writeList(this.points);
    }

    public void readFromParcel(Parcel source) {
        // Replaces any previous list with a new empty one before filling it, so old entries are
        // discarded and not appended to.
        this.points = new ArrayList<PointDTO>();
        // The PointDTO class loader lets readList rebuild the nested Parcelable entries.
        source.readList(this.points, PointDTO.class.getClassLoader());
    }

    public StagingPayH5Bean() {
    }

    protected StagingPayH5Bean(Parcel in) {
        this.points = new ArrayList<PointDTO>();
        in.readList(this.points, PointDTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<StagingPayH5Bean> CREATOR = new Parcelable.Creator<StagingPayH5Bean>() {
        @Override
        public StagingPayH5Bean createFromParcel(Parcel source) {
            return new StagingPayH5Bean(source);
        }

        @Override
        public StagingPayH5Bean[] newArray(int size) {
            return new StagingPayH5Bean[size];
        }
    };

    public static class PointDTO implements Parcelable {


        public String pointId;
        public List<Integer> currentTerms;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // pointId is written before the terms list; both readers take them in the same order.
            dest.writeString(this.pointId);
            dest.writeList(this.currentTerms);
        }

        public void readFromParcel(Parcel source) {
            this.pointId = source.readString();
            this.currentTerms = new ArrayList<Integer>();
            source.readList(this.currentTerms, Integer.class.getClassLoader());
        }

        public PointDTO() {
        }

        protected PointDTO(Parcel in) {
            this.pointId = in.readString();
            this.currentTerms = new ArrayList<Integer>();
            in.readList(this.currentTerms, Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<PointDTO> CREATOR = new Parcelable.Creator<PointDTO>() {
            @Override
            public PointDTO createFromParcel(Parcel source) {
                return new PointDTO(source);
            }

            @Override
            public PointDTO[] newArray(int size) {
                return new PointDTO[size];
            }
        };
    }
}
