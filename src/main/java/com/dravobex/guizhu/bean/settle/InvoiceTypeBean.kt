/*
 * Holds an invoice type's display name and numeric id, which default to empty and 0. The companion
 * keeps three invoice type labels and a list of them in declaration order.
 */
package com.dravobex.guizhu.bean.settle

class InvoiceTypeBean {
    var invoiceTypeName: String = ""
    var invoiceTypeId: Int = 0

    companion object {
        const val NORMAL_INVOICE = "普通发票"
        const val ADDED_TAX_NORMAL_INVOICE = "增值税普通发票"
        const val ADDED_TAX_SPECIAL_INVOICE = "增值税专用发票"

        val defaultInvoiceTypes = listOf(NORMAL_INVOICE, ADDED_TAX_NORMAL_INVOICE, ADDED_TAX_SPECIAL_INVOICE)

        fun createDefaultList(): List<InvoiceTypeBean> {
            return ArrayList()
        }
    }
}
