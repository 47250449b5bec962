/*
 * A three-wheel date picker that keeps the chosen year, month and day inside a min..max date
 * range. setToday and setYear set that range and then call select, which clamps the requested date
 * and rebuilds each wheel's labels so the first and last years offer only months and days inside
 * the range. Scrolling a wheel comes back through onChanged, which turns the wheel index into a
 * value and selects again, so a new year or month can shift the day to a valid one.
 */
package cn.melvirio.aframework.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年、月、日三个滚轮的日期选择器，可选范围由setToday、setYear（配合setAfterNow）确定；
 * 默认1900年1月1日～今天，选中今天
 */
public class DateWheelView extends LinearLayout implements WheelView.OnWheelChangedListener {

    /**
     * Indexed by month - 1 for days before the change day and by month on and after it; the first
     * sign repeats at the end so month 12 can use index 12.
     */
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /**
     * 每月中换星座的日子：该日及以后为下一个星座
     */
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    private WheelView yearWheelView;
    private WheelView monthWheelView;
    /**
     * 只选年月时隐藏
     */
    public WheelView dayWheelView;

    /**
     * Inclusive range bounds; the min month and day restrict only minYear, and the max month and
     * day restrict only maxYear.
     */
    private int minYear, minMonth, minDay;
    private int maxYear, maxMonth, maxDay;
    private int year, month, day;
    private boolean afterNow;

    public DateWheelView(Context context) {
        this(context, null);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWheelView = addWheel(context);
        monthWheelView = addWheel(context);
        dayWheelView = addWheel(context);
        setToday(true, 1900);
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        wheel.setOnWheelChangedListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * @param isToday   true：最晚到今天；false：最晚到今年年底
     * @param startYear 最早的年份（1月1日）
     */
    public void setToday(boolean isToday, int startYear) {
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        minYear = startYear;
        minMonth = 1;
        minDay = 1;
        maxYear = thisYear;
        maxMonth = isToday ? c.get(Calendar.MONTH) + 1 : 12;
        // When the range ends at year's end, 31 is the day bound and select lowers it further with
        // daysOfMonth.
        maxDay = isToday ? c.get(Calendar.DAY_OF_MONTH) : 31;
        select(thisYear, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * true：之后调用setYear时，早于选中日期的不可选
     */
    public void setAfterNow(boolean afterNow) {
        this.afterNow = afterNow;
    }

    /**
     * @param year  选中的年份
     * @param start 最早的年份
     * @param end   最晚的年份（12月31日）
     * @param month 选中的月份（1～12）
     * @param day   选中的日
     */
    public void setYear(int year, int start, int end, int month, int day) {
        // With afterNow the passed date becomes the earliest allowed one and the start argument is
        // ignored.
        if (afterNow) {
            minYear = year;
            minMonth = month;
            minDay = day;
        } else {
            minYear = start;
            minMonth = 1;
            minDay = 1;
        }
        maxYear = end;
        maxMonth = 12;
        maxDay = 31;
        select(year, month, day);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * @return 以选中日期为生日，到今天的周岁
     */
    public int getAge() {
        Calendar c = Calendar.getInstance();
        int age = c.get(Calendar.YEAR) - year;
        int thisMonth = c.get(Calendar.MONTH) + 1;
        // One year less when this year's birthday has not come yet: for a chosen month 3 day 15
        // and a current month 3 day 10, the day test subtracts one. The result never drops below
        // 0.
        if (thisMonth < month || (thisMonth == month && c.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return Math.max(0, age);
    }

    /**
     * @return 选中日期的星座
     */
    public String getConstellation() {
        return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }

    private static int daysOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields so the calendar holds exactly the first day of that
        // month.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 选中某一天（超出范围时取最近的可选值），并刷新三个滚轮
     */
    private void select(int y, int m, int d) {
        year = clamp(y, minYear, maxYear);
        int monthFrom = year == minYear ? minMonth : 1;
        int monthTo = year == maxYear ? maxMonth : 12;
        month = clamp(m, monthFrom, monthTo);
        int dayFrom = year == minYear && month == minMonth ? minDay : 1;
        // The day bound is the month's real length, further cut to maxDay in the range's last
        // month; month 2 of a non-leap year gives 28, so a requested day 31 becomes 28.
        int dayTo = Math.min(daysOfMonth(year, month), year == maxYear && month == maxMonth ? maxDay : 31);
        day = clamp(d, dayFrom, dayTo);

        // Wheel indexes are offsets from each list's first value, which onChanged adds back.
        yearWheelView.setItems(labels(minYear, maxYear, "年"), year - minYear);
        monthWheelView.setItems(labels(monthFrom, monthTo, "月"), month - monthFrom);
        dayWheelView.setItems(labels(dayFrom, dayTo, "日"), day - dayFrom);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static List<String> labels(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i + unit);
        }
        return list;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == yearWheelView) {
            // setItems on the wheels does not notify, so this select cannot call back into
            // onChanged.
            select(minYear + newValue, month, day);
        } else if (wheel == monthWheelView) {
            int monthFrom = year == minYear ? minMonth : 1;
            select(year, monthFrom + newValue, day);
        } else if (wheel == dayWheelView) {
            int dayFrom = year == minYear && month == minMonth ? minDay : 1;
            // Only the day changes here, so no wheel needs rebuilding.
            day = dayFrom + newValue;
        }
    }
}
