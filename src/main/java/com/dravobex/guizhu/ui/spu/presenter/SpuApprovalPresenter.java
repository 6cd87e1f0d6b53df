/*
 * Presenter for `SpuCollectContract.View2` that adds nothing to `SpuCollectContract.Presenter`.
 */
package com.dravobex.guizhu.ui.spu.presenter;

import com.dravobex.guizhu.ui.spu.contract.SpuCollectContract;

public class SpuApprovalPresenter extends SpuCollectContract.Presenter {
    public SpuApprovalPresenter(SpuCollectContract.View2 view) {
        super(view);
    }
}
