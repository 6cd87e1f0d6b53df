/*
 * Handles confirmation from a single-level picker dialog by passing the first chosen string,
 * together with the industry list given at construction, to the activity's first- or
 * second-category handler, chosen by the type value.
 */
package com.dravobex.guizhu.ui.alipaycollect.activity

import com.dravobex.guizhu.bean.alipayApplyBean.ALiPayIndustryBean
import com.dravobex.guizhu.widget.dialog.OneLevelDialog

internal class IndustrySelectListener(
    private val type: Int,
    private val activity: ALiPayCollectActivity,
    private val industries: List<ALiPayIndustryBean>
) : OneLevelDialog.OnConfirmListener {

    /**
     * Only selected[0] is read, so an empty selection throws, and any type other than 1 or 2 is
     * silently ignored.
     */
    override fun onConfirm(selected: List<String>) {
        // type 1 picks the first-level category, type 2 the second-level one
        when (type) {
            1 -> activity.selectFirstCategory(selected[0], industries)
            2 -> activity.selectSecondCategory(selected[0], industries)
        }
    }
}
