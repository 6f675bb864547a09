/*
 * Static helpers that turn timestamps and durations into display text. They cover chat and list
 * date labels, "x ago" buckets, countdown and duration strings, clock-style timers and mm:ss
 * forms. They also build day and month ranges as millisecond bounds from Calendar in the default
 * time zone. isToday and isYesterday recompute their ranges on every call, so results follow the
 * current clock. CHINA_TIME_ZONE is the only field that is not a constant, and it is read by
 * toChinaMillis and getMillisUntilCutoff.
 */
package com.zenmelin.wolf.common.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("WrongConstant")
public class TimeUtils {

    /**
     * isNear uses this 30-second window, and the difference must be strictly smaller than it.
     */
    private final static long NEAR_MILLIS = 30*1000;

    private final static long MILLIS_SECOND = 1000;
    private final static long MINUTE_MILLIS = 60*MILLIS_SECOND;
    private final static long HOUR_MILLIS = 3600*MILLIS_SECOND;
    private final static long DAY_MILLIS = 24*HOUR_MILLIS;

    private final static String MINUTES_AGO_TEXT = "分钟前";
    private final static String HOURS_AGO_TEXT = "小时前";
    private final static String WITHIN_DAY_TEXT = "天内";
    private final static String DAY_AGO_TEXT = "天前";

    /**
     * This field is public and not final, so assigning it changes the results of toChinaMillis.
     */
    public static TimeZone CHINA_TIME_ZONE = TimeZone.getTimeZone("GMT+08:00");

    /*
     * 格式化聊天消息日期
     *  当天
     *      中文: 下午 14:16
     *      英文: 14:16 PM
     *
     *  昨天
     *      中文: 昨天下午 14:16
     *      英文: 昨天 14:16 PM
     *
     *  其他日期
     *      中文: 2月23日下午 14:16
     *      英文: Feb 23 14:16 PM
    * */
    static public String formatMessageTime(Date date) {
        // 时间格式化
        // 首先按照当地语言匹配
        boolean isChinese = Locale.getDefault().getLanguage().startsWith("zh");
        // Any language code beginning with "zh" counts as Chinese. That choice picks both the
        // pattern and the formatter locale. Other languages use Locale.ENGLISH, so "aa" prints AM
        // or PM.
        long millis = date.getTime();
        String format;
        // 当天比较
        if (isToday(millis)) {
            format = isChinese ? "aa HH:mm" : "HH:mm aa";
        } else if (isYesterday(millis)) {
            format = isChinese ? "昨天aa HH:mm" : "昨天 HH:mm aa";
        } else {
            format = isChinese ? "M月d日aa HH:mm" : "MMM dd HH:mm aa";
        }
        return isChinese ?       // 中文语言环境
                new SimpleDateFormat(format, Locale.getDefault()).format(date) :
                new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }


