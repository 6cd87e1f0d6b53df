/*
 * Holds top-level int codes for account states and flow-card popups, reachable from Java as static
 * fields of HomeSumBeanKt.
 */
@file:JvmName("HomeSumBeanKt")

package com.dravobex.guizhu.bean

/**
 * The account codes skip 5 and 6, which the flow-card constants below use. Flow-card 0 equals
 * ACCOUNT_BINDED, so context decides which group a value belongs to.
 */
const val ACCOUNT_BINDED = 0

/**
 * 未绑定账户
 */
const val ACCOUNT_NOT_BINDING = 1

/**
 * 未开通
 */
const val ACCOUNT_NOT_OPEN = 2

/**
 * 暂未启用
 */
const val ACCOUNT_NOT_USE = 3

const val ACCOUNT_619 = 4

const val ACCOUNT_OPEN_HIRON = 7

/**
 * 已签约付款码收款
 */
const val ACCOUNT_OPEN_PAY_COLLECT = 8

const val ACCOUNT_PAY_PAY_COLLECT = 9


const val ACCOUNT_OPEN_PAY_COLLEC1 = 10


const val ACCOUNT_OPEN_WALLET = 11

/**
 * 已开通支付宝账户
 */
const val ACCOUNT_OPEN_PAY_ALIPAY = 12

/**
 * 流量卡弹框无弹框
 */
const val FLOW_CARD_NO_POP = 0

/**
 * 流量卡支付
 */
const val FLOW_CARD_PAY = 5

/**
 * 流量卡过期
 */
const val FLOW_CARD_OVERDUE = 6
