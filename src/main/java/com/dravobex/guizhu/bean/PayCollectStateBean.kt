/*
 * Holds display values for one state: an image resource id, texts, step labels and a step number,
 * with expired defaulting to false.
 */
package com.dravobex.guizhu.bean

class PayCollectStateBean(
    val imgResId: Int,
    val title: String,
    val content: String,
    val btCommitText: String,
    val stepTextArr: Array<String>,
    val step: Int,
    val expired: Boolean = false //是否过期
)
