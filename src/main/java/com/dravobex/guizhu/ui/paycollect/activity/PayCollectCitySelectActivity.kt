/*
 * Drives a two-step province-then-city picker shown as a dialog-style activity. The caller goes
 * through launch, which stores a listener and region code in the companion object. initData asks
 * the presenter for provinces. Tapping a province asks it for that province's cities, and the view
 * callbacks showProvinceList and showCityList refill the shared lists. Tapping a city fills the
 * CitySelectedBean, passes it to the listener, returns it as the "city" extra with RESULT_OK, and
 * finishes.
 */
package com.dravobex.guizhu.ui.paycollect.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.paycollect.PayCollectCityBean
import com.dravobex.guizhu.bean.paycollect.PayCollectCityListBean
import com.dravobex.guizhu.bean.paycollect.PayCollectProvinceBean
import com.dravobex.guizhu.bean.paycollect.PayCollectProvinceListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.paycollect.adapter.PayCollectCitySelectAdapter
import com.dravobex.guizhu.ui.paycollect.adapter.PayCollectProvinceSelectAdapter
import com.dravobex.guizhu.ui.paycollect.contract.CityContract
import com.dravobex.guizhu.ui.paycollect.presenter.PayCollectRegionPresenter
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

class PayCollectCitySelectActivity : BaseFragmentActivity<BasePresenter<*>>(), CityContract.CityView {

    private val provinces: MutableList<PayCollectProvinceBean> = mutableListOf()
    private val cities: MutableList<PayCollectCityBean> = mutableListOf()
    /**
     * Each adapter wraps the same list object as its field, so clearing or adding to provinces or
     * cities and then calling notify is how the adapters' data changes.
     */
    private val provinceAdapter = PayCollectProvinceSelectAdapter(provinces as MutableList<Any?>)
    private val cityAdapter = PayCollectCitySelectAdapter(cities as MutableList<Any?>)
    /**
     * Collects the province first and the city second; it is reset whenever a different province
     * is chosen.
     */
    private val mCitySelectedBean by lazy { CitySelectedBean() }
    /**
     * Both indices point into the current provinces and cities lists, and -1 means nothing is
     * selected.
     */
    private var selectedProvince = -1
    private var selectedCity = -1
    private val rlPro by lazy { findViewById<RecyclerView>(R.id.rl_pro) }
    private val rlCity by lazy { findViewById<RecyclerView>(R.id.rl_city) }
    private val llPro by lazy { findViewById<LinearLayout>(R.id.ll_pro) }
    private val llCity by lazy { findViewById<LinearLayout>(R.id.ll_city) }
    private val tvPro by lazy { findViewById<TextView>(R.id.tv_pro) }
    private val tvCity by lazy { findViewById<TextView>(R.id.tv_city) }
    private val vvPro by lazy { findViewById<View>(R.id.vv_pro) }
    private val vvCity by lazy { findViewById<View>(R.id.vv_city) }

    companion object Launcher {

        /**
         * Kept in the companion object rather than in the intent, so it is shared by every
         * instance of the activity until closeActivity or a non-configuration onDestroy clears it.
         */
        private var listener: OnCitySelectedListener? = null
        private var regionCode: String? = ""

        /**
         * Both statics are set before the activity starts. Starting the activity any other way
         * leaves regionCode at its previous value, which is "" before the first launch.
         */
        fun launch(context: Activity, reqCode: Int, code: String?, listener: OnCitySelectedListener?) {
            Launcher.listener = listener
            this.regionCode = code
            val intent = Intent(context, PayCollectCitySelectActivity::class.java)
            context.startActivityForResult(intent, reqCode)
        }
    }

    /**
     * The level strings are never read; showLevel compares only the enum constants.
     */
    enum class CityLevel(val level: String) {
        Province("1"),
        City("2")
    }

    /**
     * Each call builds a new PayCollectRegionPresenter through createPresenter rather than
     * returning the stored presenter.
     */
    fun currentPresenter(): BasePresenter<*> {
        return createPresenter() as BasePresenter<*>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, rootView)
        rootView.background = ColorDrawable(0x60000000)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun createPresenter(): PayCollectRegionPresenter {
        return PayCollectRegionPresenter(this)
    }

