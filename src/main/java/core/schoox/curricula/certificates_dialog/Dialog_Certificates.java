/*
 * Shows a full-screen dialog that loads the certificates held by the activity-scoped
 * ViewModel_Curriculum, lists them with Adapter_Certificates and reports the chosen one to a host
 * listener before closing. onAttach resolves the view model and the listener, trying the parent
 * fragment first and otherwise the host activity. onCreateDialog builds the views and starts
 * observing the certificate response LiveData. onStart then sizes the window and asks the view
 * model to fetch. Each emitted response is skipped while loading, turned into an error crouton, or
 * copied into the list.
 */
package core.schoox.curricula.certificates_dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.curricula.S_CurriculumCertificate;
import core.schoox.curricula.S_CurriculumCertificateResponse;
import core.schoox.curricula.ViewModel_Curriculum;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Dialog_Certificates extends AppCompatDialogFragment implements Adapter_Certificates.ActionListener {

    public interface ActionListener {
        void onCertificateSelected(S_CurriculumCertificate certificate);
    }
    private ActionListener listener;

    private ViewModel_Curriculum viewModel;

    private RecyclerView recyclerView;
    private FrameLayout toolbar;
    private ProgressBar progressBar;

    private LinearLayoutManager layoutManager;
    private Adapter_Certificates adapter;

    private ArrayList<S_CurriculumCertificate> certificates;

    public Dialog_Certificates() {
    }

    public static Dialog_Certificates newInstance() {
        return new Dialog_Certificates();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Scoped to the activity, so this dialog shares one ViewModel_Curriculum instance with the
        // other screens of that activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Curriculum.class);

        // A listener already resolved on an earlier attach of this same instance is kept.
        if (listener != null)
            return;

        // When shown from a fragment, the dialog reports to that fragment; the activity must
        // implement the interface only when there is no parent fragment.
        Fragment parent = getParentFragment();
        if (parent != null) {
            try {
                listener = (ActionListener) parent;
            } catch (ClassCastException exception) {
                // Rethrown with the host's name so a missing interface fails at attach time
                // instead of on the first selection.
                throw new ClassCastException(parent.toString()
                        + " must implement Dialog_Certificates.ActionListener");
            }
        } else {
            FragmentActivity activity = getActivity();
            try {
                listener = (ActionListener) activity;
            } catch (ClassCastException exception) {
                throw new ClassCastException(activity.toString()
                        + " must implement Dialog_Certificates.ActionListener");
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Context context = getContext();

        // The root is null because the AlertDialog built below supplies the container for this
        // view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_certificates, null);

        // This single list is handed to the adapter; setData refills it in place, so the adapter's
        // reference stays valid.
        certificates = new ArrayList<>();

        progressBar = view.findViewById(R.id.loading_bar);

        recyclerView = view.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new Adapter_Certificates(this);
        recyclerView.setAdapter(adapter);

        // The fragment itself is the lifecycle owner, so updates stop once it is destroyed.
        viewModel.curriculumCertificateResponseLiveData.observe(this, new Observer<S_CurriculumCertificateResponse>() {
            @Override
            public void onChanged(S_CurriculumCertificateResponse response) {
                // The checks run in order: no response, still loading, non-200 status, missing
                // list, and only then the data is shown. For example, status 500 goes to
                // setData(null), which hides the list and shows the error crouton.
                if (response == null) {
                    setData(null);
                    return;
                }

                // While loading, nothing changes, so the progress bar stays up until a final
                // response arrives.
                if (response.isLoading()) {
                    return;
                }

                if (response.getStatus() != 200) {
                    setData(null);
                    return;
                }

                if (response.getCertificates() == null) {
                    setData(null);
                    return;
                }

                setData(response);
            }
        });

        // This must run after the recycler and layoutManager are set, because initialize reads the
        // layout manager's orientation for the divider.
        initialize(view);

        return new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                .setView(view)
                .create();
    }

    private void initialize(View view) {
        final Context context = getContext();

        TextView title = view.findViewById(R.id.title_text_view);
        title.setTextColor(Utils.getToolbarTitleColor());
        title.setText(Utils.getMobileText("Certificates"));

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Utils.getToolbarColor());

        ImageView close = view.findViewById(R.id.close_image_view);
        close.setImageDrawable(Utils.getBackButtonImage());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(context, layoutManager.getOrientation());
        // The divider matches the vertical list orientation and is tinted frame_grey before it is
        // attached.
        Drawable mDivider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        DrawableCompat.setTint(mDivider, ContextCompat.getColor(context, R.color.frame_grey));
        dividerItemDecoration.setDrawable(mDivider);
        recyclerView.addItemDecoration(dividerItemDecoration);
    }

    private void setData(S_CurriculumCertificateResponse response) {

        // Null is the shared error path. It hides both the progress bar and the list, so only the
        // toolbar remains, and it shows an error crouton.
        if (response == null) {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            Utils.showErrorCrouton(getActivity());
            return;
        }

        // Clear-then-add keeps the same list object. An empty certificate list leaves the recycler
        // visible but with no rows.
        certificates.clear();
        certificates.addAll(response.getCertificates());

        adapter.setItems(certificates);
        adapter.notifyDataSetChanged();

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists by onStart, so this is where the dialog is stretched to fill the
            // screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // The fetch runs on every start, so returning to the dialog reloads the certificates.
        viewModel.getCurriculumCertificates();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemSelected(S_CurriculumCertificate certificate) {
        // The host is notified before dismiss, while this fragment is still attached.
        listener.onCertificateSelected(certificate);
        dismiss();
    }
}
