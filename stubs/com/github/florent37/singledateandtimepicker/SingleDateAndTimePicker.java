// Stand-in for SingleDateAndTimePicker (not served by any registry): a row of the platform's
// NumberPicker wheels for the day (or month, day of month and year), the hour and the minute.
// Written in Java because its callers use both the setter and the property forms of its settings.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {
    private static final int DAYS_AROUND = 365;
    private static final int YEARS_AROUND = 50;

    public interface OnDateChangedListener {
        void onDateChanged(String displayed, Date date);
    }

    private final NumberPicker days, months, daysOfMonth, years, hours, minutes;
    private final List<OnDateChangedListener> listeners = new ArrayList<>();
    private Locale locale = Locale.getDefault();
    private boolean displayDays = true, displayMonths, displayDaysOfMonth, displayYears, monthNumbers;
    private boolean mustBeOnFuture, cyclic = true;
    private int stepMinutes = 5;
    private Calendar selected;
    private Calendar firstDay;
    private String[] dayLabels;

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        days = wheel(2);
        months = wheel(1);
        daysOfMonth = wheel(1);
        years = wheel(1);
        hours = wheel(1);
        minutes = wheel(1);
        selected = upToStep(Calendar.getInstance());
        buildDays();
        refresh();
    }

    private NumberPicker wheel(float weight) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener((picker, oldValue, value) -> onWheel(picker, value));
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    public void setDisplayDays(boolean display) {
        displayDays = display;
        refresh();
    }

    public boolean getDisplayDays() {
        return displayDays;
    }

    public void setDisplayMonths(boolean display) {
        displayMonths = display;
        refresh();
    }

    public void setDisplayDaysOfMonth(boolean display) {
        displayDaysOfMonth = display;
        refresh();
    }

    public void setDisplayYears(boolean display) {
        displayYears = display;
        refresh();
    }

    /** Shows months as numbers rather than names. */
    public void setDisplayMonthNumbers(boolean numbers) {
        monthNumbers = numbers;
        refresh();
    }

    /** Keeps the picked date from falling before now. */
    public void mustBeOnFuture() {
        mustBeOnFuture = true;
        buildDays();
        setSelected(selected, false);
    }

    public int getStepMinutes() {
        return stepMinutes;
    }

    public void setStepMinutes(int step) {
        stepMinutes = Math.max(1, Math.min(60, step));
        setSelected(upToStep(selected), false);
    }

    public void setCustomLocale(Locale locale) {
        this.locale = locale;
        buildDays();
        refresh();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        listeners.add(listener);
    }

    public Date getDate() {
        return selected.getTime();
    }

    private void onWheel(NumberPicker wheel, int value) {
        Calendar date = (Calendar) selected.clone();
        int dayOfMonth = selected.get(Calendar.DAY_OF_MONTH);
        if (wheel == days) {
            Calendar day = dayAt(value);
            date.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        } else if (wheel == months || wheel == years) {
            date.set(Calendar.DAY_OF_MONTH, 1);
            if (wheel == months) date.set(Calendar.MONTH, value);
            else date.set(Calendar.YEAR, firstYear() + value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else if (wheel == daysOfMonth) {
            date.set(Calendar.DAY_OF_MONTH, value + 1);
        } else if (wheel == hours) {
            date.set(Calendar.HOUR_OF_DAY, value);
        } else {
            date.set(Calendar.MINUTE, value * stepMinutes);
        }
        setSelected(date, true);
    }

    private void setSelected(Calendar date, boolean notify) {
        if (mustBeOnFuture && date.before(Calendar.getInstance())) date = upToStep(Calendar.getInstance());
        selected = date;
        refresh();
        if (!notify) return;
        String displayed = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(getDate());
        for (OnDateChangedListener listener : listeners) listener.onDateChanged(displayed, getDate());
    }

    /** The date with its minutes moved up to the next step and no seconds. */
    private Calendar upToStep(Calendar date) {
        Calendar rounded = (Calendar) date.clone();
        boolean past = rounded.get(Calendar.SECOND) > 0 || rounded.get(Calendar.MILLISECOND) > 0;
        rounded.set(Calendar.SECOND, 0);
        rounded.set(Calendar.MILLISECOND, 0);
        int minute = rounded.get(Calendar.MINUTE) + (past ? 1 : 0);
        rounded.set(Calendar.MINUTE, 0);
        rounded.add(Calendar.MINUTE, (minute + stepMinutes - 1) / stepMinutes * stepMinutes);
        return rounded;
    }

    private void buildDays() {
        firstDay = Calendar.getInstance();
        firstDay.set(firstDay.get(Calendar.YEAR), firstDay.get(Calendar.MONTH), firstDay.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        if (!mustBeOnFuture) firstDay.add(Calendar.DAY_OF_MONTH, -DAYS_AROUND);
        // Every day on this wheel gets a formatted date label, whereas the library's own day wheel
        // shows the current day as a "Today" text instead of its date.
        SimpleDateFormat format = new SimpleDateFormat(
                android.text.format.DateFormat.getBestDateTimePattern(locale, "EEEdMMM"), locale);
        dayLabels = new String[(mustBeOnFuture ? 1 : 2) * DAYS_AROUND + 1];
        for (int i = 0; i < dayLabels.length; i++) dayLabels[i] = format.format(dayAt(i).getTime());
    }

    private Calendar dayAt(int index) {
        Calendar day = (Calendar) firstDay.clone();
        day.add(Calendar.DAY_OF_MONTH, index);
        return day;
    }

    private int firstYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return mustBeOnFuture ? year : year - YEARS_AROUND;
    }

    private void refresh() {
        if (selected == null || dayLabels == null) return;
        Calendar day = (Calendar) selected.clone();
        day.set(Calendar.HOUR_OF_DAY, 12);
        int dayIndex = (int) Math.round((day.getTimeInMillis() - firstDay.getTimeInMillis() - 12 * 3600000L) / 86400000.0);
        fill(days, displayDays, dayLabels, Math.max(0, Math.min(dayLabels.length - 1, dayIndex)));
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(locale);
        fill(months, displayMonths, monthNumbers ? numbers(1, 12, 1) : java.util.Arrays.copyOf(symbols.getShortMonths(), 12),
                selected.get(Calendar.MONTH));
        fill(daysOfMonth, displayDaysOfMonth, numbers(1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), 1),
                selected.get(Calendar.DAY_OF_MONTH) - 1);
        int yearCount = (mustBeOnFuture ? 1 : 2) * YEARS_AROUND + 1;
        fill(years, displayYears, numbers(firstYear(), yearCount, 1),
                Math.max(0, Math.min(yearCount - 1, selected.get(Calendar.YEAR) - firstYear())));
        // The hours wheel always runs from 0 to 23 here, whereas the library adds an AM/PM wheel
        // and shows twelve hours when the device uses the 12-hour clock.
        fill(hours, true, numbers(0, 24, 1), selected.get(Calendar.HOUR_OF_DAY));
        fill(minutes, true, numbers(0, (60 + stepMinutes - 1) / stepMinutes, stepMinutes),
                selected.get(Calendar.MINUTE) / stepMinutes);
    }

    private void fill(NumberPicker wheel, boolean shown, String[] labels, int value) {
        wheel.setVisibility(shown ? VISIBLE : GONE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(cyclic);
    }

    /** count two-digit labels from first, each step apart. */
    private static String[] numbers(int first, int count, int step) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) labels[i] = String.format(Locale.US, "%02d", first + i * step);
        return labels;
    }
}
