/*
 * Shows one user's certificates in five sections: course, learning path, event, external and
 * external course. onCreateView restores the user id, academy id and own-profile flag, binds every
 * view and sets the translated labels. onViewCreated then attaches to the activity-scoped
 * ViewModel_Profile, observes its certificates LiveData and wires the buttons. Each non-loading
 * response with status 0 goes to setData, which stores it in the response field, fills or hides
 * each section and reveals the scroll view. The view-more and add buttons read that stored
 * response, and a successful add asks the view model to reload. Certificate downloads come back
 * from the adapters through onDownload.
 */
package core.schoox.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.credits.add.Activity_AddExternalCreditsCertificates;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.Serializable;

/**
 * Each Adapter_Certifications created in setData gets this fragment as its ActionListener, so
 * download taps on any row arrive in onDownload.
 */
public class Fragment_ProfileCertificates extends SchooxFragment implements Adapter_Certifications.ActionListener {

    private View rootView;
    /**
     * Read in onCreateView from the saved state or the arguments under the key "userId", and
     * passed to both started activities as the profile owner.
     */
    private long userId;
    /**
     * Stored under the key "acadId". It is used only when building the State for the
     * add-certificate activity.
     */
    private long academyId;
    /**
     * Stored under the key "me". It is combined with canAddCredits only for the external view-more
     * screen's canAddCertificates flag.
     */
    private boolean isMyProfile;
    private ProgressBar loadingBar;
    private CoordinatorLayout coordinator;

    private LinearLayout containerCourseCertifications,
            containerCurriculumCertifications,
            containerEventsCertifications,
            containerExternalCertifications,
            containerExternalCoursesCertifications;

    private TextView tvCourseCertificationsHeader,
            tvCurriculumCertificationHeader,
            tvEventCertificationHeader,
            tvExternalCertificationHeader,
            tvExternalCourseCertificationHeader,
            tvCourseCertificationsEmptyState,
            tvCurriculumCertificationsEmptyState,
            tvEventsCertificationsEmptyState,
            tvExternalCertificationsEmptyState,
            tvExternalCourseCertificationsEmptyState;

    private Button btnViewMoreCourseCertifications,
            btnViewMoreCurriculumCertifications,
            btnViewMoreEventCertifications,
            btnViewMoreExternalCertifications,
            btnViewMoreExternalCourseCertifications,
            btnAddExternalCertificates;

    private RecyclerView listCourseCertifications,
            listCurriculumCertifications,
            listEventsCertifications,
            listExternalCertifications,
            listExternalsCourseCertifications;

    /**
     * Obtained in onViewCreated with the activity as owner, so it is shared with whatever else in
     * the host activity uses ViewModel_Profile.
     */
    private ViewModel_Profile viewModel;
    /**
     * Last response passed to setData. It is null until the first successful load, and every click
     * listener reads its lists and info from here.
     */
    private S_ProfileCertificatesResponse response;

