/*
 * Builds a guide-flag request with four optional Boolean flags, and each factory sets exactly one
 * of them, leaving the rest null. forStage maps a game kind and stage onto one of those factories.
 * The flags are boxed, so unset ones stay null and Gson's default settings omit them, and each
 * request reports only the one flag chosen.
 */
package com.zenmelin.wanya.http.body;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.module.home.model.GameStageInfo;

public class GuideBody {

    @SerializedName("guideD3")
    public Boolean guideD3;
    @SerializedName("guideR")
    public Boolean guideR;
    @SerializedName("guideWH")
    public Boolean guideWH;
    @SerializedName("guideDraw")
    public Boolean guideDraw;

    public static GuideBody ofD3(boolean d3) {
        GuideBody body = new GuideBody();
        body.guideD3 = d3;
        return body;
    }

    public static GuideBody ofR(boolean r) {
        GuideBody body = new GuideBody();
        body.guideR = r;
        return body;
    }

    public static GuideBody ofWH(boolean WH) {
        GuideBody body = new GuideBody();
        body.guideWH = WH;
        return body;
    }

    public static GuideBody ofDraw(boolean draw) {
        GuideBody body = new GuideBody();
        body.guideDraw = draw;
        return body;
    }

    // Picks the guide flag to report for the given game kind and stage; null if none applies.
    @Nullable
    public static GuideBody forStage(int gameKind, GameStageInfo stageInfo) {
        // For example, gameKind 0 with gameType 2 and gameMode 6 gives guideD3, and gameType 3
        // with gameMode 9 gives guideWH. gameKind 1 gives guideDraw without reading stageInfo, so
        // only kind 0 dereferences stageInfo. Any unmatched combination returns null, which
        // callers must handle.
        if (gameKind == 0) {
            if (stageInfo.gameType == 2 && (stageInfo.gameMode == 3 || stageInfo.gameMode == 6)) {
                return GuideBody.ofD3(true);
            } else if (stageInfo.gameType == 4 && stageInfo.gameMode == 9) {
                return GuideBody.ofR(true);
            } else if (stageInfo.gameType == 3 && stageInfo.gameMode == 9) {
                return GuideBody.ofWH(true);
            }
        } else if (gameKind == 1) {
            return GuideBody.ofDraw(true);
        }
        return null;
    }

}
