/*
 * Describes one photo entry with a local path, a link, a content text, a type and an example
 * resource id, and moves it between Android components as a Parcelable.
 */
package com.dravobex.guizhu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 添加商品图片
 */
public class SpuAddPhotoBean implements Parcelable {

    /**
     * 图片地址
     */
    public String path;

    /**
     * 图片链接
     */
    public String url;

    public String content;

    /**
     * 示例图资源id
     */
    public int simpleResId;


    public String type;


    /**
     * The argument order is path, content, url, type and then the resource id, which differs from
     * the order in which the fields are declared.
     */
    public SpuAddPhotoBean(String path, String content,String url ,String type, int simpleResId) {
        this.path = path;
        this.content = content;
        this.url = url;
        this.type = type;
        this.simpleResId = simpleResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes path, content, url, type and then the int; the Parcel constructor and
        // readFromParcel read in exactly this order, so changing one side alone would shift every
        // later field.
        dest.writeString(this.path);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeInt(this.simpleResId);
    }

    /**
     * Overwrites all five fields of this instance from the parcel.
     */
    public void readFromParcel(Parcel source) {
        this.path = source.readString();
        this.content = source.readString();
        this.url = source.readString();

        this.type = source.readString();
        this.simpleResId = source.readInt();
    }

    protected SpuAddPhotoBean(Parcel in) {
        this.path = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.type = in.readString();
        this.simpleResId = in.readInt();
    }

    public static final Parcelable.Creator<SpuAddPhotoBean> CREATOR = new Parcelable.Creator<SpuAddPhotoBean>() {
        @Override
        public SpuAddPhotoBean createFromParcel(Parcel source) {
            return new SpuAddPhotoBean(source);
        }

        @Override
        public SpuAddPhotoBean[] newArray(int size) {
            return new SpuAddPhotoBean[size];
        }
    };
}
