/*
 * Shows the Form tab of a coaching card: it reads session and form flags from its arguments or
 * saved state, then renders whatever the activity-scoped ViewModel_CoachingCard publishes on
 * coachingFormLiveData. While a published tab reports loading, only the loading bar changes; once
 * loaded, setData fills the section list, the optional description and the optional download box,
 * or switches to the empty state. The download button opens a bottom sheet of actions, and this
 * fragment, as its BottomSheetListener, turns the chosen tag into a call on ActionListener. The
 * ViewModel and fallback listeners are fetched in onAttach, which runs before onCreateView and
 * onViewCreated use them, and every onResume starts an offline data sync.
 */
package core.schoox.coaching.coaching_card;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.db.offline.SyncService;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fragment for Coaching Card - tab Form
 */
public class Fragment_CoachingForm extends SchooxFragment implements Fragment_BottomSheetActions.BottomSheetListener {
    /**
     * Each ARG_ key is written both into the arguments bundle and into onSaveInstanceState, so the
     * two restore paths in onCreateView read the same keys.
     */
    private static final String ARG_SESSION_ID = "sessionId";
    private static final String ARG_FORM_ID = "formId";
    private static final String ARG_IS_COACHEE = "isCoachee";
    private static final String ARG_IS_CANCELED = "isCanceled";
    private static final String ARG_IS_COMPLETED = "isCompleted";
    private static final String ARG_CAN_DOWNLOAD_REPORT = "canDownloadReport";
    private static final String ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH = "allowCompletedFormEditFromCoach";
    /**
     * These tags are what the bottom sheet hands back and must match the cases in
     * onBottomSheetActionSelected.
     */
    private static final String TAG_DOWNLOAD_FORM_TEMPLATE = "downloadFormTemplate";
    private static final String TAG_DOWNLOAD_FORM_REPORT = "downloadFormReport";
    /**
     * Filled in onCreateView, from saved state when present, otherwise from arguments; with
     * neither, they keep their defaults of 0 and false.
     */
    private long sessionId;
    private long formId;
    private boolean isCoachee;
    private boolean isCanceled;
    private boolean isCompleted;
    private boolean canDownloadReport;
    private boolean allowCompletedFormEditFromCoach;

    /**
     * Obtained in onAttach from a provider scoped to the activity, so it is the same instance
     * Fragment_CoachingManage gets there.
     */
    private ViewModel_CoachingCard viewModel;

    /**
     * Both listeners are set by newInstance and are not stored in the arguments or saved
     * state. After a rebuild, both are taken from the host activity in onAttach.
     */
    private Adapter_CoachingFormItem.ActionListenerFormItem listenerFormItem;
    private ActionListener listener;

    /**
     * Shown or hidden by the observer from the tab's loading flag, and also hidden when the empty
     * state is shown.
     */
    private RelativeLayout loadingBar;
    private RelativeLayout emptyState;
    private RecyclerView recyclerViewCoachingFormSections;
    private Adapter_CoachingFormSection adapterCoachingFormSection;

    /**
     * Set from the latest loaded tab in setData and read again when the button is tapped, so a
     * newer tab changes what the bottom sheet offers.
     */
    private String downloadFormTemplateURL;

    //DOWNLOAD FORM TEMPLATE
    private RelativeLayout downloadFormContainer;
    private TextView downloadFormHeader;
    private Button downloadFormButton;

    //DESCRIPTION OF FORM
    private LinearLayout formDescriptionContainer;
    private TextView formDescriptionHeader;
    private TextView formDescription;

