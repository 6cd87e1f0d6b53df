/*
 * Shows one status type of repair records as a paged, pull-to-refresh list and opens a record's
 * detail page in a web view on tap. The type comes from the "typeId" argument and is copied into
 * lastTypeId when the fragment becomes visible. It is then passed to
 * RepairRecordPresenter.loadRecords together with the saved phone number. The presenter answers
 * through showRecords or showNoData. Both read the shared pageNo and refreshing fields, which are
 * set before each request, to decide whether to replace or append rows and which loading indicator
 * to finish.
 */
package com.dravobex.guizhu.ui.repair.fragment

import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.DisplayUtil
import com.dormefen.comlib.utils.HandlerUtils
import com.dormefen.comlib.utils.ResUtil
import com.dormefen.comlib.widget.SimpleDecoration
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.RepairRecordItemBean
import com.dravobex.guizhu.bean.RepairRecordListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.fragment.LazyBaseRefreshFragment
import com.dravobex.guizhu.ui.repair.adapter.RepairRecordListAdapter
import com.dravobex.guizhu.ui.repair.contract.RepairRecordContract
import com.dravobex.guizhu.ui.repair.presenter.RepairRecordPresenter
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.AppInitHelper
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs

class RepairRecordFragment : LazyBaseRefreshFragment(),
        HandlerUtils.OnHandlerReceiveMessageListener, RepairRecordContract.RepairRecordView {

    /**
     * Status filter sent to the presenter. The default of -1, used when no argument is given,
     * makes the request leave out the status field.
     */
    private var typeId = -1
    /**
     * One-based page of the last request. onLoadMore moves it forward, and it is rolled back when
     * a load-more request returns no data or runs past totalPages.
     */
    private var pageNo = 1
    private val pageSize=10
    /**
     * Page count reported by the server. It stays 0 until a response carries pageTotal, so a first
     * page without it turns load more off.
     */
    private var totalPages = 0
    /**
     * 记录UI可见状态
     */
    private var visibleState = false
    /**
     * True when the next response should replace the list, false when it should be appended.
     */
    private var refreshing = true
    private val listView: RecyclerView by lazy {
        requireView().findViewById<RecyclerView>(R.id.rv_list)
    }

    private val layoutEmpty: LinearLayout by lazy {
        requireView().findViewById<LinearLayout>(R.id.layout_empty)
    }

    private val adapter: RepairRecordListAdapter by lazy {
        RepairRecordListAdapter(requireActivity())
    }

    // Initialized before readArguments runs, so it holds -1 until the fragment first becomes visible.
    private var lastTypeId = typeId

    companion object {
        /**
         * readArguments reads the value back under the same "typeId" key.
         */
        fun newInstance(typeId: Int): RepairRecordFragment {
            val fragment = RepairRecordFragment()
            val bundle = Bundle()
            bundle.putInt("typeId", typeId)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_staging_pay
    }

    override fun initView(view: View) {
        refreshLayout.setPrimaryColorsId(R.color.gray_F4F5F5)
        val layoutManager = LinearLayoutManager(activity)
        listView.layoutManager=layoutManager
        val decoration = SimpleDecoration()
        decoration.addItemTypeDecoration(AppInitHelper.createItemDecoration(DisplayUtil.dp2px(5f), ResUtil.getColor(R.color.gray_F4F5F5)))
        listView.addItemDecoration(decoration)
        listView.adapter=adapter
        adapter.setItemClickListener(object : RepairRecordListAdapter.ItemClickListener{
            override fun onItemClick(bean: RepairRecordItemBean?) {
                openDetail(bean)
            }
        });
    }

    private fun openDetail(bean: RepairRecordItemBean?) {
        if (bean==null){
            return
        }
        var url =  UrlConfig.repairDetailUrl
        openWebView(bean, url)
    }

    private fun openWebView(bean: RepairRecordItemBean?, url: String) {
        if (bean==null){
            return
        }
        // The detail address is the configured base URL with the record's applyCode appended
        // directly, with no separator added here.
        ARouter.getInstance().build("webView")
                .withString("url", url+bean.applyCode)
                .navigation()
    }

    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Acts only when visibility changes, so repeated hints with the same value send no extra
        // requests.
        if (visibleState != isVisibleToUser) {
            if (isVisibleToUser) {
                lastTypeId=typeId
                loadFirstPage(lastTypeId)
            }
            visibleState = isVisibleToUser
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back while visible reloads page 1, so any rows added by load more are replaced.
        if (visibleState) {
            loadFirstPage(lastTypeId)
        }
    }
    private fun loadFirstPage(type:Int){
        if (presenter != null) {
            // Without a saved phone nothing is requested, and unlike loadData this path shows no
            // message.
            if(!TextUtils.isEmpty(UserPrefs.getPhone())) {
                pageNo= 1
                refreshing=true
                (presenter as RepairRecordContract.RepairRecordPresenter?)?.loadRecords(pageNo,pageSize, UserPrefs.getPhone(),type)
            }
        }
    }
    override fun createPresenter(): RepairRecordContract.RepairRecordPresenter {
        return RepairRecordPresenter(this)
    }

    override fun readArguments() {

        val args = arguments
        if (args != null) {

            typeId = args.getInt("typeId", -1)
        }

    }

    override fun loadData() {
        // Uses whatever pageNo and refreshing the caller set. An empty phone shows a toast and
        // closes the host activity.
        if(!TextUtils.isEmpty(UserPrefs.getPhone())) {
            (presenter as RepairRecordContract.RepairRecordPresenter?)?.loadRecords(pageNo,pageSize, UserPrefs.getPhone(),typeId)
        }else{
            ToastUtil.showShort("手机号为空！")
            if (activity != null) {
                activity?.finish()
            }
        }
    }

    override fun showRecords(bean:RepairRecordListBean?){
        // A missing pageTotal keeps the previous count. Example: pageTotal 3 with pageNo 3 turns
        // load more off, while pageNo 2 keeps it on.
        if(bean?.pageTotal!=null){
            totalPages=bean.pageTotal!!.toInt()
        }
        if (pageNo >= totalPages) {
            setEnableLoadMore(false)
        } else {
            setEnableLoadMore(true)
        }
        if (refreshing) {
            adapter.data=bean?.list
            finishRefresh(300)
        } else {
            adapter.addItems2Last(bean?.list as List<Any>?)
            finishLoadMore(300, false)
        }
        this.updateEmptyView()
    }

    override fun showNoData() {
        if (refreshing) {
            finishRefresh(300)
        } else {
            // Undoes the increment from onLoadMore so the same page is requested again next time.
            if (pageNo > 1) {
                pageNo--
            }
            finishLoadMore(300, false)
        }
        updateEmptyView()
    }

    private fun updateEmptyView() {
        if (adapter.itemCount > 0) {
            layoutEmpty.visibility = View.GONE
        } else {
            layoutEmpty.visibility = View.VISIBLE
        }
    }


    override fun handlerMessage(msg: Message) {
    }

    override fun onRefresh() {//刷新
        pageNo = 1
        refreshing = true
        refreshLayout.setNoMoreData(false)
        loadData()
    }

    override fun onLoadMore() {//加载更多
        refreshing = false
        pageNo++
        if (pageNo > totalPages) {
            pageNo--
            finishLoadMore(300, true)
            return
        }
        loadData()
    }

}
