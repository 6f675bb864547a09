/*
 * Turns epoch-millisecond timestamps into display strings and categories by comparing them with
 * the device clock. The fixed pattern strings feed format, and each relative formatter builds one
 * Calendar for the target time and one for now, then branches on the differences in year, month
 * and day-of-year. getRelativeDay sorts a time into a RelativeDay bucket against a reference time:
 * same-year cases go to getRelativeDayInYear, and small day gaps go to getRelativeDayByDiff. parse
 * turns a string back into millis and also sets EPOCH_MILLIS, the cutoff below which formatTimeAgo
 * shows "?". isSameDay and isSameYear share one lazily created Calendar, and each of their calls
 * overwrites its time.
 */
package com.zenmelin.wolf.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for formatting dates into human readable time spans.
 */

public class DateUtil {

    /**
     * "KK" is the hour within AM or PM, from 0 to 11, so 12:30 prints as 00:30.
     * formatRelativeDateTime therefore puts its own AM/PM word in front of it.
     */
    public static final String HOUR12_TIME_PATTERN = "KK:mm";
    public static final String HOUR24_TIME_PATTERN = "HH:mm";
    public static final String MONTH_DAY_PATTERN = "MM-dd";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String YEAR_MONTH_PATTERN = "yyyy年MM月";
    public static final String SHORT_DATE_SLASH_PATTERN = "yy/MM/dd";
    public static final String DATE_DOT_PATTERN = "yyyy.MM.dd";
    public static final String DATE_MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String SHORT_DATE_MINUTE_PATTERN = "yy-MM-dd HH:mm";
    public static final String FILE_TIMESTAMP_PATTERN = "yyyyMMdd_HHmmss";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String MONTH_DAY_MINUTE_PATTERN = "MM-dd HH:mm";
    public static final String MONTH_DAY_SLASH_MINUTE_PATTERN = "MM/dd HH:mm";
    public static final String SHORT_DATE_PATTERN = "yy-MM-dd";
    /**
     * Parsed with defaultDatePattern into EPOCH_MILLIS. formatTimeAgo shows "?" for any timestamp
     * earlier than this reference day.
     */
    public static final String EPOCH_DATE_STRING = "2015-09-15";
    /**
     * Used with the US locale and the GMT zone, so day and month names come out in English and the
     * zone prints as GMT.
     */
    private static final String HTTP_DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss zzz";
    private static final Locale ENGLISH_LOCALE = Locale.US;
    private static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");
    /**
     * Shared by isSameDay and isSameYear. Each call resets its time before reading any fields, so
     * no value carries over from an earlier call.
     */
    private static Calendar sharedCalendar;
    /**
     * Must stay declared above EPOCH_MILLIS. Static fields initialize in textual order, so moving
     * it below would leave it null when parse runs for EPOCH_MILLIS. Changing it later has no
     * effect on EPOCH_MILLIS, which is computed only once.
     */
    public static String defaultDatePattern = DATE_PATTERN;
    /**
     * Computed once at class load. If parsing failed, parse would return 0 and every non-negative
     * time would pass the epoch checks in formatTimeAgo.
     */
    private static final long EPOCH_MILLIS = parse(EPOCH_DATE_STRING, defaultDatePattern);
    /**
     * formatTimeAgo uses this pattern only when the device clock reads earlier than EPOCH_MILLIS
     * but the given time does not. It is public and mutable, so callers can change it at runtime.
     */
    public static String fullDatePattern = DATE_MINUTE_PATTERN;

    /**
     * Builds a new formatter on each call, so no formatter state is shared between calls. The
     * output is in the HTTP date layout, in English and in GMT, whatever the device settings are.
     */
    public static String getGmtTime() {
        DateFormat dateFormat = new SimpleDateFormat(HTTP_DATE_PATTERN, ENGLISH_LOCALE);
        dateFormat.setTimeZone(GMT_TIME_ZONE);
        return dateFormat.format(new Date());
    }

    enum HourFormat {
        H12,
        H24,
    }

