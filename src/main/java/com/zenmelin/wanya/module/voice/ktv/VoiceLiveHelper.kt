/*
 * Serves the voice room's selectable items (sound effects, amusement items, emoji and bottom menu
 * entries), each loaded from a JSON array in the vr/ asset folder into a cached list. It also has
 * small helpers that format counts, map gender codes to drawables and build or update seat
 * positions. Every public getter and finder first calls its setup method, which loads only while
 * its cache is null or empty, so callers never load anything beforehand. The caches are
 * process-wide state shared through this singleton object.
 */
package com.zenmelin.wanya.module.voice.ktv

import android.annotation.SuppressLint
import android.arch.persistence.room.TypeConverters
import com.zenmelin.wanya.AppController
import com.zenmelin.wanya.R
import com.zenmelin.wanya.module.voice.VoiceRoomManager
import com.zenmelin.wanya.module.voice.data.SelectionBottomEmoji
import com.zenmelin.wanya.module.voice.data.SelectionBottomMenu
import com.zenmelin.wanya.module.voice.data.SelectionDouYiDou
import com.zenmelin.wanya.module.voice.data.SelectionSoundEffects
import com.zenmelin.wanya.util.JsonLoader
import com.zenmelin.wolf.common.protocol.Live
import java.util.ArrayList
import java.util.Locale

object VoiceLiveHelper {

    /**
     * Caches behind the getters; each is null until first use and is replaced by a fresh list
     * whenever it is found empty.
     */
    private var sSoundEffects: ArrayList<SelectionSoundEffects>? = null
    private var sDouYiDou: ArrayList<SelectionDouYiDou>? = null
    private var sBottomEmoji: ArrayList<SelectionBottomEmoji>? = null
    private var sBottomMenus: ArrayList<SelectionBottomMenu>? = null

    val soundEffects: ArrayList<SelectionSoundEffects>?
        @SuppressLint("CheckResult")
        get() {
            setupSoundEffects()
            return sSoundEffects
        }

    val douYiDou: ArrayList<SelectionDouYiDou>?
        @SuppressLint("CheckResult")
        get() {
            setupDouYiDou()
            return sDouYiDou
        }

    val bottomEmoji: ArrayList<SelectionBottomEmoji>?
        @SuppressLint("CheckResult")
        get() {
            setupBottomEmoji()
            return sBottomEmoji
        }

    val bottomMenu: ArrayList<SelectionBottomMenu>?
        @SuppressLint("CheckResult")
        get() {
            setupBottomMenu()
            return sBottomMenus
        }

    /**
     * Codes 0 and 1 pick the boy and girl tags; any other value, negative ones included, falls
     * back to the sexless tag.
     */
    fun asGenderDrawableId(gender: Int): Int {
        return when (gender) {
            0 -> R.drawable.tag_boy
            1 -> R.drawable.tag_girl
            else -> R.drawable.tag_sexless
        }
    }

    /**
     * True only when the room number equals the session key currently held by VoiceRoomManager.
     */
    fun isYouAtRoom(roomNo: String): Boolean {
        val sessionKey = VoiceRoomManager.getInstance().getSessionKey()
        return sessionKey == roomNo
    }

    fun isYouNotAtRoom(roomNo: String): Boolean {
        return !isYouAtRoom(roomNo)
    }

    /**
     * Below 10000 the plain number is shown; otherwise the score is divided by 10000 and rounded
     * to one decimal with a W suffix, e.g. 12345 gives 1.2W. The default locale decides the
     * decimal separator.
     */
    fun asContributeTopScore(score: Int): String {
        return if (score < 10000) {
            score.toString()
        } else {
            String.format(Locale.getDefault(), "%.1fW", score / 10000f)
        }
    }

    /**
     * Same 10000 threshold and W format as asContributeTopScore, behind a fixed prefix; 25000
     * gives 2.5W.
     */
    fun asOnlineAmount(onlineAmount: Int): String {
        return if (onlineAmount < 10000) {
            "在线 ${String.format(Locale.getDefault(), "%d", onlineAmount)}"
        } else {
            "在线 ${String.format(Locale.getDefault(), "%.1fW", onlineAmount / 10000f)}"
        }
    }

