/*
 * Hosts a month tab and a week tab, each one a RankListFragment, in a ViewPager that a tab
 * indicator drives. Its own "page" argument becomes fromPage and is passed unchanged to both
 * children. The children do their own lazy loading, and this fragment's onLazyLoad only logs.
 * initViews builds the indicator first, then the pager adapter, then adds a page listener, which
 * onDestroyView removes again.
 */
package com.zenmelin.wanya.module.home.rank

import android.os.Bundle
import android.support.v4.view.ViewPager
import com.zenmelin.wanya.R
import com.zenmelin.wanya.base.FragmentListPagerAdapter
import com.zenmelin.wanya.base.LazyMvpFragment
import com.zenmelin.wanya.module.home.contract.RankListContract
import com.zenmelin.wanya.module.home.presenter.RankListPresenter
import com.zenmelin.wanya.widget.indicator.CommonIndicatorAdapter
import com.zenmelin.wanya.widget.indicator.CommonIndicatorBuilder
import com.zenmelin.wanya.widget.indicator.WanyaCommonNavigator
import com.zenmelin.wolf.common.util.DensityUtil
import com.zenmelin.wolf.common.util.Logger
import kotlinx.android.synthetic.main.fragment_rank_parent.*
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * 文件描述：排行榜
 */
class RankParentFragment : LazyMvpFragment<RankListContract.Presenter>(), ViewPager.OnPageChangeListener, RankListContract.ParentView {

    companion object {
        /**
         * These are values for the page argument, which is forwarded to both children as fromPage.
         */
        const val PAGE_FUHAO = 0
        const val PAGE_MEILI = 1

        @JvmStatic
        fun newInstance(page: Int = 0): RankParentFragment {
            val args = Bundle().apply {
                putInt("page", page)
            }
            return RankParentFragment().apply {
                arguments = args
            }
        }
    }

    private var fromPage = 0

    private lateinit var mPagerAdapter: FragmentListPagerAdapter

    override fun createPresenter(): RankListPresenter {
        return RankListPresenter(null, this)
    }

    override fun onLazyLoad() {
        if (viewCreated && visibleToUser) {
            Logger.log("TTTT", "RankParentFragment lazyLoad")
        }
    }

    override fun initListeners() {
    }

    override fun initViews() {
        fromPage = arguments?.getInt("page", 0) ?: 0
        //  指示器
        val navigator = WanyaCommonNavigator(context)
        // The 100 dp margin is converted to pixels for the current screen density before it is
        // used as the navigator's start margin.
        navigator.setMarginStart(DensityUtil.dp2px(context, 100F))
        val indicatorList = listOf("月榜", "周榜")
        // 0xff252525 is larger than Int.MAX_VALUE, so Kotlin types it as a Long, and toInt() keeps
        // the low 32 bits as a signed ARGB Int. The selected and normal colors are given the same
        // value.
        val selectColor = 0xff252525.toInt()
        val unSelectColor = 0xff252525.toInt()
        val indicatorAdJust = CommonIndicatorBuilder(viewPager, indicatorList)
                .selectedColor(selectColor)
                .normalColor(unSelectColor)
                .textSize(18)
                .minScale(0.83F)
                .indicatorColors(intArrayOf(0xff252525.toInt(), 0xff252525.toInt()))
        val indicatorAdapter = CommonIndicatorAdapter(indicatorAdJust)
        navigator.adapter = (indicatorAdapter)
        navigatorLayout.setNavigator(navigator)
        // The order must match indicatorList: index 0 is the month list (page 0) and index 1 is
        // the week list (page 1).
        val listFragment = listOf(
                RankListFragment.newInstance(fromPage, 0),
                RankListFragment.newInstance(fromPage, 1)
        )
        mPagerAdapter = FragmentListPagerAdapter(childFragmentManager, listFragment)
        viewPager.adapter = mPagerAdapter
        viewPager.currentItem = 0
        // With only two pages, a limit of 2 keeps both child views alive while either one is
        // shown.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(this)
        setCurrentPageIndex(0)
        // The indicator is bound only after the adapter and the children exist.
        ViewPagerHelper.bind(navigatorLayout, viewPager)
    }

    private fun setCurrentPageIndex(index: Int) {
        // The guard skips setting an item the pager already shows, so calls from onPageSelected do
        // not set the current item again.
        if (viewPager.currentItem != index) {
            viewPager.currentItem = index
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_parent
    }

    override fun getPageName(): String {
        return "RankParentFragment"
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        setCurrentPageIndex(position)
    }

    override fun onDestroyView() {
        // This undoes the addOnPageChangeListener call made in initViews.
        viewPager.removeOnPageChangeListener(this)
        super.onDestroyView()
    }
}
