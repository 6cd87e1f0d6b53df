/*
 * Shows a picker where the user drills down from province to city and, depending on the requested
 * level, on to district, then returns the chosen names and codes. The static start method stores a
 * listener and the depth level in companion state before launching, and the new instance reads
 * both. Clicks in the three lists update selection flags and one shared CitySelectedBean, then ask
 * AliPayRegionPresenter for the next level's data. The presenter answers through showProvinces,
 * showCities and showDistricts, which refill a list and switch which list is visible. The final
 * pick calls the listener, sets an OK result carrying the bean under "city", and finishes.
 */
package com.dravobex.guizhu.ui.alipaycollect.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.bean.paycollect.ALiPayCityBean
import com.dravobex.guizhu.bean.paycollect.ALiPayCityListBean
import com.dravobex.guizhu.bean.paycollect.ALiPayDistrictBean
import com.dravobex.guizhu.bean.paycollect.ALiPayDistrictListBean
import com.dravobex.guizhu.bean.paycollect.ALiPayProvinceBean
import com.dravobex.guizhu.bean.paycollect.ALiPayProvinceListBean
import com.dravobex.guizhu.ui.alipaycollect.adapter.ALiPayCitySelectAdapter
import com.dravobex.guizhu.ui.alipaycollect.adapter.ALiPayDistrictSelectAdapter
import com.dravobex.guizhu.ui.alipaycollect.adapter.ALiPayProvinceSelectAdapter
import com.dravobex.guizhu.ui.alipaycollect.contract.RegionContract
import com.dravobex.guizhu.ui.alipaycollect.presenter.AliPayRegionPresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * Implements RegionContract.RegionView so that the presenter built in createPresenter can push
 * region lists back into this screen.
 */
class AliPayCitySelectActivity : BaseFragmentActivity<BasePresenter<*>>(), RegionContract.RegionView {

    companion object {
        /**
         * Passing LEVEL_PROVINCE as level makes a city click the final step; any other value, such
         * as LEVEL_CITY, adds the district step.
         */
        private val LEVEL_PROVINCE = 2
        private val LEVEL_CITY = 3

        fun getProvinceLevel(): Int {
            return LEVEL_PROVINCE
        }

        fun getCityLevel(): Int {
            return LEVEL_CITY
        }

        /**
         * The listener and level are kept in the companion, so they apply to whichever instance
         * reads them next. The caller gets the result twice: once through the listener and once
         * through onActivityResult with requestCode.
         */
        fun start(context: Activity, requestCode: Int, listener: OnCitySelectedListener?, level: Int) {
            this.listener = listener
            this.level = level
            context.startActivityForResult(Intent(context, AliPayCitySelectActivity::class.java), requestCode)
        }

        private var listener: OnCitySelectedListener? = null

        /**
         * Defaults to LEVEL_PROVINCE, so a launch that skips start ends the selection at the city.
         */
        private var level = LEVEL_PROVINCE
    }


    /**
     * The adapters hold these lists by reference, so the code changes them in place and notifies
     * the adapters instead of replacing them.
     */
    private val provinces: MutableList<ALiPayProvinceBean> = mutableListOf()
    private val cities: MutableList<ALiPayCityBean> = mutableListOf()
    private val districts: MutableList<ALiPayDistrictBean> = mutableListOf()
    private val provinceAdapter = ALiPayProvinceSelectAdapter(provinces)
    private val cityAdapter = ALiPayCitySelectAdapter(cities)
    private val districtAdapter = ALiPayDistrictSelectAdapter(districts)
    /**
     * Copy of the companion listener taken at construction; onDestroy uses it to tell whether the
     * companion still holds this instance's listener.
     */
    private val startListener: OnCitySelectedListener? = listener
    /**
     * One result object is built up across all levels; a province click resets it before filling
     * in the province.
     */
    private val mCitySelectedBean: CitySelectedBean by lazy {
        CitySelectedBean()
    }
    /**
     * Positions of the highlighted row in each list, with -1 meaning none; they are used to clear
     * the previous row's isSelected flag.
     */
    private var provinceIndex = -1
    private var cityIndex = -1
    private var districtIndex = -1

