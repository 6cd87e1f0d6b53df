@file:JvmName("UserBeanKt")

package com.dravobex.guizhu.bean

//用户类型 0房东 1代理商 2供应商 3设备商
val  USER_TYPE_OWNER =0

/**
 * Tenant ids are strings, matching the type of UserBean.tenantId.
 */
val  USER_TYPE_AGENT =1

val USER_TYPE_SUPPLIER =2

val USER_TYPE_DIVICE =3

val TENANTID_GUIZHU ="1"

val TENANTID_HAHA ="15"

val TENANTID_HIRON ="14"

//主账号
val  ACCOUNT_TYPE_MAIN =1
//子账号
val  ACCOUNT_TYPE_SUB =2
