/*
 * Holds one page of order items plus paging numbers and a string list; both this class and its
 * nested item type implement Serializable, and amounts use BigDecimal rather than floating point.
 */
package com.dravobex.guizhu.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class LeaseOrderListBean implements Serializable {

    public int total;
    public int size;
    public int current;
    public int pages;

    public List<LeaseOrderItemBean> list;

    public List<String> bePayOrderList;

    public static class LeaseOrderItemBean implements Serializable {
        public String orderNo;
        public int applyNumber;
        public BigDecimal paidedAmount;
        public BigDecimal copeedAmount;
        public int currSquareStatus;
        public int squareStatus;
        public String contractUri;

    }
}