    // Reloads the certificates after an external certificate was added
    ActivityResultLauncher mStartForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Reloads only when the data is non-null and the result code is RESULT_OK. A cancelled or
                // failed add leaves the shown data as it is.
                if (result.getData() != null && result.getResultCode() == Activity.RESULT_OK)
                    getViewModel().getProfileCertificates();
            });

    /**
     * Hidden in initializeUI and shown only at the end of setData, so the sections stay invisible
     * until data has been applied once.
     */
    private ScrollView rootScrollView;

    /**
     * These three fields are written together in onDownload right before downloadFile reads them.
     * They hold only the most recently tapped certificate.
     */
    private String downloadUrl;
    private String downloadFileName;
    private String downloadFileExtension;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_profile_certificates, container, false);

        // Saved state wins over arguments, so values written by onSaveInstanceState are used after
        // recreation. If neither bundle exists, the ids stay 0 and isMyProfile stays false.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
            academyId = savedInstanceState.getLong("acadId");
            isMyProfile = savedInstanceState.getBoolean("me");
        } else if (getArguments() != null) {
            userId = getArguments().getLong("userId");
            academyId = getArguments().getLong("acadId");
            isMyProfile = getArguments().getBoolean("me");
        }

        // Must come before initializeTranslations, which writes text into the views that
        // initializeUI looks up. Reversed, those fields would still be null.
        initializeUI();
        initializeTranslations();

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The activity owner makes this the same instance across fragments of the host activity. A
        // value the LiveData already holds is delivered as soon as the observer becomes active.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Profile.class);
        observerViewModel();

        initializeListeners();
    }

    private void observerViewModel() {

        // Observing with the view lifecycle owner detaches the observer when the view is
        // destroyed, so callbacks never touch views from an old inflation.
        viewModel.profileCertificatesResponseLiveData.observe(getViewLifecycleOwner(), response -> {
            // A null response only shows the generic error. The loading bar keeps its previous
            // visibility and the stored response stays as it was.
            if (response == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }

            // The loading flag alone decides the bar's visibility, so every emission, including a
            // loading one, updates it.
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);

            if (!response.isLoading()) {
                // Status 0 is the only case that reaches setData. Any other status shows the error
                // crouton and leaves the earlier content and response field in place.
                if (response.getStatus() == 0)
                    setData(response);
                else
                    Utils.showErrorCrouton(getActivity());
            }
        });
    }

    /**
     * Every label comes from Utils.getMobileText keyed by its English phrase. The view-more and
     * empty-state texts are fetched once and reused for all five sections.
     */
    private void initializeTranslations() {
        tvCourseCertificationsHeader.setText(Utils.getMobileText("Course Certifications"));
        tvCurriculumCertificationHeader.setText(Utils.getMobileText("Learning path Certifications"));
        tvEventCertificationHeader.setText(Utils.getMobileText("Event Certifications"));
        tvExternalCertificationHeader.setText(Utils.getMobileText("External Certifications"));
        tvExternalCourseCertificationHeader.setText(Utils.getMobileText("External Course Certifications"));

        String text = Utils.getMobileText("View More");
        btnViewMoreCourseCertifications.setText(text);
        btnViewMoreCurriculumCertifications.setText(text);
        btnViewMoreEventCertifications.setText(text);
        btnViewMoreExternalCertifications.setText(text);
        btnViewMoreExternalCourseCertifications.setText(text);

        text = Utils.getMobileText("No Certifications to show");

        tvCourseCertificationsEmptyState.setText(text);
        tvCurriculumCertificationsEmptyState.setText(text);
        tvEventsCertificationsEmptyState.setText(text);
        tvExternalCertificationsEmptyState.setText(text);
        tvExternalCourseCertificationsEmptyState.setText(text);

        btnAddExternalCertificates.setText(Utils.getMobileText("Add Certificate"));
    }

    /**
     * Looks up every view once into fields. setData and the listeners rely on these fields instead
     * of searching rootView again.
     */
    private void initializeUI() {
        loadingBar = rootView.findViewById(R.id.loading_bar);
        coordinator = rootView.findViewById(R.id.coordinator);

        containerCourseCertifications = rootView.findViewById(R.id.container_certifications);
        containerCurriculumCertifications = rootView.findViewById(R.id.container_curriculum_certifications);
        containerEventsCertifications = rootView.findViewById(R.id.container_events_certifications);
        containerExternalCertifications = rootView.findViewById(R.id.container_external_certifications);
        containerExternalCoursesCertifications = rootView.findViewById(R.id.container_external_course_certifications);

        tvCourseCertificationsHeader = rootView.findViewById(R.id.tv_course_certifications_header);
        tvCurriculumCertificationHeader = rootView.findViewById(R.id.tv_curriculum_certification_header);
        tvEventCertificationHeader = rootView.findViewById(R.id.tv_event_certification_header);
        tvExternalCertificationHeader = rootView.findViewById(R.id.tv_external_certification_header);
        tvExternalCourseCertificationHeader = rootView.findViewById(R.id.tv_external_course_certification_header);

        tvCourseCertificationsEmptyState = rootView.findViewById(R.id.tv_course_certifications_empty_state);
        tvCurriculumCertificationsEmptyState = rootView.findViewById(R.id.tv_curriculum_certifications_empty_state);
        tvEventsCertificationsEmptyState = rootView.findViewById(R.id.tv_events_certifications_empty_state);
        tvExternalCertificationsEmptyState = rootView.findViewById(R.id.tv_external_certifications_empty_state);
        tvExternalCourseCertificationsEmptyState = rootView.findViewById(R.id.tv_external_course_certifications_empty_state);

        btnViewMoreCourseCertifications = rootView.findViewById(R.id.btn_view_more_course_cert);
        btnViewMoreCurriculumCertifications = rootView.findViewById(R.id.btn_view_more_curriculum_cert);
        btnViewMoreEventCertifications = rootView.findViewById(R.id.btn_view_more_event_cert);
        btnViewMoreExternalCertifications = rootView.findViewById(R.id.btn_view_more_external_cert);
        btnViewMoreExternalCourseCertifications = rootView.findViewById(R.id.btn_view_more_external_course_cert);
        btnAddExternalCertificates = rootView.findViewById(R.id.btn_add_external_cert);

        listCourseCertifications = rootView.findViewById(R.id.list_course_certifications);
        listCurriculumCertifications = rootView.findViewById(R.id.list_curriculum_certifications);
        listEventsCertifications = rootView.findViewById(R.id.list_events_certifications);
        listExternalCertifications = rootView.findViewById(R.id.list_external_certifications);
        listExternalsCourseCertifications = rootView.findViewById(R.id.list_external_course_certifications);

        rootScrollView = rootView.findViewById(R.id.root_scroll_view);
        // Keeps the partially filled layout off screen until setData ends with the scroll view
        // made visible.
        rootScrollView.setVisibility(View.GONE);
    }

    private void initializeListeners() {

        // All five view-more handlers open Activity_Certifications with the user id, a type
        // constant and that section's full list from the stored response. They differ only in the
        // constant and the list.
        btnViewMoreCourseCertifications.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_Certifications.class);
            intent.putExtra("userId", userId);
            intent.putExtra("type", Activity_Certifications.COURSE_CERTIFICATIONS);
            // The cast compiles for any list, but it throws ClassCastException at runtime unless
            // the returned list object is Serializable.
            intent.putExtra("certifications", (Serializable) response.getCourseCertificates().getCertifications());
            startActivity(intent);
        });

        btnViewMoreCurriculumCertifications.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_Certifications.class);
            intent.putExtra("userId", userId);
            intent.putExtra("type", Activity_Certifications.CURR_CERTIFICATIONS);
            intent.putExtra("certifications", (Serializable) response.getCurriculumCertificates().getCertifications());
            startActivity(intent);
        });

        btnViewMoreEventCertifications.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_Certifications.class);
            intent.putExtra("userId", userId);
            intent.putExtra("type", Activity_Certifications.EVENT_CERTIFICATIONS);
            intent.putExtra("certifications", (Serializable) response.getEventCertificates().getCertifications());
            startActivity(intent);
        });

        btnViewMoreExternalCourseCertifications.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_Certifications.class);
            intent.putExtra("userId", userId);
            intent.putExtra("type", Activity_Certifications.EXTERNAL_COURSE_CERTIFICATIONS);
            intent.putExtra("certifications", (Serializable) response.getExternalCourseCertificates().getCertifications());
            startActivity(intent);
        });

        // The external section also passes the credit types. Its canAddCertificates flag is true
        // only when the response allows adding credits and the profile is the viewer's own.
        btnViewMoreExternalCertifications.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_Certifications.class);
            intent.putExtra("userId", userId);
            intent.putExtra("type", Activity_Certifications.EXTERNAL_CERTIFICATIONS);
            intent.putExtra("certifications", (Serializable) response.getExternalCertificates().getCertifications());
            intent.putExtra("types", (Serializable) response.getCredits().getTypes());
            intent.putExtra("canAddCertificates", response.getInfo().canAddCredits() && isMyProfile);
            startActivity(intent);
        });

        // Packs academy id, user id and credit types into a State extra. Launching through
        // mStartForResult, not startActivity, is what lets a successful add trigger the reload.
        btnAddExternalCertificates.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_AddExternalCreditsCertificates.class);
            Activity_AddExternalCreditsCertificates.State state = new Activity_AddExternalCreditsCertificates.State();
            state.setAcademyId(academyId);
            state.setUserId(userId);
            state.setTypes(response.getCredits().getTypes());

            intent.putExtra("state", state);
            mStartForResult.launch(intent);
        });
    }

    /**
     * Writes the same three keys that onCreateView reads. The profile owner's id is stored under
     * "userId" even though the parameter is named otherUserId.
     */
    public static Fragment_ProfileCertificates newInstance(long academyId, long otherUserId, boolean me) {
        Bundle args = new Bundle();
        args.putLong("userId", otherUserId);
        args.putBoolean("me", me);
        args.putLong("acadId", academyId);

        Fragment_ProfileCertificates instance = new Fragment_ProfileCertificates();
        instance.setArguments(args);
        return instance;
    }


    /**
     * Returns the field set in onViewCreated. The result callback goes through it, and it is null
     * before onViewCreated has run.
     */
    private ViewModel_Profile getViewModel() {
        return viewModel;
    }

    /**
     * Applies one response to the five sections with the same three-way rule each time. If the tab
     * flag is off, the whole container is hidden. If the flag is on with items, the section gets a
     * fresh adapter and vertical layout manager, the list is shown and the empty text hidden, and
     * view-more is shown only when hasPaging is true. If the flag is on with an empty list, the
     * list and view-more are hidden and the empty text shown.
     */
    private void setData(S_ProfileCertificatesResponse response) {
        // Stored before any section is built, so later clicks see the same data that is on screen.
        this.response = response;

        if (response.getTabs().hasCourseCertifications()) {
            containerCourseCertifications.setVisibility(View.VISIBLE);
            if (response.getCourseCertificates().getCertifications().size() > 0) {
                // A new adapter and layout manager are created on every call, so a reload replaces
                // the rows instead of appending to them.
                Adapter_Certifications adapter = new Adapter_Certifications(response.getCourseCertificates().getCertifications(), getActivity(), Activity_Certifications.COURSE_CERTIFICATIONS, this);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                listCourseCertifications.setLayoutManager(layoutManager);
                listCourseCertifications.setAdapter(adapter);
                listCourseCertifications.setVisibility(View.VISIBLE);
                tvCourseCertificationsEmptyState.setVisibility(View.GONE);

                // Example: a course section with three items and hasPaging false shows all three
                // rows and hides View More. With hasPaging true, the button opens the full list.
                if (response.getCourseCertificates().hasPaging())
                    btnViewMoreCourseCertifications.setVisibility(View.VISIBLE);
                else
                    btnViewMoreCourseCertifications.setVisibility(View.GONE);
            } else {
                // Example: tab flag on and zero course certificates. The container stays visible,
                // showing only the header and the "No Certifications to show" text.
                btnViewMoreCourseCertifications.setVisibility(View.GONE);
                listCourseCertifications.setVisibility(View.GONE);
                tvCourseCertificationsEmptyState.setVisibility(View.VISIBLE);
            }
        } else
            containerCourseCertifications.setVisibility(View.GONE);


        // Learning path section, using the same rule as the course section with the
        // CURR_CERTIFICATIONS type.
        if (response.getTabs().hasCurriculumCertifications()) {
            containerCurriculumCertifications.setVisibility(View.VISIBLE);
            if (response.getCurriculumCertificates().getCertifications().size() > 0) {
                Adapter_Certifications adapter = new Adapter_Certifications(response.getCurriculumCertificates().getCertifications(), getActivity(), Activity_Certifications.CURR_CERTIFICATIONS, this);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                listCurriculumCertifications.setLayoutManager(layoutManager);
                listCurriculumCertifications.setAdapter(adapter);
                listCurriculumCertifications.setVisibility(View.VISIBLE);
                tvCurriculumCertificationsEmptyState.setVisibility(View.GONE);

                if (response.getCurriculumCertificates().hasPaging())
                    btnViewMoreCurriculumCertifications.setVisibility(View.VISIBLE);
                else
                    btnViewMoreCurriculumCertifications.setVisibility(View.GONE);
            } else {
                btnViewMoreCurriculumCertifications.setVisibility(View.GONE);
                listCurriculumCertifications.setVisibility(View.GONE);
                tvCurriculumCertificationsEmptyState.setVisibility(View.VISIBLE);
            }
        } else
            containerCurriculumCertifications.setVisibility(View.GONE);


        // Event section, using the same visibility rule with the EVENT_CERTIFICATIONS type.
        if (response.getTabs().hasEventCertifications()) {
            containerEventsCertifications.setVisibility(View.VISIBLE);
            if (response.getEventCertificates().getCertifications().size() > 0) {
                Adapter_Certifications adapter = new Adapter_Certifications(response.getEventCertificates().getCertifications(), getActivity(), Activity_Certifications.EVENT_CERTIFICATIONS, this);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                listEventsCertifications.setLayoutManager(layoutManager);
                listEventsCertifications.setAdapter(adapter);
                listEventsCertifications.setVisibility(View.VISIBLE);
                tvEventsCertificationsEmptyState.setVisibility(View.GONE);

                if (response.getEventCertificates().hasPaging())
                    btnViewMoreEventCertifications.setVisibility(View.VISIBLE);
                else
                    btnViewMoreEventCertifications.setVisibility(View.GONE);
            } else {
                btnViewMoreEventCertifications.setVisibility(View.GONE);
                listEventsCertifications.setVisibility(View.GONE);
                tvEventsCertificationsEmptyState.setVisibility(View.VISIBLE);
            }
        } else
            containerEventsCertifications.setVisibility(View.GONE);


        // External section, using the same rule. Its view-more screen additionally receives types
        // and the add permission.
        if (response.getTabs().hasExternalCertifications()) {
            containerExternalCertifications.setVisibility(View.VISIBLE);
            if (response.getExternalCertificates().getCertifications().size() > 0) {
                Adapter_Certifications adapter = new Adapter_Certifications(response.getExternalCertificates().getCertifications(), getActivity(), Activity_Certifications.EXTERNAL_CERTIFICATIONS, this);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                listExternalCertifications.setLayoutManager(layoutManager);
                listExternalCertifications.setAdapter(adapter);
                listExternalCertifications.setVisibility(View.VISIBLE);
                tvExternalCertificationsEmptyState.setVisibility(View.GONE);

                if (response.getExternalCertificates().hasPaging())
                    btnViewMoreExternalCertifications.setVisibility(View.VISIBLE);
                else
                    btnViewMoreExternalCertifications.setVisibility(View.GONE);
            } else {
                btnViewMoreExternalCertifications.setVisibility(View.GONE);
                listExternalCertifications.setVisibility(View.GONE);
                tvExternalCertificationsEmptyState.setVisibility(View.VISIBLE);
            }
        } else
            containerExternalCertifications.setVisibility(View.GONE);


        // External course section, using the same rule with the EXTERNAL_COURSE_CERTIFICATIONS
        // type.
        if (response.getTabs().hasExternalCourseCertifications()) {
            containerExternalCoursesCertifications.setVisibility(View.VISIBLE);
            if (response.getExternalCourseCertificates().getCertifications().size() > 0) {
                Adapter_Certifications adapter = new Adapter_Certifications(response.getExternalCourseCertificates().getCertifications(), getActivity(), Activity_Certifications.EXTERNAL_COURSE_CERTIFICATIONS, this);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                listExternalsCourseCertifications.setLayoutManager(layoutManager);
                listExternalsCourseCertifications.setAdapter(adapter);
                listExternalsCourseCertifications.setVisibility(View.VISIBLE);
                tvExternalCourseCertificationsEmptyState.setVisibility(View.GONE);

                if (response.getExternalCourseCertificates().hasPaging())
                    btnViewMoreExternalCourseCertifications.setVisibility(View.VISIBLE);
                else
                    btnViewMoreExternalCourseCertifications.setVisibility(View.GONE);
            } else {
                btnViewMoreExternalCourseCertifications.setVisibility(View.GONE);
                listExternalsCourseCertifications.setVisibility(View.GONE);
                tvExternalCourseCertificationsEmptyState.setVisibility(View.VISIBLE);
            }
        } else
            containerExternalCoursesCertifications.setVisibility(View.GONE);


        // The add button depends only on info.canAddCredits. It is re-evaluated on every
        // successful response.
        btnAddExternalCertificates.setVisibility(response.getInfo().canAddCredits() ? View.VISIBLE : View.GONE);
        // Reveals the content only after every section's visibility has been set, so no
        // intermediate state is shown.
        rootScrollView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the same three keys onCreateView checks first. This keeps the profile identity
        // across recreation even if arguments were replaced.
        super.onSaveInstanceState(outState);

        outState.putLong("userId", userId);
        outState.putLong("acadId", academyId);
        outState.putBoolean("me", isMyProfile);
    }

    /**
     * Called by an adapter when a certificate's download is requested. It copies url, name and
     * extension into fields and starts the download at once.
     */
    @Override
    public void onDownload(S_Certification certification) {
        downloadUrl = certification.getUrl();
        downloadFileName = certification.getName();
        downloadFileExtension = certification.getExtension();

        downloadFile();
    }

    private void downloadFile() {
        // The download starts only when Utils.sanitizeString returns non-null for the url.
        // Otherwise a "No file uploaded yet" crouton is shown and nothing is downloaded.
        if (Utils.sanitizeString(downloadUrl) != null) {
            // The snackbar is anchored to the coordinator view and is shown before the download
            // call, so the message appears even if the download takes time to start.
            Snackbar.make(coordinator,
                    Utils.getMobileText("Download started..."),
                    Snackbar.LENGTH_LONG).show();

            Utils.downloadExternal(getContext(), downloadUrl, downloadFileName, downloadFileExtension, true);
        } else
            Utils.showCrouton(getActivity(), Utils.getMobileText("No file uploaded yet"));

    }
}
