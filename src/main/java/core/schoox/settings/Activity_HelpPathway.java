/*
 * Shows a help screen with passphrase guidance and two contact rows, each with its phone number
 * drawn in green. Tapping the first row opens the dialer with the number filled in; tapping the
 * second opens a messaging app addressed to the same number with the message body preset.
 */
package core.schoox.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

public class Activity_HelpPathway extends SchooxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pathway_help);
        initializeActionBar(Utils.getMobileText("Help and Support"));

        TextView feedbackTextView = findViewById(R.id.feedback);
        feedbackTextView.setText(Utils.getMobileText("To access the initial Pathway passphrase, please search ‘Pathway’ on @Chick-fil-A, or consult your Restaurant Leader") + ".\n\n" + Utils.getMobileText("Have feedback or questions?"));
        TextView contactHelpTextView = findViewById(R.id.contact);
        contactHelpTextView.setText(Utils.getMobileText("Contact Chick-fil-A HELP 24/6:"));

        TextView actionTextView = findViewById(R.id.first_action);
        // The span offsets 10 to 22 depend on this text: the dash, four spaces and "Call " take
        // ten characters and the twelve-character number ends at 22, so editing the string means
        // recomputing them.
        String callString = "-    Call 555-010-0199, or";
        Spannable spannableString = new SpannableString(callString);
        // Highlight the phone number
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer and leaves placing the call to the user.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:555-010-0199"));
                startActivity(callIntent);
            }
        });

        TextView smsTextView = findViewById(R.id.second_action);
        String smsString = "-    Text HELP to 555-010-0199";
        Spannable spannableSmsString = new SpannableString(smsString);
        // Here the dash, four spaces, "Text ", "HELP " and "to " make 18 characters, so the
        // twelve-character number spans 18 to 30.
        spannableSmsString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), 18, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        smsTextView.setText(spannableSmsString);
        smsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The smsto URI carries the number without dashes, and the sms_body extra presets
                // the text of the message.
                Uri uri = Uri.parse("smsto:5550100199");
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                sendIntent.putExtra("sms_body", "HELP");
                startActivity(sendIntent);
            }
        });
    }
}
