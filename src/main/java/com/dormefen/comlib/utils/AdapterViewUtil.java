/*
 * Reads the data object behind an adapter position in an AdapterView, and tests whether a list's
 * first visible child starts at or below its top edge. The public getItemModel dispatches by
 * runtime type to a ListView check that skips header and footer rows, a GridView check against the
 * adapter size, or a direct adapter read.
 */
package com.dormefen.comlib.utils;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

/**
 * AdapterView相关的实用方法类
 */
public class AdapterViewUtil {

    /**
     * 获取ListView或GridView item的数据项
     *
     * @param adapterView  操作的AdapterView实例
     * @param position     adapter的position<br> ， 非parent的index<br>
     *                     View v = parent.getChildAt(pos)<br>
     *                     int position = pos + parent.getFirstVisiblePosition() <br>
     */
    @SuppressWarnings("unchecked")
    public static <T> T getItemModel(AdapterView adapterView, int position) {
        if (adapterView instanceof ListView) {
            return getItemModel((ListView) adapterView, position);
        } else if (adapterView instanceof GridView) {
            return getItemModel((GridView) adapterView, position);
        } else {
            // Other AdapterView types read the adapter directly with no range check, so the
            // adapter's own getItem decides what an out-of-range position does.
            return (T) (adapterView.getAdapter().getItem(position));
        }
    }

    /**
     * 获取ListView的数据项
     *
     * @param position 需要获取的数据项所在的位置
     */
    @SuppressWarnings("unchecked")
    private static <T> T getItemModel(ListView listView, int position) {
        if (null == listView) {
            return null;
        } else if (position < 0) {
            return null;
        }
        // 获取header和footer的数量
        int headerCount = listView.getHeaderViewsCount();
        int footerCount = listView.getFooterViewsCount();
        // 获取adapter item总数
        int adapterCount = listView.getAdapter().getCount();
        // 判断数据项的有效性
        if (position >= headerCount && position < (adapterCount - footerCount)) {
            // The ListView adapter count includes headers and footers, so with 1 header, 5 items
            // and 1 footer the count is 7, only positions 1 to 5 pass, and 0 and 6 return null.
            return (T) (listView.getAdapter().getItem(position));
        }
        return null;
    }

    /**
     * 获取GridView的数据项
     *
     * @param position 需要获取的数据项所在的位置
     */
    @SuppressWarnings("unchecked")
    private static <T> T getItemModel(GridView gridView, int position) {
        if (null == gridView) {
            return null;
        } else if (position < 0) {
            return null;
        }
        // GridView没有header和footer，只需要直接和adapter的大小做比较
        // 获取adapter item总数
        int size = gridView.getAdapter().getCount();

        // With 4 items, positions 0 to 3 pass and position 4 returns null.
        if (position >= size) {
            return null;
        }
        return (T) (gridView.getAdapter().getItem(position));
    }

    /**
     * Returns true for a null or childless list; otherwise it reports whether the first laid-out
     * child's top is at or below the list's top, and that child need not be adapter position 0.
     */
    public static boolean isAdapterViewAttach(AbsListView listView) {
        if (listView == null) {
            return true;
        }

        if (listView.getChildCount() <= 0) {
            return true;
        }

        View firstChild = listView.getChildAt(0);
        return firstChild.getTop() >= 0;
    }

}