    private val rlPro: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rl_pro)
    }
    private val rlCity: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rl_city)
    }
    private val rlDistrict: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rl_district)
    }
    private val llPro: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_pro)
    }
    private val llCity: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.ll_city)
    }
    private val tvPro: TextView by lazy {
        findViewById<TextView>(R.id.tv_pro)
    }
    private val tvCity: TextView by lazy {
        findViewById<TextView>(R.id.tv_city)
    }
    private val tvDistrict: TextView by lazy {
        findViewById<TextView>(R.id.tv_district)
    }
    private val vvPro: View by lazy {
        findViewById<View>(R.id.vv_pro)
    }
    private val vvCity: View by lazy {
        findViewById<View>(R.id.vv_city)
    }
    private val vvDistrict: View by lazy {
        findViewById<View>(R.id.vv_district)
    }

    override fun createPresenter():AliPayRegionPresenter
    {
        return AliPayRegionPresenter(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class setup falls inside the span that
        // activityCreateEndIns closes.
        QAPMTraceEngine.startTracing(javaClass.getName());


        super.onCreate(savedInstanceState)

        StatusBarUtil.setCommonStatus(this, rootView)
        // Semi-transparent black backdrop
        rootView.background = ColorDrawable(0x60000000)

        QAPMAppInstrumentation.activityCreateEndIns();

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_city_select
    }

    override fun initView() {
        rootView.background = null
        setupProvinceList()
        setupCityList()
        setupDistrictList()
        // The header tabs only switch which list is visible; they do not reload data or clear the
        // selection.
        llPro.setOnClickListener {
            updateVisibility(CityLevel.Province)
        }

        llCity.setOnClickListener {
            updateVisibility(CityLevel.City)
        }

        // The close icon and the backdrop both finish without calling setResult, so the caller
        // receives RESULT_CANCELED and the listener is not called.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            close()
            overridePendingTransition(0, R.anim.anim_dialog_out_translate)
        }
        findViewById<View>(R.id.layout_dialog_bg).setOnClickListener {
            close()
            overridePendingTransition(0, R.anim.anim_dialog_out_translate)
        }
    }

    private fun setupCityList() {
        rlCity.layoutManager = LinearLayoutManager(this)
        rlCity.adapter = cityAdapter
        cityAdapter.setListener(object : ALiPayCitySelectAdapter.CityClickListener {
            override fun onItemClick(position: Int, bean: ALiPayCityBean?) {
                // Ignores city clicks until a valid province row is selected, for example while
                // provinceIndex is still -1.
                if (provinceIndex < 0 || provinceIndex >= provinces.size) {
                    return
                }
                // Clicking the same city again is not short-circuited, so it re-submits or reloads
                // the districts.
                if (cityIndex != -1) {
                    cities[cityIndex].isSelected = false
                    cityAdapter.notifyItemChanged(cityIndex)
                }
                cityIndex = position
                cities[cityIndex].isSelected = true
                cityAdapter.notifyItemChanged(position)
                tvCity.text = bean?.name
                mCitySelectedBean.city = bean?.name
                mCitySelectedBean.cityCode = bean?.code
                // Selection ends at the city, otherwise its districts are loaded
                if (level == getProvinceLevel()) {
                    listener?.onCitySelected(mCitySelectedBean)
                    submitResult()
                } else {
                    (presenter as AliPayRegionPresenter?)?.loadCounties(bean?.name)
                }
            }
        })
    }

    private fun setupProvinceList() {
        rlPro.layoutManager = LinearLayoutManager(this)
        rlPro.adapter = provinceAdapter
        provinceAdapter.setListener(object : ALiPayProvinceSelectAdapter.ProvinceClickListener {
            override fun onItemClick(position: Int, bean: ALiPayProvinceBean?) {
                // A second click on the current province is ignored, so the loaded cities and the
                // current selection survive.
                if (provinceIndex == position) {
                    return
                }
                if (provinceIndex != -1) {
                    provinces[provinceIndex].isSelected = false
                    provinceAdapter.notifyItemChanged(provinceIndex)
                }
                provinceIndex = position
                provinces[provinceIndex].isSelected = true
                provinceAdapter.notifyItemChanged(position)
                tvPro.text = bean?.name
                // Reset runs before the province is written, so fields from an earlier pick don't
                // leak into the result: choosing province A, then city X, then province B leaves
                // only B's fields.
                mCitySelectedBean.reset()
                cityIndex = -1
                cities.clear()
                cityAdapter.notifyDataSetChanged()
                mCitySelectedBean.pro = bean?.name
                mCitySelectedBean.proCode = bean?.code
                // Hides the district list because it belongs to the city of the previous province.
                rlDistrict.visibility = INVISIBLE
                vvDistrict.visibility = INVISIBLE

                (presenter as AliPayRegionPresenter?)?.loadCities(bean?.name)
            }
        })
    }

    private fun setupDistrictList() {
        // No district list when the selection ends at the city
        if (level == LEVEL_PROVINCE) {
            return
        }
        // The district adapter and its click handler are attached only when the flow goes down to
        // districts.
        rlDistrict.layoutManager = LinearLayoutManager(this)
        rlDistrict.adapter = districtAdapter
        districtAdapter.setListener(object : ALiPayDistrictSelectAdapter.DistrictClickListener {
            override fun onItemClick(position: Int, bean: ALiPayDistrictBean?) {
                // No province or city check is needed here, because districts only arrive after a
                // city click has asked for them.
                if (districtIndex != -1) {
                    districts[districtIndex].isSelected = false
                    districtAdapter.notifyItemChanged(districtIndex)
                }
                districtIndex = position
                districts[districtIndex].isSelected = true
                tvDistrict.text = bean?.name
                districtAdapter.notifyItemChanged(position)
                mCitySelectedBean.district = bean?.name
                mCitySelectedBean.districtCode = bean?.code
                // The listener is called before submitResult, because close inside submitResult
                // nulls the companion listener.
                listener?.onCitySelected(mCitySelectedBean)
                submitResult()
            }
        })
    }

    /**
     * Only the province list loads at startup; cities and districts load on clicks.
     */
    override fun initData() {
        (presenter as AliPayRegionPresenter?)?.loadProvinces()
    }


    /**
     * A null bean or null list leaves the province list empty rather than keeping the old rows.
     */
    override fun showProvinces(bean: ALiPayProvinceListBean?) {
        provinces.clear()
        bean?.list?.let {
            provinces.addAll(it)
        }
        provinceAdapter.notifyDataSetChanged()
        rlPro.visibility = (VISIBLE)
        rlCity.visibility = (INVISIBLE)
    }

    override fun showCities(bean: ALiPayCityListBean?) {
        // cityIndex is reset because old positions no longer match the new rows, and the city
        // label is blanked until a city is picked.
        cityIndex = -1
        cities.clear()
        bean?.list?.let {
            cities.addAll(it)
        }
        cityAdapter.notifyDataSetChanged()
        rlPro.visibility = (INVISIBLE)
        rlCity.visibility = (VISIBLE)
        rlDistrict.visibility = (INVISIBLE)
        vvDistrict.visibility = (INVISIBLE)
        vvPro.visibility = (INVISIBLE)
        llCity.visibility = (VISIBLE)
        tvCity.text = ("")
        vvCity.visibility = (VISIBLE)
    }

    override fun showDistricts(bean: ALiPayDistrictListBean?) {
        // Like showCities, this drops the old highlight position and clears the district label for
        // the fresh list.
        districtIndex = -1
        districts.clear()
        bean?.list?.let {
            districts.addAll(it)
        }
        districtAdapter.notifyDataSetChanged()
        vvPro.visibility = (INVISIBLE)
        rlPro.visibility = (INVISIBLE)
        rlCity.visibility = (INVISIBLE)
        rlDistrict.visibility = VISIBLE
        vvCity.visibility = (INVISIBLE)
        rlDistrict.visibility = (VISIBLE)
        tvDistrict.text = ""
        vvDistrict.visibility = (VISIBLE)
    }

    /**
     * Switches between the province and city lists. The district list is hidden.
     */
    private fun updateVisibility(level: CityLevel) {
        rlPro.visibility = if (level == CityLevel.Province) VISIBLE else INVISIBLE
        vvPro.visibility = if (level == CityLevel.Province) VISIBLE else INVISIBLE
        rlCity.visibility = if (level == CityLevel.City) VISIBLE else INVISIBLE
        vvCity.visibility = if (level == CityLevel.City) VISIBLE else INVISIBLE
        // The district list stays hidden even when a city is already chosen; picking that city
        // again reloads its districts.
        rlDistrict.visibility = INVISIBLE
        vvDistrict.visibility = INVISIBLE
    }

    private fun submitResult() {
        val intent = Intent()
        // putExtra with an object needs CitySelectedBean to be Parcelable or Serializable; the
        // caller reads it back under the "city" key.
        intent.putExtra("city", mCitySelectedBean)
        setResult(Activity.RESULT_OK, intent)
        close()
        overridePendingTransition(0, R.anim.anim_dialog_out_translate)
    }

    private fun close() {
        // Clears the companion listener so that the static field stops referring to the caller
        // once this screen finishes.
        listener = null
        finish()
    }

    override fun onDestroy() {
        // Clears the listener only if it is still the one this instance captured, so a listener
        // set by a newer start call stays in place.
        if (isFinishing && listener === startListener) {
            listener = null
        }
        super.onDestroy()
    }

    /**
     * Tabs that updateVisibility can switch between.
     */
    enum class CityLevel(val level: String) {
        Province("1"), City("2")
    }

    /**
     * Called with the shared bean when the pick completes; when the selection ends at the city, no
     * district fields are written to the bean.
     */
    interface OnCitySelectedListener {
        fun onCitySelected(bean: CitySelectedBean)
    }

    /**
     * The QAPM instrumentation hooks here and in the lifecycle methods below report to Tencent's
     * performance monitor. Each begin/end pair brackets the super call.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.getName());
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.getName());
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.getName());
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    override fun onStart() {
        // The state monitor is told that the activity started before super.onStart runs, and the
        // start span ends after it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.getName());
        super.onStart()

        QAPMAppInstrumentation.activityStartEndIns();
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.getName())
        super.onStop()
    }

}
