/*
 * Gson type token that keeps the List<BankCardInfoBean> element type at runtime.
 */
package com.dravobex.guizhu.ui.wallet.presenter

import com.google.gson.reflect.TypeToken
import com.dravobex.guizhu.bean.wallet.BankCardInfoBean

internal class BankCardListTypeToken : TypeToken<List<BankCardInfoBean>>()
