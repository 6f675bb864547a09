/*
 * Connects the home header's buttons to a weakly held HomeHeaderListener and opens a reusable
 * popup that repeats those buttons plus extra entries. It also keeps a red-dot map keyed by
 * HomeTab codes and shows the avatar of a new discover item in the header and the popup. bindUI
 * must run first, because the view fields are lateinit. After that, the no-argument bindEvent
 * wires the clicks, and bindEvent(listener) supplies the receiver. Until a listener is set, or
 * after it is collected, clicks that reach the listener do nothing.
 */
package com.zenmelin.wanya.module.home.v3

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.SparseBooleanArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import com.zenmelin.wanya.AppController
import com.zenmelin.wanya.R
import com.zenmelin.wanya.http.result.FollowResult
import com.zenmelin.wanya.manager.ProfileStorageUtil
import com.zenmelin.wanya.widget.WolfImageView
import com.zenmelin.wanya.util.ImageLoader2
import de.hdodenhof.circleimageview.CircleImageView
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import java.lang.ref.WeakReference

class HomeHeaderFunctionsHelper {

    private lateinit var mBtnRoom : WolfImageView
    private lateinit var mBtnRank : WolfImageView
    private lateinit var mBtnTask : WolfImageView
    private lateinit var mBtnMore : WolfImageView
    private lateinit var mBtnFoundInner : WolfImageView

    private lateinit var mFoundAvatarView: CircleImageView     //如果第一个有新动态，则直接显示出动态的头像
    private lateinit var mBtnFound : FrameLayout         //发现功能

    /**
     * The listener is held weakly, so this helper does not keep it alive; every call goes through
     * get() and is skipped when it returns null.
     */
    private var listenerRef: WeakReference<HomeHeaderLayout.HomeHeaderListener>? = null

    //第一个动态的对象缓存
    private var currentShownFound: FollowResult.FollowUser? = null

    // 第一层按钮的popwindow
    private var mFunctionsPop : PopupWindow? = null
    //第二层业务按钮和红点缓存
    private var mPopBtnTask: WolfImageView? = null
    private var mPopBtnReward: WolfImageView? = null
    private var mPopFundAvatarView: ImageView? = null
    // 业务的红点集合缓存
    private val mFunctionsStatus = SparseBooleanArray(10)

    /**
     * This must run before the other methods, because they read these lateinit fields and would
     * throw otherwise.
     */
    fun bindUI(view: View) {
        mBtnRoom = view.findViewById(R.id.btn_room)
        mBtnFound = view.findViewById(R.id.btn_found)
        mBtnRank = view.findViewById(R.id.btn_rank)
        mBtnTask = view.findViewById(R.id.btn_task)
        mBtnMore = view.findViewById(R.id.btn_more)
        mBtnFoundInner = view.findViewById(R.id.btn_found_inner)
        mFoundAvatarView = view.findViewById(R.id.avatarView)

    }

    fun bindEvent() {
        mBtnRoom.setOnClickListener {
            listenerRef?.get()?.onRoomClick(it)
        }
        mBtnFound.setOnClickListener {
            // The shown item's id is recorded as seen and the cached item and avatar are cleared,
            // so the next open of the popup shows no avatar until refreshFoundAvatarShown supplies
            // one again.
            if (currentShownFound != null) {
                ProfileStorageUtil.setUserFoundUpdated(currentShownFound!!.id)  //记录访问或者更新状态
                currentShownFound = null
                mFoundAvatarView.setImageResource(0)
            }
            listenerRef?.get()?.onDiscoverClick(it)
        }

        //排行
        mBtnRank.setOnClickListener {
            listenerRef?.get()?.onRankClick(it)
        }
        mBtnMore.setOnClickListener {
            showFunctionsPopWindow(it)
        }
        mBtnTask.setOnClickListener {
            listenerRef?.get()?.onTaskClick(it)
        }
    }

