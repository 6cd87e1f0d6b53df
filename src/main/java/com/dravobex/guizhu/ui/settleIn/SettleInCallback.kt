/*
 * Receives the outcomes of CommitLogicWrapper's flows: the account flow, the save result, the
 * bank-binding result and the audit-commit result.
 */
package com.dravobex.guizhu.ui.settleIn

import com.dravobex.guizhu.bean.settle.SettleAccountFlowBean
import com.dravobex.guizhu.http.ResultBean

interface SettleInCallback {
    fun onAccountFlow(bean: SettleAccountFlowBean?)

    fun onSaveResult(bean: ResultBean<Any>?)

    fun onRequestFailed(bean: ResultBean<Any>?)

    fun onCommitResult(bean: ResultBean<Any>?)
}
