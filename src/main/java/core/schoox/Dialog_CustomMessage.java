/*
 * Shows a borderless pop-up for the current academy with two actions and an opt-out box. One
 * action hands control to an ActionListener to open the profile and closes the dialog. The other
 * swaps the message panel for an embedded web view that plays the academy's intro video URL.
 * onCreateDialog inflates the layout, wires the click handlers and configures the web view through
 * Dialog_Intro.addSettingsToWebView, so the view fields stay null until it runs. The opt-out image
 * toggles through its tag and posts the new choice with HideCustomIntroVideo, whose callback
 * either updates the academy flag or shows an error crouton.
 */
package core.schoox;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.transition.TransitionManager;

import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Dialog_CustomMessage extends AppCompatDialogFragment {

    private RelativeLayout customMessageContainer;
    private LinearLayout videoContainer;
    private ImageView checkBox;
    private ActionListener listener;
    private WebView webView;

    /**
     * Calls the listener before dismissing, so the listener must be set at click time; onAttach
     * either sets it or throws.
     */
    private View.OnClickListener openProfile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.openProfile();
            dismiss();
        }
    };

    private View.OnClickListener openVideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click does nothing unless a current academy exists and its intro video URL is
            // non-null and non-empty, so with no video the message panel stays visible.
            if (Application_Schoox.getInstance().getCurrentAcademy() != null &&
                    Application_Schoox.getInstance().getCurrentAcademy().getDutchBrosIntroVideoUrl() != null &&
                    ! Application_Schoox.getInstance().getCurrentAcademy().getDutchBrosIntroVideoUrl().equals("")) {
                webView.loadUrl(Application_Schoox.getInstance().getCurrentAcademy().getDutchBrosIntroVideoUrl());
                // The transition root is this dialog's own window root view.
                TransitionManager.beginDelayedTransition((ViewGroup) v.getRootView());
                // Swapping visibility inside the delayed transition animates the change while the
                // web view is already loading the URL.
                customMessageContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The arguments bundle stays empty and the listener is only a plain field, so it is not
     * restored on recreation; onAttach replaces it with the parent fragment or the host activity
     * anyway.
     */
    public static Dialog_CustomMessage newInstance(ActionListener actionListener) {
        Dialog_CustomMessage fragment = new Dialog_CustomMessage();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.listener = actionListener;
        return fragment;
    }

    /**
     * mode is the tag before the click. For example, tag "uncheck" shows the checkmark, sets the
     * tag to "check" and posts checked=true; on success the callback receives !true = false, and
     * the academy's intro-message flag becomes false. The other tag reverses each value. The image
     * and tag change at once, before the server answers, and stay changed if the request fails.
     */
    private void setCheckBox(String mode) {
        HideCustomIntroVideoListener cb = new HideCustomIntroVideoListener() {
            @Override
            public void onSuccess(boolean status) {
                Application_Schoox.getInstance().getCurrentAcademy().setHasDutchBrosIntroMessage(status);
            }

            @Override
            public void onError() {
                Utils.showErrorCrouton(getActivity());
            }
        };
        if (mode.equals("uncheck")) {
            checkBox.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.checkmark));
            checkBox.setTag("check");//checked
            new HideCustomIntroVideo(cb, true).execute("");
        } else {
            checkBox.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.box));
            checkBox.setTag("uncheck");
            new HideCustomIntroVideo(cb, false).execute("");
        }
    }

    /**
     * Uses the parent fragment when the dialog is nested, otherwise the host activity, and throws
     * ClassCastException if that object does not implement ActionListener, so a missing
     * implementation fails at attach rather than on the first click.
     */
    @Override
    public void onAttach(Context c) {
        super.onAttach(c);

        Fragment parent = getParentFragment();

        if (parent != null) {
            try {
                listener = (ActionListener) parent;
            } catch (ClassCastException e) {
                throw new ClassCastException(parent.toString() + " must implement Dialog_SortingFiltering.ActionListener");
            }
        } else {
            FragmentActivity a = getActivity();

            try {
                listener = (ActionListener) a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString() + " must implement Dialog_SortingFiltering.ActionListener");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Context context = getContext();

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_custom_message, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle).setView(v);

        AlertDialog dialog = builder.create();

        // No title and a transparent window background let the inflated layout and its own close
        // button define the dialog's look.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle b = getArguments();
        customMessageContainer = v.findViewById(R.id.custom_message_container);
        videoContainer = v.findViewById(R.id.video_container);
        ImageView closeBtn = v.findViewById(R.id.close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView shirtImage = v.findViewById(R.id.shirt_image);
        TextView shirtClickHereButton = v.findViewById(R.id.shirt_click_here);
        shirtClickHereButton.setText(Utils.getMobileText("CLICK HERE"));
        TextView shirtMessage = v.findViewById(R.id.shirt_message);
        shirtMessage.setText(Utils.getMobileText("To Add Your T-Shirt Size Preference To Your Profile"));

        ImageView personalMessageImage = v.findViewById(R.id.personal_message_image);
        TextView personalMessageClickHereButton = v.findViewById(R.id.personal_message_click_here);
        personalMessageClickHereButton.setText(Utils.getMobileText("CLICK HERE"));
        TextView personalMessage = v.findViewById(R.id.personal_message);
        personalMessage.setText(Utils.getMobileText("To Listen To a Personal Message From Sam"));

        shirtImage.setOnClickListener(openProfile);
        shirtClickHereButton.setOnClickListener(openProfile);

        personalMessageImage.setOnClickListener(openVideo);
        personalMessageClickHereButton.setOnClickListener(openVideo);

        TextView doNotShowPopup = v.findViewById(R.id.tv_not_show_popup);
        doNotShowPopup.setText(Utils.getMobileText("Don't show this popup next time I login"));
        // The box starts unchecked on every creation, whatever choice the server holds; its tag
        // carries the state that setCheckBox reads.
        checkBox = v.findViewById(R.id.check_box);
        checkBox.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.box));
        checkBox.setTag("uncheck");
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckBox((String) v.getTag());
            }
        });

        webView = v.findViewById(R.id.web_view);
        ProgressBar progressBar = v.findViewById(R.id.progress_bar);

        // The listener is null, so a JavaScript window close inside the video page only dismisses
        // this dialog.
        Dialog_Intro.addSettingsToWebView(webView, progressBar, this, null);

        return dialog;
    }

    @Override
    public void onStart() {

        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            // Sizes the window to its content in both directions each time the fragment starts.
            int width = ViewGroup.LayoutParams.WRAP_CONTENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;


            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    public interface ActionListener {
        void openProfile();
    }

    /**
     * Static, so it holds no reference to the dialog; it reports only through cb.
     */
    private static class HideCustomIntroVideo extends AsyncTask<String, Void, String> {

        private final HideCustomIntroVideoListener cb;
        private final boolean checked;

        @Override
        protected String doInBackground(String... params) {
            String url = Utils.proxyDomain + "academies/ajax/actions.php?action=hideCustomIntroVideo",
                    result;

            try {
                // A missing current academy throws NullPointerException here, which the catch
                // below turns into a null result and therefore onError.
                int academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

                Map<String, Object> values = new HashMap<>();
                // Both form values are sent as strings: the academy id and "true" or "false".
                values.put("acadId", String.valueOf(academyId));
                values.put("checked", checked ? "true" : "false");

                result = Utils_Network.INSTANCE.doPostRequest(url, Utils_Network.TYPE_FORM, values, null, true);

                // Null and empty responses both become null, so onPostExecute has a single failure
                // case.
                if (result == null || result.equalsIgnoreCase("")) {
                    return null;
                }

                return result;
            } catch (NullPointerException npe) {
                Utils.log(npe);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null || "".equalsIgnoreCase(result)) {
                cb.onError();
                return;
            }

            try {
                JSONObject json = new JSONObject(result);

                // Success needs a JSON object whose status is 0; a missing status gives the
                // fallback -1, and that or any other non-zero value goes to onError, as does
                // unparsable JSON.
                if (json.has("status") && json.optInt("status", -1) == 0) {
                    cb.onSuccess(!checked);
                } else {
                    cb.onError();
                }
            } catch (JSONException jsone) {
                Utils.log(jsone);
                cb.onError();
            }
        }

        HideCustomIntroVideo(HideCustomIntroVideoListener cb, boolean checked) {
            this.cb = cb;
            this.checked = checked;
        }
    }
    /**
     * Called on the main thread from onPostExecute; onSuccess receives the inverse of the checked
     * value that was sent.
     */
    public interface HideCustomIntroVideoListener {
        void onSuccess(boolean status);

        void onError();
    }
}
