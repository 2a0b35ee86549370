package core.schoox.settings;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

/**
 * Shows a text of terms from the settings; "type" "open" is the open source licences of the
 * libraries the app is built with.
 */
public class Activity_Terms extends SchooxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String type = getIntent().getExtras() != null ? getIntent().getExtras().getString("type", "open") : "open";

        ScrollView scrollView = new ScrollView(this);
        TextView textView = new TextView(this);
        int padding = Utils.dp(this, 16);
        textView.setPadding(padding, padding, padding, padding);
        if ("open".equals(type)) {
            textView.setText(R.string.open_source_licenses);
        }
        scrollView.addView(textView);
        setContentView(scrollView);

        initializeActionBar(Utils.getMobileText("Open Source Licenses"));
    }
}