    /**
     * 按北京时间把给定日期转换为毫秒时间戳
     *
     */
    public static long toChinaMillis(int year,int month,int day,int hour,int minute,int second){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeUtils.CHINA_TIME_ZONE);
        // Calendar months start at zero, so callers pass a month from 1 to 12. Setting six fields
        // does not reset MILLISECOND, which keeps the current millisecond.
        calendar.set(year,month-1,day,hour,minute,second);
        SimpleDateFormat sll = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sll.setTimeZone(TimeUtils.CHINA_TIME_ZONE);
        try {
            // Formatting and then parsing at whole-second precision drops the carried millisecond.
            // A value of …:00.437 comes back as …:00.000.
            return  sll.parse(sll.format(calendar.getTime())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Parse failure returns 0, which callers cannot tell apart from the epoch.
        return 0;
    }

    /**
     * @return  距离北京时间 2019-03-02 00:00:00 的毫秒数
     */
    public static long getMillisUntilCutoff() {

        long cutoff = TimeUtils.toChinaMillis(2019,3,2,0,0,0);
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        now.setTimeInMillis(System.currentTimeMillis());

        Calendar cutoffEnd = Calendar.getInstance(TimeZone.getDefault());
        cutoffEnd.setTimeInMillis(cutoff);
        // The time zone of a Calendar does not change getTimeInMillis, so this is simply cutoff
        // minus now, and it becomes negative once the cutoff has passed.
        long millisUntilCutoff = cutoffEnd.getTimeInMillis() - now.getTimeInMillis();
        return millisUntilCutoff;
    }

    /**
     *
     * @param time  秒级时间戳
     * @return      距离目标时间的时间差, "1天12小时" 或 "0小时35分"
     */
    public static String formatCountdown(long time) {
        // Converts the input seconds to milliseconds. A target in the past gives a negative
        // duration.
        long millis = time*1000 - System.currentTimeMillis();
        return formatDuration(millis);
    }

    /**
     * @param millis    毫秒时长
     * @return          "1天12小时" 或 "0小时35分"
     */
    public static String formatDuration(long millis) {
        long days = millis / DAY_MILLIS;
        long hours = millis%DAY_MILLIS / HOUR_MILLIS;
        long minutes = millis%DAY_MILLIS%HOUR_MILLIS / MINUTE_MILLIS;

        // Days are shown whenever there is a day or hour part. 131,700,000 ms (1 day 12 h 35 min)
        // gives "1天12小时", and 2 days 0 h 5 min gives "2天0小时".
        if (hours == 0 && days == 0) {
            // The clamp applies only here. -90,000 ms gives days 0, hours 0 and minutes -1, which
            // prints "0小时0分". Larger negative values go to the other branch with negative parts.
            return "0小时" + (minutes > 0 ? minutes : 0) + "分";
        } else {
            return days + "天" + hours + "小时";
        }
    }

    public static String formatLongCountdown(long time) {
        long millis = time*1000 - System.currentTimeMillis();
        return formatDurationLong(millis);
    }

    /**
     * @param millis    毫秒时长
     * @return  例如 "1年2天", "3天4时", "5时6分", "7分"
     */
    public static String formatDurationLong(long millis) {

        long years = millis / DAY_MILLIS / 365;
        // Days are counted after removing whole 365-day years. Hours and minutes subtract only the
        // days part, so they are exact only when years is 0, which is the only case where they are
        // printed. 3 d 4 h 7 min gives days 3, hours 76−72=4 and minutes 4567−4320−240=7, which
        // prints "3天4时".
        long days = millis / DAY_MILLIS - 365*years;
        long hours = millis / HOUR_MILLIS - 24*days;
        long minutes = millis / MINUTE_MILLIS - 24*days*60 - 60*hours;

        if (years != 0) {
            return years + "年" + days + "天";
        } else if (days != 0) {
            return days + "天" + hours + "时";
        } else {
            if (hours != 0) {
                return hours + "时" + minutes + "分";
            } else {
                if (minutes != 0) {
                    return minutes + "分";
                } else {
                    return "0分";
                }
            }
        }
    }

    /**
     *
     * @param time  秒
     */
    public static String formatClock(int time) {
        // Zero and negative inputs both show an empty clock.
        if (time <= 0) {
            return "00:00:00";
        }

        int minutes = time / 60;
        if (minutes < 60) {
            int seconds = time % 60;
            return "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            // 3725 s gives minutes 62, then hours 1, minutes 2 and seconds 3725−3600−120=5, which
            // prints "01:02:05". From 100 hours up (360,000 s) the result is capped.
            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            } else {
                minutes = minutes % 60;
                int seconds = time - hours * 3600 - minutes * 60;
                return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
        }
    }

    /**
     *
     * @param time  秒
     */
    public static String formatClockShort(int time) {
        if (time <= 0) {
            return "00:00";
        }

        // Below an hour only mm:ss is shown, so 125 s gives "02:05". From an hour up, the hour
        // part is added in the same form as formatClock.
        int minutes = time / 60;
        if (minutes < 60) {
            int seconds = time % 60;
            return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
        } else {
            int hours = minutes / 60;
            if (hours > 99) {
                return "99:59:59";
            } else {
                minutes = minutes % 60;
                int seconds = time - hours * 3600 - minutes * 60;
                return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }
        }
    }

    public static String padTwoDigits(int n) {
        // Only 0 to 9 get a leading zero. Negative numbers and numbers of 10 or more are printed
        // unchanged, so -5 prints "-5".
        return n >= 0 && n < 10 ? "0" + Integer.toString(n) : "" + n;
    }

    /**
     *  日期格式化
     *
     *  当天: 21:36
     *  昨天: 昨天 21:36
     *  其他: yyyy-MM-dd
     */
    static public String formatDateSmart(Date date) {
        long millis = date.getTime();
        String format;
        // Today is checked first, so a time today is never labelled as yesterday. Anything older
        // than yesterday shows only the date.
        if (isToday(millis)) {                    // 是否是今天
            format = "HH:mm";
        } else if (isYesterday(millis)) {         // 是否是昨天
            format = "昨天 HH:mm";
        } else {
            format = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /***
     *  把秒级时间戳格式化为 yyyy-MM-dd HH:mm
     */
    static public String formatEpochSeconds(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // The seconds are scaled to milliseconds and formatted in the default time zone and
        // locale.
        calendar.setTimeInMillis(seconds * 1000);
        Date time = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time);
    }

    /***
     *  格式化为相对日期: 'x时间前'
     */
    static public String formatRelativeDate(Date date) {
        Date now = new Date();
        long diff = now.getTime() - date.getTime();
        String relativeStr;
        // Each bucket includes its upper bound. 60 s gives "1分钟前" and 61 s gives "15分钟前". A date
        // in the future gives a negative difference and falls into the first bucket.
        if (diff <= MINUTE_MILLIS) {
            relativeStr = "1分钟前";
        } else if (diff <= 15*MINUTE_MILLIS) {
            relativeStr = "15分钟前";
        } else if (diff <= HOUR_MILLIS) {
            relativeStr = "1小时前";
        } else if (diff <= DAY_MILLIS) {
            relativeStr = "1天内";
        } else {
            relativeStr = "1天前";
        }

        return relativeStr;
    }

    /**
     * Each step in this chain uses integer division, so partial units are truncated at every
     * level.
     */
    static private long toSeconds(long date) {
        return date / 1000L;
    }

    static private long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    static private long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    static private long toDays(long date) {
        return toHours(date) / 24L;
    }

    static private long toMonths(long date) {
        return toDays(date) / 30L;
    }

    static private long toYears(long date) {
        return toMonths(date) / 365L;
    }

    /***
     * 比较两个时间的差, 不比较先后关系
     * @param d1    时间戳 millis
     * @param d2    时间戳 millis
     * @return      时间差是否小于30秒
     */
    static public boolean isNear(long d1, long d2) {
        long diff = d1 - d2;
        if (diff < 0) {
            // Taking the absolute value makes the order of the arguments irrelevant. Points
            // exactly 30,000 ms apart return false.
            diff = -diff;
        }
        return diff <  NEAR_MILLIS;
    }

    /***
     * 判断是否是今天, 根据时间日期界定
     * @param millis    时间戳
     * @return          是否是今天
     */
    static private boolean isToday(long millis) {
        DateRange todayRange = getTodayRange();
        // Both bounds are inclusive. The range is built in the default time zone.
        return millis >= todayRange.getStart() && millis <= todayRange.getEnd();
    }

    /***
     * 判断是否是昨天, 根据时间日期界定
     * @param millis    时间戳
     * @return          是否是昨天
     */
    static private boolean isYesterday(long millis) {
        DateRange todayRange = getYesterdayRange();
        // Uses the same inclusive bounds as isToday, against yesterday's range.
        return millis >= todayRange.getStart() && millis <= todayRange.getEnd();
    }

    /***
     * 把date格式的字符串转换成Date类型
     * @param pTime         时间字符串
     * @param formatStr     时间字符串的日期格式
     * @return              Date类型, 解析失败时为null
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseDate(final String pTime,
                                 final String formatStr) {

        // The parser uses the default locale and the default lenient parsing. A string that does
        // not match returns null after the stack trace is printed.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);

        Date date = null;

        try {
            date = format.parse(pTime);
        } catch (final ParseException pException) {
            pException.printStackTrace();
        }

        return date;
    }

    @SuppressLint("DefaultLocale")
    public static String formatMsToMinSec(int time) {
        int seconds = time/1000;
        int minutes = seconds / 60;
        // Hours are dropped rather than shown. 3,725,000 ms gives 62 minutes, which becomes 2,
        // then seconds 5, which prints "02:05".
        if (minutes >= 60) {
            int hours = minutes / 60;
            minutes = minutes%60;
        }

        seconds = seconds%60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    @SuppressLint("DefaultLocale")
    public static String formatSecondsToMinSec(int time) {
        // Uses the same mm:ss rule for input in seconds, so 3725 prints "02:05".
        int minutes = time / 60;
        if (minutes >= 60) {
            int hours = minutes / 60;
            minutes = minutes%60;
        }

        int seconds = time%60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 昨天的日期范围
     *
     * @return  昨天的开始和结束时间 毫秒
     */
    public static DateRange getYesterdayRange() {
        Calendar start = Calendar.getInstance();
        // Adding across DAY_OF_MONTH rolls back into the previous month or year when needed, for
        // example from the 1st to the last day of the prior month.
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        long startMillis = start.getTime().getTime();

        // The end uses its own Calendar with the same day shift, set to 23:59:59.999, so the
        // bounds are inclusive and cover the whole day.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        long endMillis = end.getTime().getTime();

        DateRange range = new DateRange();
        range.setStart(startMillis);
        range.setEnd(endMillis);
        return range;
    }

    /**
     * 今天的日期范围
     *
     * @return  今天的开始和结束时间 毫秒
     */
    public static DateRange getTodayRange() {
        Calendar start = Calendar.getInstance();

        // Midnight and the last millisecond of the current day are both taken in the default time
        // zone.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        long startMillis = start.getTime().getTime();

        Calendar end = Calendar.getInstance();

        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        long endMillis = end.getTime().getTime();

        DateRange range = new DateRange();
        range.setStart(startMillis);
        range.setEnd(endMillis);
        return range;
    }

    /**
     * 前天的日期范围
     *
     * @return  前天的开始和结束时间 毫秒
     */
    public static DateRange getDayBeforeYesterdayRange() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -2);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        long startMillis = start.getTime().getTime();

        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -2);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        long endMillis = end.getTime().getTime();

