/*
 * Names the game's sound effects by integer id and registers each id with an asset file in the
 * MusicManager singleton, either as a sound or as music. load runs the common, speech and misc
 * loaders in turn. unloadCommonSounds releases the common set by the same ids, with the same
 * sound-or-music choice used to load them. The nested SoundIds class holds the id constants plus a
 * set of mutable numbers that mirror the suffixes of the speech file names.
 */
package com.zenmelin.wanya.manager.audio2;

import com.zenmelin.wanya.manager.audio.MusicManager;

public final class SoundEffects {
    /**
     * Each id goes unchanged to MusicManager when loading and is the only key given when
     * unloading, so two sounds must not share a number. The constants skip 15 to 18 and 20.
     */
    public static final class SoundIds {
        public static final int GOOD_WIN = 0;// 好人胜利
        public static final int WOLF_WIN = 1;// 狼人胜利
        public static final int GOD_BEGIN_VOTE = 2;// 语音提示音：开始投票
        public static final int GOD_WOLF_ACTION = 3;// 语音提示音 语音提示音：(狼人)
        public static final int GOD_WITCH_ACTION = 4;// 语音提示音 语音提示音：(女巫)
        public static final int GOD_SEER_ACTION = 5;// 语音提示音 语音提示音：(预言家)
        public static final int GOD_NIGHT_COMING = 6;// 语音提示音 【晚上】/【天黑了】
        public static final int GOD_DAY_COMING = 7;// 语音提示音 【白天】/【天亮了】
        public static final int BUTTON = 8;// 普通按钮音
        public static final int OVER_WHEAT = 9;
        public static final int DEATH = 10;// 游戏中播放音效：你已出局
        /**
         * Takes id 11, but no loader in this class loads a file for it.
         */
        public static final int RESERVED_11 = 11;
        public static final int GOD_GOOD_WIN = 12;// 法官播放语音：好人胜利
        public static final int GOD_WOLF_WIN = 13;// 法官播放语音：狼人胜利
        public static final int BGM_NIGHT = 14;// 夜晚背景音乐
        public static final int DEFEND_ACTION = 19;// 语音提示音  守卫
        public static final int CAMPAIGN_SHERIFF_ACTION = 21;// 语音提示音 竞选警长
        public static final int ID_CARD_OUT_EFFECT = 22;
        public static final int BOX_PLUZZ = 23;
        //发言信号
        public static final int FIRST_ONE_SPEAK     = 24;
        public static final int FIRST_TWO_SPEAK     = 25;
        public static final int FIRST_THREE_SPEAK   = 26;
        public static final int FIRST_FOUR_SPEAK    = 27;
        public static final int FIRST_FIVE_SPEAK    = 28;
        public static final int FIRST_SIX_SPEAK     = 29;
        public static final int SECOND_SIX_SPEAK    = 30;
        public static final int THIRD_TWO_SPEAK     = 31;
        public static final int THIRD_THREE_SPEAK   = 32;
        public static final int THIRD_FOUR_SPEAK    = 33;
        public static final int THIRD_FIVE_SPEAK    = 34;

        /**
         * Id 35 comes after the speech range, and loadMiscSounds loads it as a sound.
         */
        public static final int NEW_MESSAGE_SOUND    = 35;

        // 与发言音效文件名末尾的数字一致
        public static int SETTING_F = 16;
        /**
         * The SETTING fields pair in order with the speech ids: SETTING_F with FIRST_ONE_SPEAK
         * (16), SETTING_G with FIRST_TWO_SPEAK (7), and so on through SETTING_P with
         * THIRD_FIVE_SPEAK (18).
         */
        public static int SETTING_G = 7;
        public static int SETTING_H = 8;
        public static int SETTING_I = 5;
        public static int SETTING_J = 6;
        public static int SETTING_K = 8;
        public static int SETTING_L = 8;
        public static int SETTING_M = 22;
        public static int SETTING_N = 15;
        /**
         * These fields are not final, and the loaders use literal file names and never read them,
         * so changing a value here does not change which file loads. Edit both together, as
         * SETTING_O = 31 matches third_four_speak_31.mp3.
         */
        public static int SETTING_O = 31;
        public static int SETTING_P = 18;
    }

