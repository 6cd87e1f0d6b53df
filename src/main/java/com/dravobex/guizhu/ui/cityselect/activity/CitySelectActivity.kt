/*
 * Presents a three-step province, city and district picker as a dialog-style activity and hands
 * the chosen address back to the caller. Callers go through the companion's start, which stores a
 * listener statically and launches the screen for a result. loadData asks the presenter for the
 * first level, and the replies land in showCityList, which fills one of three lists according to
 * the level string. A tap in one list records the choice in selectedBean and requests the next
 * level down. A district tap ends the flow by notifying the listener, setting the result and
 * closing, and the three lists and index fields are shared state that each tap handler resets for
 * the levels below it.
 */
package com.dravobex.guizhu.ui.cityselect.activity

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CityListBean
import com.dravobex.guizhu.bean.CitySelectedBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.cityselect.adapter.CitySelectAdapter
import com.dravobex.guizhu.ui.cityselect.contract.CitySelectContract
import com.dravobex.guizhu.ui.cityselect.presenter.CitySelectPresenter
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * Implements the view side of CitySelectContract, and showCityList is the contract callback
 * through which each loaded area list arrives.
 */
class CitySelectActivity : BaseFragmentActivity<BasePresenter<*>>(), CitySelectContract.CitySelectView {

    /**
     * 静态成员
     */
    companion object Launcher {
        /**
         * Held in the companion, so it outlives any single activity instance; close clears it, and
         * onDestroy clears it unless the activity is only being recreated for a configuration
         * change.
         */
        private var callback: OnCitySelectedListener? = null

        /**
         * 启动配置地址的实现
         * context: 启动所需的context
         * requestCode: 跳转请求码
         * callback: 回调监听器
         */
        fun start(context: Activity, requestCode: Int, callback: OnCitySelectedListener?) {
            // Stored before launching because the new instance reads it from the companion rather
            // than from the intent; a second start replaces any earlier listener.
            this.callback = callback
            // The intent carries no extras; the chosen bean comes back to the caller's
            // onActivityResult for this requestCode under the key "city" set in submitResult.
            context.startActivityForResult(Intent(context, CitySelectActivity::class.java), requestCode)
        }
    }

    /**
     * 内部interface, 结果回调的地址选择器
     */
    interface OnCitySelectedListener {
        /**
         * Invoked once, when a district is tapped, just before the activity result is set.
         */
        fun onSelected(selectedBean: CitySelectedBean)
    }

    /**
     * 城市地址层级的枚举类
     */
    enum class CityLevel(val level: String) {
        /**
         * These strings are passed to loadAreaList and matched again in showCityList; for example,
         * tapping a province requests "2", and a reply tagged "2" refills cityList.
         */
        Province("1"),
        City("2"),
        District("3");
    }

    /**
     * 私有变量
     */
    private val provinceList = mutableListOf<CityListBean.CityBean>()
    private val cityList = mutableListOf<CityListBean.CityBean>()
    private val districtList = mutableListOf<CityListBean.CityBean>()
    /**
     * A single bean per activity instance, filled in stages: province fields on a province tap,
     * city fields on a city tap, district fields on a district tap.
     */
    private val selectedBean: CitySelectedBean by lazy { CitySelectedBean() }

    /**
     * Each adapter wraps its list directly, so the screen updates by changing the list and then
     * notifying the adapter.
     */
    private val provinceAdapter = CitySelectAdapter(provinceList)
    private val cityAdapter = CitySelectAdapter(cityList)
    private val districtAdapter = CitySelectAdapter(districtList)

    /**
     * Selected row in each list, where -1 (the value of RecyclerView.NO_POSITION) means none; the
     * old index is used to unmark the previous row on a new tap.
     */
    private var provinceIndex = -1
    private var cityIndex = -1
    private var districtIndex = -1