        DateRange range = new DateRange();
        range.setStart(startMillis);
        range.setEnd(endMillis);
        return range;
    }

    /**
     * 当月的日期范围
     *
     * @return 从当月1日零点到当前时刻 毫秒
     */
    public static DateRange getCurrentMonthRange() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        long startMillis = start.getTime().getTime();

        Calendar now = Calendar.getInstance();
        // The range ends at the current moment, not at the end of the month.
        long endMillis = now.getTime().getTime();

        DateRange range = new DateRange();
        range.setStart(startMillis);
        range.setEnd(endMillis);

        return range;
    }

    /**
     * 上个月的日期范围
     *
     * @return  上个月的开始和结束时间 毫秒
     */
    public static DateRange getLastMonthRange() {

        Calendar start = Calendar.getInstance();
        // Setting day 1 right after the month shift means the start is always the 1st of the
        // previous month, whatever today's date is.
        start.add(Calendar.MONTH, -1);
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        long startMillis = start.getTime().getTime();

        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, -1);
        // The end also starts from day 1. Rolling DAY_OF_MONTH back by one from day 1 wraps within
        // the same month to its last day without changing the month, giving 28 in a non-leap
        // February.
        end.set(Calendar.DAY_OF_MONTH, 1);

        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);

        // 回卷到该月最后一天
        end.roll(Calendar.DAY_OF_MONTH, -1);

        long endMillis = end.getTime().getTime();

        DateRange range = new DateRange();
        range.setStart(startMillis);
        range.setEnd(endMillis);
        return range;
    }

    public static String nowMillisString() {
        // Current epoch milliseconds as a decimal string.
        return Long.toString(System.currentTimeMillis());
    }

}
