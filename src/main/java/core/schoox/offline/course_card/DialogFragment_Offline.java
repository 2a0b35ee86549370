/*
 * Shows a dialog that the user cannot cancel, with an icon, a title and a message; an int mode
 * picks the offline image, the sync-progress image or no icon. newInstance packs the mode, title
 * and text into the argument bundle. onCreateView inflates the layout, blocks cancelling and calls
 * bind, which reads those arguments back into the views. In every mode, the icon view is set
 * spinning.
 */
package core.schoox.offline.course_card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

public class DialogFragment_Offline extends AppCompatDialogFragment {
    /**
     * Mode values checked by bind; any other int hides the icon.
     */
    public static final int MODE_OFFLINE = 0;
    public static final int MODE_SYNCING = 1;
    public static final String TAG = "DialogFragment_Offline";
    private static final String MODE = "mode";
    private static final String TEXT = "text";
    private static final String TITLE = "title";
    private ImageView icon;
    private TextView text;
    private TextView title;

    /**
     * Expects the arguments from newInstance: getArguments is used before the try block, so a
     * fragment built without them fails here.
     */
    private void bind(View view) {
        Bundle arguments = getArguments();
        int mode = arguments.getInt(MODE);
        String text = arguments.getString(TEXT);
        String title = arguments.getString(TITLE);

        try {
            icon = (ImageView) view.findViewById(R.id.icon);
            switch (mode) {
                case MODE_OFFLINE:
                    icon.setImageResource(R.drawable.offline_mode);
                    break;
                case MODE_SYNCING:
                    icon.setImageResource(R.drawable.sync_progress);
                    break;
                default:
                    icon.setVisibility(View.GONE);
                    break;
            }

            this.text = (TextView) view.findViewById(R.id.text);
            this.text.setText(text);

            this.title = (TextView) view.findViewById(R.id.title);
            this.title.setText(title);

            // One full turn about the view's centre (0.5 of its own width and height) every 1000
            // ms, at constant speed, repeated without end.
            Animation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(1000);
            anim.setRepeatCount(Animation.INFINITE);

            view.findViewById(R.id.icon).startAnimation(anim);
        } catch (Exception e) {
            Utils.log(e);
        }
    }

    public static DialogFragment_Offline newInstance(int mode, String title, String text) {
        DialogFragment_Offline dialogFragment = new DialogFragment_Offline();
        Bundle args = new Bundle();
        args.putInt(MODE, mode);
        // Null title or text becomes an empty string, so bind sets empty text instead of null.
        args.putCharSequence(TITLE, title != null ? title : "");
        args.putCharSequence(TEXT, text != null ? text : "");
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_dialog, container);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        bind(view);
        return view;
    }
}
