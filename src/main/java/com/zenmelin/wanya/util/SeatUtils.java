/*
 * Provides two helpers: one lists the seat numbers that no player holds yet, and the other tests
 * whether a touch falls outside an EditText's bounds in window coordinates.
 */
package com.zenmelin.wanya.util;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zenmelin.wanya.module.game.wolf.base.bean.Player;

import java.util.ArrayList;
import java.util.List;

public class SeatUtils {

    /**
     * List<Integer>具有始终如一的顺序
     *
     * @param totalCount 总座位数
     * @param players    房间玩家列表
     * @return 优先1开始的未使用的座位号列表
     */
    public static List<Integer> availableSeatNumbers(int totalCount, List<Player> players) {
        // Starts from every seat from 1 to totalCount in ascending order and removes each number a
        // player holds, so the result stays sorted. For example, totalCount 6 with players on
        // seats 2 and 5 gives [1, 3, 4, 6]. A negative totalCount makes the ArrayList constructor
        // throw.
        List<Integer> result = new ArrayList<>(totalCount);

        for (int i = 1; i <= totalCount; i++) {
            result.add(i);
        }

        if (players != null && !players.isEmpty()) {
            List<Integer> roles = new ArrayList<>(players.size());
            for (int i = 0; i < players.size(); i++) {
                roles.add(players.get(i).number);
            }
            // removeAll matches on Integer equality, so player numbers outside 1 to totalCount,
            // and repeated numbers, change nothing extra.
            result.removeAll(roles);
        }

        return result;
    }

    /**
     * @return 目标是editText且点击位置在其区域之外时返回true
     */
    public static boolean isTouchOutsideEditText(@Nullable View v, MotionEvent ev) {
        // Only an EditText is tested; a null view or any other view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(location);
            int left = location[0];
            // The window location already accounts for the status bar, so it is used as is.
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside.
            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }
}