    /**
     * These lookups are lazy, so the first access must happen after the content view holds
     * activity_city_select.
     */
    private val provinceRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rl_pro) }
    private val cityRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rl_city) }
    private val districtRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rl_district) }
    private val provinceLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_pro) }
    private val cityLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_city) }
    private val districtLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_district) }
    private val provinceTextView: TextView by lazy { findViewById<TextView>(R.id.tv_pro) }
    private val cityTextView: TextView by lazy { findViewById<TextView>(R.id.tv_city) }
    private val districtTextView: TextView by lazy { findViewById<TextView>(R.id.tv_district) }
    private val provinceView: View by lazy { findViewById<View>(R.id.vv_pro) }
    private val cityView: View by lazy { findViewById<View>(R.id.vv_city) }
    private val districtView: View by lazy { findViewById<View>(R.id.vv_district) }

    /**
     * override functions
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_city_select
    }

    override fun createPresenter(): CitySelectPresenter {
        return CitySelectPresenter(this)
    }

    /**
     * Builds a new presenter through createPresenter on every call, separate from the presenter
     * property that the tap handlers use.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The monitoring calls bracket each lifecycle method: begin before super, end after it, so
        // the measured span covers the framework's work.
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, rootView)
        // The dim background shown during creation. initListener() sets it back to null.
        rootView.background = ColorDrawable(0x60000000)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Clears the creation-time background, wires the three lists and their level headers, and
     * makes both the close icon and the outside area dismiss the screen.
     */
    override fun initListener() {
        rootView.background = null
        // init area list ui
        initProvinceList()
        initCityList()
        initDistrictList()

        // set click listener of each area
        provinceLayout.setOnClickListener {
            // The headers only switch which list is shown; they neither reload data nor reset any
            // selection.
            updateLevelVisibility(CityLevel.Province)
        }
        cityLayout.setOnClickListener {
            updateLevelVisibility(CityLevel.City)
        }
        districtLayout.setOnClickListener {
            updateLevelVisibility(CityLevel.District)
        }

        // set click listener of close button actions
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            // No setResult happens on this path, so the caller gets RESULT_CANCELED, and close
            // drops the listener without invoking it.
            close()
            // Called after finish so the exit uses the slide-out animation and no enter animation.
            overridePendingTransition(0, R.anim.anim_dialog_out_translate)
        }
        findViewById<View>(R.id.layout_dialog_bg).setOnClickListener {
            close()
            overridePendingTransition(0, R.anim.anim_dialog_out_translate)
        }
    }

    /**
     * Custom functions
     */
    // 初始化省列表
    private fun initProvinceList() {
        provinceRecyclerView.layoutManager = LinearLayoutManager(this)
        provinceRecyclerView.adapter = provinceAdapter
        provinceAdapter.setListener(object : CitySelectAdapter.OnCitySelectListener {
            override fun onCitySelected(position: Int, bean: CityListBean.CityBean?) {
                // Re-tapping the current province is ignored, so its city list and the choices
                // below it are not wiped.
                if (provinceIndex == position)
                    return
                // Unmarks the old row before the index moves; going from 3 to 5 redraws row 3 as
                // unselected and row 5 as selected.
                if (provinceIndex != RecyclerView.NO_POSITION) {
                    provinceList[provinceIndex].selected = false
                    provinceAdapter.notifyItemChanged(provinceIndex)
                }
                provinceIndex = position
                provinceList[position].selected = true
                provinceAdapter.notifyItemChanged(position)
                provinceTextView.text = bean?.addressName

                // reset runs before pro and proCode are assigned, so the new province values are
                // written after whatever it clears.
                selectedBean.reset()
                // The city and district lists and indexes are emptied so rows from the previous
                // province cannot stay shown or selected while the new city list loads.
                cityIndex = -1
                cityList.clear()
                cityAdapter.notifyDataSetChanged()
                districtIndex = -1
                districtList.clear()
                districtAdapter.notifyDataSetChanged()
                selectedBean.pro = bean?.addressName
                // Next, level "2" is requested with this province code as the parent, and the
                // reply arrives in showCityList's City branch.
                selectedBean.proCode = bean?.addressCode

                (presenter as CitySelectPresenter?)?.loadAreaList(CityLevel.City.level, bean?.addressCode)
            }
        })
    }

    // 初始化市列表
    private fun initCityList() {
        cityRecyclerView.layoutManager = LinearLayoutManager(this)
        cityRecyclerView.adapter = cityAdapter
        cityAdapter.setListener(object : CitySelectAdapter.OnCitySelectListener {
            override fun onCitySelected(position: Int, bean: CityListBean.CityBean?) {
                // A city tap counts only while a valid province is selected; unlike the province
                // list, re-tapping the same city runs again and reloads its districts.
                if (provinceIndex < 0 || provinceIndex >= provinceList.size)
                    return
                if (cityIndex != RecyclerView.NO_POSITION) {
                    cityList[cityIndex].selected = false
                    cityAdapter.notifyItemChanged(cityIndex)
                }
                cityIndex = position
                cityList[position].selected = true
                cityAdapter.notifyItemChanged(position)
                cityTextView.text = bean?.addressName

                selectedBean.city = bean?.addressName
                // After these fields are set, level "3" is requested with the city code, and the
                // reply refills districtList.
                selectedBean.cityCode = bean?.addressCode
                (presenter as CitySelectPresenter?)?.loadAreaList(CityLevel.District.level, bean?.addressCode)
            }
        })
    }

    // 初始化区/县列表
    private fun initDistrictList() {
        districtRecyclerView.layoutManager = LinearLayoutManager(this)
        districtRecyclerView.adapter = districtAdapter
        districtAdapter.setListener(object : CitySelectAdapter.OnCitySelectListener {
            override fun onCitySelected(position: Int, bean: CityListBean.CityBean?) {
                // There is no guard on the upper levels here, because the district list only has
                // rows after a city tap has loaded them.
                if (districtIndex != RecyclerView.NO_POSITION) {
                    districtList[districtIndex].selected = false
                    districtAdapter.notifyItemChanged(districtIndex)
                }
                districtIndex = position
                districtList[position].selected = true
                districtTextView.text = bean?.addressName
                districtAdapter.notifyItemChanged(position)

                selectedBean.district = bean?.addressName
                selectedBean.districtCode = bean?.addressCode

                // The listener runs first, then submitResult sets RESULT_OK and closes, so the
                // caller receives the bean both through the callback and through the result
                // intent.
                callback?.onSelected(selectedBean)
                submitResult()
            }
        })
    }

    /**
     * Starts the chain by requesting level "1" with "0" as the parent code.
     */
    override fun loadData() {
        (presenter as CitySelectPresenter?)?.loadAreaList(CityLevel.Province.level, "0")
    }

    /**
     * A null list is ignored and the current lists stay as they were; a level string outside the
     * three enum values matches no branch and changes nothing.
     */
    override fun showCityList(tag: String?, listData: CityListBean?, level: String?) {
        if (listData == null) {
            return
        }
        when (level) {
            CityLevel.Province.level -> {
                // The province branch only refills and shows the province list; the headers and
                // their texts stay as they were.
                provinceList.clear()
                provinceList.addAll(listData.addressList)
                provinceAdapter.notifyDataSetChanged()
                provinceRecyclerView.visibility = View.VISIBLE
                cityRecyclerView.visibility = View.INVISIBLE
                districtRecyclerView.visibility = View.INVISIBLE
            }
            CityLevel.City.level -> {
                // The index is reset because the list it pointed into is being replaced, so the
                // next tap does not try to unmark a row from the old list.
                cityIndex = -1
                cityList.clear()
                cityList.addAll(listData.addressList)
                cityAdapter.notifyDataSetChanged()
                provinceRecyclerView.visibility = View.INVISIBLE
                cityRecyclerView.visibility = View.VISIBLE
                districtRecyclerView.visibility = View.INVISIBLE

                provinceView.visibility = View.INVISIBLE

                // The city header is shown with empty text until a city is tapped, while the
                // district header is hidden and emptied until a district list arrives.
                cityLayout.visibility = View.VISIBLE
                cityTextView.text = ""
                cityView.visibility = View.VISIBLE

                districtLayout.visibility = View.INVISIBLE
                districtTextView.text = ""
                districtView.visibility = View.INVISIBLE
            }
            CityLevel.District.level -> {
                // Reset for the same reason as cityIndex in the City branch: the old index would
                // point into the replaced list.
                districtIndex = -1
                districtList.clear()
                districtList.addAll(listData.addressList)
                districtAdapter.notifyDataSetChanged()

                provinceView.visibility = View.INVISIBLE
                provinceRecyclerView.visibility = View.INVISIBLE
                cityRecyclerView.visibility = View.INVISIBLE
                districtRecyclerView.visibility = View.VISIBLE

                cityView.visibility = View.INVISIBLE

                districtLayout.visibility = View.VISIBLE
                districtTextView.text = ""
                districtView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows exactly one list and its matching view; the header layouts are left alone, so a level
     * whose header is hidden cannot be reached by tapping.
     */
    private fun updateLevelVisibility(level: CityLevel) {
        provinceRecyclerView.visibility = if (level == CityLevel.Province) View.VISIBLE else View.INVISIBLE
        provinceView.visibility = if (level == CityLevel.Province) View.VISIBLE else View.INVISIBLE
        cityRecyclerView.visibility = if (level == CityLevel.City) View.VISIBLE else View.INVISIBLE
        cityView.visibility = if (level == CityLevel.City) View.VISIBLE else View.INVISIBLE
        districtRecyclerView.visibility = if (level == CityLevel.District) View.VISIBLE else View.INVISIBLE
        districtView.visibility = if (level == CityLevel.District) View.VISIBLE else View.INVISIBLE
    }

    private fun submitResult() {
        val intent = Intent()
        // The cast selects the putExtra(String, Parcelable) overload and requires CitySelectedBean
        // to implement Parcelable.
        intent.putExtra("city", selectedBean as Parcelable)
        setResult(Activity.RESULT_OK, intent)
        // setResult comes before finish so the result is delivered with this activity's exit.
        close()
        overridePendingTransition(0, R.anim.anim_dialog_out_translate)
    }

    private fun close() {
        callback = null
        finish()
    }

    override fun onDestroy() {
        // On a configuration change the activity is recreated and the new instance still needs the
        // listener, so it is cleared only when the screen is really going away.
        if (!isChangingConfigurations) {
            callback = null
        }
        super.onDestroy()
    }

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
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
