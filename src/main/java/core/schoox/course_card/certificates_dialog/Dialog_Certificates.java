/*
 * Full-screen dialog that lists the certificates of one course, fetched from the server, and
 * reports the one the user taps. newInstance stores the course id in the arguments, and
 * onCreateDialog reads it back and builds the view. Every onStart launches GetCertificates, which
 * shows a progress bar, requests the course's certifications in the background, parses them and
 * hands them to the list adapter, and onPause cancels that request. A tap on an unexpired row
 * reaches onItemSelected, which forwards the certificate to the parent fragment or activity found
 * in onAttach and closes the dialog.
 */
package core.schoox.course_card.certificates_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_CourseCertificate;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dialog_Certificates extends AppCompatDialogFragment implements Adapter_Certificates.ActionListener {

    /**
     * Key for the course id, used in the fragment arguments and in the saved state bundle.
     */
    private static final String COURSE_ID = "courseId";

    /**
     * Receiver of the chosen certificate, resolved in onAttach from the parent fragment or, when
     * there is none, from the activity.
     */
    private ActionListener listener;

    private FrameLayout toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * The fetch started by the most recent onStart, kept so onPause can cancel it.
     */
    private AsyncTask task;

    private int courseId;

    public interface ActionListener {

        void onCertificateSelected(S_CourseCertificate certificate);
    }

    /**
     * Called from onCreateDialog once courseId is read. It styles the toolbar, wires the close
     * button to dismiss, and sets up the list with a vertical layout and tinted dividers.
     */
    private void initialize(View container) {
        Context context = getContext();

        TextView titleTextView = (TextView) container.findViewById(R.id.title_text_view);
        titleTextView.setTextColor(Utils.getToolbarTitleColor());
        titleTextView.setText(Utils.getMobileText("Certificates"));

        toolbar = container.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Utils.getToolbarColor());

        ImageView mBackImageView = (ImageView) container.findViewById(R.id.close_image_view);
        mBackImageView.setImageDrawable(Utils.getBackButtonImage());
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        progressBar = container.findViewById(R.id.loading_bar);
        recyclerView = container.findViewById(R.id.recycler);

        Adapter_Certificates adapter = new Adapter_Certificates(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter installed here is the one onPostExecute later fills, since it reaches the
        // adapter through recyclerView.getAdapter().
        recyclerView.setAdapter(new Adapter_Certificates(this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        DrawableCompat.setTint(dividerDrawable, ContextCompat.getColor(context, R.color.frame_grey));
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter.notifyDataSetChanged();
    }

    /**
     * The id travels in the arguments so the framework can recreate the fragment with the same id.
     */
    public static Dialog_Certificates newInstance(int courseId) {
        Dialog_Certificates fragment = new Dialog_Certificates();
        Bundle bundle = new Bundle();
        bundle.putInt(COURSE_ID, courseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A listener already set by an earlier attach is kept, and the lookup is not repeated.
        if (listener != null)
            return;

        Fragment parent = getParentFragment();

        // A parent fragment takes precedence: when one exists it must implement ActionListener,
        // and the activity is not tried.
        if (parent != null) {
            try {
                listener = (ActionListener) parent;
                return;

            } catch (ClassCastException e) {
                throw new ClassCastException(parent.toString() + " must implement Dialog_Certificates.ActionListener");
            }
        }

        // Reached when there is no parent fragment, so the hosting activity must then implement
        // ActionListener.
        FragmentActivity activity = getActivity();
        try {
            listener = (ActionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Dialog_Certificates.ActionListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View dialogView = inflater.inflate(R.layout.dialog_certificates, null);

        // Must be read here, before onStart runs, because GetCertificates builds its URL from this
        // value.
        courseId = getArguments().getInt(COURSE_ID);

        initialize(dialogView);

        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setView(dialogView)
                .create();
    }

    @Override
    public void onItemSelected(S_CourseCertificate certificate) {
        // Only unexpired certificates arrive here, because the adapter ignores taps on expired
        // ones.
        listener.onCertificateSelected(certificate);
        this.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling allows the worker thread to be interrupted. Because onStart starts a new
        // fetch, returning to the dialog reloads the list.
        task.cancel(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(COURSE_ID, courseId);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            // Both dimensions are MATCH_PARENT, so the dialog fills the screen. This runs after
            // super.onStart has shown the dialog.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }

        // A fresh task on every start, which pairs with the cancel in onPause.
        task = new GetCertificates(courseId).execute();
    }

    /**
     * Runs the request and parsing on a worker thread and updates the views on the main thread. As
     * an inner class it reaches the dialog's progressBar and recyclerView directly.
     */
    private class GetCertificates extends AsyncTask<String, Void, ArrayList<S_CourseCertificate>> {

        private final String url;

        GetCertificates(int courseId) {
            // For a courseId of 42, the URL is Utils.proxyDomain followed by the fixed path and
            // query ending in courseId=42.
            url = Utils.proxyDomain+"mobile/course_card.php?action=get_course_certifications&courseId=" + courseId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The list is hidden while loading, so only the progress bar is visible.
            recyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<S_CourseCertificate> doInBackground(String... strings) {
            try {
                String register = Utils_Network.INSTANCE.doGetRequest(url, true);

                // A null response skips parsing and falls through to return null, which
                // onPostExecute treats as an error.
                if (register != null) {

                    JSONObject jo = new JSONObject(register);

                    ArrayList<S_CourseCertificate> certificates = new ArrayList<>();
                    // optJSONArray gives null when the key is absent. The length call then throws,
                    // the catch below logs it, and the method returns null like any other failure.
                    JSONArray certifications = jo.optJSONArray("certifications");

                    for (int i = 0; i < certifications.length(); i++) {
                        certificates.add(S_CourseCertificate.fromJSON(certifications.getJSONObject(i)));
                    }

                    return certificates;
                }

            } catch (Exception e) {
                Utils.log(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<S_CourseCertificate> certificates) {
            getActivity();
            try {
                if (certificates != null) {
                    // An empty result hides both the progress bar and the list, and no error
                    // notice is shown.
                    if (certificates.size() == 0) {
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        ((Adapter_Certificates) recyclerView.getAdapter()).setItems(certificates);
                    }

                } else {
                    // null means the request or the parsing failed, so the user sees the error
                    // notice.
                    Utils.showErrorCrouton(getActivity());
                }

            } catch (Exception e) {
                // An exception while updating the views is logged and reported the same way as a
                // failed fetch.
                Utils.log(e);
                Utils.showErrorCrouton(getActivity());
            }
        }
    }
}
