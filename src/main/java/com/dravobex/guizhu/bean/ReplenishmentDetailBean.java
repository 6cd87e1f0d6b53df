/*
 * Holds one bill with its time and its equipment code, name, address and position, plus detail
 * lines that give the name, quantity, barcode and thumbnail of each item.
 */
package com.dravobex.guizhu.bean;

import java.util.List;

public class ReplenishmentDetailBean {

    public String billNo;
    public String replenishmentTime;
    public String equipmentCode;
    public String equipmentName;
    public String equipmentAddress;
    public String placementPosition;
    public List<Detail> detailList;

    public static class Detail {

        public String skuName;
        public String quantity;
        public String barcode;
        public String thumbnail;
    }
}
