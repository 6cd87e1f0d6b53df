/*
 * Declares the approval screen's contract: an abstract presenter whose subclasses load approval
 * details, search goods by barcode, add goods with cost and guide price, and submit a collect with
 * photos. It also declares the view callbacks the presenter reports to, plus a default helper that
 * puts an emoji filter on every text field in a layout.
 */
package com.dravobex.guizhu.ui.spu.contract;

import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dravobex.guizhu.bean.GoodsBean;
import com.dravobex.guizhu.bean.SpuAddPhotoAdapterBean;
import com.dravobex.guizhu.bean.SpuApprovalDetailBean;
import com.dravobex.guizhu.bean.SpuCollectCommitBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;
import com.dravobex.guizhu.utils.EmojiInputFilter;

import java.util.List;

public interface SpuApprovalContract {

    /**
     * Presenter for the approval screen, bound to View2; subclasses supply loading, the barcode
     * goods search, adding to goods and collect submission.
     */
    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }

        public abstract void loadApprovalDetail(String approvalCode);

        public abstract void addToGoods(String spuId, String cost, String guideSalePrice);

        public abstract void searchGoods(String codeBarcode);

        public abstract void submitCollect(final SpuCollectCommitBean commitBean, List<SpuAddPhotoAdapterBean> photos);
    }

    interface View2 extends BaseView {
        /**
         * Sets the input filter on every EditText inside the given group, walking nested groups.
         */
        default void applyInputFilters(ViewGroup group) {
            // Depth-first walk: each child is checked as an EditText, and any ViewGroup child is
            // descended into, so fields at any nesting depth are reached.
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = group.getChildAt(i);
                if (childAt instanceof EditText) {
                    ((EditText) childAt).setFilters(new InputFilter[]{new EmojiInputFilter()});
                }
                if (childAt instanceof ViewGroup) {
                    applyInputFilters((ViewGroup) childAt);
                }
            }
        }

        void showLoading();

        void hideLoading();

        void showApprovalDetail(SpuApprovalDetailBean detail);

        void showSubmitSuccess();

        void onApprovalDetailFail();

        void onCommitFail();

        void showGoodsList(List<GoodsBean.GoodsDTO> goodsList);

        void onAddToGoodsSuccess();
    }
}
