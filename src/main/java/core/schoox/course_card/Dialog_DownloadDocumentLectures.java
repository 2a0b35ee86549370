/*
 * Full-screen dialog that lists document lectures so the user can pick one. newInstance stores the
 * list as a serializable argument, and onCreateDialog restores it from saved state or from the
 * arguments. initialize then styles the toolbar and fills a vertical RecyclerView whose adapter
 * reports taps back to this dialog. onItemSelected forwards the chosen lecture to the
 * ActionListener found in onAttach, taken from the parent fragment or else the activity. onStart
 * stretches the window to fill the screen.
 */
package core.schoox.course_card;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Dialog_DownloadDocumentLectures extends AppCompatDialogFragment implements Adapter_DownloadDocumentLectures.ActionListener {
    private ActionListener listener;
    private RelativeLayout toolbar;
    private RecyclerView recyclerView;
    /**
     * Set in onCreateDialog before initialize hands it to the adapter, and written back out in
     * onSaveInstanceState.
     */
    private ArrayList<S_CLecture> lectures;

    private static final String LECTURES = "lectures";

    private void initialize(View v) {
        final Context context = getContext();
        TextView titleTextView = (TextView) v.findViewById(R.id.title_text_view);
        titleTextView.setTextColor(Utils.getToolbarTitleColor());
        titleTextView.setText(Utils.getMobileText("Download Document Lectures"));
        toolbar = v.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Utils.getToolbarColor());
        ImageView closeImageView = (ImageView) v.findViewById(R.id.close_image_view);
        closeImageView.setImageDrawable(Utils.getBackButtonImage());
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler);
        // The dialog itself is the adapter's listener, so row taps arrive in onItemSelected.
        Adapter_DownloadDocumentLectures adapter = new Adapter_DownloadDocumentLectures(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Items are set before the divider is added. The notifyDataSetChanged call at the end of
        // initialize redraws the list with them.
        adapter.setItems(lectures);
        //add Divider
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        // The divider drawable is tinted grey before use. DividerItemDecoration then draws it
        // between rows along the layout manager's vertical orientation.
        Drawable dDivider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        DrawableCompat.setTint(dDivider, ContextCompat.getColor(context, R.color.frame_grey));
        dividerItemDecoration.setDrawable(dDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.notifyDataSetChanged();
    }

    public static Dialog_DownloadDocumentLectures newInstance(ArrayList<S_CLecture> lectures) {
        Dialog_DownloadDocumentLectures f = new Dialog_DownloadDocumentLectures();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LECTURES, lectures);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Object targetFragment = getParentFragment();

        // An existing listener is kept. Otherwise the parent fragment is preferred over the
        // activity, and a host without ActionListener causes a ClassCastException naming that
        // host.
        if (listener != null) {
            //Do nothing, target is already assigned
        } else if (targetFragment != null) {
            try {
                listener = (ActionListener) targetFragment;
            } catch (ClassCastException e) {
                throw new ClassCastException(targetFragment.toString()
                        + " must implement " + Dialog_DownloadDocumentLectures.class.getSimpleName() + ".ActionListener");
            }

        } else {
            try {
                listener = (ActionListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity().toString()
                        + " must implement " + Dialog_DownloadDocumentLectures.class.getSimpleName() + ".ActionListener");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_download_document_lectures, null);
        // Saved state is preferred over the arguments, so a recreated dialog shows the list it had
        // before.
        if (savedInstanceState != null) {
            lectures = (ArrayList<S_CLecture>) savedInstanceState.getSerializable(LECTURES);
        } else {
            lectures = (ArrayList<S_CLecture>) getArguments().getSerializable(LECTURES);
        }
        initialize(v);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setView(v);

        AlertDialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(LECTURES, lectures);
    }

    @Override
    public void onItemSelected(S_CLecture lecture) {
        // Forwards the tap to the listener found in onAttach. Nothing here dismisses the dialog.
        listener.onDownloadDocumentLecturesSelected(lecture);
    }

    public interface ActionListener {
        void onDownloadDocumentLecturesSelected(S_CLecture lecture);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d != null) {
            // Runs in onStart because the window can be resized only after the dialog exists.
            // getDialog can return null, which is checked first.
            d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

}
