/*
 * Plain holder of nullable strings for two amounts, bind status, its description and mchid.
 */
package com.dravobex.guizhu.bean

class PayCollectWxDetailBean(
    val availableAmount: String?,
    val pendingAmount: String?,
    val bindStatus: String?,

    val bindStatusDesc: String?,
    val mchid: String?,
)