    /**
     * New seats start open with the microphone enabled and no user set.
     */
    fun createPosition(num: Int, type: Live.PositionType): Live.Position {
        return Live.Position.newBuilder()
                .setType(type)
                .setMicrophoneOpen(true)
                .setOpen(true)
                .setNum(num)
                .build()
    }

    /**
     * A null user becomes the default instance, so the seat's user is reset rather than null being
     * passed to setUser; the argument itself is left unchanged.
     */
    fun updatePosition(position: Live.Position, user: Live.User?): Live.Position {
        val _user = user ?: Live.User.getDefaultInstance()
        return position.toBuilder().setUser(_user).build()
    }

    private fun setupSoundEffects() {
        // A null or empty cache counts as unloaded, so a file that yields no items is read again
        // on every call.
        val empty = sSoundEffects?.isEmpty() ?: true
        if (empty) {
            sSoundEffects = ArrayList(10)
            val filename = "liveSound.json"
            // The list is assigned before loading and filled in the doOnNext callback, so its
            // contents depend on when the loader emits.
            JsonLoader.loadAssetJsonArray(AppController.getContext(), Array<SelectionSoundEffects>::class.java, "vr/", filename)
                    .doOnNext { selectionSoundEffects -> sSoundEffects!!.addAll(selectionSoundEffects) }
                    .subscribe()
        }
    }

    fun findSoundEffects(id: String): SelectionSoundEffects? {
        setupSoundEffects()
        // First entry whose soundId matches, or null when none does.
        return sSoundEffects!!.firstOrNull { soundEffects -> soundEffects.soundId == id }
    }

    private fun setupDouYiDou() {
        val empty = sDouYiDou?.isEmpty() ?: true
        if (empty) {
            sDouYiDou = ArrayList(10)
            val filename = "liveAmuse.json"
            JsonLoader.loadAssetJsonArray(AppController.getContext(), Array<SelectionDouYiDou>::class.java, "vr/", filename)
                    .doOnNext { effects -> sDouYiDou!!.addAll(effects) }
                    .subscribe()
        }
    }

    fun findDouYiDou(id: String): SelectionDouYiDou? {
        setupDouYiDou()
        return sDouYiDou!!.firstOrNull { toy -> toy.itemId == id }
    }

    private fun setupBottomEmoji() {
        val empty = sBottomEmoji?.isEmpty() ?: true
        if (empty) {
            sBottomEmoji = ArrayList(10)
            val filename = "liveEmoji.json"
            JsonLoader.loadAssetJsonArray(AppController.getContext(), Array<SelectionBottomEmoji>::class.java, "vr/", filename)
                    .doOnNext { effects -> sBottomEmoji!!.addAll(effects) }
                    .subscribe()
        }
    }

    fun findBottomEmoji(id: String): SelectionBottomEmoji? {
        setupBottomEmoji()
        return sBottomEmoji!!.firstOrNull { emoji -> emoji.emojiId == id }
    }

    @TypeConverters
    private fun setupBottomMenu() {
        val empty = sBottomMenus?.isEmpty() ?: true
        if (empty) {
            sBottomMenus = ArrayList(10)
            val filename = "liveMenu.json"
            JsonLoader.loadAssetJsonArray(AppController.getContext(), Array<SelectionBottomMenu>::class.java, "vr/", filename)
                    .doOnNext { effects -> sBottomMenus!!.addAll(effects) }
                    .subscribe()
        }
    }

    fun findBottomMenu(id: String): SelectionBottomMenu? {
        setupBottomMenu()
        return sBottomMenus!!.firstOrNull { menu -> menu.menuId == id }
    }

    /**
     * The entry is found by equals; with no equal entry the list stays untouched, otherwise the
     * new object takes the same index.
     */
    fun replaceBottomMenu(newMenu: SelectionBottomMenu) {
        setupBottomMenu()
        sBottomMenus!!.indexOf(newMenu).let {
            if (it != -1) {
                sBottomMenus!!.set(it, newMenu)
            }
        }
    }

}
