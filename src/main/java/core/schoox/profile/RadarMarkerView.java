package core.schoox.profile;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import core.schoox.R;

public class RadarMarkerView extends MarkerView {

    private TextView tvContent;

    public RadarMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The (int) cast truncates toward zero, so 4.9 shows "4" and -1.5 shows "-1". The text is
        // set before super runs.
        tvContent.setText(String.valueOf((int)e.getY()));
        super.refreshContent(e, highlight);
    }

}
