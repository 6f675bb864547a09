/*
 * Turns an ordered list of seat numbers into records that pair each seat with its position in that
 * list.
 */
package com.zenmelin.wanya.module.game.wolf.base.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个环节里按顺序排列的座位（发言顺序、狼队等）：index 是次序，seat 是座位号。
 */
public class PlayerRecord {

    public int index;
    public int seat;

    /**
     * 按列表顺序编号的座位记录
     */
    public static List<PlayerRecord> fromSeats(List<Integer> seats) {
        List<PlayerRecord> records = new ArrayList<>(seats.size());
        for (int i = 0; i < seats.size(); i++) {
            PlayerRecord record = new PlayerRecord();
            record.index = i;
            // For example, seats [5, 2, 8] give (0,5), (1,2), (2,8). A repeated seat gets its own
            // index each time, and an empty list gives an empty result.
            record.seat = seats.get(i);
            records.add(record);
        }
        return records;
    }
}
