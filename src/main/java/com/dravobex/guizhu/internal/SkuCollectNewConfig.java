/*
 * Supplies fixed choices for a product photo capture flow: the photo folder, packaging, weight and
 * time units, and the list of photo slots to fill. Each packaging unit carries a shape, Cubic or
 * Cylinder, and goodsTypeOf maps a unit name back to that shape. Two photo builders, one per
 * shape, read the parallel arrays in CubicPhotoConfig or CylinderPhotoConfig. Every list is built
 * fresh on each call, so callers may change their copies.
 */
package com.dravobex.guizhu.internal;

import android.content.Context;
import android.os.Environment;

import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.SpuAddPhotoAdapterBean;

import java.util.ArrayList;
import java.util.List;

public class SkuCollectNewConfig {

    /**
     * Returns an app-specific pictures path ending in "/skuAdd/", and the trailing slash lets
     * callers append a file name directly.
     */
    public static String getPhotoDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/skuAdd/";
    }


    /**
     * Builds sixteen units, each created unselectable. The Cylinder entries here (瓶, 罐, 桶, 卷) must
     * match the names goodsTypeOf tests, or a unit's stored shape and its looked-up shape will
     * differ.
     */
    public static List<PackagingUnit> getPackagingUnits() {
        List<PackagingUnit> packagingUnits = new ArrayList<>();
        packagingUnits.add(new PackagingUnit("瓶", GoodsType.Cylinder));
        packagingUnits.add(new PackagingUnit("罐", GoodsType.Cylinder));
        packagingUnits.add(new PackagingUnit("包", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("袋", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("个", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("盒", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("桶", GoodsType.Cylinder));
        packagingUnits.add(new PackagingUnit("箱", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("条", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("板", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("把", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("件", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("卷", GoodsType.Cylinder));
        packagingUnits.add(new PackagingUnit("双", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("抽", GoodsType.Cubic));
        packagingUnits.add(new PackagingUnit("张", GoodsType.Cubic));
        return packagingUnits;
    }

    /**
     * Any other name, including null or an unknown unit, falls to Cubic.
     */
    public static GoodsType goodsTypeOf(String name) {
        if ("瓶".equals(name) ||
                "罐".equals(name) ||
                "桶".equals(name) ||
                "卷".equals(name)) {
            return GoodsType.Cylinder;
        } else {
            return GoodsType.Cubic;
        }
    }

    /**
     * Weight and volume units share one list, each created unselectable.
     */
    public static List<WeightUnit> getWeightUnits() {
        List<WeightUnit> weightUnits = new ArrayList<>();
        weightUnits.add(new WeightUnit("g"));
        weightUnits.add(new WeightUnit("kg"));
        weightUnits.add(new WeightUnit("ml"));
        weightUnits.add(new WeightUnit("L"));
        return weightUnits;
    }


    public static List<TimeUnit> getTimeUnits() {
        List<TimeUnit> timeUnits = new ArrayList<>();
        timeUnits.add(new TimeUnit("小时"));
        timeUnits.add(new TimeUnit("日"));
        timeUnits.add(new TimeUnit("月"));
        timeUnits.add(new TimeUnit("年"));
        return timeUnits;
    }

    /**
     * Builds four top slots, and slots 1 and 2 each get four sub-slots, with j numbering every
     * image actually taken. Traced: slot 0 gets 0, slot 1 shares 1 with its sub-slots 1 to 4, slot
     * 2 shares 5 with 5 to 8, and slot 3 gets 9, ten images in all. A parent with sub-slots thus
     * has no image index of its own.
     */
    public static ArrayList<SpuAddPhotoAdapterBean> buildCubicPhotos() {
        ArrayList<SpuAddPhotoAdapterBean> bs = new ArrayList<>();
        int j = 0;
        for (int i = 0; i < 4; i++) {
            SpuAddPhotoAdapterBean b = new SpuAddPhotoAdapterBean();
            b.content = CubicPhotoConfig.cubicLabels[i];
            b.simpleResId = CubicPhotoConfig.cubicSimpleIconIds[i];
            b.exResId = CubicPhotoConfig.cubicExIconIds[i];
            b.type = CubicPhotoConfig.cubicTypes[i];
            b.imgRealIndex = j;
            b.more = CubicPhotoConfig.hasSubItems(i);
            if (b.more) {
                ArrayList<SpuAddPhotoAdapterBean> morelist = new ArrayList<>();
                // Sub-slot icons come from moreSimpleIconIds1 or moreSimpleIconIds2 by parent
                // index, and sub-slots get no exResId.
                for (int m = 0; m < 4; m++) {
                    SpuAddPhotoAdapterBean spuAddPhotoAdapterBean = new SpuAddPhotoAdapterBean();
                    spuAddPhotoAdapterBean.content = CubicPhotoConfig.cubicLabels[i];
                    spuAddPhotoAdapterBean.parentIndex = i;
                    if(i == 1){
                        spuAddPhotoAdapterBean.simpleResId = CubicPhotoConfig.moreSimpleIconIds1[m];
                    }else if(i == 2){
                        spuAddPhotoAdapterBean.simpleResId = CubicPhotoConfig.moreSimpleIconIds2[m];
                    }else {
                        spuAddPhotoAdapterBean.simpleResId = CubicPhotoConfig.cubicSimpleIconIds[i];
                    }

                    spuAddPhotoAdapterBean.type = CubicPhotoConfig.cubicTypes[i];
                    spuAddPhotoAdapterBean.imgRealIndex = j;
                    morelist.add(spuAddPhotoAdapterBean);
                    j++;
                }
                b.moreList = morelist;
            } else {
                j++;
            }
            bs.add(b);
        }
        return bs;
    }


    /**
     * Follows the same scheme with three sub-slots under each of slots 0, 1 and 2. Slot 0 and its
     * subs use 0 to 2, slot 1 uses 3 to 5, slot 2 uses 6 to 8 and slot 3 gets 9, again ten images,
     * and sub-slots reuse the parent's icon.
     */
    public static ArrayList<SpuAddPhotoAdapterBean> buildCylinderPhotos() {
        ArrayList<SpuAddPhotoAdapterBean> bs = new ArrayList<>();
        int j = 0;
        for (int i = 0; i < 4; i++) {
            SpuAddPhotoAdapterBean b = new SpuAddPhotoAdapterBean();
            b.content = CylinderPhotoConfig.cylinderLabels[i];
            b.simpleResId = CylinderPhotoConfig.cylinderSimpleIconIds[i];
            b.exResId = CylinderPhotoConfig.cylinderExIconIds[i];
            b.type = CylinderPhotoConfig.cylinderTypes[i];
            b.imgRealIndex = j;
            b.more = CylinderPhotoConfig.hasSubItems(i);
            if (b.more) {
                ArrayList<SpuAddPhotoAdapterBean> morelist = new ArrayList<>();
                for (int m = 0; m < 3; m++) {
                    SpuAddPhotoAdapterBean spuAddPhotoAdapterBean = new SpuAddPhotoAdapterBean();
                    spuAddPhotoAdapterBean.parentIndex = i;
                    spuAddPhotoAdapterBean.content = CylinderPhotoConfig.cylinderLabels[i];
                    spuAddPhotoAdapterBean.simpleResId = CylinderPhotoConfig.cylinderSimpleIconIds[i];
                    spuAddPhotoAdapterBean.type = CylinderPhotoConfig.cylinderTypes[i];
                    spuAddPhotoAdapterBean.imgRealIndex = j;
                    morelist.add(spuAddPhotoAdapterBean);
                    j++;
                }
                b.moreList = morelist;
            } else {
                j++;
            }
            bs.add(b);
        }
        return bs;
    }


    /**
     * Base for the unit choices; every subclass constructor passes selectable as false, so
     * selection starts cleared.
     */
    public static class UnitItem {
        public String name;
        public boolean selectable;

        public UnitItem(String name, boolean selectable) {
            this.name = name;
            this.selectable = selectable;
        }
    }

    public static class PackagingUnit extends UnitItem {
        public GoodsType shape;

        public PackagingUnit(String name, GoodsType shape) {
            super(name, false);
            this.shape = shape;
        }
    }

    public static class WeightUnit extends UnitItem {

        public WeightUnit(String name) {
            super(name, false);
        }
    }

    public static class TimeUnit extends UnitItem {

        public TimeUnit(String name) {
            super(name, false);
        }
    }

    /**
     * Shape of the goods; each value has its own photo slot builder and config below.
     */
    public enum GoodsType {
        Cubic,
        Cylinder
    }


    /**
     * Holds parallel arrays indexed by top slot 0 to 3, and all must keep four entries because
     * buildCubicPhotos loops to four without checking lengths.
     */
    public static class CubicPhotoConfig {

        public static final String[] cubicLabels = {"正面LOGO图", "正面向上45°", "底面向上45°", "条形码"};
        public static final String[] cubicTypes = {"1", "2", "3", "5"};

        public static final int[] cubicSimpleIconIds = new int[]{
                R.drawable.bg_simple_addsku_1,
                R.drawable.bg_simple_addsku_2,
                R.drawable.bg_simple_addsku_6,
                R.drawable.bg_simple_addsku_10
        };
        public static final int[] cubicExIconIds = new int[]{
                R.drawable.bg_spu_cu_logo,
                R.drawable.bg_spu_cu_font,
                R.drawable.bg_spu_cu_back,
                R.drawable.bg_spu_add_code
        };

        /**
         * Must agree with the sub-icon arrays: only slots 1 and 2 have moreSimpleIconIds arrays,
         * each four long to match the inner loop.
         */
        public static boolean hasSubItems(int index) {
            return index == 1 || index == 2;
        }

        public static final int[] moreSimpleIconIds1 = new int[]{
                R.drawable.bg_simple_addsku_2,
                R.drawable.bg_simple_addsku_3,
                R.drawable.bg_simple_addsku_4,
                R.drawable.bg_simple_addsku_5
        };

        public static final int[] moreSimpleIconIds2 = new int[]{
                R.drawable.bg_simple_addsku_6,
                R.drawable.bg_simple_addsku_7,
                R.drawable.bg_simple_addsku_8,
                R.drawable.bg_simple_addsku_9
        };

    }

    /**
     * Uses the same layout as CubicPhotoConfig for round goods, and buildCylinderPhotos also
     * assumes four entries per array.
     */
    public static class CylinderPhotoConfig {

        public static final String[] cylinderLabels = {"正面旋转120°", "斜上方120°", "斜下方120°", "条形码"};
        public static final String[] cylinderTypes = {"1", "2", "3", "5"};
        public static final int[] cylinderSimpleIconIds = new int[]{
                R.drawable.bg_simple_addsku_cy_font,
                R.drawable.bg_simple_addsku_cy_above,
                R.drawable.bg_simple_addsku_cy_below,
                R.drawable.bg_simple_addsku_cy_back_code
        };
        public static final int[] cylinderExIconIds = new int[]{
                R.drawable.bg_spu_cy_logo,
                R.drawable.bg_spu_cy_font,
                R.drawable.bg_spu_cy_back,
                R.drawable.bg_spu_add_code
        };


        /**
         * Three of the four slots expand, each into three sub-slots that reuse the slot's own
         * icon.
         */
        public static boolean hasSubItems(int index) {
            return index == 0 || index == 1 || index == 2;
        }
    }

}