    /**
     * @return a new instance of {@link Fragment_CoachingForm}
     */
    public static Fragment_CoachingForm newInstance(long sessionId,
                                                    long formId,
                                                    boolean isCoachee,
                                                    boolean isCanceled,
                                                    boolean isCompleted,
                                                    boolean canDownloadReport,
                                                    boolean allowCompletedFormEditFromCoach,
                                                    ActionListener listener,
                                                    Adapter_CoachingFormItem.ActionListenerFormItem listenerFormItem) {
        // Only plain values go into the arguments Bundle; the listeners are assigned on the
        // instance right after.
        Fragment_CoachingForm f = new Fragment_CoachingForm();

        Bundle args = new Bundle();
        args.putLong(ARG_SESSION_ID, sessionId);
        args.putLong(ARG_FORM_ID, formId);
        args.putBoolean(ARG_IS_COACHEE, isCoachee);
        args.putBoolean(ARG_IS_CANCELED, isCanceled);
        args.putBoolean(ARG_IS_COMPLETED, isCompleted);
        args.putBoolean(ARG_CAN_DOWNLOAD_REPORT, canDownloadReport);
        args.putBoolean(ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH, allowCompletedFormEditFromCoach);

        f.setArguments(args);
        f.listener = listener;
        f.listenerFormItem = listenerFormItem;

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
        // All views here must be looked up before setData runs, because setData and the setup
        // methods touch them without null checks.
        downloadFormContainer = (RelativeLayout) view.findViewById(R.id.rl_download_form_container);
        downloadFormHeader = (TextView) view.findViewById(R.id.tv_download_form_header);
        downloadFormButton = (Button) view.findViewById(R.id.btn_download_form_template);

        formDescriptionContainer = (LinearLayout) view.findViewById(R.id.ln_form_description_container);
        formDescriptionHeader = (TextView) view.findViewById(R.id.tv_form_description_header);
        formDescription = (TextView) view.findViewById(R.id.tv_form_description);

        recyclerViewCoachingFormSections = (RecyclerView) view.findViewById(R.id.recycler_view_sections);
        adapterCoachingFormSection = new Adapter_CoachingFormSection();
        // The adapter captures listenerFormItem at this point, so it must already be set, either
        // by newInstance or by onAttach, which runs earlier.
        adapterCoachingFormSection.setListener(listenerFormItem);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerViewCoachingFormSections.setAdapter(adapterCoachingFormSection);
        recyclerViewCoachingFormSections.setLayoutManager(layoutManager);
    }

