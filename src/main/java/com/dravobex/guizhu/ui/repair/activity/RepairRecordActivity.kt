/*
 * Shows repair records in three swipeable tabs. onCreate makes the status bar translucent, pads
 * the header below it and asks for dark status-bar text. initView builds matching lists of tab
 * titles and RepairRecordFragment pages and gives both to one pager adapter, which the sliding tab
 * strip then follows. The two lists are paired by index, so a title and its fragment must be added
 * in the same order.
 */
package com.dravobex.guizhu.ui.repair.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.dormefen.comlib.adapter.pager.SimpleFragmentPageAdapter
import com.dormefen.comlib.utils.StatusBarUtil
import com.flyco.tablayout.SlidingTabLayout
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.ui.repair.fragment.RepairRecordFragment

/**
 * 主要功能： 报修记录
 *
 */
class RepairRecordActivity : BaseFragmentActivity<BasePresenter<BaseView>>() {

    /**
     * Lazy, so the view lookup runs on first read; both views must only be read once the layout
     * from getLayoutId is in place.
     */
    private val viewPager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.viewpager)
    }
    private val tabLayout: SlidingTabLayout by lazy {
        findViewById<SlidingTabLayout>(R.id.tabLayout)
    }

    private val fragments: MutableList<Fragment> = ArrayList()

    private val titles: MutableList<CharSequence> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarPadding(this, headerView)
        // 不支持深色状态栏文字时，改用半透明黑色状态栏
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
    }

    override fun initView() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.repair_record))
        titles.add(getString(R.string.text_all))
        titles.add(getString(R.string.text_ing))
        titles.add(getString(R.string.text_finished))

        // Page arguments line up by index with the titles above: -1 under the all tab, 1 under in
        // progress and 2 under finished.
        fragments.add(RepairRecordFragment.newInstance(-1))
        fragments.add(RepairRecordFragment.newInstance(1))
        fragments.add(RepairRecordFragment.newInstance(2))

        viewPager.adapter = SimpleFragmentPageAdapter(supportFragmentManager, fragments, titles)
        // A limit equal to the page count keeps every tab's fragment alive once loaded, so
        // switching tabs does not rebuild it.
        viewPager.offscreenPageLimit = titles.size
        tabLayout.setViewPager(viewPager)
        // Only the first title is bolded, matching the page the pager opens on.
        tabLayout.getTitleView(0).paint.isFakeBoldText = true

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_repair_record
    }

    override fun initListener() {
    }


    /**
     * This screen declares no presenter, so the base class gets null here.
     */
    override fun createPresenter(): BasePresenter<BaseView>? {
        return null
    }


}
