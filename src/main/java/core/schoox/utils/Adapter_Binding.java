/*
 * Data binding adapters that turn layout attribute values into Android view state: label/value
 * text, translated strings, colors, visibility, icons and weights. Almost every visible string is
 * passed through Utils.getMobileText before display. Format patterns are translated before their
 * arguments are filled in. Colors and drawables are resolved through the Application_Schoox
 * application context, not the view's own context. Several adapters switch on small integer codes
 * for activity type, member status or time unit type. Codes they do not list fall back to an empty
 * label, a default color or no change at all.
 */
package core.schoox.utils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;

import core.schoox.R;
import core.schoox.dashboard.onboarding.model.S_Activity;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * Binding adapters used by data binding layouts.
 */
public class Adapter_Binding {

    /**
     * Builds "label + divider + space + value + ending", where each null part becomes empty and
     * only a non-empty label is translated. The number uses "0.##": at most two decimals and no
     * trailing zeros, so 7.0 gives "7" and 7.256 gives "7.26". For example, label "Score", divider
     * ":", value 7.0 and ending "%" yield "<translated Score>: 7%". The space after the divider is
     * always written, even when the value is null.
     */
    @BindingAdapter(requireAll = false, value = {"label", "dividerChar", "valueDouble", "endingChar"})
    public static void labelValueDouble(TextView textView, String label, String dividerChar, Double valueInt, String endingChar) {
        dividerChar = (dividerChar == null) ? "" : dividerChar;
        endingChar = (endingChar == null) ? "" : endingChar;
        final String pattern = "0.##";
        String value = (valueInt == null) ? "" : new DecimalFormat(pattern).format(valueInt);
        label = (label == null) ? "" : label;
        label = (!TextUtils.isEmpty(label)) ? Utils.getMobileText(label) : label;
        textView.setText(label + dividerChar + " " + value + endingChar);
    }

    /**
     * Same layout as the Double variant, but the integer is printed with toString and is not
     * translated. A value of 42 with ending "%" ends in " 42%".
     */
    @BindingAdapter(requireAll = false, value = {"label", "dividerChar", "valueInt", "endingChar"})
    public static void labelValuePercent(TextView textView, String label, String dividerChar, Integer valueInt, String endingChar) {
        dividerChar = (dividerChar == null) ? "" : dividerChar;
        endingChar = (endingChar == null) ? "" : endingChar;
        String value = (valueInt == null) ? "" : valueInt.toString();
        label = (label == null) ? "" : label;
        label = (!TextUtils.isEmpty(label)) ? Utils.getMobileText(label) : label;
        textView.setText(label + dividerChar + " " + value + endingChar);
    }

    /**
     * Unlike the numeric variants, the value string is translated as well as the label; a null
     * value becomes empty.
     */
    @BindingAdapter(requireAll = false, value = {"label", "dividerChar", "valueString", "endingChar"})
    public static void labelValueString(TextView textView, String label, String dividerChar, String valueString, String endingChar) {
        dividerChar = (dividerChar == null) ? "" : dividerChar;
        endingChar = (endingChar == null) ? "" : endingChar;
        valueString = (valueString == null) ? "" : Utils.getMobileText(valueString);
        label = (label == null) ? "" : label;
        label = (!TextUtils.isEmpty(label)) ? Utils.getMobileText(label) : label;
        textView.setText(label + dividerChar + " " + valueString + endingChar);
    }

    /**
     * Same attribute set and output as labelValueString: both label and value go through
     * getMobileText.
     */
    @BindingAdapter(requireAll = false, value = {"label", "dividerChar", "valueString", "endingChar"})
    public static void labelValueDouble(TextView textView, String label, String dividerChar, String valueInt, String endingChar) {
        dividerChar = (dividerChar == null) ? "" : dividerChar;
        endingChar = (endingChar == null) ? "" : endingChar;
        String value = (valueInt == null) ? "" : Utils.getMobileText(valueInt);
        label = (label == null) ? "" : label;
        label = (!TextUtils.isEmpty(label)) ? Utils.getMobileText(label) : label;
        textView.setText(label + dividerChar + " " + value + endingChar);
    }

