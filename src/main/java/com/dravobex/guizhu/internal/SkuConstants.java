/*
 * Lookup tables for product photo slots and unit pickers. The four sku arrays are parallel, each
 * with 11 entries, so one index names the same slot in all of them. The index comments run 0 to 9
 * and then a for 10.
 */
package com.dravobex.guizhu.internal;

import com.dravobex.guizhu.R;

public class SkuConstants {

  /**
   * Several slots share a type code: index 0 is 1, indexes 1 to 4 are 2, indexes 5 to 8 are 3,
   * index 9 is 6 and index 10 is 5.
   */
  public static final String[] skuTypeCodes = { //sku 类型代码
      /*0*/ "1",
      /*1*/ "2",
      /*2*/ "2",
      /*3*/ "2",
      /*4*/ "2",
      /*5*/ "3",
      /*6*/ "3",
      /*7*/ "3",
      /*8*/ "3",
      /*9*/ "6",
      /*a*/ "5"
  };

  public static final String[] skuPositionNames = { //sku 名称
      /*0*/ "正面LOGO图",
      /*1*/ "正面向上45°",
      /*2*/ "正面向上45°",
      /*3*/ "正面向上45°",
      /*4*/ "正面向上45°",
      /*5*/ "底面向上45°",
      /*6*/ "底面向上45°",
      /*7*/ "底面向上45°",
      /*8*/ "底面向上45°",
      /*9*/ "背标图",
      /*a*/ "条形码"
  };

  /**
   * Indexes 9 and 10 map to the _11 and _10 drawables, so the resource suffix is not always the
   * index plus one.
   */
  public static final int[] skuIconIds = { //sku 小图标
      /*0*/ R.drawable.ex_add_sku_1,
      /*1*/ R.drawable.ex_add_sku_2,
      /*2*/ R.drawable.ex_add_sku_3,
      /*3*/ R.drawable.ex_add_sku_4,
      /*4*/ R.drawable.ex_add_sku_5,
      /*5*/ R.drawable.ex_add_sku_6,
      /*6*/ R.drawable.ex_add_sku_7,
      /*7*/ R.drawable.ex_add_sku_8,
      /*8*/ R.drawable.ex_add_sku_9,
      /*9*/ R.drawable.ex_add_sku_11,
      /*a*/ R.drawable.ex_add_sku_10
  };

  /**
   * Follows the same suffix order as skuIconIds, including the swap at indexes 9 and 10.
   */
  public static final int[] skuBackgroundIds = { //sku 背景
      /*0*/ R.drawable.bg_simple_addsku_1,
      /*1*/ R.drawable.bg_simple_addsku_2,
      /*2*/ R.drawable.bg_simple_addsku_3,
      /*3*/ R.drawable.bg_simple_addsku_4,
      /*4*/ R.drawable.bg_simple_addsku_5,
      /*5*/ R.drawable.bg_simple_addsku_6,
      /*6*/ R.drawable.bg_simple_addsku_7,
      /*7*/ R.drawable.bg_simple_addsku_8,
      /*8*/ R.drawable.bg_simple_addsku_9,
      /*9*/ R.drawable.bg_simple_addsku_11,
      /*a*/ R.drawable.bg_simple_addsku_10
  };


  /**
   * 规格数量单位
   */
  public static final String[] packageUnits = new String[]{"瓶", "罐", "包", "袋", "个", "盒", "桶", "箱", "条", "板", "把", "件", "卷", "双", "抽", "张"};

  /**
   * 规格重量单位
   */
  public static final String[] weightUnits = new String[]{"g", "kg", "ml", "L"};


  /**
   * 规格保质期单位
   */
  public static final String[] durationUnits = new String[]{"小时", "日", "月", "年"};

}