    /**
     * An id loaded with loadSound must be released with unloadSound, and an id loaded with
     * loadMusic with unloadMusic. Keep this split when adding a sound here.
     */
    public static void loadCommonSounds() {
        // Ids 0, 1, 2, 6, 7, 8, 9, 10 and 22 go through loadSound, and 3, 4, 5, 12, 13, 14, 19 and
        // 21 go through loadMusic. unloadCommonSounds must keep the same grouping.
        MusicManager.getInstance().loadSound(SoundIds.GOOD_WIN, "good_win.mp3");
        MusicManager.getInstance().loadSound(SoundIds.WOLF_WIN, "wolf_win.mp3");
        MusicManager.getInstance().loadSound(SoundIds.GOD_BEGIN_VOTE, "god_begin_vote.m4a");
        MusicManager.getInstance().loadMusic(SoundIds.GOD_WOLF_ACTION, "god_wolf_action.m4a");
        MusicManager.getInstance().loadMusic(SoundIds.GOD_WITCH_ACTION, "god_witch_action.m4a");
        MusicManager.getInstance().loadMusic(SoundIds.GOD_SEER_ACTION, "god_seer_action.m4a");
        MusicManager.getInstance().loadMusic(SoundIds.DEFEND_ACTION, "defend_action.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.CAMPAIGN_SHERIFF_ACTION, "campaign_sheriff_action.mp3");
        MusicManager.getInstance().loadSound(SoundIds.GOD_DAY_COMING, "god_day_coming.m4a");
        MusicManager.getInstance().loadSound(SoundIds.GOD_NIGHT_COMING, "god_night_coming.m4a");
        MusicManager.getInstance().loadSound(SoundIds.BUTTON, "button.m4a");
        MusicManager.getInstance().loadSound(SoundIds.OVER_WHEAT, "over_wheat.m4a");
        MusicManager.getInstance().loadSound(SoundIds.DEATH, "death.m4a");
        MusicManager.getInstance().loadSound(SoundIds.ID_CARD_OUT_EFFECT, "id_card_out_effect.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.GOD_GOOD_WIN, "god_good_win");
        MusicManager.getInstance().loadMusic(SoundIds.GOD_WOLF_WIN, "god_wolf_win");
        MusicManager.getInstance().loadMusic(SoundIds.BGM_NIGHT, "bgm_night.mp3");
    }

    public  static void placeholder() {
    }

    /**
     * Loads every effect: the common ones, the speech prompts and the misc sounds.
     */
    public static void load() {
        // The three sets use separate ids: the common set uses 0 to 14 plus 19, 21 and 22, the
        // speech set 24 to 34, and the misc set 23 and 35. Because of that, no loader replaces
        // another's entry.
        loadCommonSounds();
        loadSpeechSounds();
        loadMiscSounds();
    }

    /**
     * All eleven speech prompts go through loadMusic in id order 24 to 34, so releasing any of
     * them takes unloadMusic.
     */
    public static void loadSpeechSounds() {
        MusicManager.getInstance().loadMusic(SoundIds.FIRST_ONE_SPEAK, "first_one_speak_16.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.FIRST_TWO_SPEAK, "first_two_speak_7.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.FIRST_THREE_SPEAK, "first_three_speak_8.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.FIRST_FOUR_SPEAK, "first_four_speak_5.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.FIRST_FIVE_SPEAK, "first_five_speak_6.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.FIRST_SIX_SPEAK, "first_six_speak_8.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.SECOND_SIX_SPEAK, "second_six_speak_8.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.THIRD_TWO_SPEAK, "third_two_speak_22.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.THIRD_THREE_SPEAK, "third_three_speak_15.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.THIRD_FOUR_SPEAK, "third_four_speak_31.mp3");
        MusicManager.getInstance().loadMusic(SoundIds.THIRD_FIVE_SPEAK, "third_five_speak_18.mp3");
    }

    /**
     * Both misc ids, 23 and 35, are loaded with loadSound, so releasing them takes unloadSound.
     */
    public  static void loadMiscSounds() {
        // 杂物音效
        MusicManager.getInstance().loadSound(SoundIds.BOX_PLUZZ, "box_pluzz.mp3");
        MusicManager.getInstance().loadSound(SoundIds.NEW_MESSAGE_SOUND, "new_message_sound.mp3");
    }

    /**
     * Mirrors loadCommonSounds id for id, calling unloadSound where it called loadSound and
     * unloadMusic where it called loadMusic. The speech and misc ids are not touched here.
     */
    public static void unloadCommonSounds() {
        MusicManager.getInstance().unloadSound(SoundIds.GOOD_WIN);
        MusicManager.getInstance().unloadSound(SoundIds.WOLF_WIN);
        MusicManager.getInstance().unloadSound(SoundIds.GOD_BEGIN_VOTE);
        MusicManager.getInstance().unloadMusic(SoundIds.GOD_WOLF_ACTION);
        MusicManager.getInstance().unloadMusic(SoundIds.GOD_WITCH_ACTION);
        MusicManager.getInstance().unloadMusic(SoundIds.GOD_SEER_ACTION);
        MusicManager.getInstance().unloadMusic(SoundIds.DEFEND_ACTION);
        MusicManager.getInstance().unloadMusic(SoundIds.CAMPAIGN_SHERIFF_ACTION);
        MusicManager.getInstance().unloadSound(SoundIds.GOD_DAY_COMING);
        MusicManager.getInstance().unloadSound(SoundIds.GOD_NIGHT_COMING);
        MusicManager.getInstance().unloadSound(SoundIds.BUTTON);
        MusicManager.getInstance().unloadSound(SoundIds.OVER_WHEAT);
        MusicManager.getInstance().unloadSound(SoundIds.DEATH);
        MusicManager.getInstance().unloadSound(SoundIds.ID_CARD_OUT_EFFECT);
        MusicManager.getInstance().unloadMusic(SoundIds.GOD_GOOD_WIN);
        MusicManager.getInstance().unloadMusic(SoundIds.GOD_WOLF_WIN);
        MusicManager.getInstance().unloadMusic(SoundIds.BGM_NIGHT);
    }
}
