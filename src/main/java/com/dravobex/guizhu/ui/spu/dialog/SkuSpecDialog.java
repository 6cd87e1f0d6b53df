/*
 * Shows a bottom-sheet single-choice list of `UnitItem` entries and hands the confirmed entry to a
 * callback. Which entry is chosen is stored in each item's `selectable` flag. The adapter reports
 * taps through `onSelect`, which sets one flag and clears the rest. On confirm, `getSelected`
 * takes the first flagged item and remembers its index, so the next `show` restores it. The dialog
 * is built on the first `show` and reused after that.
 */
package com.dravobex.guizhu.ui.spu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormefen.comlib.utils.DisplayUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.internal.SkuCollectNewConfig;
import com.dravobex.guizhu.ui.spu.adapter.SpuDialogAdapter;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog;

import java.util.ArrayList;
import java.util.List;

public class SkuSpecDialog<T extends SkuCollectNewConfig.UnitItem> implements SpuDialogAdapter.OnItemSelectListener {

    /**
     * A new list, but it holds the same element objects, so the selectable flags set here change
     * the caller's items.
     */
    private final List<T> items = new ArrayList<>();
    private final String title;

    private final SpuDialogAdapter<T> adapter;
    public Context context;
    public Dialog dialog;

    private SelectCallback<T> callback;

    /**
     * Holds -1 until a confirm finds a selection, and it changes only in getSelected. Because
     * show() reapplies it, taps that were not confirmed are dropped. Example: confirm item 2,
     * reopen, tap item 4, close, reopen: item 2 is selected again. On first show the value is -1,
     * which clears any flags the items came with.
     */
    private int selectedIndex = -1;

    public SkuSpecDialog(Context context, String title, List<T> items, SelectCallback<T> callback) {
        this.context = context;
        this.callback = callback;
        this.title = title;
        this.items.addAll(items);

        this.adapter = new SpuDialogAdapter<>(this.items);
        this.adapter.setOnItemSelectListener(this);
    }

    /**
     * Views, listeners and height are set up only once; later calls just reapply the saved
     * selection and show the dialog.
     */
    public void show() {
        if (dialog == null) {
            // The height comes from the item count at this moment, so the height stays fixed while
            // the dialog is reused.
            dialog = new SizedDialog(context, R.style.translate_dialog, R.layout.dialog_spu_spec, Gravity.BOTTOM, DisplayUtil.getScreenWidth(), computeDialogHeight(items));

            RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rl);
            rv.setLayoutManager(new LinearLayoutManager(context));
            rv.setAdapter(adapter);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            tvTitle.setText(title);

            dialog.findViewById(R.id.iv_close).setOnClickListener(v -> SkuSpecDialog.this.onCancelClick(v));
            dialog.findViewById(R.id.tv_sure).setOnClickListener(v -> SkuSpecDialog.this.onConfirmClick(v));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        }

        onSelect(selectedIndex);
        dialog.show();
    }


    private void onCancelClick(View v) {
        dialog.dismiss();
    }

    /**
     * With nothing selected, a toast names the title and the dialog stays open; otherwise the
     * callback runs before the dismiss.
     */
    private void onConfirmClick(View v) {
        T t = getSelected();
        if (t != null) {
            callback.select(t);
            dialog.dismiss();
        } else {
            ToastUtil.showShort("请选择" + title);
        }

    }

    /**
     * Returns the first flagged item and records its index as a side effect. Returns null, leaving
     * selectedIndex unchanged, when no item is flagged.
     */
    private T getSelected() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selectable) {
                selectedIndex = i;
                return items.get(i);
            }
        }
        return null;
    }

    /**
     * 选中指定位置的条目，其余条目取消选中；位置无效时全部取消选中
     *
     * @param position
     */
    @Override
    public void onSelect(int position) {
        // Only items whose flag actually changes are flagged and notified. A position below -1
        // never equals i, so it clears everything too.
        for (int i = 0; i < items.size(); i++) {
            if (position != -1 && position < items.size()) {
                if (i == position && !items.get(i).selectable) {
                    items.get(i).selectable = true;
                    adapter.notifyItemChanged(i);
                } else if (i != position && items.get(i).selectable) {
                    items.get(i).selectable = false;
                    adapter.notifyItemChanged(i);
                }
            } else {
                if (items.get(i).selectable) {
                    items.get(i).selectable = false;
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }


    /**
     * Item height times count, plus the title height, capped at 70% of the screen. Example: 10
     * items at 48px plus a 56px title gives 536. On a 1920px screen the cap is 1344, so the result
     * is 536.
     */
    private int computeDialogHeight(List<T> list) {
        int maxHeight = (int) (DisplayUtil.getScreenHeightInPx() * 0.7);
        int actual = list.size() * context.getResources().getDimensionPixelSize(R.dimen.item_switch_group_height) + context.getResources().getDimensionPixelSize(R.dimen.title_switch_group_height);
        return Math.min(actual, maxHeight);
    }


    /**
     * Called only from confirm, with the chosen item still marked selectable.
     */
    public interface SelectCallback<T> {
        void select(T data);

    }


}
