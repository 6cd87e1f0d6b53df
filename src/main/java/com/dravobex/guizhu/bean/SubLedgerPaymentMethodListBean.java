/*
 * Describes one payment method with its id, type, status, channel, enable and open flags, their
 * descriptions and an account id, all as strings. Helper methods compare the channel or a status
 * string with fixed string codes. The Parcelable methods move all thirteen fields between Android
 * components in one fixed order.
 */
package com.dravobex.guizhu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 收款方式
 */
public class SubLedgerPaymentMethodListBean implements Parcelable {


    public static final String CHANNEL_ALIPAY_ZFT = "2";
    public static final String CHANNEL_WALLET = "3";
    public static final String CHANNEL_WX_SFT = "7";
    public static final String CHANNEL_WX_SFT2 = "6";

    public static final String IS_OPEN = "2";

    /**
     * 2 已开通
     */
    public static boolean isOpen(String status) {
        // Static, so it checks any status string passed in, not only this bean's; only "2" gives
        // true, and null gives false.
        return IS_OPEN.equals(status);
    }

    /**
     * 是否是钱包
     */
    public boolean isWallet() {
        // Compares the channel field, so a bean whose channel is null is never a wallet.
        return CHANNEL_WALLET.equals(channel);
    }

    /**
     * 是否是 CHANNEL_WX_SFT 或 CHANNEL_WX_SFT2 渠道
     */
    public boolean isWxSft() {
        // Returns true for either channel code, "7" or "6", while isWxSft2 below accepts only "6";
        // a channel of "6" therefore passes both checks.
        return CHANNEL_WX_SFT.equals(channel) || CHANNEL_WX_SFT2.equals(channel);
    }

    public boolean isWxSft2() {
        return CHANNEL_WX_SFT2.equals(channel);
    }

    /**
     * 是否是支付宝直付通
     */
    public boolean isAliPayZft() {
        return CHANNEL_ALIPAY_ZFT.equals(channel);
    }

    public String subLedgerId;
    public String type;
    public String typeDesc;
    public String status;
    public String statusDesc;
    public String channel;
    public String channelDesc;
    public String enableStatus;
    public String enableStatusDesc;
    public String enableTime;
    public String openFlag;
    //出款主体分账渠道开通状态描述
    public String openFlagDesc;

    public String accountId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all thirteen strings in declaration order; the Parcel constructor and
        // readFromParcel must read in the same order, or each later field would receive its
        // neighbour's value.
        dest.writeString(this.subLedgerId);
        dest.writeString(this.type);
        dest.writeString(this.typeDesc);
        dest.writeString(this.status);
        dest.writeString(this.statusDesc);
        dest.writeString(this.channel);
        dest.writeString(this.channelDesc);
        dest.writeString(this.enableStatus);
        dest.writeString(this.enableStatusDesc);
        dest.writeString(this.enableTime);
        dest.writeString(this.openFlag);
        dest.writeString(this.openFlagDesc);
        dest.writeString(this.accountId);
    }

    /**
     * Refills this instance in place, in the same order as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        this.subLedgerId = source.readString();
        this.type = source.readString();
        this.typeDesc = source.readString();
        this.status = source.readString();
        this.statusDesc = source.readString();
        this.channel = source.readString();
        this.channelDesc = source.readString();
        this.enableStatus = source.readString();
        this.enableStatusDesc = source.readString();
        this.enableTime = source.readString();
        this.openFlag = source.readString();
        this.openFlagDesc = source.readString();
        this.accountId = source.readString();
    }

    /**
     * Leaves every field null, so isWallet, isWxSft, isWxSft2 and isAliPayZft all return false
     * until channel is set.
     */
    public SubLedgerPaymentMethodListBean() {
    }

    protected SubLedgerPaymentMethodListBean(Parcel in) {
        this.subLedgerId = in.readString();
        this.type = in.readString();
        this.typeDesc = in.readString();
        this.status = in.readString();
        this.statusDesc = in.readString();
        this.channel = in.readString();
        this.channelDesc = in.readString();
        this.enableStatus = in.readString();
        this.enableStatusDesc = in.readString();
        this.enableTime = in.readString();
        this.openFlag = in.readString();
        this.openFlagDesc = in.readString();
        this.accountId = in.readString();
    }

    /**
     * Lets Android rebuild single beans and arrays of this type from a Parcel.
     */
    public static final Parcelable.Creator<SubLedgerPaymentMethodListBean> CREATOR = new Parcelable.Creator<SubLedgerPaymentMethodListBean>() {
        @Override
        public SubLedgerPaymentMethodListBean createFromParcel(Parcel source) {
            return new SubLedgerPaymentMethodListBean(source);
        }

        @Override
        public SubLedgerPaymentMethodListBean[] newArray(int size) {
            return new SubLedgerPaymentMethodListBean[size];
        }
    };
}