    @BindingAdapter("mobileText")
    public static void mobileText(TextView textView, String content){
        // A null content leaves whatever text the view already shows.
        if (content == null) return;
        textView.setText(Utils.getMobileText(content));
    }

    /**
     * Produces "(X% Completed • Y% Delayed) Team Members: N", or clears the text when the activity
     * or its status is missing.
     */
    @BindingAdapter("obdActivity")
    public static void memberStatusLabel(TextView textView, S_Activity obdActivity) {
        if(obdActivity == null || obdActivity.getStatus() == null){
            textView.setText("");
            return;
        }
        StringBuilder text = new StringBuilder();
        text
                .append("")
                .append("(")
                .append(String.format(Utils.getMobileText("%s%% Completed"),
                        new DecimalFormat("0.##").format(obdActivity.getStatus().getCompleted())))
                .append(" \u2022 ")
                .append(String.format(Utils.getMobileText("%s%% Delayed"),
                        new DecimalFormat("0.##").format(obdActivity.getStatus().getDelayed())))
                .append(") ")
                .append(String.format(Utils.getMobileText("Team Members: %d"),
                        obdActivity.getStatus().getUserCount()));
        textView.setText(text);
    }

    /**
     * Maps status 1 to active and 2 to past employees; both pick their wording by whether the
     * application type is 5. Status 4 gives "Past employees"; any other code clears the text.
     */
    @BindingAdapter("memberStatusLabel")
    public static void memberStatusLabel(TextView textView, Integer status) {
        String label;
        switch (status) {
            case 1:
                label = (Utils.getApplication(Application_Schoox.getInstance()) == 5) ?
                        Utils.getMobileText("Active transitioned employees") :
                        Utils.getMobileText("Active onboarding employees");
                break;
            case 2:
                label = (Utils.getApplication(Application_Schoox.getInstance()) == 5) ?
                        Utils.getMobileText("Past transitioned employees") :
                        Utils.getMobileText("Past onboarded employees");
                break;
            case 4:
                label = Utils.getMobileText("Past employees");
                break;
            default:
                label = "";
        }
        textView.setText(label);
    }


    @BindingAdapter("setTextColor")
    public static void setTextColor(TextView textView, String backgroundColor) {
        // A null color leaves the current text color. Color.parseColor accepts forms like
        // "#RRGGBB" and "#AARRGGBB" and throws IllegalArgumentException on text it cannot parse.
        if (backgroundColor == null) return;
        textView.setTextColor(Color.parseColor(backgroundColor));
    }

    @BindingAdapter("hint")
    public static void textViewHint(TextView textView, String text) {
        // Sets the translated hint only; a null text keeps the existing hint.
        if (text == null) return;
        textView.setHint(Utils.getMobileText(text));
    }

