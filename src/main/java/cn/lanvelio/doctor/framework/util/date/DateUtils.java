/*
 * Converts between date strings, epoch milliseconds, Calendar objects and Chinese display labels
 * such as today, yesterday, relative ages, durations and weekdays. Most methods build a fresh
 * SimpleDateFormat from one of the pattern constants below. They compare the parsed value with
 * System.currentTimeMillis() or Calendar.getInstance(), so results depend on the device clock and
 * default time zone. The exceptions are getShanghaiCalendar, parseCalendarFromString and
 * convertToTimeZoneFormat, which use the Asia/Shanghai zone. On bad input most methods log and
 * return null, an empty string, 0 or -1 instead of throwing.
 */
package cn.lanvelio.doctor.framework.util.date;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具类
 *
 */
public class DateUtils {

    /**
     * 日期时间格式和日期格式常量
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Year, then unpadded month and day, each followed by a unicode character escape, then a
     * 24-hour time with seconds; the two variants below drop the seconds or the whole time.
     */
    public static final String CHINESE_DATE_TIME_FORMAT = "yyyy" + '\u5e74' + "M" + '\u6708' + "d" + '\u65e5' + " HH:mm:ss";

    public static final String CHINESE_DATE_TIME_MINUTE_FORMAT = "yyyy" + '\u5e74' + "M" + '\u6708' + "d" + '\u65e5' + " HH:mm";

    public static final String CHINESE_DATE_FORMAT = "yyyy" + '\u5e74' + "M" + '\u6708' + "d" + '\u65e5';

    /**
     * 时间毫秒常量
     */
    public static final long ONE_HOUR_MILLIS = 3600000L;

    /**
     * Day and hour constants are in milliseconds and feed the duration formatters and the today,
     * yesterday and tomorrow windows.
     */
    public static final long ONE_DAY_MILLIS = 86400000L;

    /**
     * A fixed 365-day year that ignores leap days.
     */
    public static final long ONE_YEAR_MILLIS = 365L * ONE_DAY_MILLIS;

    /**
     * 年月日时分秒比较精度常量
     */
    public static final int PRECISION_YEAR = 0;

    /**
     * Precision levels are passed to diffByPrecision; each higher number keeps one more field,
     * from year-only (0) to full seconds (5), and unknown values fall into the year case.
     */
    public static final int PRECISION_MONTH = 1;

    public static final int PRECISION_DAY = 2;

    public static final int PRECISION_HOUR = 3;

    public static final int PRECISION_MINUTE = 4;

    public static final int PRECISION_SECOND = 5;

    /**
     * 默认时区
     */
    public static final String DEFAULT_TIME_ZONE = "Asia/Shanghai";

    /**
     * 一些常用的日期格式
     */
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * DATE_PATTERN and DATE_TIME_PATTERN hold the same text as DATE_FORMAT and DATE_TIME_FORMAT,
     * and methods use the two name sets interchangeably.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";

    public static final String TIME_MINUTE_PATTERN = "HH:mm";

    private static final boolean DEBUG = false;

    /**
     * These three patterns are not final, so an assignment anywhere changes the output of every
     * method reading them, for example formatMonthDisplay and convertDateFormat callers using
     * MONTH_PATTERN.
     */
    public static String MONTH_PATTERN = "yyyy-MM";

    public static String MONTH_DAY_PATTERN = "MM-dd";

    public static String TIME_PATTERN = "HH:mm:ss";

