/*
 * Shows one ranking list, picked by a source page and by a month or week page, with the current
 * user's own entry pinned in a separate row. Loading is lazy: onLazyLoad calls refresh only once
 * the view exists and is visible, and only while no load is running and none has finished. refresh
 * marks the load as in progress, resets the owner row and asks the presenter for data.
 * onRefreshDataCallback then clears the flag and, on success, fills the list and the owner's rank.
 * On failure it leaves the page unloaded, so a later lazy load tries again.
 */
package com.zenmelin.wanya.module.home.rank

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.zenmelin.wanya.R
import com.zenmelin.wanya.base.LazyMvpFragment
import com.zenmelin.wanya.http.result.RankResponse
import com.zenmelin.wanya.manager.UserManager
import com.zenmelin.wanya.module.home.contract.RankListContract
import com.zenmelin.wanya.module.home.model.ChatOne
import com.zenmelin.wanya.module.home.presenter.RankListPresenter
import com.zenmelin.wanya.module.usercenter.UserDetailActivityV2
import kotlinx.android.synthetic.main.fragment_rank_list.*

/**
 * 文件描述：排行榜
 *
 */
class RankListFragment : LazyMvpFragment<RankListContract.Presenter>(), RankListContract.ListView {

    companion object {
        /**
         * These values match the page indexes that RankParentFragment passes, and the order of its
         * tab titles.
         */
        const val PAGE_MONTH = 0    //  月榜
        const val PAGE_WEEK = 1     //  周榜

        @JvmStatic
        fun newInstance(fromPage: Int, page: Int = 0): RankListFragment {
            // Both values travel in the arguments bundle and are read back in initViews, so they
            // come back when the fragment is re-created.
            val args = Bundle().apply {
                putInt("page", page)
                putInt("fromPage", fromPage)
            }
            return RankListFragment().apply {
                arguments = args
            }
        }
    }

    private var mAdapter: RankUserAdapter? = null

    private var page = 0

    //  来源于那个分页
    private var fromPage = 0

    // isRefreshing blocks a second request while one is pending. isDataLoaded stops any reload
    // after a success and is cleared again on failure.
    private var isRefreshing = false
    private var isDataLoaded = false

    override fun createPresenter(): RankListPresenter {
        return RankListPresenter(null, listView = this)
    }

    override fun onLazyLoad() {
        if (viewCreated && visibleToUser && !isRefreshing && !isDataLoaded) {
            refresh()
        }
    }

    // The owner row is drawn first with no rank or score. The result arrives later through
    // onRefreshDataCallback, which draws the row again.
    fun refresh() {
        isRefreshing = true
        refreshOwner()
        (presenter as RankListContract.Presenter).refresh(fromPage, page)
    }

    override fun initListeners() {
        // mAdapter is assigned in initViews, so if it is still null here the safe call attaches no
        // item listener. Items that are not a RankResponseUser are skipped by the safe cast.
        mAdapter?.setOnItemClickListener { adapter, _, i ->
            val user = adapter.getItem(i) as? RankResponse.RankResponseUser
            user?.let {
                UserDetailActivityV2.start(context, ChatOne.create(it.avatar, it.nickname, it.id))
            }
        }

        // This row always opens the current user's own detail page, whatever rank the row shows.
        rankItemView.setOnClickListener {
            val user = UserManager.get().user
            UserDetailActivityV2.start(context, ChatOne.create(user.avatar, user.nickname, user.id))
        }
    }

    override fun initViews() {
        // Missing arguments fall back to 0, so page becomes PAGE_MONTH and fromPage becomes 0.
        page = arguments?.getInt("page", 0) ?: 0
        fromPage = arguments?.getInt("fromPage", 0) ?: 0
        recyclerView.setEmptyText("还没有人上榜哦，快去抢个前排")
        recyclerView.setEmptyImage(R.drawable.pic_meiyoubangdan)
        // This is false here and set to true in onRefreshDataCallback, so the setting changes only
        // after the first response.
        recyclerView.setUseEmptyViewImm(false)

        mAdapter = RankUserAdapter()
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(mAdapter)

        rankItemView.setContentVisible(false)
    }

    override fun onRefreshDataCallback(ok: Boolean, result: RankResponse.RankResponseResult?, msg: String?) {
        isRefreshing = false
        recyclerView.setUseEmptyViewImm(true)
        // This runs on both success and failure. With a null result the owner row shows no rank or
        // score.
        refreshOwner(result)
        if (ok && result != null) {
            isDataLoaded = true
            mAdapter?.setNewData(result.list)
        } else {
            // Resetting to false lets the next onLazyLoad retry. A null msg gives an empty toast
            // text.
            isDataLoaded = false
            showToast(msg ?: "")
        }
    }

    // Builds the owner entry from UserManager's current user. With the default null result, rank
    // and score are null. The hint depends only on fromPage: 0 gets the "receive gifts to get on
    // the list" text, and any other value gets the "send gifts" text.
    private fun refreshOwner(result: RankResponse.RankResponseResult? = null) {
        val ownerUser = UserManager.get().user
        rankItemView.setData(
                true,
                RankResponse.RankResponseUser(ownerUser.id, ownerUser.nickname, ownerUser.avatar, ownerUser.sex, ownerUser.headwear, result?.rank, result?.score),
                if (fromPage == 0) "收到礼物可上榜" else "送礼物可上榜"
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_list
    }

    override fun getPageName(): String {
        return "RankListFragment"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