    override fun initView() {
        rootView.background = null
        initProvinceList()
        initCityList()
        llPro.setOnClickListener { showLevel(CityLevel.Province) }
        llCity.setOnClickListener { showLevel(CityLevel.City) }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            closeActivity()
            this.overridePendingTransition(
                0,
                R.anim.anim_dialog_out_translate
            )
        }
        // Neither close path calls setResult, so the caller's onActivityResult receives
        // RESULT_CANCELED with no data.
        findViewById<View>(R.id.layout_dialog_bg).setOnClickListener {
            closeActivity()
            this.overridePendingTransition(
                0,
                R.anim.anim_dialog_out_translate
            )
        }
    }

    private fun initCityList() {
        rlCity.layoutManager = LinearLayoutManager(this)
        rlCity.adapter = cityAdapter
        cityAdapter.setListener(object : PayCollectCitySelectAdapter.OnCitySelectListener {
            override fun onSelect(position: Int, bean: PayCollectCityBean?) {
                // Ignores city taps until a valid province index is selected.
                if (selectedProvince < 0 || selectedProvince >= provinces.size) return
                // Clears the previous row's flag first, so at most one city is marked selected.
                if (selectedCity != -1) {
                    cities[selectedCity].selected = false
                    cityAdapter.notifyItemChanged(selectedCity)
                }
                selectedCity = position
                cities[position].selected = true
                cityAdapter.notifyItemChanged(position)
                tvCity.text = bean?.city_name
                mCitySelectedBean.city = bean?.city_name
                mCitySelectedBean.cityCode = bean?.city_code
                // The listener is notified before the result intent is set; both carry the same
                // bean instance.
                listener?.onCitySelected(mCitySelectedBean)
                returnResult()
            }
        })
    }

    private fun initProvinceList() {
        rlPro.layoutManager = LinearLayoutManager(this)
        rlPro.adapter = provinceAdapter
        provinceAdapter.setListener(object : PayCollectProvinceSelectAdapter.OnProvinceSelectListener {
            override fun onSelect(position: Int, bean: PayCollectProvinceBean?) {
                // Re-tapping the current province returns early, so its city list is not fetched
                // again.
                if (selectedProvince == position) return
                if (selectedProvince != -1) {
                    provinces[selectedProvince].selected = false
                    provinceAdapter.notifyItemChanged(selectedProvince)
                }
                selectedProvince = position
                provinces[position].selected = true
                provinceAdapter.notifyItemChanged(position)
                tvPro.text = bean?.province_name
                // Reset happens before the new province fields are written. For example, after
                // switching from province A to B, no city or code from A's list can reach the
                // result.
                mCitySelectedBean.reset()
                selectedCity = -1
                cities.clear()
                cityAdapter.notifyDataSetChanged()
                mCitySelectedBean.pro = bean?.province_name
                // This province_code is passed to loadCities below together with regionCode, with
                // either replaced by "" when null.
                mCitySelectedBean.proCode = bean?.province_code
                (presenter as PayCollectRegionPresenter?)?.loadCities(bean?.province_code.orEmpty(), regionCode.orEmpty())
            }
        })
    }

    override fun initData() {
        (presenter as PayCollectRegionPresenter?)?.loadProvinces(regionCode.orEmpty())
    }

    /**
     * Replaces the list contents in place; a null bean or null data leaves the province list
     * empty.
     */
    override fun showProvinceList(bean: PayCollectProvinceListBean?) {
        provinces.clear()
        bean?.data?.let { provinces.addAll(it) }
        provinceAdapter.notifyDataSetChanged()
        rlPro.visibility = View.VISIBLE
        rlCity.visibility = View.INVISIBLE
    }

    override fun showCityList(bean: PayCollectCityListBean?) {
        // Old indices refer to the previous province's cities, so the selection is dropped before
        // the list is replaced.
        selectedCity = -1
        cities.clear()
        bean?.data?.let { cities.addAll(it) }
        cityAdapter.notifyDataSetChanged()
        // Switches to the city level as soon as cities arrive and clears any city name still
        // shown.
        rlPro.visibility = View.INVISIBLE
        rlCity.visibility = View.VISIBLE
        vvPro.visibility = View.INVISIBLE
        llCity.visibility = View.VISIBLE
        tvCity.text = ""
        vvCity.visibility = View.VISIBLE
    }

    /**
     * One level's list and underline are shown while the other level's are hidden; INVISIBLE keeps
     * both lists' layout space.
     */
    private fun showLevel(city: CityLevel) {
        rlPro.visibility = if (city == CityLevel.Province) View.VISIBLE else View.INVISIBLE
        vvPro.visibility = if (city == CityLevel.Province) View.VISIBLE else View.INVISIBLE
        rlCity.visibility = if (city == CityLevel.City) View.VISIBLE else View.INVISIBLE
        vvCity.visibility = if (city == CityLevel.City) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The caller reads the chosen province and city under the "city" extra key.
     */
    private fun returnResult() {
        val intent = Intent()
        intent.putExtra("city", mCitySelectedBean)
        setResult(Activity.RESULT_OK, intent)
        closeActivity()
        this.overridePendingTransition(
            0,
            R.anim.anim_dialog_out_translate
        )
    }

    /**
     * Clears the shared listener before finishing, so a later launch without a listener cannot
     * call back into an old caller.
     */
    private fun closeActivity() {
        listener = null
        finish()
    }

    override fun onDestroy() {
        // On a configuration change the recreated instance still needs the listener, so it is
        // kept; any other destroy clears it.
        if (!isChangingConfigurations) {
            listener = null
        }
        super.onDestroy()
    }

    interface OnCitySelectedListener {
        fun onCitySelected(city: CitySelectedBean)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_city_select
    }

    /**
     * This and the lifecycle overrides below only report to QAPM around the super call and add no
     * behaviour of their own.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance()
            .activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance()
            .activityStopped(javaClass.name)
        super.onStop()
    }
}
