/*
 * Shows song search results for a keyword and type passed in through the intent. It hosts one
 * SongSearchListFragment under the tag "search" and reuses that fragment when the activity is
 * recreated. The search key on the keyboard and the submit button both hand the trimmed input text
 * to the fragment and then refresh it. Any NoticeBean posted on EventBus closes the screen.
 */
package com.zenmelin.wanya.module.voice.ui.ktv

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.zenmelin.wanya.R
import com.zenmelin.wanya.base.WanYaBaseMvpActivity
import com.zenmelin.wanya.event.NoticeBean
import com.zenmelin.wanya.module.voice.contract.SongListContract
import com.zenmelin.wanya.module.voice.presenter.SongListPresenter
import com.zenmelin.wolf.common.util.DensityUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SongSearchMoreActivity : WanYaBaseMvpActivity<SongListContract.Presenter>(), SongListContract.View {

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            type: Int,
            keyWords: String
        ) {
            // The "type" and "keyWords" extra keys must match the ones initViews reads back.
            val intent = Intent(context, SongSearchMoreActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("keyWords", keyWords)
            context.startActivity(intent)
        }
    }

    private lateinit var mKeyWords: String
    private var mType: Int = 0
    private lateinit var mFragment: SongSearchListFragment

    override fun createPresenter(): SongListPresenter {
        return SongListPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_song_search_more;
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBarMarginTop(2131886459)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initViews() {
        // The keyword from the launching intent also fills the input box, and the cursor is placed
        // after its last character.
        mKeyWords = intent.extras?.get("keyWords") as String
        mType = intent.extras?.get("type") as Int

        val editTextView: EditText = findViewById(R.id.inputView)
        editTextView.text = SpannableStringBuilder(mKeyWords)
        editTextView.setSelection(mKeyWords.length)
        // After recreation, the fragment manager has already restored the tagged fragment, so it
        // is reused here rather than adding a second list on top of it.
        val restored = supportFragmentManager.findFragmentByTag("search") as? SongSearchListFragment
        if (restored != null) {
            mFragment = restored
        } else {
            mFragment = SongSearchListFragment.newInstance(mType, mKeyWords)
            supportFragmentManager.beginTransaction().add(R.id.contentView, mFragment, "search").commit()
        }
        // The keyboard's search action re-runs the search just like the submit button. Returning
        // true consumes the action, and any other action is left to the default handling.
        findViewById<EditText>(R.id.inputView).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val textView: EditText = findViewById(R.id.inputView)
                mKeyWords = textView.text.toString().trim()
                refreshFragmentList()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

    }

    override fun initData() {

    }

    override fun initListeners() {
        findViewById<ImageButton>(R.id.btn_back)
            .setOnClickListener {
                finish()
                // The soft keyboard is hidden so it does not stay open over the previous screen.
                DensityUtil.hideSoftInput(activity)
            }

        findViewById<TextView>(R.id.btnSubmit)
            .setOnClickListener {
                val textView: EditText = findViewById(R.id.inputView)
                mKeyWords = textView.text.toString().trim()
                refreshFragmentList()
            }
    }

    private fun refreshFragmentList() {
        // The new keyword has to be set before refresh() so that the refresh queries the updated
        // text.
        mFragment.refreshKeyWords(mKeyWords)
        mFragment.refresh()
    }

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomNotExistEvent(event: NoticeBean) {
        // Every NoticeBean closes the activity, whatever the event holds. The isFinishing check
        // skips a repeated finish() call.
        if (!isFinishing) {
            finish()
        }
    }
}
