/*
 * Shows a paged list of staged-payment items for one type id, asks the presenter for each page and
 * renders what comes back. Loads start when the fragment becomes visible, on resume, on
 * pull-to-refresh and on load-more. The shared currentPage, totalPages and refreshing fields tie
 * each request to its response, so a reply replaces the list after a refresh and is appended after
 * a load-more. The presenter answers through onListLoaded on success or onLoadComplete on failure,
 * and both close the indicator and update the empty view. Item taps open web pages through
 * ARouter, except the adapter's first pay type, which opens a WeChat mini program.
 */
package com.dravobex.guizhu.ui.stagingpay.fragment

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
import com.dravobex.guizhu.bean.StagingPayItemBean
import com.dravobex.guizhu.bean.StagingPayListBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.fragment.LazyBaseRefreshFragment
import com.dravobex.guizhu.ui.stagingpay.adapter.StagingPayListAdapter
import com.dravobex.guizhu.ui.stagingpay.presenter.StagingPayPresenter
import com.dravobex.guizhu.ui.stagingpay.contract.StagingPayListContract
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.AppInitHelper
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.WeChatHelper


class StagingPayFragment : LazyBaseRefreshFragment(),
        HandlerUtils.OnHandlerReceiveMessageListener,
        StagingPayListContract.StagingListView {

    /**
     * Builds a new presenter through createPresenter on each call rather than returning the one
     * held in the presenter field.
     */
    fun getBasePresenter(): BasePresenter<*> = createPresenter()

    companion object {
        // The type id is stored under "typeId" and read back by readArguments; -1 there means the
        // presenter sends no status filter.
        fun newInstance(typeId: Int): StagingPayFragment {
            val fragment = StagingPayFragment()
            val bundle = Bundle()
            bundle.putInt("typeId", typeId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var typeId = -1
    private var currentPage = 1
    private val pageSize = 10
    private var totalPages = 0
    private var userVisible = false
    private var refreshing = true
    /**
     * Copied from typeId when the fragment is constructed, so it stays -1 until the fragment first
     * becomes visible; onResume reloads with this value.
     */
    private var lastTypeId = typeId

    private val listView by lazy { requireView().findViewById<RecyclerView>(R.id.rv_list) }
    private val layoutEmpty by lazy { requireView().findViewById<LinearLayout>(R.id.layout_empty) }
    private val adapter by lazy { StagingPayListAdapter(requireActivity()) }

    override fun createPresenter(): StagingPayListContract.ListPresenter = StagingPayPresenter(this)

    override fun readArguments() {
        arguments?.let {
            typeId = it.getInt("typeId", -1)
        }
    }

    /**
     * Acts only when visibility actually changes: becoming visible copies typeId into lastTypeId
     * and reloads page 1, so repeated true calls don't send duplicate requests.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisible != isVisibleToUser) {
            if (isVisibleToUser) {
                lastTypeId = typeId
                loadData(lastTypeId)
            }
            userVisible = isVisibleToUser
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisible) {
            loadData(lastTypeId)
        }
    }

    /**
     * Starts a fresh first-page load for type i and resets currentPage and refreshing so the reply
     * replaces the list; it does nothing if there is no presenter or no stored phone number.
     */
    private fun loadData(i: Int) {
        if (presenter == null || TextUtils.isEmpty(UserPrefs.getPhone())) {
            return
        }
        currentPage = 1
        refreshing = true
        val listPresenter = presenter as StagingPayListContract.ListPresenter?
        listPresenter?.loadList(currentPage, pageSize, UserPrefs.getPhone(), i)
    }

    /**
     * Requests currentPage for typeId without resetting it, so onRefresh and onLoadMore must set
     * the page first; a missing phone number shows a toast and closes the activity.
     */
    override fun loadData() {
        if (TextUtils.isEmpty(UserPrefs.getPhone())) {
            ToastUtil.showShort("手机号为空！")
            activity?.finish()
            return
        }
        val listPresenter = presenter as StagingPayListContract.ListPresenter?
        listPresenter?.loadList(currentPage, pageSize, UserPrefs.getPhone(), typeId)
    }

    override fun initView(view: View) {
        refreshLayout.setPrimaryColorsId(R.color.gray_F4F5F5)

        val manager = LinearLayoutManager(activity)
        listView.layoutManager = manager

        val decoration = SimpleDecoration()
        decoration.addItemTypeDecoration(AppInitHelper.createItemDecoration(DisplayUtil.dp2px(5f), ResUtil.getColor(R.color.gray_F4F5F5)))
        listView.addItemDecoration(decoration)
        listView.adapter = adapter

        adapter.setOnPayClickListener(object : StagingPayListAdapter.OnPayClickListener {
            override fun onPayClick(clickType: String, bean: StagingPayItemBean?) {
                handleItemAction(clickType, bean)
            }
        })

        adapter.setOnItemClickListener(object : StagingPayListAdapter.OnItemClickListener {
            override fun onItemClick(bean: StagingPayItemBean?) {
                openDetail(bean)
            }
        })
    }

    private fun handleItemAction(s: String, bean: StagingPayItemBean?) {
        // An item whose click type equals the adapter's firstPayType goes to a WeChat mini program
        // page; any other type opens the web view.
        if (TextUtils.equals(s, adapter.firstPayType)) {
            WeChatHelper.launchMiniProgramWithChannel(mActivity, "pages/loanAfter/repayment/newList/index")
        } else {
            // stagPayUrl with the stageType query appended is used as a format string and filled
            // with the order number.
            val s1 = String.format(UrlConfig.stagPayUrl + "?stageType=2", bean?.orderNo)
            ARouter.getInstance().build("webView").withString("url", s1).navigation()
        }
    }

    private fun openDetail(bean: StagingPayItemBean?) {
        bean ?: return
        val s = UrlConfig.stagPayUrl
        openWebPage(bean, s)
    }

    private fun openWebPage(bean: StagingPayItemBean?, s: String) {
        bean ?: return
        // Detail pages fill the same URL format with the sub-order number instead of the order
        // number.
        ARouter.getInstance().build("webView").withString("url", String.format(s, bean.subOrderNo)).navigation()
    }

    override fun onRefresh() {
        currentPage = 1
        refreshing = true
        // Clears the no-more-data state so load-more works again after a refresh.
        refreshLayout.setNoMoreData(false)
        loadData()
    }

    override fun onLoadMore() {
        // Marks the reply as a page to append. Example: with totalPages 3 and currentPage 3, the
        // page becomes 4, is rolled back to 3, and no request is sent.
        refreshing = false
        currentPage++;
        // past the last page: roll back and stop loading more
        if (currentPage > totalPages) {
            currentPage--;
            finishLoadMore(300, true)
            return
        }
        loadData()
    }

    override fun onListLoaded(bean: StagingPayListBean?) {
        // totalPages keeps its old value when the response carries no page count.
        bean?.pages?.let {
            totalPages = it
        }

        // Example: page 2 of 3 keeps load-more enabled; page 3 of 3, or a total of 0, disables it.
        if (currentPage >= totalPages) {
            setEnableLoadMore(false)
        } else {
            setEnableLoadMore(true)
        }

        // A refresh replaces the adapter's data; a load-more appends the page to the end.
        if (refreshing) {
            adapter.setData(bean?.list)
            finishRefresh(300)
        } else {
            adapter.addItems2Last(bean?.list)
            finishLoadMore(300, false)
        }
        updateEmptyView()
    }

    override fun onLoadComplete() {
        if (refreshing) {
            finishRefresh(300)
        } else {
            // A failed load-more rolls back the page it advanced to, so the next onLoadMore asks
            // for that page again; e.g. a failed page 3 leaves currentPage at 2.
            if (currentPage > 1) {
                currentPage--
            }
            finishLoadMore(300, false)
        }
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // The empty layout shows whenever the adapter holds no items, including after a failed
        // first load.
        if (adapter.itemCount > 0) {
            layoutEmpty.visibility = View.GONE
        } else {
            layoutEmpty.visibility = View.VISIBLE
        }
    }

    override fun handlerMessage(msg: Message) {
    }

    override fun getLayoutId(): Int = R.layout.fragment_staging_pay

}
