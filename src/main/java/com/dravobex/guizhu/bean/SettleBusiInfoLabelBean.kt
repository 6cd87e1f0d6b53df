/*
 * Pairs a business type label ID with its display name.
 */
package com.dravobex.guizhu.bean

class SettleBusiInfoLabelBean(
    var labelId: String?, // 业务类型标签ID
    var labelName: String? // 业务类型标签名称
)