    private fun showFunctionsPopWindow(anchor: View) {
        // The popup is built once and kept; later calls skip this block and only refresh its dots
        // and avatar.
        if (mFunctionsPop == null) {
            val view = LayoutInflater.from(AppController.getContext()).inflate(R.layout.layout_home_function_buttons, null, false)
            mFunctionsPop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mFunctionsPop?.apply {
                // A background drawable together with isOutsideTouchable lets touches outside the
                // window dismiss it.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                isOutsideTouchable = true
                animationStyle = R.style.InvitePushStyle
                isFocusable = true
            }
            // This listener only sees touches that no child button took, so tapping empty space
            // closes the popup; returning false leaves the event unconsumed.
            view.setOnTouchListener { _, _ ->
                if (mFunctionsPop?.isShowing == true) {
                    mFunctionsPop?.dismiss()
                }
                false
            }
            // Popup buttons that mirror a header button call performClick on it, so the same
            // handler runs, including the bookkeeping for the discover item.
            view.findViewById<View>(R.id.btn_room).setOnClickListener {
                mFunctionsPop?.dismiss()
                mBtnRoom.performClick()
            }
            view.findViewById<View>(R.id.btn_found).setOnClickListener {
                mFunctionsPop?.dismiss()
                mBtnFound.performClick()
            }
            view.findViewById<View>(R.id.btn_rank).setOnClickListener {
                mFunctionsPop?.dismiss()
                mBtnRank.performClick()
            }
            // Mall and reward have no header button, so they go straight to the listener.
            view.findViewById<View>(R.id.btn_mall).setOnClickListener {
                mFunctionsPop?.dismiss()
                listenerRef?.get()?.onStoreClick(it)
            }
            mPopBtnTask = view.findViewById(R.id.btn_task)
            mPopBtnReward = view.findViewById(R.id.btn_reward)
            mPopBtnTask?.setOnClickListener {
                mFunctionsPop?.dismiss()
                mBtnTask.performClick()
            }
            mPopBtnReward?.setOnClickListener {
                mFunctionsPop?.dismiss()
                listenerRef?.get()?.onRewardClick(it)
            }
            mPopFundAvatarView = view.findViewById(R.id.avatarView)
        }
        // 刷新一下弹出来的任务
        mPopBtnTask?.setShowDot(mFunctionsStatus.get(HomeTab.TASK.code, false))
        mPopBtnReward?.setShowDot(mFunctionsStatus.get(HomeTab.DAYLIY.code, false))

        // The popup avatar mirrors the header one, using the item cached by
        // refreshFoundAvatarShown.
        if (currentShownFound != null) {
            ImageLoader2.with(mPopFundAvatarView!!)
                .load(currentShownFound!!.avatar)
                .placeholder(0)
                .error(0)
                .into(mPopFundAvatarView!!)
        } else {
            mPopFundAvatarView?.setImageResource(0)
        }

        // The popup is only shown when it is not already open and the anchor's context is an
        // Activity; it is then placed at the top of the decor view, and otherwise nothing appears.
        if (mFunctionsPop != null && mFunctionsPop?.isShowing == false) {
            val context = anchor.context
            if (context is Activity) {
                val rootView = context.window.decorView
                mFunctionsPop?.showAtLocation(rootView, Gravity.TOP, 0, 0)
            }
        }
    }

    /**
     * This overload only stores the listener; it can be called before or after the wiring above.
     */
    fun bindEvent(listener: HomeHeaderLayout.HomeHeaderListener) {
        this.listenerRef = WeakReference(listener)
    }

    //刷新发现动态. 第一个是否有更新，如果有更新，显示第一个的头像
    fun refreshFoundAvatarShown(shown: Boolean, item: FollowResult.FollowUser?) {
        // This updates the map but does not recompute the More dot; that happens on the next
        // refreshFunctionsButtonRedPoint.
        mFunctionsStatus.put(HomeTab.Found.code, shown)
        // Clearing the item first means a call with shown = false also drops any earlier item.
        currentShownFound = null
        if (shown) {
            currentShownFound = item
            ImageLoader2.with(UMSLEnvelopeBuild.mContext)
                .load(item?.avatar)
                .placeholder(0)
                .error(0)
                .into(mFoundAvatarView)
        } else {
            mFoundAvatarView.setImageResource(0)
        }
    }

    /**
     * This stores the flag and then recomputes every dot from the whole map, not only the one for
     * this type.
     */
    fun refreshFunctionsButtonRedPoint(type: HomeTab, has: Boolean) {
        mFunctionsStatus.put(type.code, has)
        functionsButtonPointStatusUpdate()
    }

    /**
     * For example, with TASK false and some entry with a higher code true, the Task button's dot
     * is off while More's dot is on.
     */
    private fun functionsButtonPointStatusUpdate() {
        var hasRedPoint = false
        val size = mFunctionsStatus.size()
        for (index in 0 until size) {
            val key = mFunctionsStatus.keyAt(index)
            val value = mFunctionsStatus.valueAt(index)
            // Any single true entry whose code is at least TASK's turns More's dot on; entries
            // below that code are not counted.
            if (key >= HomeTab.TASK.code && value) {
                hasRedPoint = true
            }
            val item = HomeTab.fromCode(key)
            // Codes without a HomeTab skip only the per-button update; they were already counted
            // for the More dot.
            item ?: continue
            when (item) {
                HomeTab.TASK -> {
                    mBtnTask.setShowDot(value)
                }
                else -> {}
            }
        }
        // This is applied after the loop, so one true entry anywhere in the map is enough.
        mBtnMore.setShowDot(hasRedPoint)
    }
}
