/*
 * Shows the Manage tab of a coaching card with Edit Session and Delete Session options. The
 * options start disabled with no click handler, and only after the shared ViewModel_CoachingCard
 * publishes a loaded card on coachingInitDetailsLiveData does setDataOnUI show or hide each one
 * from the card's permissions. A card with a recurrence gets the recurring handler, otherwise the
 * simple one, and each handler reports its type string to ActionListener. A null card or status
 * -1000 shows an error crouton and leaves the options as they were.
 */
package core.schoox.coaching.coaching_card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

/**
 * Fragment for Coaching Card
 */
public class Fragment_CoachingManage extends SchooxFragment {
    /**
     * Used both for the arguments bundle and for the saved state, so both restore paths read the
     * same key.
     */
    private static final String ARG_SESSION_ID = "sessionId";
    private long sessionId;
    private ViewModel_CoachingCard viewModel;
    /**
     * The listener is set by newInstance and is not part of the arguments or saved state. After a
     * rebuild it is taken from the host activity in onAttach.
     */
    private ActionListener listener;

    private RelativeLayout editLayout;
    private RelativeLayout editOptionLayout;
    private ImageView editOptionIcon;
    private TextView editOptionTitle;

    private RelativeLayout deleteLayout;
    private RelativeLayout deleteOptionLayout;
    private ImageView deleteOptionIcon;
    private TextView deleteOptionTitle;

    private boolean canUpdateCoaching;
    private boolean canDeleteCoaching;

    /**
     * Holds the last loaded card; setDataOnUI reads it, so setData must assign it first.
     */
    private S_InitCoachingCard coachingCard;

    /**
     * @return a new instance of {@link Fragment_CoachingManage}
     */
    public static Fragment_CoachingManage newInstance(long sessionId, ActionListener listener) {
        // Only the session id goes into the arguments; the listener is assigned directly on the
        // instance.
        Fragment_CoachingManage f = new Fragment_CoachingManage();
        Bundle args = new Bundle();
        args.putLong(ARG_SESSION_ID, sessionId);

        f.setArguments(args);
        f.listener = listener;

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Method which initializes the UI
     *
     * @param view The view of the {@link Fragment}
     */
    private void initializeUI(View view) {
        // Both options start disabled with no click handler, so taps before data arrives do
        // nothing; setDataOnUI enables them later.
        editLayout = (RelativeLayout) view.findViewById(R.id.edit_session_layout);
        editOptionLayout = (RelativeLayout) view.findViewById(R.id.edit_session_manage_option_layout);
        editOptionLayout.setOnClickListener(null);
        editOptionLayout.setEnabled(false);
        editOptionIcon = (ImageView) view.findViewById(R.id.edit_session_manage_option_icon);
        // Icons and titles are fixed here once and are not touched by setDataOnUI.
        editOptionIcon.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_coaching_update_session));
        editOptionTitle = (TextView) view.findViewById(R.id.edit_session_manage_option_text);
        editOptionTitle.setText(Utils.getMobileText("Edit Session"));

        deleteLayout = (RelativeLayout) view.findViewById(R.id.delete_session_layout);
        deleteOptionLayout = (RelativeLayout) view.findViewById(R.id.delete_session_manage_option_layout);
        deleteOptionLayout.setOnClickListener(null);
        deleteOptionLayout.setEnabled(false);
        deleteOptionIcon = (ImageView) view.findViewById(R.id.delete_session_manage_option_icon);
        deleteOptionIcon.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.ic_coaching_delete_session));
        deleteOptionTitle = (TextView) view.findViewById(R.id.delete_session_manage_option_text);
        deleteOptionTitle.setText(Utils.getMobileText("Delete Session"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coaching_manage, null);

        // Saved state wins over arguments; with neither, sessionId stays 0.
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getLong(ARG_SESSION_ID);
        } else if (getArguments() != null) {
            sessionId = getArguments().getLong(ARG_SESSION_ID);
        }

        initializeUI(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Scoped to the activity, so this is the same ViewModel instance Fragment_CoachingForm
        // gets, and it must exist before onViewCreated observes it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CoachingCard.class);
        // The activity is used only when newInstance gave no listener; if it does not implement
        // the interface, clicks would reach a null listener.
        if (listener == null && activity instanceof ActionListener) {
            listener = (ActionListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.coachingInitDetailsLiveData.observe(getViewLifecycleOwner(), initCoachingCard -> {
            // Status -1000 is handled like a missing card: an error crouton and no UI change;
            // while loading, nothing changes either.
            if (initCoachingCard == null || initCoachingCard.getStatus() == -1000) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            if (!initCoachingCard.isLoading()) {
                setData(initCoachingCard);
            }
        });
    }

    /**
     * Initializes the view with the data.
     *
     * @param initCoachingCard The data
     */
    private void setData(S_InitCoachingCard initCoachingCard) {
        // A null card shows the error crouton and keeps the previously stored card.
        if (initCoachingCard != null) {
            this.coachingCard = initCoachingCard;
            setDataOnUI();
        } else {
            Utils.showErrorCrouton(getActivity());
        }
    }

    /**
     * Updates the data on the UI
     */
    private void setDataOnUI() {
        // Each option is set as a unit, either visible, enabled and wired or gone, disabled and
        // unwired; for example, with canEditSession true and a recurrence present, a tap calls
        // onEditSessionClicked("recurring_edit").
        if (coachingCard.canEditSession()) {
            editOptionLayout.setVisibility(View.VISIBLE);
            editOptionLayout.setEnabled(true);

            if (coachingCard.getRecurrence() != null) {
                editOptionLayout.setOnClickListener(onRecurringEditClicked);
            } else {
                editOptionLayout.setOnClickListener(onSimpleEditClicked);
            }
        } else {
            editOptionLayout.setVisibility(View.GONE);
            editOptionLayout.setEnabled(false);
            editOptionLayout.setOnClickListener(null);
        }

        // Delete follows the same rule independently of edit, so a card may show either option,
        // both or neither.
        if (coachingCard.canDeleteSession()) {
            deleteOptionLayout.setVisibility(View.VISIBLE);
            deleteOptionLayout.setEnabled(true);

            if (coachingCard.getRecurrence() != null) {
                deleteOptionLayout.setOnClickListener(onRecurringDeleteClicked);
            } else {
                deleteOptionLayout.setOnClickListener(onSimpleDeleteClicked);
            }
        } else {
            deleteOptionLayout.setVisibility(View.GONE);
            deleteOptionLayout.setEnabled(false);
            deleteOptionLayout.setOnClickListener(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key onCreateView reads on recreation.
        outState.putLong(ARG_SESSION_ID, sessionId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Interface definition for a callback to be invoked on click over options.
     */
    public interface ActionListener {
        /**
         * Method called when editing the session is requested.
         *
         * @param type the type of edit (simple or recurring)
         */
        void onEditSessionClicked(String type);

        /**
         * Method called when deleting the session is requested.
         *
         * @param type the type of delete (simple or recurring)
         */
        void onDeleteSessionClicked(String type);
    }

    /**
     * The four handlers are created once with the fragment, so setDataOnUI just swaps between
     * them, and each reads listener at click time.
     */
    private final View.OnClickListener onSimpleEditClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onEditSessionClicked("simple_edit");
        }
    };

    private final View.OnClickListener onRecurringEditClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onEditSessionClicked("recurring_edit");
        }
    };

    private final View.OnClickListener onSimpleDeleteClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onDeleteSessionClicked("simple_delete");
        }
    };

    private final View.OnClickListener onRecurringDeleteClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onDeleteSessionClicked("recurring_delete");
        }
    };
}
