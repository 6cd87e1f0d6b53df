package com.dravobex.guizhu.bean

/**
 * All four fields, including id, are nullable with no defaults.
 */
class SettleBusiTagDetailBean(
    var id: String?, // 标签id
    var tagGroup: String?, // 标签所属组
    var tagName: String?, // 标签名称
    var tagType: String? // 标签所属级别
)
