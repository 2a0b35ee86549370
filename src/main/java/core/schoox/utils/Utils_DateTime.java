/*
 * Formats and parses dates and times for display, using the patterns of the date format selected
 * in Application_Schoox, and opens DatePickerFragment dialogs. Most formatters go through
 * getSchooxSimpleDateFormat, which builds a new SimpleDateFormat in Locale.US with the zone from
 * getSchooxTimeZone. That zone is the one stored under "time_zone" in auth settings, or the device
 * zone when none is stored. The RFC 3339 helpers parse server strings with the first
 * RFC_3339_VARIANTS pattern into epoch milliseconds and pass them to the display formatters. Units
 * differ: display formatters take milliseconds, while the event helpers, the string-based date
 * picker and buildTimestampFromCalendarValues work in seconds.
 */
package core.schoox.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import core.schoox.profile.DatePickerFragment;
import core.schoox.settings.S_DateFormat;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils_DateTime {
    
    public static final String DEFAULT_TIME_12H = "hh:mm aa";
    public static final String DEFAULT_TIME_12H_WITH_SECONDS = "hh:mm:ss aa";
    public static final String DEFAULT_TIME_24H = "HH:mm";
    /**
     * createDefaultDateTimeFormats picks the month-first pattern or the day-first pattern below
     * from the device locale.
     */
    public static final String DATE_PATTERN_US = "MMM d, yyyy";
    public static final String DATE_PATTERN_EU = "d MMM yyyy";
    //Formatters
    public static final String DEFAULT_DATE_PATTERN = "MMM d, yyyy";
    public static final String DEFAULT_TIME_PATTERN = "hh:mm aa";
    public static final String DEFAULT_DATE_PATTERN_WITH_TIME = "MMM d, yyyy hh:mm aa";
    public static final String DEFAULT_TIME_PATTERN_WITHOUT_INDICATION = "hh:mm";
    public static final String DEFAULT_CALENDAR_TITLE_DATE_PATTERN = "MMMM yyyy";
    /**
     * Used by every formatter except getCalendarTitle(Date, Locale), so month names and AM/PM
     * markers stay English whatever the device language.
     */
    public static final Locale DEFAULT_LOCALE = Locale.US;
    @Deprecated
    public static final String OLD_DATE_PATTERN = "yyyy-MM-dd";
    @Deprecated
    public static final String OLD_DATE_PATTERN_WITH_TIME = "yyyy-MM-dd hh:mm a";



    /**
     * Produces a full month name followed by a four-digit year, in the Schoox zone.
     */
    public static String getCalendarTitle(Date dateForTitle) {
        return getCalendarTitle(dateForTitle, DEFAULT_LOCALE);
    }

    /**
     * The timestamp is in epoch milliseconds, because SimpleDateFormat.format treats a Number as
     * millis. The selected format is read on each call, so a change made by
     * createDefaultDateTimeFormats applies at once.
     */
    public static String getDateFormatted(long timestamp) {
        String defaultDateFormat = Application_Schoox.getInstance().getSelectedDateFormat().getDateFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(defaultDateFormat);

        return simpleDateFormat.format(timestamp);
    }

    /**
     * The string is read as UTC by parseTimestampFromStringRFC3339WithTimezone, then shown with
     * the user's date pattern in the Schoox zone.
     */
    public static String getDateFormattedFromRFC3339WithTimezone(String rfcDate) {
        final long timestamp = parseTimestampFromStringRFC3339WithTimezone(rfcDate);
        return getDateFormatted(timestamp);
    }

    public static String getDateTimeFormatted(long timestamp) {
        String dateTimeFormatted = Application_Schoox.getInstance().getSelectedDateFormat().getDateTimeFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(dateTimeFormatted);

        return simpleDateFormat.format(timestamp);
    }

    /**
     * A new instance is built on each call because SimpleDateFormat is not thread-safe, so
     * concurrent callers never share one.
     */
    private static SimpleDateFormat getSchooxSimpleDateFormat(String pattern) {
        SimpleDateFormat finalSdf = new SimpleDateFormat(pattern, Utils_DateTime.DEFAULT_LOCALE);
        finalSdf.setTimeZone(Utils_DateTime.getSchooxTimeZone());
        return finalSdf;
    }

    public static String getTimeFormatted(long timestamp) {
        String defaultTimePattern = Application_Schoox.getInstance().getSelectedDateFormat().getTimeFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(defaultTimePattern);

        return simpleDateFormat.format(timestamp);
    }

    public static void openDatePicker(String dateFormatted, DatePickerFragment.OnDateSetListener onDateSetListener, FragmentManager fragmentManager) {
        openDatePicker(dateFormatted, -1, -1, onDateSetListener, fragmentManager);
    }

    /**
     * Parses with the user's selected date pattern in the Schoox zone. On ParseException it logs
     * and returns null, while the other parse overloads return the current time.
     */
    public static Date parseDateFromString(String date) {
        try {
            final String datePattern = Application_Schoox.getInstance().getSelectedDateFormat().getDateFormat();

            SimpleDateFormat parseDate = getSchooxSimpleDateFormat(datePattern);

            Date parsedDate = parseDate.parse(date);
            return parsedDate;
        } catch (ParseException pe) {
            Utils.log(pe);
            return null;
        }
    }

    /**
     * Month names follow the given locale, but the zone is still the Schoox zone.
     */
    public static String getCalendarTitle(Date dateForTitle, Locale locale) {
        SimpleDateFormat titleFormat = Utils_DateTime.getSchooxSimpleDateFormat(DEFAULT_CALENDAR_TITLE_DATE_PATTERN, locale);
        String currentDate = titleFormat.format(dateForTitle);

        return currentDate;
    }

    /**
     * Uses the selected date pattern, but the given zone replaces the Schoox zone.
     */
    public static String getDateFormatted(long timestamp, TimeZone timeZone) {
        String defaultDateFormat = Application_Schoox.getInstance().getSelectedDateFormat().getDateFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(defaultDateFormat, timeZone);

        return simpleDateFormat.format(timestamp);
    }

    /**
     * Formats with the caller's pattern instead of the selected date format.
     */
    public static String getDateFormattedFromRFC3339WithTimezone(String rfcDate, String dateFormat) {
        long timestamp = parseTimestampFromStringRFC3339WithTimezone(rfcDate);
        return getDateFormatted(timestamp, dateFormat);
    }

    public static String getDateTimeFormatted(Date timestamp) {
        String dateTimeFormatted = Application_Schoox.getInstance().getSelectedDateFormat().getDateTimeFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(dateTimeFormatted);

        return simpleDateFormat.format(timestamp);
    }

    public static String getTimeFormatted(Date timestamp) {
        String defaultTimePattern = Application_Schoox.getInstance().getSelectedDateFormat().getTimeFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(defaultTimePattern);

        return simpleDateFormat.format(timestamp);
    }

    /**
     * Passes 1 as the label for callers that don't choose one.
     */
    public static void openDatePicker(String dateFormatted, long minDate, long maxDate, DatePickerFragment.OnDateSetListener onDateSetListener, FragmentManager fragmentManager) {
        openDatePicker(dateFormatted, minDate, maxDate, 1, onDateSetListener, fragmentManager);
    }

    public static String getDateFormatted(Date date) {
        String defaultDateFormat = Application_Schoox.getInstance().getSelectedDateFormat().getDateFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(defaultDateFormat);

        return simpleDateFormat.format(date);
    }

    /**
     * Same as the one-argument builder, but with a caller-chosen locale.
     */
    private static SimpleDateFormat getSchooxSimpleDateFormat(String pattern, Locale locale) {
        SimpleDateFormat finalSdf = new SimpleDateFormat(pattern, locale);
        finalSdf.setTimeZone(Utils_DateTime.getSchooxTimeZone());
        return finalSdf;
    }

    public static String getTimeFormatted(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(pattern);

        return simpleDateFormat.format(date);
    }

    /**
     * Starts selectedDate at -1, which is what reaches the picker when dateFormatted is null or
     * empty. Non-empty text must match DEFAULT_DATE_PATTERN, for example "MMM d, yyyy" text. If
     * parsing fails, the exception is logged and no picker is shown.
     */
    public static void openDatePicker(String dateFormatted, long minDate, long maxDate, int label, DatePickerFragment.OnDateSetListener onDateSetListener, FragmentManager fragmentManager) {
        long selectedDate = -1;

        try {
            if (!TextUtils.isEmpty(dateFormatted)) {
                SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(DEFAULT_DATE_PATTERN);
                Date parsedDate = simpleDateFormat.parse(dateFormatted);
                // Divides by 1000, so the picker receives seconds here, while minDate and maxDate
                // are passed through unchanged.
                selectedDate = parsedDate.getTime() / 1000;
            }
            DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(onDateSetListener, selectedDate, minDate, maxDate, label);
            datePickerFragment.show(fragmentManager, "datePicker");
        } catch (ParseException pe) {
            Utils.log(pe);
        }
    }

    /**
     * Always parses DEFAULT_DATE_PATTERN in the given zone. On failure it returns the current time
     * instead of null.
     */
    public static Date parseDateFromString(String mDate, TimeZone timeZone) {
        SimpleDateFormat parseDate = getSchooxSimpleDateFormat(DEFAULT_DATE_PATTERN, timeZone);
        try {
            Date date = parseDate.parse(mDate);
            return date;
        } catch (ParseException e) {
            Utils.log(e);
            return new Date();
        }
    }

    public static String getDateFormatted(long timestamp, String pattern) {
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(pattern);
        String dateString = simpleDateFormat.format(timestamp);

        return dateString;
    }

    public static String getDateFormatted(Date date, String pattern) {
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(pattern);

        return simpleDateFormat.format(date);
    }

    /**
     * Locale stays Locale.US; only the zone is chosen by the caller.
     */
    private static SimpleDateFormat getSchooxSimpleDateFormat(String pattern, TimeZone timeZone) {
        SimpleDateFormat finalSdf = new SimpleDateFormat(pattern, DEFAULT_LOCALE);
        finalSdf.setTimeZone(timeZone);
        return finalSdf;
    }

    public static String getDateFormatted(Date date, String pattern, TimeZone timeZone) {
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(pattern, timeZone);
        return simpleDateFormat.format(date);
    }

    /**
     * Parses in the Schoox zone. A failed parse yields the current time, so callers can't tell it
     * apart from a valid result.
     */
    public static Date parseDateFromString(String mDate, String pattern) {
        SimpleDateFormat parseDate = getSchooxSimpleDateFormat(pattern);
        try {
            Date date = parseDate.parse(mDate);
            return date;
        } catch (ParseException e) {
            Utils.log(e);
            return new Date();
        }
    }

    /**
     * selectedDate is passed to DatePickerFragment unchanged, with the same "datePicker" tag as
     * the string-based overload.
     */
    public static void openDatePicker(long selectedDate, long minDate, long maxDate, int label, DatePickerFragment.OnDateSetListener onDateSetListener, FragmentManager fragmentManager) {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(onDateSetListener, selectedDate, minDate, maxDate, label);
        datePickerFragment.show(fragmentManager, "datePicker");
    }

    /**
     * The RFC 3339 helpers parse through here with UTC. On failure it returns the current time.
     */
    public static Date parseDateFromString(String date, String pattern, TimeZone timeZone) {
        SimpleDateFormat parseDate = getSchooxSimpleDateFormat(pattern, timeZone);
        try {
            Date parsedDate = parseDate.parse(date);
            return parsedDate;
        } catch (ParseException e) {
            Utils.log(e);
            return new Date();
        }
    }

    /**
     * Returns epoch seconds. When year is 0, the result is the current moment minus one day at the
     * present time of day; the lenient Calendar rolls day 1 back into the previous month.
     * Otherwise month is Calendar's 0-based month, so month 0 and day 15 give midnight of January
     * 15 in the Schoox zone.
     */
    public static long buildTimestampFromCalendarValues(int year, int month, int day) {
        Calendar selectedDateCalendar = Calendar.getInstance(getSchooxTimeZone());

        if (year == 0) {
            selectedDateCalendar.set(Calendar.DAY_OF_MONTH, selectedDateCalendar.get(Calendar.DAY_OF_MONTH) - 1);
            return selectedDateCalendar.getTimeInMillis() / 1000;
        } else {
            selectedDateCalendar.set(Calendar.YEAR, year);
            selectedDateCalendar.set(Calendar.MONTH, month);
            selectedDateCalendar.set(Calendar.DAY_OF_MONTH, day);
            selectedDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            selectedDateCalendar.set(Calendar.MINUTE, 0);
            selectedDateCalendar.set(Calendar.SECOND, 0);
            selectedDateCalendar.set(Calendar.MILLISECOND, 0);
            return selectedDateCalendar.getTimeInMillis() / 1000;
        }
    }

    /**
     * Needs exactly hour, minute and second parts: "01:02:03" gives 3600 + 120 + 3 = 3723. Fewer
     * parts throw ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    public static int convertStringTimeToSec(String s) {
        String[] skip = s.split(":");
        int hours = Integer.parseInt(skip[0]);
        int min = Integer.parseInt(skip[1]);
        int sec = Integer.parseInt(skip[2]);
        int fin = hours * 60 * 60 + min * 60 + sec;
        return fin;
    }

    /**
     * The timestamp is in milliseconds, and fields are read in the Schoox zone. Zeroing HOUR, the
     * 12-hour field, and the smaller fields changes only time-of-day values, so YEAR, MONTH and
     * DAY_OF_MONTH come out as for the original instant.
     */
    public static int convertTimestampToCalendarValue(long timestamp, int field) {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance(getSchooxTimeZone());
        calendar.setTime(date);
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.get(field);
    }

    /**
     * Stores a new S_DateFormat as the app's selected format, which every formatter here then
     * reads. It uses code 1 with the month-first pattern or code 2 with the day-first pattern, and
     * 12-hour times. createDateTimeFormats is called only after both the date and time patterns
     * are set.
     */
    public static void createDefaultDateTimeFormats() {
        Utils.log("Creating default values for Date and Time format");
        S_DateFormat dateFormat = new S_DateFormat();

        if (isMonthFirstInDateFormat()) {
            dateFormat.setDateFormatCode(1);
            dateFormat.setDateFormatName(DATE_PATTERN_US);
            dateFormat.setDateFormat(DATE_PATTERN_US);
        } else {
            dateFormat.setDateFormatCode(2);
            dateFormat.setDateFormatName(DATE_PATTERN_EU);
            dateFormat.setDateFormat(DATE_PATTERN_EU);
        }

        dateFormat.setTimeFormat(DEFAULT_TIME_12H);
        dateFormat.setTimeFormatWithSeconds(DEFAULT_TIME_12H_WITH_SECONDS);
        dateFormat.createDateTimeFormats();

        Utils.log("New date format: " + dateFormat.getDateFormat());
        Application_Schoox.getInstance().setSelectedDateFormat(dateFormat);
    }

    /**
     * The input is in seconds and is multiplied by 1000, because the formatters it calls expect
     * milliseconds.
     */
    public static String generateEventStartTimestamp(long mSelectedStartTimestamp, boolean hasTime) {
        Date startDate = new Date(mSelectedStartTimestamp * 1000);

        if (hasTime) {
            return getDateTimeFormatted(startDate.getTime());
        } else {
            return getDateFormatted(startDate.getTime());
        }
    }

    /**
     * Both timestamps are in seconds. On the same day the result is the start text, " - ", and the
     * end time only. Otherwise the full end date, with its time when hasTime is set, follows the
     * dash.
     */
    public static String generateEventTimestamp(long mSelectedStartTimestamp, long mSelectedEndTimestamp, boolean hasTime, boolean isSameDay) {
        Date startDate = new Date(mSelectedStartTimestamp * 1000);
        Date endDate = new Date(mSelectedEndTimestamp * 1000);

        String formattedStartDate;

        if (hasTime) {
            formattedStartDate = Utils_DateTime.getDateTimeFormatted(startDate.getTime());
        } else {
            formattedStartDate = Utils_DateTime.getDateFormatted(startDate.getTime());
        }

        String formattedEndTime = Utils_DateTime.getTimeFormatted(endDate.getTime());
        String formattedEndDate = hasTime ? Utils_DateTime.getDateTimeFormatted(endDate.getTime()) : Utils_DateTime.getDateFormatted(endDate.getTime());

        if (isSameDay) {
            return formattedStartDate + " - " + formattedEndTime;
        } else {
            return formattedStartDate + " - " + formattedEndDate;
        }
    }

    /**
     * Reads the string as UTC and shows only the date part with the user's pattern.
     */
    public static String getDateFormattedFromRFC3339(String rfcDate) {
        long timestamp = parseTimestampFromStringRFC3339(rfcDate);
        return getDateFormatted(timestamp);
    }

    /**
     * The input is epoch milliseconds, written in UTC at second precision with a literal 'Z'
     * suffix.
     */
    public static String getDateFormattedRFC3339(long date) {
        return getDateFormatted(new Date(date), RFC_3339_VARIANTS[0], TimeZone.getTimeZone("UTC"));
    }

    /**
     * Unlike the WithTimezone variant, this reads the clock time as local to the Schoox zone, not
     * as UTC.
     */
    public static String getDateTimeFormattedFromRFC3339WithOriginalTimezone(String rfcDate) {
        long timestamp = parseTimestampFromStringRFC3339WithOriginalTimezone(rfcDate);
        return getDateTimeFormatted(timestamp);
    }

    public static String getDateTimeFormattedFromRFC3339WithTimezone(String rfcDate) {
        long timestamp = parseTimestampFromStringRFC3339WithTimezone(rfcDate);
        return getDateTimeFormatted(timestamp);
    }

    /**
     * Uses the selected format's date-time-with-seconds pattern; the timestamp is in milliseconds.
     */
    public static String getDateTimeWithSecondsFormatted(long timestamp) {
        String dateTimeFormatted = Application_Schoox.getInstance().getSelectedDateFormat().getDateTimeWithSecondsFormat();
        SimpleDateFormat simpleDateFormat = getSchooxSimpleDateFormat(dateTimeFormatted);

        return simpleDateFormat.format(timestamp);
    }

    public static String getDateTimeWithSecondsFormattedFromRFC3339WithTimezone(String rfcDate) {
        long timestamp = parseTimestampFromStringRFC3339WithTimezone(rfcDate);
        return getDateTimeWithSecondsFormatted(timestamp);
    }

    /**
     * Returns this moment one day ahead in milliseconds. Calendar.getInstance() uses the device
     * zone, not the Schoox zone.
     */
    public static long getMinDateAvailable() {
        Calendar minDay = Calendar.getInstance();

        Date date = new Date(System.currentTimeMillis());
        minDay.setTime(date);
        minDay.add(Calendar.DATE, 1);
        return minDay.getTime().getTime();
    }

    /**
     * Month names come from the device locale's DateFormatSymbols and are 0-based. Any num outside
     * 0..11 gives "".
     */
    public static String getMonthForInt(int num) {
        String month = "";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 11) {
            month = months[num];
        }
        return month;
    }

    /**
     * Returns whole seconds, with milliseconds truncated.
     */
    public static long getNowTimeEpoch() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Read on every call, so setSchooxTimeZone takes effect at once. An empty setting falls back
     * to the device zone, and an ID that TimeZone.getTimeZone doesn't recognise resolves to GMT.
     */
    public static TimeZone getSchooxTimeZone() {
        String timezoneRaw = Utils.getAuthSettings(Application_Schoox.getInstance()).getString("time_zone", "");
        TimeZone timeZone;
        if (!"".equalsIgnoreCase(timezoneRaw)) {
            timeZone = TimeZone.getTimeZone(timezoneRaw);
        } else {
            timeZone = TimeZone.getDefault();
        }

        return timeZone;
    }

    /**
     * Splits a number of seconds into weeks, days, hours, minutes and seconds, and adds a label
     * for each non-zero part. For example, 90061 gives "1 day 1 hour 1 minute 1 second". Zero or
     * negative input gives "", because truncating division leaves no part above zero.
     */
    public static String getTimeRemainingToString(int time) {
        String timeRemaining = "";
        int secPerWeek = 7 * 24 * 60 * 60;
        int secPerDay = 24 * 60 * 60;
        int secPerHour = 60 * 60;
        int secPerMinute = 60;

        int weeks = time / secPerWeek;
        time = time % secPerWeek;
        Utils.log("after weeks:" + time);
        int days = time / secPerDay;
        time = time % secPerDay;
        Utils.log("after days:" + time);
        int hours = time / secPerHour;
        time = time % secPerHour;
        Utils.log("after hours:" + time);
        int minutes = time / secPerMinute;
        time = time % secPerMinute;
        Utils.log("after minutes:" + time);
        int seconds = time;

        if (weeks > 0) {
            if (weeks > 1) {
                timeRemaining = timeRemaining + String.format(Utils.getMobileText("%d weeks"), weeks);
            } else {
                timeRemaining = timeRemaining + Utils.getMobileText("1 week");
            }
            timeRemaining = timeRemaining + " ";
        }
        if (days > 0) {
            if (days > 1) {
                timeRemaining = timeRemaining + String.format(Utils.getMobileText("%d days"), days);
            } else {
                timeRemaining = timeRemaining + Utils.getMobileText("1 day");
            }
            timeRemaining = timeRemaining + " ";
        }
        if (hours > 0) {
            if (hours > 1) {
                timeRemaining = timeRemaining + String.format(Utils.getMobileText("%d hours"), hours);
            } else {
                timeRemaining = timeRemaining + Utils.getMobileText("1 hour");
            }
            timeRemaining = timeRemaining + " ";
        }
        if (minutes > 0) {
            if (minutes > 1) {
                timeRemaining = timeRemaining + String.format(Utils.getMobileText("%d minutes"), minutes);
            } else {
                timeRemaining = timeRemaining + Utils.getMobileText("1 minute");
            }
            timeRemaining = timeRemaining + " ";
        }
        if (seconds > 0) {
            if (seconds > 1) {
                timeRemaining = timeRemaining + String.format(Utils.getMobileText("%d seconds"), seconds);
            } else {
                timeRemaining = timeRemaining + Utils.getMobileText("1 second");
            }
        }
        return timeRemaining;
    }

    /**
     * Same result as getMinDateAvailable: now plus one day in milliseconds, in the device zone.
     */
    public static long getTomorrowDate() {
        Calendar minDay = Calendar.getInstance();

        Date date = new Date(System.currentTimeMillis());
        minDay.setTime(date);
        minDay.add(Calendar.DAY_OF_YEAR, 1);
        return minDay.getTime().getTime();
    }

    /**
     * Underscores become hyphens so the code forms a BCP 47 tag: "en_US" becomes "en-US".
     */
    public static Locale getUserLanguageLocale() {
        String languageCode = Application_Schoox.getInstance().getUserLanguageCode(false);
        Locale languageLocale = Locale.forLanguageTag(languageCode.replace('_', '-'));

        return languageLocale;
    }

    /**
     * Formats a fixed sample date whose month number, 12, differs from its day number, using the
     * device locale's short style. A result starting with "12" means the month comes first.
     */
    private static boolean isMonthFirstInDateFormat() {
        Calendar auxiliaryCalendar = Calendar.getInstance();
        auxiliaryCalendar.set(Calendar.YEAR, 2023);
        auxiliaryCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        auxiliaryCalendar.set(Calendar.DAY_OF_MONTH, 31);

        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, Locale
                .getDefault());
        String dateString = dateFormat.format(auxiliaryCalendar.getTime());

        return dateString.startsWith(String.valueOf(12));
    }

    /**
     * partToKeep 0, 1 or 2 picks hours, minutes or seconds: ("10:20:30", 1) gives "20". Any other
     * index gives "", and input with fewer parts throws.
     */
    public static String keepTimeStampPart(String time, int partToKeep) {
        String[] timeParts = time.split(":");
        String part = "";

        switch (partToKeep) {
            case 0: {
                part = timeParts[0];
                break;
            }
            case 1: {
                part = timeParts[1];
                break;
            }
            case 2: {
                part = timeParts[2];
                break;
            }
            default: {
                break;
            }
        }

        return part;
    }

    /**
     * Only entry 0, with a literal 'Z', is used in this class. The XXX and ZZZZZ entries accept
     * numeric offsets such as +02:00.
     */
    public static String[] RFC_3339_VARIANTS =
            {
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
            };

    /**
     * Returns epoch milliseconds. A string that fails to parse yields the current time rather than
     * an error.
     */
    public static long parseTimestampFromStringRFC3339(String rfcDate) {
        Date date = parseDateFromString(rfcDate, RFC_3339_VARIANTS[0], TimeZone.getTimeZone("UTC"));
        return date.getTime();
    }

    /**
     * Parses in the Schoox zone, so the trailing literal 'Z' is matched but ignored for the zone.
     */
    public static long parseTimestampFromStringRFC3339WithOriginalTimezone(String rfcDate) {
        Calendar smsCalendar = Calendar.getInstance(getSchooxTimeZone());
        String pattern = RFC_3339_VARIANTS[0];
        smsCalendar.setTime(Utils_DateTime.parseDateFromString(rfcDate, pattern));
        return smsCalendar.getTimeInMillis();
    }

    /**
     * Parsed as UTC. Wrapping the result in a Calendar leaves the instant unchanged.
     */
    public static long parseTimestampFromStringRFC3339WithTimezone(String rfcDate) {
        Calendar smsCalendar = Calendar.getInstance(getSchooxTimeZone());
        smsCalendar.setTime(Utils_DateTime.parseDateFromString(rfcDate, Utils_DateTime.RFC_3339_VARIANTS[0], TimeZone.getTimeZone("UTC")));
        return smsCalendar.getTimeInMillis();
    }

    /**
     * Writes under the same "time_zone" key that getSchooxTimeZone reads; apply() saves
     * asynchronously.
     */
    @SuppressLint("CommitPrefEdits")
    public static void setSchooxTimeZone(String timezoneId) {
        Utils.getAuthSettings(Application_Schoox.getInstance()).edit().putString("time_zone", timezoneId).apply();
    }


}
