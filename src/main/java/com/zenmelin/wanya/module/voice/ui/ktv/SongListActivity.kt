/*
 * Shows a screen with two SongListFragment pages under a tab indicator that can be swiped or
 * tapped. A back button closes it, and a search field opens SongSearchActivity and reports the
 * click. Because the screen opts into EventBus, any NoticeBean event closes it. Every close slides
 * the screen out toward the bottom.
 */
package com.zenmelin.wanya.module.voice.ui.ktv

import android.app.Activity
import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.zenmelin.wanya.R
import com.zenmelin.wanya.base.FragmentListPagerAdapter
import com.zenmelin.wanya.base.WanYaBaseMvpActivity
import com.zenmelin.wanya.event.NoticeBean
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.presenter.SongListPresenter
import com.zenmelin.wanya.util.EventTracker
import com.zenmelin.wanya.widget.indicator.CommonIndicatorAdapter
import com.zenmelin.wanya.widget.indicator.WanyaCommonNavigator
import kotlinx.android.synthetic.main.activity_song_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SongListActivity : WanYaBaseMvpActivity<SongListContract.Presenter>(), SongListContract.View {

    /**
     * Order must match tabViews in initViews: each title labels the page at the same index.
     */
    private val titles = listOf("共享歌曲", "点过的歌")

    override fun createPresenter(): SongListPresenter {
        return SongListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_song_list
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
                .titleBarMarginTop(R.color.color_F7F8F8)
                .statusBarDarkFont(true)
                .init()
    }

    override fun initViews() {
        // The first page uses newInstance's default argument and the second passes 1.
        val tabViews = listOf(SongListFragment.newInstance(),
                SongListFragment.newInstance(1))
        val commonNavigator = WanyaCommonNavigator(this)
        commonNavigator.adapter = CommonIndicatorAdapter(viewPager, titles,false)
        navigatorLayout.navigator = commonNavigator

        val pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, tabViews)
        viewPager.adapter = pagerAdapter
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // rebuilds either one.
        viewPager.offscreenPageLimit = 2
        viewPager.currentItem = 0
        // This binding keeps the indicator's selection and scroll position in step with the pager
        // in both directions.
        ViewPagerHelper.bind(navigatorLayout, viewPager)
    }

    override fun initData() {
    }

    override fun initListeners() {
        btn_back.setOnClickListener { finish() }
        inputView.setOnClickListener{ routeToSongSearch() }
    }

    private fun routeToSongSearch() {
        SongSearchActivity.start(this)
        EventTracker.reportKtvClick("歌曲搜索")
    }

    /**
     * Returning true opts this screen into EventBus delivery, and onRoomNotExistEvent depends on
     * it.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomNotExistEvent(event: NoticeBean) {
        // The isFinishing check skips a second finish when the screen is already closing or
        // several notices arrive.
        if (!isFinishing) finish()
    }

    override fun finish() {
        super.finish()
        // This runs after super.finish so the exit animation replaces the default. The 0 means no
        // enter animation for the screen underneath.
        overridePendingTransition(0, R.anim.activity_slide_bottom_out)
    }

    companion object {
        @JvmStatic
        fun start(context: Activity){
            context.startActivity(Intent(context, SongListActivity::class.java))
        }
    }

}