    /**
     * Initializes the view with the data.
     *
     * @param tab The data
     */
    private void setData(S_CoachingFormTab tab) {
        // A null tab or one with no sections shows the empty state; a non-null tab must return a
        // non-null sections list.
        if (tab != null && !tab.getSectionsList().isEmpty()) {
            emptyState.setVisibility(View.GONE);
            recyclerViewCoachingFormSections.setVisibility(View.VISIBLE);

            // -1 means no preselected section; any other value is used as an index, so it must be
            // in range, for example 2 marks the third section before the adapter receives the
            // list.
            int selectedSectionIndex = tab.getSelectedSection();
            if (selectedSectionIndex != -1) {
                tab.getSectionsList().get(selectedSectionIndex).setSelected(true); //mark the preselected section as selected
            }
            adapterCoachingFormSection.setData(tab.getSectionsList(), tab.getFormItemResponses());
            // Stored before setupDownloadForm because that method and its click handler read this
            // field.
            downloadFormTemplateURL = tab.getDownloadFormTemplateURL();

            setupDownloadForm();
            setupFormDescription(tab);
        } else {
            emptyState.setVisibility(View.VISIBLE);
            recyclerViewCoachingFormSections.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Method which sets the work and UI for the container with the buttons to download PDF
     */
    private void setupDownloadForm() {
        // The box is hidden only when neither option exists; with canDownloadReport true and no
        // template URL it stays visible and the sheet offers just "Download Form and Answers", and
        // with both it offers two actions.
        if (!canDownloadReport && Utils.sanitizeString(downloadFormTemplateURL) == null) {
            downloadFormContainer.setVisibility(View.GONE);
            return;
        }

        downloadFormContainer.setVisibility(View.VISIBLE);
        downloadFormHeader.setText(Utils.getMobileText("Download Form"));
        downloadFormButton.setText(Utils.getMobileText("Download"));

        // The handler is replaced on each loaded tab, and the action list is rebuilt on every tap
        // from the current field values.
        downloadFormButton.setOnClickListener(v -> {
            ArrayList<BottomSheetAction> actions = new ArrayList<>();

            if (Utils.sanitizeString(downloadFormTemplateURL) != null) {
                actions.add(new BottomSheetAction(R.drawable.download_phone, Utils.getMobileText("Download Form Template"), TAG_DOWNLOAD_FORM_TEMPLATE));
            }
            if (canDownloadReport) {
                actions.add(new BottomSheetAction(R.drawable.download_phone, Utils.getMobileText("Download Form and Answers"), TAG_DOWNLOAD_FORM_REPORT));
            }

            // The chosen action comes back as a tag to onBottomSheetActionSelected, since this
            // fragment implements BottomSheetListener.
            show(Fragment_BottomSheetActions.newInstance(actions));
        });
    }

    /**
     * Method which sets the work and UI for the container with the description of the form
     *
     * @param tab The tab in which the description is contained
     */
    private void setupFormDescription(S_CoachingFormTab tab) {
        // The check uses the sanitized value, but the raw description text is what is displayed.
        if (Utils.sanitizeString(tab.getDescription()) != null) {
            formDescriptionContainer.setVisibility(View.VISIBLE);
            formDescriptionHeader.setText(Utils.getMobileText("Description"));
            formDescription.setText(tab.getDescription());
        } else {
            formDescriptionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container is not used to resolve the root's layout
        // parameters.
        View rootView = inflater.inflate(R.layout.fragment_coaching_form, null);

        // Saved state wins over arguments; both carry the same keys, so after a rebuild the flags
        // match what was last saved.
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getLong(ARG_SESSION_ID);
            formId = savedInstanceState.getLong(ARG_FORM_ID);
            isCoachee = savedInstanceState.getBoolean(ARG_IS_COACHEE);
            isCanceled = savedInstanceState.getBoolean(ARG_IS_CANCELED);
            isCompleted = savedInstanceState.getBoolean(ARG_IS_COMPLETED);
            canDownloadReport = savedInstanceState.getBoolean(ARG_CAN_DOWNLOAD_REPORT);
            allowCompletedFormEditFromCoach = savedInstanceState.getBoolean(ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH);
        } else if (getArguments() != null) {
            sessionId = getArguments().getLong(ARG_SESSION_ID);
            formId = getArguments().getLong(ARG_FORM_ID);
            isCoachee = getArguments().getBoolean(ARG_IS_COACHEE);
            isCanceled = getArguments().getBoolean(ARG_IS_CANCELED);
            isCompleted = getArguments().getBoolean(ARG_IS_COMPLETED);
            canDownloadReport = getArguments().getBoolean(ARG_CAN_DOWNLOAD_REPORT);
            allowCompletedFormEditFromCoach = getArguments().getBoolean(ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH);
        }

        loadingBar = (RelativeLayout) rootView.findViewById(R.id.progress_bar);
        emptyState = (RelativeLayout) rootView.findViewById(R.id.empty_state);
        TextView tvEmptyState = (TextView) rootView.findViewById(R.id.tv_empty_state_message);

        tvEmptyState.setText(Utils.getMobileText("No data to show"));

        initializeUI(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fetched here because onViewCreated observes it and would fail if this had not run.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CoachingCard.class);
        // The host activity is only a fallback; a listener from newInstance is kept, and if the
        // activity does not implement the interface the field stays null.
        if (listener == null && activity instanceof ActionListener) {
            listener = (ActionListener) activity;
        }
        if (listenerFormItem == null && activity instanceof Adapter_CoachingFormItem.ActionListenerFormItem) {
            listenerFormItem = (Adapter_CoachingFormItem.ActionListenerFormItem) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so updates stop when the view is destroyed and a recreated
        // view receives the latest value again.
        viewModel.coachingFormLiveData.observe(getViewLifecycleOwner(), tab -> {
            if (tab == null) {
                setData(null);
                return;
            }
            // While loading, the section list and download box keep their previous content; only
            // after loading ends is setData called.
            loadingBar.setVisibility(tab.isLoading() ? View.VISIBLE : View.GONE);
            if (!tab.isLoading()) setData(tab);
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Mirrors the keys read in onCreateView so the flags survive recreation.
        outState.putLong(ARG_SESSION_ID, sessionId);
        outState.putLong(ARG_FORM_ID, formId);
        outState.putBoolean(ARG_IS_COACHEE, isCoachee);
        outState.putBoolean(ARG_IS_CANCELED, isCanceled);
        outState.putBoolean(ARG_IS_COMPLETED, isCompleted);
        outState.putBoolean(ARG_CAN_DOWNLOAD_REPORT, canDownloadReport);
        outState.putBoolean(ARG_ALLOW_COMPLETED_FORM_EDIT_FROM_COACH, allowCompletedFormEditFromCoach);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Every resume starts a sync of offline data through the shared SyncService instance.
        super.onResume();
        //Trigger a sync of the offline data
        SyncService.getInstance().sync(true, false, true);
    }

    /**
     * Interface definition for a callback to be invoked on click over options.
     */
    public interface ActionListener {
        /**
         * Method called to download the report in PDF format.
         */
        void downloadReportPDF();

        /**
         * Method called to download the Form Template.
         *
         * @param formTemplateURL The URL of the form template
         */
        void downloadFormTemplate(String formTemplateURL);
    }

    @Override
    public void onBottomSheetActionSelected(String tag, String text, Serializable data) {
        // Tags other than the two download tags are ignored; listener must be non-null here, set
        // by newInstance or taken from the activity.
        switch (tag) {
            case TAG_DOWNLOAD_FORM_TEMPLATE:
                listener.downloadFormTemplate(downloadFormTemplateURL);
                break;
            case TAG_DOWNLOAD_FORM_REPORT:
                listener.downloadReportPDF();
                break;
        }
    }
}
