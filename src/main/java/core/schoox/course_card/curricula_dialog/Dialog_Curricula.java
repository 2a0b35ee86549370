/*
 * Full-screen dialog that lists learning paths supplied by the caller and reports the one the user
 * taps. newInstance puts the list into the arguments as a serializable. onCreateDialog takes it
 * from the saved state when there is one, otherwise from the arguments, and initialize hands it to
 * the adapter. A tap reaches onItemSelected, which forwards the entry to the parent fragment or
 * activity resolved in onAttach and dismisses the dialog. No network request is made here.
 */
package core.schoox.course_card.curricula_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import core.schoox.S_CourseCurriculumInfo;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Dialog_Curricula extends AppCompatDialogFragment implements Adapter_Curricula.ActionListener {

    /**
     * One key for both the arguments and the saved state, which lets onCreateDialog read either
     * bundle the same way.
     */
    private static final String CURRICULA = "curricula";

    /**
     * Receiver of the chosen entry, resolved in onAttach from the parent fragment or, when there
     * is none, from the activity.
     */
    private ActionListener listener;

    private FrameLayout toolbar;
    private RecyclerView recyclerView;
    /**
     * Read in onCreateDialog and written back in onSaveInstanceState, so the list survives
     * recreation of the fragment.
     */
    private ArrayList<S_CourseCurriculumInfo> curriculumInfos;

    public interface ActionListener {

        void onCurriculaSelected(S_CourseCurriculumInfo curriculumInfo);
    }

    /**
     * Must run after curriculumInfos is read in onCreateDialog, because it hands that list to the
     * adapter.
     */
    private void initialize(View container) {
        Context context = getContext();

        TextView titleTextView = (TextView) container.findViewById(R.id.title_text_view);
        titleTextView.setTextColor(Utils.getToolbarTitleColor());
        titleTextView.setText(Utils.getMobileText("Learning paths"));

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

        recyclerView = container.findViewById(R.id.recycler_view);

        Adapter_Curricula adapter = new Adapter_Curricula(this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The list is given to the adapter before notifyDataSetChanged below, which then makes the
        // rows show these entries.
        adapter.setItems(curriculumInfos);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
        Drawable dividerDrawable = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        DrawableCompat.setTint(dividerDrawable, ContextCompat.getColor(context, R.color.frame_grey));
        dividerItemDecoration.setDrawable(dividerDrawable);
        recyclerView.addItemDecoration(dividerItemDecoration);

        adapter.notifyDataSetChanged();
    }

    public static Dialog_Curricula newInstance(ArrayList<S_CourseCurriculumInfo> curriculumInfos) {
        Dialog_Curricula fragment = new Dialog_Curricula();
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the list goes into the bundle as is; its elements must
        // also be serializable for the bundle to be saved.
        bundle.putSerializable(CURRICULA, curriculumInfos);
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
                throw new ClassCastException(parent.toString() + " must implement Dialog_Curricula.ActionListener");
            }
        }

        // Reached when there is no parent fragment, so the hosting activity must then implement
        // ActionListener.
        FragmentActivity activity = getActivity();
        try {
            listener = (ActionListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Dialog_Curricula.ActionListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View dialogView = inflater.inflate(R.layout.dialog_curricula, null);

        // On first creation savedInstanceState is null and the arguments from newInstance are
        // used. After recreation, the saved state holds the list written by onSaveInstanceState.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        // Unchecked cast: whatever is stored under CURRICULA is taken to be an ArrayList of these
        // entries.
        curriculumInfos = (ArrayList<S_CourseCurriculumInfo>) bundle.getSerializable(CURRICULA);

        initialize(dialogView);

        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setView(dialogView)
                .create();
    }

    @Override
    public void onItemSelected(S_CourseCurriculumInfo curriculumInfo) {
        // The listener is told first, and then the dialog closes itself.
        listener.onCurriculaSelected(curriculumInfo);
        this.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current list back under the same key, so the branch in onCreateDialog can
        // restore it from savedInstanceState.
        outState.putSerializable(CURRICULA, curriculumInfos);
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
    }
}
