/*
 * Shows staged-payment records in five tabs, each tab a StagingPayFragment built with its own
 * status code. onCreate makes the status bar translucent and picks dark status-bar icons, or a
 * half-transparent bar colour where dark icons are not supported. initView builds the title list
 * and the fragment list in matching order, then hands both to one pager adapter and links the tab
 * strip to the pager.
 */
package com.dravobex.guizhu.ui.stagingpay.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.dormefen.comlib.adapter.pager.SimpleFragmentPageAdapter
import com.dormefen.comlib.utils.StatusBarUtil
import com.flyco.tablayout.SlidingTabLayout
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.stagingpay.fragment.StagingPayFragment

class StagingPayActivity: BaseFragmentActivity<BasePresenter<BaseView>>(), View.OnClickListener {

    override fun createPresenter(): BasePresenter<BaseView> = BasePresenter(this)

    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewpager) }
    private val tabLayout by lazy { findViewById<SlidingTabLayout>(R.id.tabLayout) }
    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<CharSequence>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarPadding(this, headerView)
        //一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        //所以如果你是这种情况,请使用以下代码, 设置状态使用深色文字图标风格, 否则你可以选择性注释掉这个if内容
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_staging_pay

    override fun initView() {
        initTitleBar()
        titleBar.setTitle(getString(R.string.staging_pay))
        titles.add(getString(R.string.text_all))
        titles.add(getString(R.string.text_approval_ing))
        titles.add(getString(R.string.text_repayment_ing))
        titles.add(getString(R.string.text_finished))
        titles.add(getString(R.string.text_canceled))

        // The argument is the status each tab passes to its fragment: -1 for the "all" tab, then 0
        // to 3 in the same order as the titles above. Both lists go to the same adapter, so keep
        // them in the same order and of the same length.
        fragments.add(StagingPayFragment.newInstance(-1))
        fragments.add(StagingPayFragment.newInstance(0))
        fragments.add(StagingPayFragment.newInstance(1))
        fragments.add(StagingPayFragment.newInstance(2))
        fragments.add(StagingPayFragment.newInstance(3))
        viewPager.adapter = SimpleFragmentPageAdapter(supportFragmentManager, fragments, titles)
        // With five titles the limit is 5, which is more than the four other pages, so every tab's
        // fragment stays alive and switching tabs does not rebuild it.
        viewPager.offscreenPageLimit = titles.size
        tabLayout.setViewPager(viewPager)
        // Only the first tab's title is made bold here, and nothing in this class changes the bold
        // title when the selected tab changes.
        tabLayout.getTitleView(0).paint.isFakeBoldText = true
    }

    override fun initListener() {
    }

    /**
     * The when has no branches, so a click does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
        }
    }

}