    /**
     * Buckets returned by getRelativeDay. Day-level values cover gaps of up to two days either
     * way, and their _more forms cover anything further within range. Month-level and year-level
     * values cover coarser gaps, and last_year_more covers two or more years back.
     */
    enum RelativeDay {
        today, yesterday, the_day_before_yesterday, the_day_before_yesterday_more,
        tomorrow, the_day_after_tomorrow, the_day_after_tomorrow_more,
        last_month, last_month_more, next_month, next_month_more, last_year, last_year_more,
        next_year, next_year_more
    }

    /**
     * Hour-of-day ranges returned by getDayPeriod: [0,6), [6,12), [12,14), [14,18), and 18 onward.
     */
    enum DayPeriod {
        wee_hours, forenoon, nooning, afternoon, night
    }

    /**
     * Uses the current system time as the reference point.
     */
    public static RelativeDay getRelativeDay(long date) {
        return getRelativeDay(date, System.currentTimeMillis());
    }

    /**
     * Compares calendar fields in the default zone rather than elapsed milliseconds, so 23:59 and
     * 00:01 of the next day count as one day apart. A negative difference means date comes before
     * compare.
     */
    public static RelativeDay getRelativeDay(long date, long compare) {
        Calendar comCalendar = Calendar.getInstance();
        comCalendar.setTimeInMillis(compare);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);

        int yearDiff = c.get(Calendar.YEAR) - comCalendar.get(Calendar.YEAR);
        //同一年
        if (yearDiff == 0) {
            return getRelativeDayInYear(c, comCalendar);
        }
        //相差一年
        if (yearDiff == -1) {
            //去年12月，当前为1月
            if (c.get(Calendar.MONTH) - (comCalendar.get(Calendar.MONTH) + 12) == -1) {
                // Adds 31 to the reference day as the length of December. For example, target day
                // 30 against reference day 2 gives 30 - 33 = -3, which maps to
                // the_day_before_yesterday_more. Target day 29 gives -4, which maps to last_month.
                int dayDiff = c.get(Calendar.DAY_OF_MONTH)
                        - (comCalendar.get(Calendar.DAY_OF_MONTH) + 31);
                return dayDiff >= -3 ? getRelativeDayByDiff(dayDiff) : RelativeDay.last_month;
            } else {
                return RelativeDay.last_year;
            }
        }
        // Reached when date is two or more calendar years earlier.
        if (yearDiff <= -2) {
            return RelativeDay.last_year_more;
        }

