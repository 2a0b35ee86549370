/*
 * Holds one date format option and builds the list of options from a JSON response. fromJSON walks
 * the "_embedded" object's "date-formats" array and makes one instance per object element. Each
 * instance gets a server id, pattern and name, plus a fixed 12-hour time pattern with and without
 * seconds. createDateTimeFormats then joins the date and time patterns, and the instance is marked
 * selected when its code matches the application's current selection. The time patterns must be
 * set before createDateTimeFormats runs, because it copies whatever they hold at that moment into
 * the combined fields.
 */
package core.schoox.settings;

import core.schoox.utils.Application_Schoox;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_DateFormat {
    private String dateFormat;
    private int dateFormatCode;
    private String dateFormatName;
    private String dateTimeFormat;
    private String dateTimeWithSecondsFormat;
    private boolean selected;
    private String timeFormat;
    private String timeFormatWithSeconds;
    private boolean userNotSetValueYet;

    /**
     * Returns an empty list, not null, when the input is null or when "_embedded" or
     * "date-formats" is missing. Array elements that are not objects are skipped, so the list can
     * be shorter than the array.
     */
    public static ArrayList<S_DateFormat> fromJSON(JSONObject allDateFormats) {
        ArrayList<S_DateFormat> mListOfAllDateFormats = new ArrayList<>();

        if (allDateFormats != null) {
            JSONObject dataObject = allDateFormats.optJSONObject("_embedded");
            if (dataObject != null) {
                JSONArray dateFormatsArray = dataObject.optJSONArray("date-formats");
                if (dateFormatsArray != null) {
                    for (int i = 0; i < dateFormatsArray.length(); i++) {
                        S_DateFormat dateFormat = new S_DateFormat();
                        JSONObject dateFormatsJO = dateFormatsArray.optJSONObject(i);
                        if (dateFormatsJO != null) {
                            // optInt yields 0 for a missing id and optString yields an empty
                            // string for a missing text, so partial entries still produce an
                            // instance.
                            dateFormat.setDateFormatCode(dateFormatsJO.optInt("id"));
                            dateFormat.setDateFormat(dateFormatsJO.optString("formatClient"));
                            dateFormat.setDateFormatName(dateFormatsJO.optString("name"));
                            // The time patterns come from these literals, not from the server, so
                            // every parsed entry shares them.
                            dateFormat.setTimeFormat("hh:mm aa");
                            dateFormat.setTimeFormatWithSeconds("hh:mm:ss aa");
                            // For example, a formatClient of "dd/MM/yyyy" gives "dd/MM/yyyy hh:mm
                            // aa" and "dd/MM/yyyy hh:mm:ss aa".
                            dateFormat.createDateTimeFormats();
                            // Selection matches on the numeric code alone, so repeated ids in the
                            // array would all be marked selected.
                            dateFormat.setSelected(dateFormat.getDateFormatCode() == Application_Schoox.getInstance().getSelectedDateFormat().getDateFormatCode());
                            mListOfAllDateFormats.add(dateFormat);
                        }
                    }
                }
            }

        }


        return mListOfAllDateFormats;

    }

    /**
     * Joins with a single space. A part that is still null is written as the text "null" by
     * String.format, so set both patterns first.
     */
    public void createDateTimeFormats() {
        setDateTimeFormat(String.format(Locale.getDefault(), "%s %s", getDateFormat(), getTimeFormat()));
        setDateTimeWithSecondsFormat(String.format(Locale.getDefault(), "%s %s", getDateFormat(), getTimeWithSecondsFormat()));
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getDateFormatCode() {
        return dateFormatCode;
    }

    public void setDateFormatCode(int dateFormatCode) {
        this.dateFormatCode = dateFormatCode;
    }

    public String getDateFormatName() {
        return dateFormatName;
    }

    public void setDateFormatName(String dateFormatName) {
        this.dateFormatName = dateFormatName;
    }

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    public String getDateTimeWithSecondsFormat() {
        return dateTimeWithSecondsFormat;
    }

    public void setDateTimeWithSecondsFormat(String dateTimeWithSecondsFormat) {
        this.dateTimeWithSecondsFormat = dateTimeWithSecondsFormat;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getTimeWithSecondsFormat() {
        return timeFormatWithSeconds;
    }

    public void setTimeFormatWithSeconds(String timeFormatWithSeconds) {
        this.timeFormatWithSeconds = timeFormatWithSeconds;
    }

    public boolean isUserNotSetValueYet() {
        return userNotSetValueYet;
    }

    public void setUserNotSetValueYet(boolean userNotSetValueYet) {
        this.userNotSetValueYet = userNotSetValueYet;
    }
}
