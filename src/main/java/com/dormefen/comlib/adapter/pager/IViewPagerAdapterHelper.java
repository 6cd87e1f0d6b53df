/*
 * Chained add methods for pager adapters holding items of type K plus titles; V is the
 * implementing type, so each call returns it. The default overloads add items first, then their
 * titles.
 */
package com.dormefen.comlib.adapter.pager;

import java.util.List;

/**
 * 规范子类 {@link PagerAdapter} 操作
 */

public interface IViewPagerAdapterHelper<K, V extends IViewPagerAdapterHelper<K, V>> {
    V addItem(K view);

    V addItemTitles(List<CharSequence> itemTitles);

    V addItems(List<K> newItems);

    V addTitle(CharSequence title);

    default V addItem(K view, CharSequence title) {
        return addItem(view).addTitle(title);
    }

    default V addItems(List<K> newItems, List<CharSequence> titles) {
        return addItems(newItems).addItemTitles(titles);
    }
}
