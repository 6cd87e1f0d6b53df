/*
 * Gson type token for reading a JSON array into a TestSelectBean list.
 */
package com.dravobex.guizhu.ui.repair.presenter

import com.google.gson.reflect.TypeToken
import com.dravobex.guizhu.bean.TestSelectBean

class TestSelectListToken : TypeToken<List<TestSelectBean?>?>()
