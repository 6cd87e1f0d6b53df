/*
 * Supplies the two taxpayer-type labels offered during merchant onboarding, as constants and as a
 * shared read-only list.
 */
package com.dravobex.guizhu.bean.settle

/**
 * 商户进件时的纳税人类型选择
 */
class TaxTypeBean {

    var rateTypeName: String = ""

    var rateTypeId: Int = 0


    companion object {
        const val NORMAL_TAXER = "一般纳税人"
        const val SMALL_SCALE_TAXER = "小规模纳税人"
        private val defaultTaxTypes = listOf(NORMAL_TAXER, SMALL_SCALE_TAXER)

        /**
         * Returns the same list instance on every call, with the general taxpayer first and the
         * small-scale taxpayer second.
         */
        fun getDefaultTaxTypes(): List<String> {
            return defaultTaxTypes
        }

        fun createDefaultList(): List<TaxTypeBean> {
            val types = mutableListOf<TaxTypeBean>()
            return types
        }
    }


}