    /**
     * 精确到天，显示"今天"、"昨天"、"前天"或日和月份；与结束时间相差不足一天时隐藏
     *
     * @param endTime
     * @param date
     * @param day
     * @param month
     */
    public static void formatDateLabels(String endTime,String date, TextView day, TextView month) {

        // Date类型
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        // Both strings must match "yyyy-MM-dd HH:mm:ss"; a parse failure only prints the stack
        // trace and leaves both TextViews unchanged.
        Date endTimeDate;
        Date dateTime;
        try {
            dateTime = sdf.parse(date);
            // A null endTime is treated as a far-future end, so the labels are always shown in
            // that case.
            if(endTime == null){
                endTimeDate = sdf.parse("3000-01-01 00:00:00");
            }
            else {
                endTimeDate = sdf.parse(endTime);
            }
            Calendar nCalendar = Calendar.getInstance();
            nCalendar.setTime(dateTime);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTimeDate);
            // Day precision zeroes the time fields of both calendars, so result is the whole-day
            // gap from date to endTime; this also moves nCalendar to midnight of its own day,
            // which keeps its year and day-of-year for the checks below.
            long result = diffByPrecision(endCalendar, nCalendar, DateUtils.PRECISION_DAY);

            // Labels show only when endTime falls on a later calendar day than date; a same-day or
            // earlier end hides both views.
            if(result >= ONE_DAY_MILLIS){
                Calendar cCalendar = Calendar.getInstance();
                if (cCalendar.get(Calendar.YEAR)
                        == nCalendar.get(Calendar.YEAR)) {
                    // Compares day-of-year only within the same year: 0 gives today, 1 yesterday,
                    // 2 the day before; future dates give negative values and fall through to the
                    // day-and-month display.
                    int days = cCalendar.get(Calendar.DAY_OF_YEAR) - nCalendar.get(Calendar.DAY_OF_YEAR);
                    if (days == 0) {
                        month.setVisibility(View.GONE);
                        day.setVisibility(View.VISIBLE);
                        day.setText("今天");
                    } else if (days == 1) {
                        month.setVisibility(View.GONE);
                        day.setVisibility(View.VISIBLE);
                        day.setText("昨天");
                    } else if (days == 2) {
                        month.setVisibility(View.GONE);
                        day.setVisibility(View.VISIBLE);
                        day.setText("前天");
                    } else {
                        int dateDay = DateUtils.getDayOfMonth(nCalendar);
                        day.setVisibility(View.VISIBLE);
                        month.setVisibility(View.VISIBLE);
                        // Day-of-month is zero-padded to two characters, so 5 becomes "05";
                        // getMonth is 1-based, which matches the 1-12 range getMonthLabel accepts.
                        if(dateDay < 10) {
                            day.setText("0" + dateDay);
                        }
                        else {
                            day.setText("" + dateDay);
                        }

                        month.setText(getMonthLabel(DateUtils.getMonth(nCalendar)));
                    }
                } else {
                    int dateDay = DateUtils.getDayOfMonth(nCalendar);
                    day.setVisibility(View.VISIBLE);
                    month.setVisibility(View.VISIBLE);
                    if(dateDay < 10) {
                        day.setText("0" + dateDay);
                    }
                    else {
                        day.setText("" + dateDay);
                    }

                    month.setText(getMonthLabel(DateUtils.getMonth(nCalendar)));
                }
            }
            else{
                day.setVisibility(View.GONE);
                month.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param date 到今天为止的日期差,例如今天是2012-1-14则传入2012-1-14返回“今天”,传入2012-1-13返回“昨天”，传入2012-1-12则返回“前天”，否则返回yyyy-MM-dd格式.误差精确到天
     * @return
     */
    public static String getRelativeDay(String date) {
        // toMillis returns 0 on a parse failure, so an unparseable string ends in the last branch
        // and formats the epoch instant.
        long time = DateUtils.toMillis(date);
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        // Seconds elapsed since local midnight: at 14:30:15 this is 14*3600 + 30*60 + 15 = 52215,
        // and subtracting 52215000 ms from now gives the start of today (keeping now's millisecond
        // fraction).
        int hours = today.getHours() * 60 * 60;
        int minutes = today.getMinutes() * 60;
        int seconds = today.getSeconds();
        hours += minutes;
        hours += seconds;
        long todayStart = now - hours * 1000;
        // Each earlier threshold is one more 24-hour step back from today's start, so any time in
        // yesterday or the day before maps to the matching label, and any future time counts as
        // today.
        if (time >= todayStart)
            return "今天";
        else if (time >= (todayStart - 24 * 60 * 60 * 1000))
            return "昨天";
        else if (time >= (todayStart - 2 * 24 * 60 * 60 * 1000))
            return "前天";
        else
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to epoch milliseconds in the default zone; returns 0 after
     * printing the stack trace if parsing fails.
     */
    public static long toMillis(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        try {
            Date date = sdf.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null when parsing fails, since result is only assigned inside the try block.
     */
    public static String getDisplayDate(String date) {
        // Date类型
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        String result = null;
        try {
            Date dateTime = sdf.parse(date);
            // 当前时间
            Calendar nCalendar = Calendar.getInstance();
            Calendar cCalendar = Calendar.getInstance();
            cCalendar.setTime(dateTime);
            // Same-year dates compare day-of-year: 0 gives "HH:mm", 1 and 2 give yesterday and the
            // day before, and other values, including future dates (negative), give zero-padded
            // month and day; other years add the year.
            if (cCalendar.get(Calendar.YEAR) == nCalendar.get(Calendar.YEAR)) {
                int days = nCalendar.get(Calendar.DAY_OF_YEAR) - cCalendar.get(Calendar.DAY_OF_YEAR);
                if (days == 0) {
                    result = padTwoDigits(cCalendar.get(Calendar.HOUR_OF_DAY)) + ":" + padTwoDigits(cCalendar.get(Calendar.MINUTE));
                } else if (days == 1) {
                    result = "昨天";
                } else if (days  == 2) {
                    result = "前天";
                } else {
                    result = padTwoDigits(cCalendar.get(Calendar.MONTH) + 1) + "月" + padTwoDigits(cCalendar.get(Calendar.DAY_OF_MONTH)) + "日";
                }
            } else {
                result = cCalendar.get(Calendar.YEAR) + "年" + padTwoDigits(cCalendar.get(Calendar.MONTH) + 1) + "月" + padTwoDigits(cCalendar.get(Calendar.DAY_OF_MONTH)) + "日";
            }
        } catch (ParseException e) {
            Logger.error(e.getMessage());
        }
        return result;
    }

    /**
     * Left-pads a value below 10 with one zero, so 7 gives "07" and 12 stays "12"; negative values
     * also get a leading zero.
     */
    private static String padTwoDigits(int hourOfDay) {
        if (hourOfDay < 10) {
            return "0" + String.valueOf(hourOfDay);
        }
        return String.valueOf(hourOfDay);
    }

    /**
     * @description: 获得几小时/分钟以前
     * @param date
     *            为字符串类，例如：时间:"2014-01-13 13:09:13"
     * @return 1小时以内-为几分钟前，1小时以外的（今天为几小时前、昨天、前天，其他日期正常显示全部时间）
     */
    public static String getHoursAgo(String date) {

        // Date类型
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        String result = null;
        try {
            Date dateTime = sdf.parse(date);
            // 当前时间
            Calendar nCalendar = Calendar.getInstance();
            Calendar cCalendar = Calendar.getInstance();
            cCalendar.setTime(dateTime);
            // Elapsed whole seconds since the given time; a negative value means a future time,
            // which is returned unchanged as the input string.
            long time = (System.currentTimeMillis() - dateTime.getTime()) / 1000;
            if (time < 0) {
                result = date;
            } else if (time < 60 * 60) {
                // Adding one rounds partial minutes up: 0 to 59 seconds gives "1分钟前", and 3540 to
                // 3599 seconds gives 60, which is shown as one hour instead of 60 minutes.
                long minute = time / 60 + 1;
                result = minute == 60 ? "1小时前" : minute + "分钟前";
            } else {
                if (cCalendar.get(Calendar.YEAR) == nCalendar.get(Calendar.YEAR)) {
                    // Beyond one hour, a same-calendar-day time shows floored hours (7199 s gives
                    // 1), yesterday and the day before get labels, and anything older is printed
                    // in the full date-time pattern.
                    int days = nCalendar.get(Calendar.DAY_OF_YEAR) - cCalendar.get(Calendar.DAY_OF_YEAR);
                    if (days == 0) {
                        result = time / 3600 + "小时前";
                    } else if (days == 1) {
                        result = "昨天";
                    } else if (days  == 2) {
                        result = "前天";
                    } else {
                        result = sdf.format(dateTime);
                    }
                } else {
                    result = sdf.format(dateTime);
                }
            }
        } catch (ParseException e) {
            Logger.error(e.getMessage());
        }
        return result;
    }

    /**
     * @description: 获得当前时间距离传入时间的周期
     * @param date
     *            为字符串类，例如：时间:"2014-01-13 13:09:13"
     * @return 当天为今天，1到7天为几天前，8到14天为一周前，15到30天为两周前，31到60天为一个月前，其他正常显示时间；晚于当前时间则原样返回
     */
    public static String getFriendlyDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        // Starts as the input, so a future time (negative elapsed seconds) is returned unchanged;
        // a parse failure sets it to null.
        String result = date;
        try {
            Date dateTime = sdf.parse(date);
            // 当前时间
            long time = (System.currentTimeMillis() - dateTime.getTime()) / 1000;
            if (time >= 0) {
                Calendar nCalendar = Calendar.getInstance();
                Calendar cCalendar = Calendar.getInstance();
                cCalendar.setTime(dateTime);
                if (cCalendar.get(Calendar.YEAR) == nCalendar.get(Calendar.YEAR)) {
                    // Day-of-year difference within the current year: 0 today, 1-7 days ago, 8-14
                    // a week ago, 15-30 two weeks ago, 31-60 a month ago; larger gaps and earlier
                    // years print the full date-time.
                    int days = nCalendar.get(Calendar.DAY_OF_YEAR) - cCalendar.get(Calendar.DAY_OF_YEAR);
                    if (days == 0) {
                        result = "今天";
                    } else if (days >= 1 && days <= 7) {
                        result = days + "天前";
                    } else if (days >= 8 && days <= 14) {
                        result = "一周前";
                    } else if (days >= 15 && days <= 30) {
                        result = "两周前";
                    } else if (days >= 31 && days <= 60) {
                        result = "一个月前";
                    } else {
                        result = sdf.format(dateTime);
                    }
                } else {
                    result = sdf.format(dateTime);
                }
            }
        } catch (ParseException e) {
            Logger.error(e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * @description: 获得当前时间距离传入时间的周期
     * @param date
     *            为字符串类，例如：时间:"2014-01-13 13:09:13"
     * @return 当天为今天，60天以内为几天/几周/一个月前，其他的精确到分钟
     */
    public static String getFriendlyDateTime(String date) {
        // Same buckets as getFriendlyDate, but future times and dates beyond the buckets use
        // minute precision ("yyyy-MM-dd HH:mm"), and a parse failure returns null.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        SimpleDateFormat sdf2 = new SimpleDateFormat(MINUTE_PATTERN);
        String result = null;
        try {
            Date dateTime = sdf.parse(date);
            // 当前时间
            long time = (System.currentTimeMillis() - dateTime.getTime()) / 1000;
            if (time < 0) {
                result = sdf2.format(dateTime);
            } else {
                Calendar nCalendar = Calendar.getInstance();
                Calendar cCalendar = Calendar.getInstance();
                cCalendar.setTime(dateTime);
                if (cCalendar.get(Calendar.YEAR) == nCalendar.get(Calendar.YEAR)) {
                    int days = nCalendar.get(Calendar.DAY_OF_YEAR) - cCalendar.get(Calendar.DAY_OF_YEAR);
                    if (days == 0) {
                        result = "今天";
                    } else if (days >= 1 && days <= 7) {
                        result = days + "天前";
                    } else if (days >= 8 && days <= 14) {
                        result = "一周前";
                    } else if (days >= 15 && days <= 30) {
                        result = "两周前";
                    } else if (days >= 31 && days <= 60) {
                        result = "一个月前";
                    } else {
                        result = sdf2.format(dateTime);
                    }
                } else {
                    result = sdf2.format(dateTime);
                }
            }
        } catch (ParseException e) {
            Logger.error(e.getMessage());
        }
        return result;
    }

    /**
     * 根据月份(1-12)获取月份标签。
     *
     * @param month
     *            月份
     * @return 返回月份名称。
     */
    public static String getMonthLabel(int month) {
        // Accepts a 1-based month; 0 or 13 throws IllegalStateException, so callers must convert
        // Calendar.MONTH by adding one first.
        switch (month) {
            case 1:
                return "01月";

            case 2:
                return "02月";

            case 3:
                return "03月";

            case 4:
                return "04月";

            case 5:
                return "05月";

            case 6:
                return "06月";

            case 7:
                return "07月";

            case 8:
                return "08月";

            case 9:
                return "09月";

            case 10:
                return "10月";

            case 11:
                return "11月";

            case 12:
                return "12月";

            default:
                throw new IllegalStateException("wrong param");
        }
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and the remaining milliseconds with Chinese
     * unit suffixes; 3723456 with showZero gives "01小时02分03秒456毫秒".
     */
    public static String formatDuration(long duration, boolean showDefaultTime, boolean showZero) {
        String durationString;
        String hourDefaultString = "";
        String minuteDefaultString = "";
        String durationSecondDefaultString = "";
        // With showDefaultTime, zero units still print as "0"/"00" plus their unit; otherwise zero
        // hours, minutes or seconds are omitted entirely.
        if (showDefaultTime) {
            hourDefaultString = showZero ? "00小时" : "0小时";
            minuteDefaultString = showZero ? "00分" : "0分";
            durationSecondDefaultString = showZero ? "00秒" : "0秒";
        }
        String hourString = "";
        String minuteString = "";
        String durationSecondString = "";
        // Hours are not capped at 24, so 30 hours prints as 30; showZero pads only values below
        // 10.
        long hour = duration / ONE_HOUR_MILLIS;
        if(hour > 0) {
            if(showZero) {
                hourString = hour < 10 ? "0" + duration / ONE_HOUR_MILLIS : "" + duration / ONE_HOUR_MILLIS;
            }
            else {
                hourString = "" + duration / ONE_HOUR_MILLIS;
            }
            hourString = hourString + "小时";
        }
        else {
            hourString = hourDefaultString;
        }
        // Taking the remainder modulo one hour first keeps minutes in 0-59; seconds below use
        // modulo one minute in the same way.
        long minute = duration % ONE_HOUR_MILLIS / 60000;
        if(minute > 0) {
            if(showZero) {
                minuteString = minute < 10 ? "0" + minute : "" + minute;
            }
            else {
                minuteString = "" + minute;
            }
            minuteString = minuteString + "分";
        }
        else {
            minuteString = minuteDefaultString;
        }
        long durationSecond = duration % 60000 / 1000;
        if(durationSecond > 0) {
            if(showZero) {
                durationSecondString = durationSecond < 10 ? "0" + durationSecond : "" + durationSecond;
            }
            else {
                durationSecondString = "" + durationSecond;
            }
            durationSecondString = durationSecondString + "秒";
        }
        else {
            durationSecondString = durationSecondDefaultString;
        }

        String durationMSecondString = "";

        // Milliseconds always print, even when 0; with showZero they pad to three digits, so 7
        // gives "007" and 45 gives "045".
        long mSecond = duration % 1000;
        durationMSecondString = "" + mSecond;
        if(showZero) {
            if(mSecond < 100 && mSecond >= 10) {
                durationMSecondString = "0" + mSecond;
            }
            if(mSecond < 10) {
                durationMSecondString = "00" + mSecond;
            }
        }
        durationMSecondString = durationMSecondString + "毫秒";
        durationString = hourString + minuteString + durationSecondString + durationMSecondString;
        return durationString;
    }

    /**
     * Hours, minutes and seconds with "小时", "分钟" and "秒" passed as the unit strings.
     */
    public static String formatDurationHms(long duration, boolean showDefaultTime, boolean showZero) {
        return formatDurationWithUnits(duration, showDefaultTime, showZero, "小时", "分钟", "秒");
    }

    /**
     * Hour and minute digits are followed by their unit strings, while the seconds digits are
     * appended bare, so the third unit never appears in the output.
     */
    public static String formatDurationWithUnits(long duration, boolean showDefaultTime, boolean showZero, String hourString, String minuteString, String secondString) {
        String durationString = "";
        String hourDefaultString = "";
        String minuteDefaultString = "";
        String durationSecondDefaultString = "";
        if (showDefaultTime) {
            // With showDefaultTime, a zero hour or minute still prints "0"/"00" plus its unit, and
            // zero seconds print as "0"/"00" with no unit.
            hourDefaultString = showZero ? "00" + hourString : "0" + hourString;
            minuteDefaultString = showZero ? "00" + minuteString : "0" + minuteString;
            durationSecondDefaultString = showZero ? "00" : "0";
        }
        String durationHourString = "";
        String durationMinuteString = "";
        String durationSecondString = "";
        // Example: 5405000 ms with showZero and units ":" gives "01:" + "30:" + "05", i.e.
        // "01:30:05".
        long hour = duration / ONE_HOUR_MILLIS;
        if(hour > 0) {
            if(showZero) {
                durationHourString = hour < 10 ? "0" + duration / ONE_HOUR_MILLIS : "" + duration / ONE_HOUR_MILLIS;
            }
            else {
                durationHourString = "" + duration / ONE_HOUR_MILLIS;
            }
            durationHourString = durationHourString + hourString;
        }
        else {
            durationHourString = hourDefaultString;
        }
        long minute = duration % ONE_HOUR_MILLIS / 60000;
        if(minute > 0) {
            if(showZero) {
                durationMinuteString = minute < 10 ? "0" + minute : "" + minute;
            }
            else {
                durationMinuteString = "" + minute;
            }
            durationMinuteString = durationMinuteString + minuteString;
        }
        else {
            durationMinuteString = minuteDefaultString;
        }
        long durationSecond = duration % 60000 / 1000;
        if(durationSecond > 0) {
            if(showZero) {
                durationSecondString = durationSecond < 10 ? "0" + durationSecond : "" + durationSecond;
            }
            else {
                durationSecondString = "" + durationSecond;
            }
        }
        else {
            durationSecondString = durationSecondDefaultString;
        }


        durationString = durationHourString + durationMinuteString + durationSecondString;

        return durationString;
    }


    /**
     * Hours and minutes only; seconds and milliseconds are dropped, so durations under one minute
     * give an empty string unless showDefaultTime is set.
     */
    public static String formatDurationZh(long duration, boolean showDefaultTime, boolean showZero) {
        String durationString = "";
        String hourDefaultString = "";
        String minuteDefaultString = "";
        if (showDefaultTime) {
            hourDefaultString = showZero ? "00小时" : "0小时";
            minuteDefaultString = showZero ? "00分钟" : "0分钟";
        }
        String hourString = "";
        String minuteString = "";
        long hour = duration / ONE_HOUR_MILLIS;
        if(hour > 0) {
            if(showZero) {
                hourString = hour < 10 ? "0" + duration / ONE_HOUR_MILLIS : "" + duration / ONE_HOUR_MILLIS;
            }
            else {
                hourString = "" + duration / ONE_HOUR_MILLIS;
            }
            hourString = hourString + "小时";
        }
        else {
            hourString = hourDefaultString;
        }
        // Example: 3900000 ms gives hour 1 and minute 5, printed as "1小时5分钟" without showZero.
        long minute = duration % ONE_HOUR_MILLIS / 60000;
        if(minute > 0) {
            if(showZero) {
                minuteString = minute < 10 ? "0" + minute : "" + minute;
            }
            else {
                minuteString = "" + minute;
            }
            minuteString = minuteString + "分钟";
        }
        else {
            minuteString = minuteDefaultString;
        }

        durationString = hourString + minuteString;
        return durationString;
    }

    /**
     * Formats epoch milliseconds in the default zone with "yyyy-MM-dd HH:mm:ss".
     */
    public static String formatMillis(long millis) {
        return formatMillis(millis, DATE_TIME_PATTERN);
    }

    public static String formatMillis(long millis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * Replaces every hyphen, space and colon in the formatted text with an underscore, so the
     * default pattern yields "yyyy_MM_dd_HH_mm_ss".
     */
    public static String formatMillisAsKey(long millis, String pattern) {
        return formatMillis(millis, pattern).replaceAll("[- :]", "_");
    }

    public static String formatMillisAsFileName(long millis) {
        return formatMillis(millis, DATE_TIME_PATTERN).replaceAll("[- :]", "_");
    }

    /**
     * Picks the first matching band: within the last hour, today, yesterday, this year, or older.
     */
    public static String getRelativeTime(long millis) {
        long now = System.currentTimeMillis();
        // Formats now as a bare date and parses it back to get local midnight of today in
        // milliseconds.
        long todayStartMillis = parseTime(formatMillis(now, DateUtils.DATE_PATTERN), DateUtils.DATE_PATTERN);
        // Past times up to one hour old show the elapsed minutes; under one minute
        // formatDurationZh gives an empty string, which becomes "刚刚", and exactly one hour gives
        // "1小时前".
        if (now - millis <= ONE_HOUR_MILLIS
                && now - millis > 0) {
            String postTimeText = formatDurationZh(now - millis, false, false);
            if ("".equals(postTimeText)) {
                postTimeText = "刚刚";
            } else {
                postTimeText += "前";
            }
            return postTimeText;
        } else if (millis >= todayStartMillis
                && millis <= DateUtils.ONE_DAY_MILLIS + todayStartMillis) {
            return "今天 " + formatMillis(millis, TIME_MINUTE_PATTERN);
        } else if (millis > todayStartMillis - DateUtils.ONE_DAY_MILLIS) {
            return "昨天 " + formatMillis(millis, TIME_MINUTE_PATTERN);
        } else if (millis > parseTime(formatMillis(now, "yyyy"), "yyyy")) {
            return formatMillis(millis, "MM月dd日 HH:mm");
        } else {
            return formatMillis(millis, "yyyy年MM月dd日 HH:mm");
        }
    }

    public static String getRelativeDayTime(long millis) {
        long now = System.currentTimeMillis();
        long todayStartMillis = parseTime(formatMillis(now, DateUtils.DATE_PATTERN), DateUtils.DATE_PATTERN);
        // Tomorrow is the open interval after today's end and before the day after; exactly
        // tomorrow's midnight misses it and falls to the inclusive today check further down.
        if (millis > todayStartMillis + DateUtils.ONE_DAY_MILLIS && millis < DateUtils.ONE_DAY_MILLIS + todayStartMillis + DateUtils.ONE_DAY_MILLIS) {
            return "明天" + formatMillis(millis, TIME_MINUTE_PATTERN);
        } else if (millis > todayStartMillis + DateUtils.ONE_DAY_MILLIS + DateUtils.ONE_DAY_MILLIS && millis < (DateUtils.ONE_DAY_MILLIS + DateUtils.ONE_DAY_MILLIS + DateUtils.ONE_DAY_MILLIS) + todayStartMillis) {
            return "后天" + formatMillis(millis, TIME_MINUTE_PATTERN);
        } else if (millis >= todayStartMillis
                && millis <= DateUtils.ONE_DAY_MILLIS + todayStartMillis) {
            return "今天 " + formatMillis(millis, TIME_MINUTE_PATTERN);
        } else if (millis > todayStartMillis - DateUtils.ONE_DAY_MILLIS
                && millis < todayStartMillis) {
            return "昨天 " + formatMillis(millis, TIME_MINUTE_PATTERN);
        } else if (millis > parseTime(formatMillis(now, "yyyy"), "yyyy")) {
            return formatMillis(millis, "M月d日 HH:mm");
        } else {
            return formatMillis(millis, "yyyy年M月d日 HH:mm");
        }
    }

    /**
     * Omits the year for times after January 1 of the current year, including future years, and
     * keeps it for earlier times.
     */
    public static String getYearDateLabel(long millis) {
        return millis > parseTime(formatMillis(System.currentTimeMillis(), "yyyy"), "yyyy")
                ? formatMillis(millis, "M月d日 HH:mm")
                : formatMillis(millis, "yyyy年M月d日 HH:mm");
    }

    /**
     * Each label is followed by getWeekdayChinese, which starts with a space, giving for example
     * "今天 周三".
     */
    public static String getDateWithWeekday(long millis) {
        long now = System.currentTimeMillis();
        long todayStartMillis = parseTime(formatMillis(now, DateUtils.DATE_PATTERN), DateUtils.DATE_PATTERN);
        if (millis > todayStartMillis + DateUtils.ONE_DAY_MILLIS && millis < ONE_DAY_MILLIS + ONE_DAY_MILLIS + todayStartMillis) {
            return "明天" + getWeekdayChinese(millis);
        } else if (millis >= todayStartMillis
                && millis <= DateUtils.ONE_DAY_MILLIS + todayStartMillis) {
            return "今天" + getWeekdayChinese(millis);
        } else if (millis > todayStartMillis - DateUtils.ONE_DAY_MILLIS
                && millis < todayStartMillis) {
            return "昨天" + getWeekdayChinese(millis);
        } else {
            // The year bounds are built from strings in the default zone; both comparisons are
            // strict, so the first and last second of the year get the long form with the year.
            long yearEndMillis = parseTime(formatMillis(now, "yyyy")+"-12-31 23:59:59", DateUtils.DATE_TIME_PATTERN);
            long yearStartMillis = parseTime(formatMillis(now, "yyyy")+"-01-01 00:00:00", DateUtils.DATE_TIME_PATTERN);
            if (yearStartMillis < millis
                    && millis < yearEndMillis) {
                return formatMillis(millis, "M月d日") + getWeekdayChinese(millis);
            } else {
                return formatMillis(millis, "yyyy年M月d日") + getWeekdayChinese(millis);
            }
        }
    }

    /**
     * Dates inside the current year show month and day; other dates put the year on its own line
     * above month and day.
     */
    public static String getShortDate(long millis) {
        long now = System.currentTimeMillis();
        long todayStartMillis = parseTime(formatMillis(now, DateUtils.DATE_PATTERN), DateUtils.DATE_PATTERN);
        long yearEndMillis = parseTime(formatMillis(now, "yyyy")+"-12-31 23:59:59", DateUtils.DATE_TIME_PATTERN);
        long yearStartMillis = parseTime(formatMillis(now, "yyyy")+"-01-01 00:00:00", DateUtils.DATE_TIME_PATTERN);
        if (yearStartMillis < millis
                && millis < yearEndMillis) {
            return formatMillis(millis, "M月d日");
        } else {
            return formatMillis(millis, "yyyy年"+"\n"+"M月d日");
        }
    }

    /**
     * Returns 0 for an empty time or pattern and for any parse failure, so callers cannot tell
     * failure from the epoch itself.
     */
    public static long parseTime(String time, String pattern) {
        long timeMillis = 0;
        if (!TextUtils.isEmpty(time) && !TextUtils.isEmpty(pattern)) {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            try {
                Date date = sdf.parse(time);
                timeMillis = date.getTime();
            } catch (ParseException e) {
            }
        }
        return timeMillis;
    }

    public static long getTodayStart() {
        return DateUtils.getDayStart(System.currentTimeMillis());
    }

    private static long getTodayEnd() {
        return DateUtils.getDayEnd(System.currentTimeMillis());
    }

    /**
     * Formatting and re-parsing with a date-only pattern drops the time of day, giving local
     * midnight of the same day.
     */
    public static long getDayStart(long millis) {
        return parseTime(formatMillis(millis, "yyyy-MM-dd"), "yyyy-MM-dd");
    }

    public static long getDayEnd(long millis) {
        // Digits and colons are not pattern letters, so the format copies "23:59:59" literally
        // after the date; parsing that back gives the last whole second of the day.
        return parseTime(formatMillis(millis, "yyyy-MM-dd 23:59:59"), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Both times parse as times of day on the epoch date; the difference goes to
     * formatDurationWithUnits with ":" units, so "08:00:00" to "09:30:05" gives "01:30:05".
     */
    public static String formatTimeDiff(String startTime, String endTime) {
        long startTimeMillis = parseTime(startTime, "HH:mm:ss");
        long endTimeMillis = parseTime(endTime, "HH:mm:ss");
        return formatDurationWithUnits(endTimeMillis - startTimeMillis, true, true, ":", ":", ":");
    }

    /**
     * An unparseable date becomes 0 and is then formatted as the epoch instant in the new pattern.
     */
    public static String reformatDate(String date, String oldPattern, String newPattern) {
        return formatMillis(parseTime(date, oldPattern), newPattern);
    }

    /**
     * 按指定精度清零较小的时间字段后, 返回c1 - c2的毫秒差; 参数为空时返回-1
     *
     * @param c1
     * @param c2
     * @param precision
     * @return
     */
    public static long diffByPrecision(Calendar c1, Calendar c2, int precision) {

        // The null check yields -1, which callers cannot tell apart from a real difference of -1
        // ms.
        if (c1 == null || c2 == null) {
            return -1;
        }

        int year1 = DateUtils.getYear(c1);
        int year2 = DateUtils.getYear(c2);
        int month1 = DateUtils.getMonth(c1);
        int month2 = DateUtils.getMonth(c2);
        int day1 = DateUtils.getDayOfMonth(c1);
        int day2 = DateUtils.getDayOfMonth(c2);
        int hour1 = DateUtils.getHourOfDay(c1);
        int hour2 = DateUtils.getHourOfDay(c2);
        int minute1 = DateUtils.getMinuteOfHour(c1);
        int minute2 = DateUtils.getMinuteOfHour(c2);
        int second1 = DateUtils.getSecondOfMinute(c1);
        int second2 = DateUtils.getSecondOfMinute(c2);

        // Cases fall from finest to coarsest; each zeroes the fields below its precision on both
        // calendars so only the kept fields differ.
        switch (precision) {
            case PRECISION_SECOND:
                break;

            case PRECISION_MINUTE:
                second1 = second2 = 0;
                break;

            case PRECISION_HOUR:
                minute1 = minute2 = 0;
                second1 = second2 = 0;
                break;

            case PRECISION_DAY:
                hour1 = hour2 = 0;
                minute1 = minute2 = 0;
                second1 = second2 = 0;
                break;

            case PRECISION_MONTH:
                // Day 0 makes the lenient Calendar roll to the last day of the previous month;
                // both sides shift alike, so the difference still reflects only year and month.
                day1 = day2 = 0;
                hour1 = hour2 = 0;
                minute1 = minute2 = 0;
                second1 = second2 = 0;
                break;

            case PRECISION_YEAR:
            default:
                // Month 0 becomes -1 in the set call below, which rolls back to December of the
                // previous year on both sides, leaving a difference driven by year alone.
                month1 = month2 = 0;
                day1 = day2 = 0;
                hour1 = hour2 = 0;
                minute1 = minute2 = 0;
                second1 = second2 = 0;
                break;
        }

        // Writes the truncated fields back into the caller's calendars, so both arguments are
        // modified by this method.
        c1.set(year1, month1 - 1, day1, hour1, minute1, second1);
        c2.set(year2, month2 - 1, day2, hour2, minute2, second2);

        // Milliseconds are not covered by set(year, ..., second), so they are cleared separately
        // to keep them out of the difference.
        c1.set(Calendar.MILLISECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        return c1.getTimeInMillis() - c2.getTimeInMillis();
    }

    /**
     * 指定级别的时间调整
     *
     * @param date1
     * @param date2
     * @param precision
     *            级别, 如DateUtils.PRECISION_DAY
     * @return date1 - date2
     */
    public static long diffByPrecision(String date1, String date2, int precision) {

        // Empty inputs return -1; non-empty ones go through parseCalendarFromString, which reads
        // fixed digit positions for year, month, day, hour, minute and second.
        if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
            return -1;
        }

        Calendar c1 = parseCalendarFromString(date1);
        Calendar c2 = parseCalendarFromString(date2);

        return diffByPrecision(c1, c2, precision);
    }

    /**
     * 相差天数
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int diffDays(String date1, String date2) {
        int days = 0;
        try {
            // The arguments are swapped to get date2 minus date1 at hour precision; integer
            // division truncates toward zero, so 47 hours counts as 1 day.
            long diff = diffByPrecision(date2, date1, PRECISION_HOUR);
            days = (int) (diff / ONE_DAY_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 相差小时
     *
     * @param date1
     * @param date2
     * @return
     */
    public static int diffHours(String date1, String date2) {
        int hours = 0;
        try {
            // Minutes are kept and seconds cleared, and the division truncates, so 119 minutes
            // counts as 1 hour.
            long diff = diffByPrecision(date2, date1, PRECISION_MINUTE);
            hours = (int) (diff / ONE_HOUR_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hours;
    }

    /**
     * Strips hyphens, spaces and colons, turning "yyyy-MM-dd HH:mm:ss" text into 14 digits.
     */
    public static String removeSeparators(String dateString) {
        return dateString.replaceAll("[- :]", "");
    }

    public static Calendar parseDateCalendar(String dateString) {

        // Needs at least eight leading digits in yyyyMMdd order; Integer.parseInt throws
        // NumberFormatException on non-digits.
        if (TextUtils.isEmpty(dateString) || dateString.length() < 8) {
            return null;
        }

        Calendar dateCalendar = getShanghaiCalendar();

        int year = Integer.parseInt(dateString.substring(0, 4));
        int month = Integer.parseInt(dateString.substring(4, 6)) - 1;
        int day = Integer.parseInt(dateString.substring(6, 8));

        // The fields are set in the Asia/Shanghai zone with the time zeroed, giving that zone's
        // midnight for the parsed date.
        dateCalendar.set(year, month, day, 0, 0, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);

        return dateCalendar;
    }

    public static Calendar getTodayCalendar() {
        // The current date-time is formatted in the default zone, stripped to digits, and its
        // first eight digits are read back as a date in the Asia/Shanghai zone.
        return parseDateCalendar(removeSeparators(formatMillis(System.currentTimeMillis())));
    }

    // 返回当前时间去掉分隔符后的字符串
    public static String getTodayString() {
        return removeSeparators(formatMillis(System.currentTimeMillis()));
    }

    public static int getYear(Calendar cal) {
        return cal.get(Calendar.YEAR);
    }

    /**
     * Returns a 1-based month, unlike Calendar.MONTH, which counts from 0.
     */
    public static int getMonth(Calendar cal) {
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getDayOfMonth(Calendar cal) {
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(Calendar cal) {
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(Calendar cal) {
        return cal.get(Calendar.MINUTE);
    }

    public static int getSecondOfMinute(Calendar cal) {
        return cal.get(Calendar.SECOND);
    }

    /**
     * 获取当前日期是星期几
     *
     * @return 索引0-6代表周一到周日
     */
    public static int getWeekIndex() {
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek == Calendar.SUNDAY) {
            return 6;
        }
        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7; Monday 2 minus 2 gives 0, Saturday gives
        // 5, and Sunday is mapped to 6 separately.
        return dayOfWeek - Calendar.MONDAY;
    }

    /**
     * 格式化printf时钟
     *
     * @param time
     *            秒格式
     * @return
     */
    public static String formatSecondsClock(String time) {

        // Takes a seconds count as text; Float.parseFloat throws NumberFormatException on
        // non-numeric input.
        float tm = Float.parseFloat(time);
        float minutes;
        float hours;

        // 秒
        if (tm >= 60) {
            // Example: 3725 seconds gives minutes 62.08 and tm 5, then hours 1.03 and minutes
            // 2.08, printed as "01:02:05" after truncating each part to an int.
            minutes = tm / 60; // 分
            tm %= 60; // 秒
            if (minutes >= 60) {
                hours = minutes / 60; // 时
                minutes %= 60;// 分
            } else {
                hours = 0;
            }
        } else {
            minutes = 0;
            hours = 0;
        }

        String ss = String.valueOf((int) tm);
        String mm = String.valueOf((int) minutes);
        String hh = String.valueOf((int) hours);

        if (ss.length() < 2)
            ss = "0" + ss;
        if (mm.length() < 2)
            mm = "0" + mm;
        if (hh.length() < 2)
            hh = "0" + hh;
        String clock;
        // Even without hours the result keeps the "00:" hour prefix, so it is always three
        // colon-separated parts.
        if (hours > 0)
            clock = hh + ":" + mm + ":" + ss;
        else if (minutes > 0)
            clock = "00:" + mm + ":" + ss;
        else
            clock = "00:00:" + ss;
        return clock;
    }

    /**
     * 格式化printf秒 分:秒
     *
     * @param s
     * @return
     */
    public static String formatSecondsMinutes(double s) {
        double minutes = 0;
        // 秒
        if (s >= 60) {
            // Example: 125 seconds gives minutes 2.08 and s 5, printed as "02:05"; 650 seconds
            // gives "10:50".
            minutes = s / 60; // 分
            s %= 60; // 秒
        }
        String ss = String.valueOf((int) s);
        String mm = String.valueOf((int) minutes);
        if (ss.length() < 2)
            ss = "0" + ss;
        String clock;
        // Only minutes below 10 get the leading zero, so 65 minutes or more prints three or more
        // digits.
        if (minutes >= 10)
            clock = mm + ":" + ss;
        else
            clock = "0" + mm + ":" + ss;
        return clock;

    }

    public static String formatMonthDisplay(long time, String dateStr){
        String website = "";

        try {
            SimpleDateFormat startDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA);
            SimpleDateFormat monthDateFormat = new SimpleDateFormat(MONTH_PATTERN, Locale.CHINA);

            // Round-trips time through formatMillisSafely so both values are parsed the same way;
            // a null from a failed format makes parse throw a NullPointerException, which is not
            // caught here.
            Date startDate = startDateFormat.parse(formatMillisSafely(time, DATE_TIME_PATTERN));
            Date monthDate = startDateFormat.parse(dateStr);

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(startDate);

            int sYear =  cal1.get(Calendar.YEAR);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(monthDate);

            int mYear =  cal2.get(Calendar.YEAR);
            int month = cal2.get(Calendar.MONTH);
            // Within the same year as time, only the month is shown, such as "3月"; in other years
            // convertDateFormat renders "yyyy-MM" via MONTH_PATTERN. A parse failure leaves the
            // empty string.
            if (sYear == mYear) {
                switch (month) {
                    case 0:
                        website = "1月";
                        break;
                    case 1:
                        website = "2月";
                        break;
                    case 2:
                        website = "3月";
                        break;
                    case 3:
                        website = "4月";
                        break;
                    case 4:
                        website = "5月";
                        break;
                    case 5:
                        website = "6月";
                        break;
                    case 6:
                        website = "7月";
                        break;
                    case 7:
                        website = "8月";
                        break;
                    case 8:
                        website = "9月";
                        break;
                    case 9:
                        website = "10月";
                        break;
                    case 10:
                        website = "11月";
                        break;
                    case 11:
                        website = "12月";
                        break;
                }
            } else {
                website = DateUtils.convertDateFormat(dateStr, MONTH_PATTERN);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return website;
    }

    /**
     * Compares year and Calendar.MONTH of time against dateStr, which must be "yyyy-MM-dd
     * HH:mm:ss"; a parse failure returns false.
     */
    public static boolean isSameMonth(long time, String dateStr){
        boolean sameMonth = true;

        try {
            SimpleDateFormat startDateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA);
            SimpleDateFormat monthDateFormat = new SimpleDateFormat(MONTH_PATTERN, Locale.CHINA);

            Date startDate = startDateFormat.parse(formatMillisSafely(time, DATE_TIME_PATTERN));
            Date monthDate = startDateFormat.parse(dateStr);

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(startDate);

            int sYear =  cal1.get(Calendar.YEAR);
            int sMonth = cal1.get(Calendar.MONTH);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(monthDate);

            int mYear =  cal2.get(Calendar.YEAR);
            int month = cal2.get(Calendar.MONTH);
            if ((sYear == mYear) && (sMonth == month)){
                sameMonth = true;
            }else {
                sameMonth = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            sameMonth = false;
        }
        return sameMonth;
    }

    public static String getWeekdayChinese(String dateString) {
        String weekdayChinese = "";
        try {
            Date tempDate;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN,
                    Locale.CHINA);
            // DateFormat.parse(String) reads from the start and ignores trailing text, so a full
            // date-time string also yields its date.
            tempDate = simpleDateFormat.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tempDate);

            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

            // Each label starts with a space so it can be appended right after a date; a parse
            // failure returns the empty string.
            switch (dayOfWeek) {
                case 1:
                    weekdayChinese = " 周日";
                    break;

                case 2:
                    weekdayChinese = " 周一";
                    break;
                case 3:
                    weekdayChinese = " 周二";
                    break;
                case 4:
                    weekdayChinese = " 周三";
                    break;
                case 5:
                    weekdayChinese = " 周四";
                    break;
                case 6:
                    weekdayChinese = " 周五";
                    break;
                case 7:
                    weekdayChinese = " 周六";
                    break;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return weekdayChinese;
    }

    /**
     * Same weekday labels, computed from epoch milliseconds in the default zone.
     */
    public static String getWeekdayChinese(long time) {
        String weekdayChinese = "";
        Date tempDate = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(tempDate);

        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        switch (dayOfWeek) {
            case 1:
                weekdayChinese = " 周日";
                break;

            case 2:
                weekdayChinese = " 周一";
                break;
            case 3:
                weekdayChinese = " 周二";
                break;
            case 4:
                weekdayChinese = " 周三";
                break;
            case 5:
                weekdayChinese = " 周四";
                break;
            case 6:
                weekdayChinese = " 周五";
                break;
            case 7:
                weekdayChinese = " 周六";
                break;
        }
        return weekdayChinese;
    }

    /**
     * Both ends are inclusive, from today's local midnight to 23:59:59 of today; an unparseable
     * date becomes 0 and therefore falls outside today.
     */
    public static boolean isInToday(String date){
        long timeInMillis = DateUtils.parseTime(date, "yyyy-MM-dd HH:mm:ss");
        long todayStart = DateUtils.getTodayStart();
        long todayEnd = DateUtils.getTodayEnd();
        return timeInMillis >= todayStart && timeInMillis <= todayEnd;
    }

    /**
     * 时间毫秒转日期时间字符串
     *
     * @param time
     * @return
     */
    public static String formatTimestampString(String time) {
        // A blank input returns a fixed error message; otherwise the text must be decimal epoch
        // milliseconds, or Long.parseLong throws.
        return StringUtils.isBlank(time) ? "传入日期有误" : formatSmartTime(Long.parseLong(time));
    }

    /**
     * 智能显示时间<br>
     * 今天：几分钟前、刚刚或今天 18:02<br>
     * 今年：07-09 18:02<br>
     * 非今年：2016-07-09 18:02<br>
     *
     * @param time 时间毫秒
     * @return
     */
    public static String formatSmartTime(long time) {
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        Date nowDate = new Date();
        Date tempDate = new Date(time);
        // The year is compared as text formatted in the default zone, so only the calendar year
        // matters, not the distance in time.
        if(Integer.parseInt(formatYear.format(nowDate)) != Integer.parseInt(formatYear.format(tempDate))){
            // 不是今年
            return new SimpleDateFormat(MINUTE_PATTERN).format(tempDate);
        }else{
            // 是今年
            SimpleDateFormat formatDay = new SimpleDateFormat("MM-dd");
            String strNowDate = formatDay.format(nowDate);
            String strTempDate = formatDay.format(tempDate);
            // Same-year days are compared through their "MM-dd" text.
            if(!strNowDate.equals(strTempDate)){
                // 不是今天
                return new SimpleDateFormat("MM-dd HH:mm").format(tempDate);
            }else{
                // 是今天
                long refreshTime = (System.currentTimeMillis() - Long.valueOf(time)) / 1000; // 和现在时间相差秒数
                long nd = 24 * 60 * 60; // 一天的秒数
                long nh = 60 * 60; // 一小时的秒数
                long nm = 60; // 一分钟的秒数
                long ns = 60; // 60秒
                // Splits elapsed seconds into hours and minutes of the day; second is a value from
                // 0 to 59 divided by 60, so it is 0 for any past time.
                long hour = refreshTime % nd / nh;
                long min = refreshTime % nd % nh / nm;
                long second = refreshTime % nd % nh % nm / ns;

                // Today, one hour or more ago shows the clock time, 1-59 minutes shows minutes
                // ago, and under a minute shows "刚刚".
                if (hour != 0)
                    return "今天 " + new SimpleDateFormat("HH:mm").format(tempDate);
                else if (min > 0)
                    return min + "分钟前";
                else if (second >= 0)
                    return "刚刚";
                else
                    return "";
            }
        }
    }

    /**
     * 返回传入的时间毫秒与此时的时间差距, 如几天前
     *
     * @param date
     * @return
     */
    public static String formatElapsed(String date) {
        String result = null;
        if (StringUtils.isBlank(date)) {
            return "传入日期有误";
        }
        // Elapsed whole seconds from the epoch-millisecond text to now; a negative value means a
        // future time and is shown through formatSmartTime instead.
        long time = (System.currentTimeMillis() - Long.parseLong(date)) / 1000; // 和现在时间相差秒数

        if(time < 0){
            result = formatSmartTime(Long.parseLong(date));
        }else {
            long nd = 1 * 24 * 60 * 60; // 一天的秒数
            long nh = 1 * 60 * 60; // 一小时的秒数
            long nm = 1 * 60; // 一分钟的秒数
            long ns = 60; // 60秒
            // Years and months use fixed 360-day and 30-day lengths, so 400 days shows as 1 year
            // and 45 days as 1 month.
            long year = time / (12 * 30 * 24 * 60 * 60);
            long month = time / (30 * 24 * 60 * 60);
            long weeks = time / (7 * 24 * 60 * 60);
            long day = time / nd;
            long hour = time % nd / nh;
            long min = time % nd % nh / nm;
            long second = time % nd % nh % nm / ns;
            StringBuffer stringBuffer = new StringBuffer();

            // The largest non-zero unit wins, so 10 days gives "1周前" and 3 hours gives "3小时前".
            if (year != 0) {
                result = stringBuffer.append(year + "年").toString() + "前";
            } else if (month != 0) {
                result = stringBuffer.append(month + "个月").toString() + "前";
            } else if (weeks != 0) {
                result = stringBuffer.append(weeks + "周").toString() + "前";
            } else if (day != 0) {
                result = stringBuffer.append(day + "天").toString() + "前";
            } else if (hour != 0) {
                result = stringBuffer.append(hour + "小时").toString() + "前";
            } else if (min != 0) {
                result = stringBuffer.append(min + "分钟").toString() + "前";
            } else if (second != 0) {
                // second is always 0 here because the remainder below 60 is divided by 60, so
                // under one minute the result is the empty string.
                result = stringBuffer.append(second + "秒").toString() + "前";
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * 秒转 小时:分钟:秒
     *
     * @param seconds
     * @return
     */
    public static String formatSecondsHms(String seconds) {
        String result = null;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            double seconds1 = Double.valueOf(seconds);
            // The int cast applies before the division, so "3725.9" truncates to 3725 and gives
            // hour 1, minute 2, second 5.
            int hour = (int) seconds1 / 3600;
            int minute = (int) seconds1 % 3600 / 60;
            int second = (int) seconds1 % 3600 % 60;
            // Hours appear only when non-zero, so 125 seconds gives "02:05" and 3725 gives
            // "01:02:05"; a non-numeric string returns "未知".
            if (hour > 0) {
                if (hour > 9) {
                    stringBuffer.append(hour + ":");
                } else {
                    stringBuffer.append("0" + hour + ":");
                }
            }

            if (minute > 9) {
                stringBuffer.append(minute + ":");
            } else {
                stringBuffer.append("0" + minute + ":");
            }

            if (second > 9) {
                stringBuffer.append(second + "");
            } else {
                stringBuffer.append("0" + second);
            }
            result = stringBuffer.toString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = "未知";
        }
        return result;
    }

    /**
     * 秒转 分钟,秒
     *
     * @param seconds0
     * @return
     */
    public static String formatMinutesSeconds(long seconds0) {
        // Whole hours are discarded first, so 3725 seconds becomes 125 and prints "2′5″"; 120
        // prints "2′" and 45 prints "45″".
        long seconds = seconds0 % 3600;
        if (seconds < 60) {
            return seconds + "″";
        } else if (seconds % 60 == 0) {
            return seconds / 60 + "′";
        } else {
            return seconds / 60 + "′" + seconds % 60 + "″";
        }
    }

    public static boolean isSameDay(long time){
        final Calendar nowCal = Calendar.getInstance();
        final Calendar targetCal = Calendar.getInstance();
        targetCal.setTimeInMillis(time);
        // Requires a positive timestamp, so 0 and negative values are never today, then matches
        // year, month and day against now in the default zone.
        return time > 0 && nowCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR) && nowCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH) && nowCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isYesterday(long time){
        Calendar calendar = Calendar.getInstance();
        // Stepping back one day and matching year plus day-of-year also handles January 1, whose
        // yesterday lies in the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(new Date(time));

        return calendar.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == calendarDate.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDurationDhms(long mills) {
        // Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, printed as "01天01时01分01秒".
        long day = mills / ( 24*60*60*1000);
        long hour = (mills - day * ( 24*60*60*1000))/(60*60*1000);
        long min = ((mills - day * ( 24*60*60*1000))-hour*(60*60*1000))/(60*1000);
        long s =  (mills - day * ( 24*60*60*1000) - hour*(60*60*1000)-min*(60*1000)) / 1000;
        String strDay = day < 10 ? "0" + day : "" + day; //天
        String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
        String strMin = min < 10 ? "0" + min : "" + min;//分钟
        String strS = s < 10 ? "0" + s : "" + s;//秒

        return strDay + "天" + strHour +"时"+ strMin+ "分" + strS+"秒";
    }

    /**
     * True only when the time lies in the past by fewer than second seconds, between 0 inclusive
     * and second exclusive; future times and parse failures give false.
     */
    public static boolean isWithinSeconds(String date, long second) {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        try {
            Date dateTime = sdf.parse(date);
            // 当前时间
            long time = (System.currentTimeMillis() - dateTime.getTime()) / 1000;
            if (time >= 0 && time < second) {
                result = true;
            } else {
                result = false;
            }
        } catch (ParseException e) {
            Logger.error(e.getMessage());
        }
        return result;
    }

    /**
     * Formats the current moment with the given pattern; an invalid pattern throws
     * IllegalArgumentException, which is caught here and yields null.
     */
    public static String formatNow(String pattern) {
        String s = null;
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            GregorianCalendar gc = new GregorianCalendar();
            s = f.format(gc.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns null when parsing fails, so callers such as getDayStartMillis must handle a null
     * Date.
     */
    static public Date parseDate(String szDate, String szDateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(szDateFormat);
        Date dt = null;
        try {
            dt = sdf.parse(szDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Instance method, unlike the rest of the class; iField is a Calendar field constant such as
     * Calendar.DAY_OF_MONTH, and a failing add still returns the unmodified date.
     */
    public Date addToDate(Date date, int iField, int iAmount) {
        Calendar cal = new GregorianCalendar();
        try {
            cal.setTime(date);
            cal.add(iField, iAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal.getTime();
    }

    /**
     * Parses with the same pattern it formats with, so the output keeps the input's shape; adding
     * months clamps the day, so day 31 plus one month into a 30-day month gives day 30.
     */
    public static String addToDateString(String date, String pattern, int iField, int iAmount) {
        String s = null;
        try {
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            cal.setTime(f.parse(date));
            cal.add(iField, iAmount);
            s = f.format(cal.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Null is returned when the date is null or the pattern is invalid, since both failures are
     * caught.
     */
    public static String addToDateFormatted(Date date, String pattern, int iField, int iAmount) {
        String s = null;
        try {
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            cal.setTime(date);
            cal.add(iField, iAmount);
            s = f.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String formatDate(java.util.Date date, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        String szOut = null;
        try {
            szOut = f.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return szOut;
    }

    /**
     * 转换时间格式
     * @param input
     *            yyyy-MM-dd HH:mm:ss格式的时间字符串
     * @param strDstFormat
     *            转换后的时间格式
     * @return
     */
    public static String convertDateFormat(String input, String strDstFormat) {
        // Returns "" when the target format is empty or the input is not "yyyy-MM-dd HH:mm:ss";
        // any exception is swallowed after printing.
        String strOut = "";
        if(!StringUtils.isEmpty(strDstFormat)) {
            try {
                Calendar cal = new GregorianCalendar();
                SimpleDateFormat sdf = new SimpleDateFormat(
                        DATE_TIME_FORMAT);
                java.util.Date d = sdf.parse(input);
                cal.setTime(d);
                SimpleDateFormat f = new SimpleDateFormat(strDstFormat);
                strOut = f.format(cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strOut;
    }

    /**
     * 按格式格式化时间毫秒, 出错时返回null
     */
    public static String formatMillisSafely(long millis, String pattern) {
        String s = null;
        try {
            // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the Long is
            // formatted directly.
            s = new SimpleDateFormat(pattern).format(Long.valueOf(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取给定日期是星期几
     *
     * @param input
     *            日期字符串
     * @param pattern
     *            input的日期格式
     * @return input是星期几
     */
    public static String getWeekdayName(String input, String pattern) {
        String strOut = "星期日";
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        try {
            cal.setTime(f.parse(input));
        } catch (Exception e) {
            return "错误";
        }
        // DAY_OF_WEEK minus one maps Sunday to 0 through Saturday to 6; a parse failure returns
        // "错误" before this switch.
        switch (cal.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                strOut = "星期日";
                break;
            case 1:
                strOut = "星期一";
                break;
            case 2:
                strOut = "星期二";
                break;
            case 3:
                strOut = "星期三";
                break;
            case 4:
                strOut = "星期四";
                break;
            case 5:
                strOut = "星期五";
                break;
            case 6:
                strOut = "星期六";
                break;
        }
        return strOut;
    }

    /**
     * The timestamp must be decimal epoch milliseconds; a null or empty value is returned as
     * given.
     */
    public static String formatTimestamp(String timestamp, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if(!StringUtils.isNullOrEmpty(timestamp)){
            return sdf.format(new Date(Long.parseLong(timestamp)));
        }else{
            return timestamp;
        }
    }

    /**
     * 获取当前时间加上偏移量
     *
     * @param tFormat
     *            时间格式化参数,例如:yyyy-MM-dd hh:mm:ss
     * @param timeField
     *            需要 秒、天、月、年 等字段
     * @param offset
     *            偏移量
     * @return 格式化后时间
     */
    public static String addToNow(String tFormat, int timeField, int offset) {
        // Adds offset units of timeField, such as Calendar.DAY_OF_MONTH or Calendar.YEAR, to now
        // and formats the result; an invalid pattern yields null.
        String s = null;
        try {
            SimpleDateFormat f = new SimpleDateFormat(tFormat);
            Calendar cal = new GregorianCalendar();
            cal.add(timeField, offset);
            s = f.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Counts calendar days from col2 to col1, not 24-hour spans; across a year boundary it adds
     * the length of col2's year once, so January 1 against December 31 of a 365-day year gives 365
     * + (1 - 365) = 1.
     */
    public static int diffDaysBetween(long col1,long col2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(col1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(col2);

        int day1= cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);

        if(year1 - year2 > 0) {
            // When col1 lies in a later year, the day-of-year difference is lifted by the length
            // of col2's year.
            return cal2.getActualMaximum(Calendar.DAY_OF_YEAR) + (day1 - day2);
        } else if(year1 - year2 < 0) {
            // When col1 lies in an earlier year, the length of col1's year is subtracted instead,
            // giving a negative count.
            return day1 - day2 - cal1.getActualMaximum(Calendar.DAY_OF_YEAR);
        } else {
            return day1 - day2 ;
        }
    }

    public static int diffHoursBetween(long col1,long col2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(col1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(col2);

        int hour1= cal1.get(Calendar.HOUR_OF_DAY);
        int hour2 = cal2.get(Calendar.HOUR_OF_DAY);

        int diffDays = diffDaysBetween(col1,col2);

        // Calendar-day difference times 24 plus the difference of the hour fields; 23:00 one day
        // to 01:00 the next gives 1*24 + (1 - 23) = 2.
        return hour1 - hour2 + diffDays*24;
    }

    public static int diffMinutesBetween(long col1,long col2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(col1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(col2);

        int minute1 = cal1.get(Calendar.MINUTE);
        int minute2 = cal2.get(Calendar.MINUTE);

        int diffHours = diffHoursBetween(col1,col2);

        // Builds on diffHoursBetween the same way, so 10:50 to 11:05 gives 60 + (5 - 50) = 15
        // minutes.
        return (minute1 - minute2 + diffHours*60);
    }



    /**
     * 返回本周周一的时间
     *
     * @param pattern
     *            返回时间的格式, 如:yyyy-MM-dd
     * @return 格式化后的时间
     */
    public static String getWeekMonday(String pattern) {
        return getWeekDate(pattern, Calendar.MONDAY);
    }

    /**
     * 返回本周周日的时间
     *
     * @param pattern
     *            返回时间的格式, 如:yyyy-MM-dd
     * @return 格式化后的时间
     */
    public static String getWeekSunday(String pattern) {
        return getWeekDate(pattern, Calendar.SUNDAY);
    }

    /**
     *
     * @param pattern
     *            返回时间的格式, 如:yyyy-MM-dd
     * @param startDay
     *            星期几开始, 使用Calendar常量(中国周一为Calendar.MONDAY, 周日为Calendar.SUNDAY）
     * @return 格式化后的时间
     */
    private static String getWeekDate(String pattern, int startDay) {
        String s = null;
        try {
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat(pattern);

            int now = cal.get(Calendar.DAY_OF_WEEK);
            if (now == startDay) {
                s = f.format(cal.getTime());
            } else {

                // For Monday the offset goes backwards within the week; on a Sunday, which is
                // DAY_OF_WEEK 1, it is +1, giving the following Monday.
                int offset = startDay - now;
                // For Sunday the offset is turned forward: on Wednesday (4) it is 1 - 4 = -3, then
                // 7 - 3 = 4 days ahead, landing on the coming Sunday.
                if (startDay == Calendar.SUNDAY)
                    offset = 7 - Math.abs(offset);
                cal.add(Calendar.DAY_OF_MONTH, offset);
                s = f.format(cal.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取月份的第一天
     *
     * @param pattern
     *            返回时间的格式, 如:yyyy-MM-dd
     * @return 格式化后的时间
     */
    public static String getMonthFirstDay(String pattern) {
        String s = null;
        try {
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            // Only the day changes, so the formatted result keeps the current time of day if the
            // pattern includes time fields.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            s = f.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 转换时间格式(时区)
     *
     * @param strDateFormat
     *            源时间字符串, 可以为8位(yyyyMMdd), 12位(yyyyMMddHHmm, 14位yyyyMMddHHmmss
     * @param strDstFormat
     *            转换后的时间格式
     * @return 格式化后的时间
     */
    public static String convertToTimeZoneFormat(String strDateFormat, String strDstFormat) {
        // Parses the compact digit string as Asia/Shanghai fields and also formats in that zone,
        // so the wall-clock values survive whatever the device zone is; a short or empty input
        // returns "".
        String strOut = "";
        Calendar cal = parseCalendarFromString(strDateFormat);
        if (!StringUtils.isNullOrEmpty(strDstFormat) && cal != null) {
            SimpleDateFormat f = new SimpleDateFormat(strDstFormat);
            f.setTimeZone(TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
            strOut = f.format(cal.getTime());
        }
        return strOut;
    }

    /**
     * 从时间字符串还原成Calendar实例
     *
     * @param strDateFormat
     *            源时间字符串, 可以为8位(yyyyMMdd), 12位(yyyyMMddHHmm, 14位yyyyMMddHHmmss
     * @return 时间Calendar实例
     */
    public static Calendar parseCalendarFromString(String strDateFormat) {
        if (!StringUtils.isNullOrEmpty(strDateFormat) && strDateFormat.length() >= 8) {
            StringBuffer sb = new StringBuffer();
            // Right-pads with zeros to 14 characters, so an 8-digit yyyyMMdd value gets "000000"
            // and means midnight, and a 12-digit value gets seconds "00".
            while (strDateFormat.length() + sb.length() < 14) {
                sb.append("0");
            }
            strDateFormat += sb.toString();// 日期提到14位
            Calendar calendar = getShanghaiCalendar(); // 上海时区
            // Fixed positions give year 0-4, month 4-6 (made 0-based), day 6-8, hour 8-10, minute
            // 10-12 and second 12-14; a longer input has its extra characters ignored.
            calendar.set(StringUtils.parseIntSafe(strDateFormat.substring(0, 4)), // year
                    StringUtils.parseIntSafe(strDateFormat.substring(4, 6)) - 1, // month
                    // 从0开始的
                    StringUtils.parseIntSafe(strDateFormat.substring(6, 8)), // day
                    StringUtils.parseIntSafe(strDateFormat.substring(8, 10)), // hour
                    StringUtils.parseIntSafe(strDateFormat.substring(10, 12)), // min
                    strDateFormat.length() >= 14 ? StringUtils.parseIntSafe(strDateFormat
                            .substring(12, 14)) : 0 // sec
            );
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        } else
            return null;

    }

    /**
     * 获得上海时区的Calendar
     *
     * @return 上海时区的Calendar
     */
    public static Calendar getShanghaiCalendar() {
        // Calendar set to the current instant in the zone named by DEFAULT_TIME_ZONE.
        return Calendar.getInstance(TimeZone.getTimeZone(DEFAULT_TIME_ZONE));
    }

    /**
     * 获取月份的最后一天
     *
     * @param pattern
     *            返回时间的格式, 如:yyyy-MM-dd
     * @return 格式化后的时间
     */
    public static String getMonthLastDay(String pattern) {
        String s = null;
        try {
            Calendar cal = new GregorianCalendar();
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // roll wraps within the month without touching the larger fields, so stepping back
            // from day 1 lands on the last day of the same month.
            cal.roll(Calendar.DAY_OF_MONTH, -1);
            s = f.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * 获取当前日期的年月日拼接字符串, 月和日不补零
     */
    public static String getDayStart() {
        Calendar calendar = Calendar.getInstance();
        // Month and day are not padded, so month 3 day 5 appends "35" after the year and the
        // length of the string varies.
        return "" + calendar.get(Calendar.YEAR) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回今天开始时间的毫秒
     *
     * @return 返回一天开始时间的毫秒数
     */
    public static long getDayStartMillis() {
        long now = -1L;
        try {
            String date = formatNow(DATE_FORMAT) + " 00:00:00";
            // Returns -1 if building or parsing the midnight string fails.
            now = parseDate(date, DATE_TIME_FORMAT).getTime();
        } catch (Exception e) {

        }
        return now;
    }

    /**
     * 返回今天结束时间的毫秒
     *
     * @return 返回一天结束时间的毫秒数
     */
    public static long getDayEndMillis() {
        long now = -1L;
        try {
            // SimpleDateFormat is lenient by default, so hour 24 rolls over to 00:00:00 of the
            // next day, which is returned as today's end.
            String date = formatNow(DATE_FORMAT) + " 24:00:00";
            now = parseDate(date, DATE_TIME_FORMAT).getTime();
        } catch (Exception e) {

        }
        return now;
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: divisible by 4 but not 100, or divisible by 400, so 100 is not a leap
        // year and 400 is.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    /**
     * 把传入的日期格式转换成合适字符串
     *
     * @param sometime
     * @param format
     *            非当天时间使用的格式
     * @return
     */
    public static String getFriendlyTimeWithPattern(String sometime, String format) {
        String result = sometime;
        DateFormat df = new SimpleDateFormat(MINUTE_PATTERN);
        Calendar nc = Calendar.getInstance();
        Calendar cc = Calendar.getInstance();
        try {
            // The input is parsed only to the minute, though convertDateFormat below expects
            // "yyyy-MM-dd HH:mm:ss"; any exception leaves result equal to sometime.
            cc.setTime(df.parse(sometime));
            nc.setTime(new Date());
            // Calendar-day difference from the input to now; only a zero, meaning the same day,
            // gets the hour and minute checks.
            long days = diffDaysBetween(nc.getTimeInMillis(), cc.getTimeInMillis());
            if (days == 0) {
                long hours = diffHoursBetween(nc.getTimeInMillis(), cc.getTimeInMillis());
                // An earlier hour today shows "今天" plus the clock time, the same hour shows
                // minutes ago or "刚刚", and later times of today fall through to the given format.
                if (hours > 0) {
                    result = "今天" + convertDateFormat(sometime, TIME_MINUTE_PATTERN);
                    return result;
                } else if (hours == 0) {
                    long minutes = diffMinutesBetween(nc.getTimeInMillis(), cc.getTimeInMillis());
                    if (minutes > 0) {
                        result = minutes + "分钟前";
                        return result;
                    } else if (minutes == 0) {
                        result = "刚刚";
                        return result;
                    }
                }
            }

            // 当天过去的时间已经提前处理完毕，其他情况按传入格式显示
            result = convertDateFormat(sometime, format);
            // A failed conversion yields "", in which case the raw input is returned.
            if (StringUtils.isEmpty(result)) {
                result = sometime;
            }

        } catch (Exception e) {
        }
        return result;
    }

    public static String padTimestamp13(String timestamp){
        StringBuffer sb = new StringBuffer();
        if(!StringUtils.isNullOrEmpty(timestamp)){
            // Right-pads with zeros to 13 characters, so a 10-digit seconds timestamp gains "000"
            // and reads as milliseconds; longer strings are unchanged.
            while(timestamp.length() + sb.length() < 13){
                sb.append("0");
            }
        }
        return timestamp + sb.toString();
    }

    /**
     * Prints a sample getFriendlyDate result to standard output.
     */
    public static void main(String[] args) {
        System.out.println(DateUtils.getFriendlyDate("2016-07-01 12:50:00"));
    }
}