    @BindingAdapter("activityStatusBg")
    public static void activityStatus(LinearLayout layout, Integer activityStatus) {
        // Status 1 uses the delayed color and 2 the completed color; every other value falls
        // through to exam_result.
        if (activityStatus == 1) {
            layout.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.obd_activity_delayed));
        } else if(activityStatus == 2) {
            layout.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.obd_activity_completed));
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.exam_result));
        }
    }

    @BindingAdapter("obdActivityBg")
    public static void obdActivityBg(RelativeLayout relativeLayout, Integer obdActivity) {
        // exam_result is the starting value, so types 3, 6, 7 and any unlisted type all end with
        // that color. Only 1, 2 and 4 get their own colors.
        int color = R.color.exam_result;
        switch (obdActivity) {
            case 3:
                color = R.color.exam_result;
                break;
            case 1:
                color = R.color.blue_france;
                break;
            case 2:
                color = R.color.dark_blue_fonts;
                break;
            case 4:
                color = R.color.obd_activity_pink;
                break;
            case 6:
                color = R.color.exam_result;
                break;
            case 7:
                color = R.color.exam_result;
                break;
        }

        relativeLayout.setBackgroundColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), color));
    }

    @BindingAdapter("visibleGone")
    public static void visibleGone(View view, Boolean show) {
        // A null flag changes nothing; false uses GONE, so the view takes no layout space.
        if (show == null) return;
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @BindingAdapter("visibleInvisible")
    public static void visibleInvisible(View view, Boolean show) {
        // Like visibleGone, but false uses INVISIBLE, so the hidden view still keeps its place in
        // the layout.
        if (show == null) return;
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @BindingAdapter(requireAll = false, value = {"obdActivityIcon", "obdActivityTint"})
    public static void obdActivityIcon(ImageView icon, Integer obdActivity, Boolean obdActivityTint) {
        int resId = 0;
        // The cast expects the icon to sit directly inside a RelativeLayout. The params object
        // belongs to the view and is changed in place by the switch below.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();

        // A null type returns before any change to the icon or its params.
        if (obdActivity == null) return;
        switch (obdActivity) {
            case 2:
                resId = R.drawable.main_menu_curriculum_icon_pressed_phone;
                // An anchor of 0 turns off ALIGN_PARENT_END for this icon. Every listed type does
                // the same.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case 4:
                resId = R.drawable.main_menu_skills_icon_pressed_phone;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case 3:
                resId = R.drawable.comment_icon_green;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case 1:
                resId = R.drawable.courseshalf_2;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case 6:
                resId = R.drawable.courses_icon_copy;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
            case 7:
                resId = R.drawable.curriculum_icon_phone;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
                break;
        }

        // A type not listed above leaves resId at 0, so the icon keeps its previous image, filter
        // and params.
        if (resId == 0) return;

        icon.setImageDrawable(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), resId));
        // A true tint multiplies the image by grey_text. Otherwise any earlier filter is cleared,
        // and setLayoutParams re-applies the changed rules so the icon is laid out again.
        if (obdActivityTint != null && obdActivityTint) {
            icon.setColorFilter(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.grey_text), PorterDuff.Mode.MULTIPLY);
        } else {
            icon.clearColorFilter();
            icon.setLayoutParams(layoutParams);
        }


    }

    /**
     * Picks the label text by activity type, then sets font and color from the selected and
     * details flags.
     */
    @BindingAdapter(requireAll = false, value = {"obdActivityName", "obdActivityType", "obdActivitySelected", "obdActivityDetails"})
    public static void obdActivityLabel(TextView obdActivityName, String name, Integer type, Boolean selected, Boolean details) {
        name = (name == null || name.equals("null")) ? "" : name; // The name may arrive as the string "null".
        String text = "";
        // Types 2, 4 and 1 append the name, 3 shows only "Announcement", and 6 and 7 show an
        // invitation label. Any other type leaves the text empty.
        switch (type) {
            case 2:
                text = Utils.getMobileText("Learning Path") + ": " + name;
                break;
            case 4:
                String skillLabel = Utils.getMobileText("Skills");
                // For skills, an empty name shows just "Skills" instead of "Skills: ", which
                // avoids a trailing separator.
                text = (name.equals("")) ? skillLabel : (skillLabel + ": " + name);
                break;
            case 3:
                text = Utils.getMobileText("Announcement");
                break;
            case 1:
                text = Utils.getMobileText("Course") + ": " + name;
                break;
            case 6:
                text = Utils.getMobileText("Course") + " \u2022 " + Utils.getMobileText("invitation to enroll");
                break;
            case 7:
                text = Utils.getMobileText("Learning Path") + " \u2022 " + Utils.getMobileText("invitation to enroll");
                break;
        }
        obdActivityName.setText(text);
        // Selected shows bold ribbon green and unselected shows plain black_text.
        if (selected) {
            obdActivityName.setTypeface(Utils.fontChange, Typeface.BOLD);
            obdActivityName.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.ribbon_green));
        } else {
            obdActivityName.setTypeface(Utils.fontChange);
            obdActivityName.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.black_text));
        }
        // Runs after the selected branch, so a true details flag overrides it with bold grey_text.
        if (details != null && details) {
            obdActivityName.setTypeface(Utils.fontChange, Typeface.BOLD);
            obdActivityName.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.grey_text));
        }
    }

    /**
     * Binding adapter used in xml; For correct mobile text.
     * Shows 'brandedLabel' instead of 'defaultLabel' only
     * if Utils.getApplication(Application_Schoox.getInstance()) == 5
     *
     * @param textView     label to set the text on.
     * @param defaultLabel text used by default.
     * @param brandedLabel text used for application type 5.
     */
    @BindingAdapter({"defaultLabel", "brandedLabel"})
    public static void replaceDefaultLabelForBrand(TextView textView,
                                                   String defaultLabel,
                                                   String brandedLabel) {
        // If either label is null, nothing is set.
        if (defaultLabel == null || brandedLabel == null) return;
        if (Utils.getApplication(Application_Schoox.getInstance()) == 5) {
            textView.setText(Utils.getMobileText(brandedLabel));
        } else {
            textView.setText(Utils.getMobileText(defaultLabel));
        }
    }

    @BindingAdapter("buttonText")
    public static void buttonText(Button button, String text) {
        // A null text leaves the button's current label.
        if(text == null) return;
        button.setText(Utils.getMobileText(text));
    }

    /**
     * Binding adapter to bind long timeStamp to a formatted string.
     * Used in xml.
     *
     * @param textView label that shows the formatted timestamp.
     * @param timeStamp UNIX Timestamp (in SECONDS).
     */
    @BindingAdapter("dateLabelFromUnixTimestamp")
    public static void dateLabelFormat(TextView textView, Long timeStamp) {
        if (timeStamp == null) return;
        // A value of 0 is treated as no date and leaves the text unchanged.
        if (timeStamp == 0) return;
        // Seconds are multiplied by 1000 because Date expects milliseconds; 1,600,000,000 s
        // becomes 1,600,000,000,000 ms.
        textView.setText(Utils_DateTime.getDateTimeFormatted(new Date(timeStamp * 1000)));
    }

    /**
     * Binding adapter to configure the layout weight of a card.
     *
     * @param cardView     card that will change weight size.
     * @param fullWithCard true for weight 1; false for weight 2.
     */
    @BindingAdapter("weight")
    public static void setLayoutWeight(CardView cardView, Boolean fullWithCard) {
        // The card must be a direct child of a LinearLayout for this cast to hold. Setting the
        // params again makes the new weight take effect.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
        params.weight = fullWithCard ? 1.0f : 2.0f;
        cardView.setLayoutParams(params);
    }

    /**
     * Binding adapter to configure the text of a action button of the active time unit tab.
     *
     * @param viewMembersButton that will change label with the info of the active tab.
     * @param selectedPeriod    index of the selected time unit (0 for all).
     * @param periodType        integer that indicates the period type (2 for weeks, otherwise days).
     */
    @BindingAdapter({"selectedPeriod", "periodType"})
    public static void viewMembersButton(Button viewMembersButton, Integer selectedPeriod, Integer periodType) {
        // Example: selectedPeriod 3 with periodType 2 gives "Employees • Week 3" on the blue
        // background. Any periodType other than 2 is treated as days, so index 0 with type 3 gives
        // "Employees • All days" on the green background.
        StringBuilder periodLabel = new StringBuilder("");
        if (selectedPeriod == 0) {
            if (periodType == 2) {
                periodLabel.append(Utils.getMobileText("Employees"));
                periodLabel.append(" \u2022 ");
                periodLabel.append(Utils.getMobileText("All weeks"));
            } else {
                periodLabel.append(Utils.getMobileText("Employees"));
                periodLabel.append(" \u2022 ");
                periodLabel.append(Utils.getMobileText("All days"));
            }
            // Index 0, meaning all periods, uses the green selector; any other index uses the blue
            // one.
            viewMembersButton.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.green_6bb130_selector_grey));
        } else {
            if (periodType == 2) {
                periodLabel.append(Utils.getMobileText("Employees"));
                periodLabel.append(" \u2022 ");
                // The "Week %d" pattern is translated first, so its translation must keep %d for
                // the index to be inserted.
                periodLabel.append(String.format(Utils.getMobileText("Week %d"), selectedPeriod));
            } else {
                periodLabel.append(Utils.getMobileText("Employees"));
                periodLabel.append(" \u2022 ");
                periodLabel.append(String.format(Utils.getMobileText("Day %d"), selectedPeriod));
            }
            viewMembersButton.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.blue_selector_grey));
        }
        viewMembersButton.setText(periodLabel);
    }

    /**
     * Index 0 shows "ALL DAYS" for type 3 or "ALL WEEKS" for type 2. Other indexes show "DAY n" or
     * "WEEK n", or just the number when the type is neither 2 nor 3. With type 2 and index 4 the
     * text is "WEEK 4"; with type 5 and index 4 it is "4".
     */
    @BindingAdapter(requireAll = false, value = {"timeUnitSelected", "timeUnitIndex", "timeUnitType"})
    public static void timeUnitLabel(TextView timeUnitLabel, Boolean selected, Integer timeUnitIndex, Integer timeUnitType) {
        String typeLabel = "";
        String text;
        switch (timeUnitIndex) {
            case 0:
                switch (timeUnitType) {
                    case 3:
                        typeLabel = Utils.getMobileText("ALL DAYS");
                        break;
                    case 2:
                        typeLabel = Utils.getMobileText("ALL WEEKS");
                        break;
                }
                text = typeLabel;
                break;
            default:
                switch (timeUnitType) {
                    case 3:
                        typeLabel = Utils.getMobileText("DAY");
                        break;
                    case 2:
                        typeLabel = Utils.getMobileText("WEEK");
                        break;
                }
                // An empty typeLabel here means the type was neither 3 nor 2, so only the number
                // is shown.
                text = ((typeLabel.equals("")) ? timeUnitIndex.toString() : (typeLabel + " " + timeUnitIndex));
                break;

        }

        timeUnitLabel.setText(text);
        // A selected unit is bold white text on the blue ribbon.
        if (selected) {
            timeUnitLabel.setTypeface(Utils.fontChange, Typeface.BOLD);
            timeUnitLabel.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.white));
            timeUnitLabel.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.obd_header_activity_ribbon_blue));
        } else {
            // An unselected unit with a known type gets the plain ribbon. With an unknown type,
            // only font and color are reset, and the background is left as it was.
            if (!typeLabel.equals("")) {
                timeUnitLabel.setTypeface(Utils.fontChange);
                timeUnitLabel.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.black_text));
                timeUnitLabel.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.obd_header_activity_ribbon));
            } else {
                timeUnitLabel.setTypeface(Utils.fontChange);
                timeUnitLabel.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.black_text));
            }
        }
    }

    /**
     * Index 0 shows the ALL label in bold ribbon green; any other index shows "DAY n", "WEEK n" or
     * the bare number in plain grey. The selected flag is not read, and every case ends with the
     * plain ribbon background.
     */
    @BindingAdapter(requireAll = false, value = {"selected", "timeUnitIndex", "timeUnitType"})
    public static void timeUnitMemberSelectedLabel(TextView timeUnitLabel, Boolean selected, Integer timeUnitIndex, Integer timeUnitType) {
        String text = "";
        switch (timeUnitIndex) {
            case 0:
                switch (timeUnitType) {
                    case 3:
                        text = Utils.getMobileText("ALL DAYS");
                        break;
                    case 2:
                        text = Utils.getMobileText("ALL WEEKS");
                        break;
                }
                timeUnitLabel.setTypeface(Utils.fontChange, Typeface.BOLD);
                timeUnitLabel.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.ribbon_green));
                break;
            default:
                switch (timeUnitType) {
                    case 3:
                        text = Utils.getMobileText("DAY");
                        break;
                    case 2:
                        text = Utils.getMobileText("WEEK");
                        break;
                }
                // The empty check distinguishes unknown types, which show only the index number.
                text = ((text.equals("")) ? timeUnitIndex.toString() : (text + " " + timeUnitIndex));
                timeUnitLabel.setTypeface(Utils.fontChange);
                timeUnitLabel.setTextColor(ContextCompat.getColor(Application_Schoox.getInstance().getApplicationContext(), R.color.grey_text));
                break;
        }

        timeUnitLabel.setText(text);
        timeUnitLabel.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance().getApplicationContext(), R.drawable.obd_header_activity_ribbon));
    }

}
