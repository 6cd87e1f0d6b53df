/*
 * Holds the details of one approval record: names, barcode, create and deal times, status and
 * advice, ratio, shelf life, spec and taste values, plus a list of media items. Status codes are
 * declared as string constants from "2" to "6", and every field, including numbers and times, is
 * kept as a string.
 */
package com.dravobex.guizhu.bean;

import java.util.List;

public class SpuApprovalDetailBean {

    //审核中
    public static final String APPROVE_STATUS_WAIT = "2";
    //审核通过
    public static final String APPROVE_STATUS_SUCCESS = "3";
    //审核驳回
    public static final String APPROVE_STATUS_FAIL = "4";
    //支持创建
    public static final String APPROVE_STATUS_BUILD = "5";
    //创建不通过
    public static final String CREATE_APPROVE_STATUS_FAIL = "6";

    public String spuName;
    public String brandName;
    public String barcode;
    public String gmtCreate;
    public String gmtDeal;
    public String approveStatus;
    public String approveAdvise;
    public String approvalCode;
    public String scope;
    public String postscript;
    public String netRatio;
    public String netRatioUnit;
    public String productShelfLife;
    public String productShelfLifeUnit;
    public String productSpec;
    public String productTaste;
    public String prefSpuName;
    public List<Media> spuApprovalMedias;

    public static class Media {
        public String mediaUrl;
        public String mediaType;
        public String mediaName;
    }
}
