/*
 * Wraps a nullable list of SettleBusiTagDetailBean tag entries in one object.
 */
package com.dravobex.guizhu.bean

class SettleBusiTagDetailList(
    var list: List<SettleBusiTagDetailBean>?, // 标签列表
)