        if (yearDiff == 1) {
            // Mirror of the December case: a January target against a December reference gives 0 +
            // 12 - 11 = 1.
            if (c.get(Calendar.MONTH) + 12 - comCalendar.get(Calendar.MONTH) == 1) {
                // For example, target day 2 against reference day 30 gives 2 + 31 - 30 = 3, which
                // maps to the_day_after_tomorrow_more. Target day 3 gives 4, which maps to
                // next_month.
                int dayDiff = c.get(Calendar.DAY_OF_MONTH) + 31
                        - (comCalendar.get(Calendar.DAY_OF_MONTH));
                return dayDiff <= 3 ? getRelativeDayByDiff(dayDiff) : RelativeDay.next_month;
            } else {
                return RelativeDay.next_year;
            }
        } else {
            // Reached when yearDiff is 2 or more, since 0, -1, values of -2 or less, and 1 are all
            // handled above.
            return RelativeDay.next_year_more;
        }

    }

    /**
     * Both calendars are in the same year here, so the DAY_OF_YEAR difference is an exact count of
     * calendar days.
     */
    private static RelativeDay getRelativeDayInYear(Calendar calendar, Calendar com) {
        int month = calendar.get(Calendar.MONTH) - com.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_YEAR) - com.get(Calendar.DAY_OF_YEAR);

        // Within the same month the raw day gap is passed on unchanged. For example, -10 gives
        // the_day_before_yesterday_more rather than a month bucket.
        if (month == 0) {
            return getRelativeDayByDiff(day);
        }

        // For example, the last day of the previous month against the 2nd of this month gives -2,
        // which maps to the_day_before_yesterday. A gap of -4 gives last_month.
        if (month == -1) {
            return day >= -3 ? getRelativeDayByDiff(day) : RelativeDay.last_month;
        }

        if (month <= -2) {
            return RelativeDay.last_month_more;
        }

        // Symmetric with the previous-month case: a gap of 3 still maps to
        // the_day_after_tomorrow_more, and a gap of 4 or more maps to next_month.
        if (month == 1) {
            return day <= 3 ? getRelativeDayByDiff(day) : RelativeDay.next_month;
        } else {
            return RelativeDay.next_month_more;
        }
    }

    /**
     * A negative diff means the past. Gaps beyond two days in either direction collapse into the
     * _more buckets.
     */
    private static RelativeDay getRelativeDayByDiff(int diff) {
        if (diff == 0) {
            return RelativeDay.today;
        } else if (diff == -1) {
            return RelativeDay.yesterday;
        } else if (diff == -2) {
            return RelativeDay.the_day_before_yesterday;
        } else if (diff < -2) {
            return RelativeDay.the_day_before_yesterday_more;
        } else if (diff == 1) {
            return RelativeDay.tomorrow;
        } else if (diff == 2) {
            return RelativeDay.the_day_after_tomorrow;
        } else {
            return RelativeDay.the_day_after_tomorrow_more;
        }
    }

    /**
     * Any value other than the first four, including null, falls through to the evening label,
     * because == comparisons do not throw on null.
     */
    private static String getDayPeriodName(DayPeriod dayPeriod) {
        if (dayPeriod == DayPeriod.wee_hours) {
            return "凌晨";
        } else if (dayPeriod == DayPeriod.forenoon) {
            return "上午";
        } else if (dayPeriod == DayPeriod.nooning) {
            return "中午";
        } else if (dayPeriod == DayPeriod.afternoon) {
            return "下午";
        } else {
            return "晚上";
        }
    }

    public static DayPeriod getDayPeriod(long mills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(mills);
        // Uses the hour in the default time zone. Each range is half-open, so hour 12 counts as
        // nooning and hour 18 as night.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 6) {
            return DayPeriod.wee_hours;
        } else if (hour >= 6 && hour < 12) {
            return DayPeriod.forenoon;
        } else if (hour >= 12 && hour < 14) {
            return DayPeriod.nooning;
        } else if (hour >= 14 && hour < 18) {
            return DayPeriod.afternoon;
        } else {
            return DayPeriod.night;
        }
    }

    public static String format(long mills, String format) {
        // Creates a formatter per call with the default locale and time zone. An invalid pattern
        // makes the SimpleDateFormat constructor throw IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(mills));
    }

    /**
     * @return yyyy年MM月
     */
    public static String formatYearMonth(long mills) {
        return new SimpleDateFormat(YEAR_MONTH_PATTERN, Locale.getDefault()).format(new Date(mills));
    }

    /**
     * 根据指定日期,返回时间 今天：hh:mm，昨天：昨天，前2至6天：周几；否则显示相应的日期：mm-dd
     * 相差一年以上或未来年份显示完整日期：yyyy-mm-dd
     */
    public static String formatRelativeDate(long timeLong) {
        Calendar c = Calendar.getInstance();
        // A timestamp of 0 is treated as "now", so it renders as the current HH:mm rather than the
        // epoch.
        if (timeLong == 0) {
            timeLong = System.currentTimeMillis();
        }
        c.setTimeInMillis(timeLong);
        Calendar comCalendar = Calendar.getInstance();
        comCalendar.setTimeInMillis(System.currentTimeMillis());
        String res = "";
        int yearDiff = c.get(Calendar.YEAR) - comCalendar.get(Calendar.YEAR);
        //同一年
        if (yearDiff == 0) {
            // The month check comes first, so a day in the previous month goes straight to MM-dd,
            // even when it is only one day back.
            int month = c.get(Calendar.MONTH) - comCalendar.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_YEAR) - comCalendar.get(Calendar.DAY_OF_YEAR);
            //同一月
            if (month == 0) {
                //同一天
                if (day == 0) {
                    res = format(timeLong, HOUR24_TIME_PATTERN);
                } else {
                    if (day == -1) {
                        res = "昨天";
                    } else if (day <= -2 && day > -7) {
                        res = getDayOfWeekName(timeLong);
                    } else {
                        res = format(timeLong, MONTH_DAY_PATTERN);
                    }
                }
            } else {
                res = format(timeLong, MONTH_DAY_PATTERN);
            }
        } else if (yearDiff == -1) {//相差一年
            //是否为去年12月且当前为1月
            if (c.get(Calendar.MONTH) - (comCalendar.get(Calendar.MONTH) + 12) == -1) {
                int dayDiff = c.get(Calendar.DAY_OF_MONTH)
                        - (comCalendar.get(Calendar.DAY_OF_MONTH) + 31);
                if (dayDiff == -1) {
                    res = "昨天";
                } else if (dayDiff <= -2 && dayDiff > -7) {
                    res = getDayOfWeekName(timeLong);
                } else {
                    res = format(timeLong, MONTH_DAY_PATTERN);
                }
            } else {
                res = format(timeLong, MONTH_DAY_PATTERN);
            }
        } else {
            // Covers two or more years back and every future year, all shown as full yyyy-MM-dd.
            res = format(timeLong, DATE_PATTERN);
        }
        return res;
    }

    //1 指代周一，7 指代周日
    public static String getWeekName(int st) {
        String res = "";
        switch (st) {
            case 1:
                res = "周一";
                break;
            case 2:
                res = "周二";
                break;
            case 3:
                res = "周三";
                break;
            case 4:
                res = "周四";
                break;
            case 5:
                res = "周五";
                break;
            case 6:
                res = "周六";
                break;
            case 7:
                res = "周日";
                break;
        }
        return res;
    }

    public static String getDayOfWeekName(long timeLong) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeLong);
        // Switches on Calendar constants, so the result does not depend on getWeekName's
        // Monday-first numbering. Values not matched by any case return an empty string.
        int st = c.get(Calendar.DAY_OF_WEEK);
        String res = "";
        switch (st) {
            case Calendar.SUNDAY:
                res = "周日";
                break;
            case Calendar.MONDAY:
                res = "周一";
                break;
            case Calendar.TUESDAY:
                res = "周二";
                break;
            case Calendar.WEDNESDAY:
                res = "周三";
                break;
            case Calendar.THURSDAY:
                res = "周四";
                break;
            case Calendar.FRIDAY:
                res = "周五";
                break;
            case Calendar.SATURDAY:
                res = "周六";
                break;
        }
        return res;
    }

    /**
     * @return 今天：HH:mm，今年：MM-dd HH:mm，其他年份：yy-MM-dd
     */
    public static String formatDateTime(long timeLong) {
        Calendar c = Calendar.getInstance();
        if (timeLong == 0) {
            timeLong = System.currentTimeMillis();
        }
        c.setTimeInMillis(timeLong);
        Calendar comCalendar = Calendar.getInstance();
        comCalendar.setTimeInMillis(System.currentTimeMillis());
        String res = "";
        // Both branches for other years use SHORT_DATE_PATTERN, so any year other than the current
        // one, past or future, shows yy-MM-dd.
        int yearDiff = c.get(Calendar.YEAR) - comCalendar.get(Calendar.YEAR);
        //同一年
        if (yearDiff == 0) {
            int month = c.get(Calendar.MONTH) - comCalendar.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_YEAR) - comCalendar.get(Calendar.DAY_OF_YEAR);
            //同一月
            if (month == 0) {
                //同一天
                if (day == 0) {
                    res = format(timeLong, HOUR24_TIME_PATTERN);
                } else {
                    // Any other day of the current year, earlier or later, shows MM-dd HH:mm.
                    res = format(timeLong, MONTH_DAY_MINUTE_PATTERN);
                }
            } else {
                res = format(timeLong, MONTH_DAY_MINUTE_PATTERN);
            }
        } else if (yearDiff <= -1) {//往年
            res = format(timeLong, SHORT_DATE_PATTERN);
        } else {
            res = format(timeLong, SHORT_DATE_PATTERN);
        }
        return res;
    }


    /**
     * @return 今天：HH:mm，今年：MM/dd HH:mm，其他年份：yy/MM/dd
     */
    public static String formatDateTimeSlash(long timeLong) {
        Calendar c = Calendar.getInstance();
        if (timeLong == 0) {
            timeLong = System.currentTimeMillis();
        }
        c.setTimeInMillis(timeLong);
        Calendar comCalendar = Calendar.getInstance();
        comCalendar.setTimeInMillis(System.currentTimeMillis());
        String res = "";
        // Follows the same branching as formatDateTime and differs only in its slash patterns.
        int yearDiff = c.get(Calendar.YEAR) - comCalendar.get(Calendar.YEAR);
        //同一年
        if (yearDiff == 0) {
            int month = c.get(Calendar.MONTH) - comCalendar.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_YEAR) - comCalendar.get(Calendar.DAY_OF_YEAR);
            //同一月
            if (month == 0) {
                //同一天
                if (day == 0) {
                    res = format(timeLong, HOUR24_TIME_PATTERN);
                } else {
                    res = format(timeLong, MONTH_DAY_SLASH_MINUTE_PATTERN);
                }
            } else {
                res = format(timeLong, MONTH_DAY_SLASH_MINUTE_PATTERN);
            }
        } else if (yearDiff <= -1) {//往年
            res = format(timeLong, SHORT_DATE_SLASH_PATTERN);
        } else {
            res = format(timeLong, SHORT_DATE_SLASH_PATTERN);
        }
        return res;
    }

    /**
     * @return 今天：HH:mm，否则：yyyy.MM.dd
     */
    public static String formatDateDot(long timeLong) {
        Calendar c = Calendar.getInstance();
        if (timeLong == 0) {
            timeLong = System.currentTimeMillis();
        }
        c.setTimeInMillis(timeLong);
        Calendar comCalendar = Calendar.getInstance();
        comCalendar.setTimeInMillis(System.currentTimeMillis());
        int yearDiff = c.get(Calendar.YEAR) - comCalendar.get(Calendar.YEAR);
        //同一年
        if (yearDiff == 0) {
            int month = c.get(Calendar.MONTH) - comCalendar.get(Calendar.MONTH);
            // With the year already equal, a DAY_OF_YEAR difference of 0 alone means the same day;
            // the month check does not narrow it further.
            int day = c.get(Calendar.DAY_OF_YEAR) - comCalendar.get(Calendar.DAY_OF_YEAR);
            //同一月
            if (month == 0) {
                //同一天
                if (day == 0) {
                    return format(timeLong, HOUR24_TIME_PATTERN);
                }
            }
        }
        return format(timeLong, DATE_DOT_PATTERN);
    }

    /**
     * @return 例如：昨天  下午 04:08
     */
    public static String formatRelativeDateTime(long timeLong) {
        Calendar c = Calendar.getInstance();
        if (timeLong == 0) {
            timeLong = System.currentTimeMillis();
        }
        c.setTimeInMillis(timeLong);
        Calendar comCalendar = Calendar.getInstance();
        comCalendar.setTimeInMillis(System.currentTimeMillis());
        String res = "";
        int yearDiff = c.get(Calendar.YEAR) - comCalendar.get(Calendar.YEAR);
        // The AM/PM word comes from HOUR_OF_DAY below 12 and is wrapped in spaces, then KK:mm is
        // added. For example, 16:08 gives " 下午 04:08".
        boolean isAm = c.get(Calendar.HOUR_OF_DAY) >= 0 && c.get(Calendar.HOUR_OF_DAY) < 12;
        res = isAm ? " 上午 " : " 下午 ";
        res += format(timeLong, HOUR12_TIME_PATTERN);
        //同一年
        if (yearDiff == 0) {
            int month = c.get(Calendar.MONTH) - comCalendar.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_YEAR) - comCalendar.get(Calendar.DAY_OF_YEAR);
            //同一月
            if (month == 0) {
                // A same-day result keeps only the period and time, including the leading space.
                if (day == 0) {
                    //同一天只显示时间
                } else {
                    if (day == -1) {
                        // Adds a space before res, which already starts with one. The weekday and
                        // MM-dd branches, and the cross-year yesterday branch, join the strings
                        // directly with no extra space.
                        res = "昨天 " + res;
                    } else if (day <= -2 && day > -7) {
                        res = getDayOfWeekName(timeLong) + res;
                    } else {
                        res = format(timeLong, MONTH_DAY_PATTERN) + res;
                    }
                }
            } else {
                res = format(timeLong, MONTH_DAY_PATTERN) + res;
            }
        } else if (yearDiff == -1) {//相差一年
            //是否为去年12月且当前为1月
            if (c.get(Calendar.MONTH) - (comCalendar.get(Calendar.MONTH) + 12) == -1) {
                int dayDiff = c.get(Calendar.DAY_OF_MONTH)
                        - (comCalendar.get(Calendar.DAY_OF_MONTH) + 31);
                if (dayDiff == -1) {
                    res = "昨天" + res;
                } else if (dayDiff <= -2 && dayDiff > -7) {
                    res = getDayOfWeekName(timeLong) + res;
                } else {
                    res = format(timeLong, MONTH_DAY_PATTERN) + res;
                }
            } else {
                res = format(timeLong, MONTH_DAY_PATTERN) + res;
            }
        } else {
            // Covers two or more years back and every future year, shown as yy-MM-dd followed by
            // the period and time.
            res = format(timeLong, SHORT_DATE_PATTERN) + res;
        }
        return res;
    }

    public static int getMonth(long time) {
        Date date = new Date(time);
        // Date.getMonth is zero-based in the default zone, with 0 for January. Add 1 before
        // passing the result to getMonthName, which expects 1 to 12.
        return date.getMonth();
    }

    /**
     * @param dateString 日期字符串
     * @param pattern 格式
     * @return 解析失败时返回 0
     */
    public static long parse(String dateString, String pattern) {
        // Stays 0 when parsing fails, after the stack trace is printed, so a failure looks the
        // same as the epoch itself. The formatters here treat a 0 input as "now".
        long timestamp = 0;
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());

        try {
            // DateFormat.parse reads from the start of the string and can stop before its end, so
            // trailing text does not cause a failure.
            Date date = format.parse(dateString);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static String formatTimeAgo(long time) {
        String phontsphone;
        SimpleDateFormat formater = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        formater.format(time);

        long now = System.currentTimeMillis();
        String mistiming = "1";
        // When the device clock reads before the reference day, relative math is skipped: valid
        // times show the full date in fullDatePattern.
        if (now < EPOCH_MILLIS) {
            if (time < EPOCH_MILLIS) {
                mistiming = "?";
            } else {
                Date phonedate = new Date(time);
                SimpleDateFormat format = new SimpleDateFormat(fullDatePattern, Locale.getDefault());
                mistiming = format.format(phonedate);
            }
        } else {
            if (time < EPOCH_MILLIS) {
                mistiming = "?";
            } else {
                // Times in the future are reported as one minute ago.
                if (time > now) { // 时间晚于当前时刻，按1分钟前显示
                    mistiming = "1分钟前";
                } else {
                    long timediff = now - time;

                    Date phonedate = new Date(now);
                    // Current hour of day in the default zone. It is compared with elapsed hours
                    // to tell whether a time fell before today's midnight.
                    int hour = phonedate.getHours();

                    // Integer division truncates. For example, 30 hours elapsed gives day 1, hours
                    // 30.
                    int day = (int) (timediff / (24 * 3600 * 1000));
                    int hours = (int) (timediff / (3600 * 1000));
                    int minutes = (int) (timediff / (60 * 1000));

                    // Two or more full days back shows MM-dd only.
                    if (day > 1) {
                        SimpleDateFormat sftempe = new SimpleDateFormat("MM-dd", Locale.getDefault());
                        mistiming = sftempe.format(time);
                    } else if (day == 1) {
                        // hours - 24 is how far the time lies beyond one full day back. For
                        // example, with now at hour 10, 30 hours back gives 6, which is not above
                        // 10, so it shows the yesterday label with the time. 36 hours back gives
                        // 12, which is above 10, so it shows MM-dd.
                        if (hours - 24 > hour) {
                            SimpleDateFormat sftempe = new SimpleDateFormat("MM-dd", Locale.getDefault());
                            mistiming = sftempe.format(time);
                        } else {
                            SimpleDateFormat sftempe = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            mistiming = "昨天" + sftempe.format(time);
                        }
                    } else {
                        // Under a full day: if the current hour exceeds the elapsed hours, the
                        // time is still today and shows HH:mm. For example, at hour 10, 3 hours
                        // back shows HH:mm, while 12 hours back gets the yesterday prefix.
                        if (hours > 0) {
                            if (hour > hours) {
                                SimpleDateFormat sftempe = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                mistiming = sftempe.format(time);
                            } else {
                                SimpleDateFormat sftempe = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                mistiming = "昨天" + sftempe.format(time);
                            }
                        } else {
                            // Under one hour, the whole minutes are shown. Zero minutes also shows
                            // as one minute ago.
                            if (minutes > 0 && minutes < 60) {
                                mistiming = minutes + "分钟前";
                            } else {
                                mistiming = "1分钟前";
                            }
                        }
                    }
                }
            }
        }
        phontsphone = mistiming;

        return phontsphone;
    }

    /**
     * Expects 1 to 12; any other value, including the zero-based result of getMonth for January,
     * returns an empty string.
     */
    public static String getMonthName(int month) {
        String res = "";
        switch (month) {
            case 1:
                res = "一月";
                break;
            case 2:
                res = "二月";
                break;
            case 3:
                res = "三月";
                break;
            case 4:
                res = "四月";
                break;
            case 5:
                res = "五月";
                break;
            case 6:
                res = "六月";
                break;
            case 7:
                res = "七月";
                break;
            case 8:
                res = "八月";
                break;
            case 9:
                res = "九月";
                break;
            case 10:
                res = "十月";
                break;
            case 11:
                res = "十一月";
                break;
            case 12:
                res = "十二月";
                break;
        }
        return res;
    }

    /**
     * Compares year, month and day-of-month in the default zone. The comparison is symmetric, so
     * the order of time1 and time2 does not change the result.
     */
    public static boolean isSameDay(long time1, long time2) {
        if (sharedCalendar == null) {
            sharedCalendar = Calendar.getInstance();
        }
        sharedCalendar.setTimeInMillis(time2);
        int year1 = sharedCalendar.get(Calendar.YEAR);
        int month1 = sharedCalendar.get(Calendar.MONTH);
        int day1 = sharedCalendar.get(Calendar.DAY_OF_MONTH);
        sharedCalendar.setTimeInMillis(time1);
        int year2 = sharedCalendar.get(Calendar.YEAR);
        int month2 = sharedCalendar.get(Calendar.MONTH);
        int day2 = sharedCalendar.get(Calendar.DAY_OF_MONTH);

        if (year1 == year2 && month1 == month2 && day1 == day2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断两个时间是否是同一年
     */
    public static boolean isSameYear(long time1, long time2) {
        // Compares only the year field, so the last moment of one year and the first of the next
        // return false.
        if (sharedCalendar == null) {
            sharedCalendar = Calendar.getInstance();
        }
        sharedCalendar.setTimeInMillis(time2);
        int year2 = sharedCalendar.get(Calendar.YEAR);
        sharedCalendar.setTimeInMillis(time1);
        int year1 = sharedCalendar.get(Calendar.YEAR);


        if (year1 != year2) {
            return false;
        } else {
            return true;
        }
    }
}
