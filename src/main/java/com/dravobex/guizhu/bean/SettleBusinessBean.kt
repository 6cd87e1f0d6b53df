/*
 * Pairs a business code with its business name, both nullable strings.
 */
package com.dravobex.guizhu.bean

class SettleBusinessBean(var busiCode: String?, // 业务代码
                         var busiName: String?) // 业务名称
