/*
 * Bottom sheet offering to take, choose or delete the group's photo. newInstance packs the delete
 * flag and two optional messages into the fragment arguments, and onCreateView reads them back to
 * fill the info area and the buttons. Each button is tagged with its action constant and shares
 * one click handler, which reports the tag to the listener and dismisses the sheet. onAttach finds
 * that listener in the parent fragment if there is one, otherwise in the host activity.
 */
package core.schoox.groups;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Shows the options to edit the group's image
 */
public class Dialog_EditImageOptions extends BottomSheetDialogFragment{

    @IntDef({
            TAKE_PHOTO,
            CHOOSE_PHOTO,
            DELETE_PHOTO
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface actions {}
    public static final int TAKE_PHOTO = 0;
    public static final int CHOOSE_PHOTO = 1;
    public static final int DELETE_PHOTO = 2;

    public static final String TAG = "Dialog_EditImageOptions";
    public static final String SHOW_DELETE = "showDelete";
    public static final String INFO_MESSAGE = "infoMessage";
    public static final String WARNING_MESSAGE = "warningMessage";

    public interface ImageOptionSelectionListener
    {
        void onImageOptionSelected(int option);
    }

    private ImageOptionSelectionListener listener;

    /**
     * The tag read here is the action constant set by initAction, so one handler serves all three
     * buttons.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onImageOptionSelected((int) v.getTag());
            dismiss();
        }
    };

    /**
     * Gives a button its label, action tag and shared click handler; a hidden button is GONE, so
     * it takes no space in the sheet.
     */
    private void initAction(View rootView, @IdRes int viewId, String text, int tag, boolean showView) {
        Button button = (Button) rootView.findViewById(viewId);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(actionListener);
        button.setVisibility(showView ? View.VISIBLE : View.GONE);
    }

    /**
     * Values go through the arguments Bundle so they survive the fragment being recreated.
     */
    public static Dialog_EditImageOptions newInstance(boolean showDeletePhoto, String infoMessage, String warningMessage) {

        Bundle args = new Bundle();
        args.putBoolean(SHOW_DELETE, showDeletePhoto);
        args.putString(INFO_MESSAGE, infoMessage);
        args.putString(WARNING_MESSAGE, warningMessage);

        Dialog_EditImageOptions fragment = new Dialog_EditImageOptions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener already set is kept, so later attaches skip the lookup.
        if (listener != null) return;

        // A parent fragment takes priority over the activity; a host that does not implement
        // ImageOptionSelectionListener causes a ClassCastException naming that host.
        Fragment parentFragment = getParentFragment();
        if(parentFragment != null)
        try {
            listener = (ImageOptionSelectionListener) parentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(parentFragment.toString() + " must implement Dialog_EditImageOptions.OnOptionSelectedListener");
        }
        else {
            FragmentActivity activity = getActivity();
            try {
                listener = (ImageOptionSelectionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement Dialog_EditImageOptions.OnOptionSelectedListener");
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bottom_sheet_group_edit_image_options, container, false);

        // Without arguments the info views and the delete button stay as the layout defines them;
        // only the take and choose buttons are set up.
        if (getArguments() != null) {
            // Bundle.getString with a default returns "" when the key is missing or holds null, so
            // a null message is treated like a missing one.
            String info = getArguments().getString(INFO_MESSAGE, "");
            String warning = getArguments().getString(WARNING_MESSAGE, "");

            TextView warningTv = (TextView) rootView.findViewById(R.id.warning_title_text_view);
            // When Utils.sanitizeString returns null the text view is hidden instead of filled.
            if(Utils.sanitizeString(warning) != null){
                warningTv.setText(warning);
            }else{
                warningTv.setVisibility(View.GONE);
            }
            TextView infoTv = (TextView) rootView.findViewById(R.id.warning_details_text_view);
            if(Utils.sanitizeString(info) != null){
                infoTv.setText(info);
            }else{
                infoTv.setVisibility(View.GONE);
            }

            // The whole info container is hidden only when both the warning and the info text are
            // hidden.
            if(warningTv.getVisibility()==View.GONE && infoTv.getVisibility()==View.GONE){
                rootView.findViewById(R.id.info_container).setVisibility(View.GONE);
            }

            initAction(rootView, R.id.delete_photo_button, Utils.getMobileText("Delete photo"), DELETE_PHOTO, getArguments().getBoolean(SHOW_DELETE));

        }
        // Taking and choosing a photo are always shown, whatever the arguments say.
        initAction(rootView, R.id.take_photo_button, Utils.getMobileText("Take photo"), TAKE_PHOTO, true);
        initAction(rootView, R.id.choose_photo_button, Utils.getMobileText("Choose photo"), CHOOSE_PHOTO, true);
        return rootView;
    }




}
