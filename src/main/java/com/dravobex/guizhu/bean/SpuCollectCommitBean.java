/*
 * Gathers the values of one goods entry to commit, all as strings, plus a list of media items with
 * a URL, a type and a name.
 */
package com.dravobex.guizhu.bean;

import java.util.List;

public class SpuCollectCommitBean {

    /**
     * The two scope codes are the strings "1" and "2", so they are compared with equals rather
     * than as numbers.
     */
    public static final String SCOPE_VISION_COUNTER = "1";
    public static final String SCOPE_MECHANICAL_COUNTER = "2";

    public String approvalCode;
    public String spuName;
    public String brandName;
    public String barcode;
    public String scope;
    public String isSmallSpec;
    public String netRatio;
    public String netRatioUnit;
    public String productShelfLife;
    public String productShelfLifeUnit;
    public String productSpec;
    public String productTaste;
    public String prefSpuName;
    public String postscript;
    public List<Medias> medias;

    public static class Medias {
        public String mediaUrl;
        public String mediaType;
        public String mediaName;
    }


}
