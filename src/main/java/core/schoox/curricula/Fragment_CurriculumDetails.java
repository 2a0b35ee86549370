/*
 * Shows the details page of one curriculum whose data come from a ViewModel_Curriculum scoped to
 * the host activity. The fragment gets the view model in onAttach and binds every widget with its
 * localized label in onCreateView, keeping a loading bar over the hidden details. In onViewCreated
 * it subscribes to five LiveData streams tied to the view lifecycle. Each details result goes
 * through setData, which shows or hides every section from the flags and counts in the response
 * and wires the enroll, drop-out, certificate and outline buttons to view model calls or
 * downloads. Progress values from the details, single-course and steps streams are all rebroadcast
 * locally as an "updateCurriculaProgress" intent.
 */
package core.schoox.curricula;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.curricula.certificates_dialog.Dialog_Certificates;
import core.schoox.profile.Utils_Profile;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_FirebaseAnalytics;

import java.io.Serializable;

/**
 * Instructor taps reach this fragment through Adapter_Instructors.ActionListener and certificate
 * picks through Dialog_Certificates.ActionListener, so both flows end in methods of this class
 * rather than in the adapter or the dialog.
 */
public class Fragment_CurriculumDetails extends SchooxFragment implements Adapter_Instructors.ActionListener, Dialog_Certificates.ActionListener, SchooxAlertDialogFragment.DialogActionListener {
    /**
     * Set in onAttach from the activity's ViewModelProvider, so it is the same instance any other
     * fragment of that activity gets, and it is non-null before any view callback, observer or
     * click handler reads it.
     */
    private ViewModel_Curriculum viewModel;

    private ProgressBar loadingBar;
    private RelativeLayout detailsContainer, completedTimeContainer;
    private CardView enrollBar;
    private LinearLayout progressContainer, dueDateContainer, spendTimeContainer, dropoutButton, dropoutContainer, downloadOutlineButton, downloadOutlineContainer, emptyStateContainer,
            categoryContainer, instructorsContainer, requiredContainer, coursesContainer, descriptionContainer, supplementalContainer, pollsContainer, curriculumDetailsContainer,
            eventsContainer;
    private TextView tvProgressLabel, tvRequiredLabel, tvDueDateLabel, tvSpendTimeLabel, tvInstructorsLabel, tvCompletedTimeLabel, tvCoursesLabel, tvCategoryLabel, tvDescriptionLabel,
            tvDropoutLabel, tvDropoutButtonLabel, tvDownloadOutlineLabel, tvDownloadOutline, tvDownloadOutlineButtonLabel, emptyMessage, tvCourses, tvDropout, tvCategory, tvPollsLabel,
            tvDescription, tvDueDate, tvProgress, tvBullet, tvSpendTime, tvPolls, tvSupplementalLabel, tvSupplemental, tvEventsLabel, tvEvents, tvCompletedTime;
    private ProgressBar progress;
    private Button enrollButton, viewCertificates;
    private ImageView dueDateImage;
    /**
     * Captured in initializeUi before any overdue red is applied, so setData can restore the
     * layout's own colours when a later result is no longer overdue; without them, a reused view
     * would stay red.
     */
    private ColorStateList defaultDueDateLabelColors, defaultDueDateColors;
    /**
     * Holds the certificate picked in the dialog only for the span of onCertificateSelected,
     * because downloadCertificateFile reads it and then sets it back to null.
     */
    private S_CurriculumCertificate certificate;

    /**
     * Written by setData only when the details carry an outline link, and read by the outline
     * button's click handler; it is not cleared when a later result has no link, but the button's
     * container is hidden in that case.
     */
    private String downloadOutlineReportUrl;
    private RecyclerView instructorsRecycler, customFieldsRecycler;

    /**
     * The arguments bundle stays empty because the curriculum to show is identified through the
     * shared view model, not through fragment arguments.
     */
    public static Fragment_CurriculumDetails newInstance() {
        Fragment_CurriculumDetails fragment = new Fragment_CurriculumDetails();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Getting the view model here, before onCreateView and onViewCreated, guarantees the
        // observers and click handlers registered later never see a null viewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Curriculum.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_curriculum_details, null);

        // Must run before onViewCreated, because every observer registered there writes to the
        // view fields assigned in initializeUi.
        initializeUi(view);

        return view;
    }

    @Override
    public void onCertificateSelected(S_CurriculumCertificate certificate) {
        this.certificate = certificate;
        downloadCertificateFile();
    }

    @Override
    public void onDialogActionClicked(String dialogId, boolean cancelled, Serializable extra) {

    }

    private void downloadOutlineReport(String url) {
        // The saved file is named after the curriculum title read from the view model, with a pdf
        // extension.
        Utils.downloadExternal(getContext(), url, viewModel.getCurriculumTitle(), "pdf", true);
    }

    private void downloadCertificate(S_CurriculumCertificate certificate) {
        // The certificate file is named after its certification time, reformatted from RFC 3339 to
        // the yyyy-MM-dd pattern, rather than after the curriculum title.
        Utils.downloadExternal(getContext(), certificate.getUrl(), Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(certificate.getCertificationTime(), "yyyy-MM-dd"), "pdf", true);
    }

    private void downloadOutlineReportFile() {
        // Starts the download first and then shows an alert with a single OK button telling the
        // user where to look; the alert's id is the string passed to setId.
        downloadOutlineReport(downloadOutlineReportUrl);
        show(new SchooxAlertDialogFragment.Builder()
                .setMessage(Utils.getMobileText("Your file is being downloaded. Please check your downloads folder"))
                .setOk(Utils.getMobileText("OK"))
                .setId("SchooxAlertDialogFragment")
                .build());
    }

    private void downloadCertificateFile() {
        // The field is cleared right after the download starts, so a later selection never reuses
        // a stale certificate.
        downloadCertificate(certificate);
        certificate = null;
    }

    /**
     * Reached from the View Certificates button wired in setData; the dialog reports the user's
     * choice back through onCertificateSelected.
     */
    public void onViewCertificate() {
        show(Dialog_Certificates.newInstance());
    }

    /**
     * Binds every view field and sets its localized text through Utils.getMobileText, then puts
     * the screen into its loading state: loading bar visible, details gone, progress at 0 and
     * "0%". Sections that depend on data keep their layout visibility until setData decides them.
     * The lint suppression covers the literal "0%" text.
     */
    @SuppressLint("SetTextI18n")
    private void initializeUi(View view) {
        loadingBar = view.findViewById(R.id.loading_bar);
        // The details stay hidden behind the loading bar until the first details result is handled
        // by setData.
        loadingBar.setVisibility(View.VISIBLE);
        detailsContainer = view.findViewById(R.id.details_container);
        detailsContainer.setVisibility(View.GONE);
        curriculumDetailsContainer = view.findViewById(R.id.curriculum_details_container);
        progressContainer = view.findViewById(R.id.progress_container);
        tvProgressLabel = view.findViewById(R.id.tv_progress_label);
        tvProgressLabel.setText(Utils.getMobileText("Progress:"));
        progress = view.findViewById(R.id.progress);
        progress.setProgress(0);
        tvProgress = view.findViewById(R.id.tv_progress);
        tvProgress.setText("0%");
        requiredContainer = view.findViewById(R.id.required_container);
        tvBullet = view.findViewById(R.id.tv_bullet);
        tvRequiredLabel = view.findViewById(R.id.tv_required_label);
        tvRequiredLabel.setText(Utils.getMobileText("Required"));
        dueDateContainer = view.findViewById(R.id.due_date_container);
        tvDueDateLabel = view.findViewById(R.id.tv_due_date_label);
        tvDueDateLabel.setText(Utils.getMobileText("Due Date:"));
        tvDueDate = view.findViewById(R.id.tv_due_date);
        // Read after the label and the date view are both bound and before anything recolours
        // them, so these are the layout defaults.
        defaultDueDateLabelColors = tvDueDateLabel.getTextColors();
        defaultDueDateColors = tvDueDate.getTextColors();
        dueDateImage = view.findViewById(R.id.due_date_image);
        spendTimeContainer = view.findViewById(R.id.spend_time_container);
        tvSpendTimeLabel = view.findViewById(R.id.tv_spend_time_label);
        tvSpendTimeLabel.setText(Utils.getMobileText("You have spent:"));
        tvSpendTime = view.findViewById(R.id.tv_spend_time);
        instructorsContainer = view.findViewById(R.id.instructors_container);
        tvInstructorsLabel = view.findViewById(R.id.tv_instructors_label);
        tvInstructorsLabel.setText(Utils.getMobileText("Instructors"));
        instructorsRecycler = view.findViewById(R.id.instructors_recycler);
        completedTimeContainer = view.findViewById(R.id.completed_time_container);
        tvCompletedTimeLabel = view.findViewById(R.id.tv_completed_time_label);
        tvCompletedTimeLabel.setText(Utils.getMobileText("Completed times:"));
        tvCompletedTime = view.findViewById(R.id.tv_completed_time);
        viewCertificates = view.findViewById(R.id.btn_completed_time);
        viewCertificates.setText(Utils.getMobileText("View Certificates"));
        coursesContainer = view.findViewById(R.id.courses_container);
        tvCoursesLabel = view.findViewById(R.id.tv_courses_label);
        tvCoursesLabel.setText(Utils.getMobileText("Courses:"));
        tvCourses = view.findViewById(R.id.tv_courses);
        supplementalContainer = view.findViewById(R.id.supplemental_container);
        tvSupplementalLabel = view.findViewById(R.id.tv_supplemental_label);
        tvSupplementalLabel.setText(Utils.getMobileText("Supplemental material:"));
        tvSupplemental = view.findViewById(R.id.tv_supplemental);
        eventsContainer = view.findViewById(R.id.events_container);
        tvEventsLabel = view.findViewById(R.id.tv_events_label);
        tvEventsLabel.setText(Utils.getMobileText("Events:"));
        tvEvents = view.findViewById(R.id.tv_events);
        pollsContainer = view.findViewById(R.id.polls_container);
        tvPollsLabel = view.findViewById(R.id.tv_polls_label);
        tvPollsLabel.setText(Utils.getMobileText("Polls:"));
        tvPolls = view.findViewById(R.id.tv_polls);
        categoryContainer = view.findViewById(R.id.category_container);
        tvCategoryLabel = view.findViewById(R.id.tv_category_label);
        tvCategoryLabel.setText(Utils.getMobileText("Category"));
        tvCategory = view.findViewById(R.id.tv_category);
        descriptionContainer = view.findViewById(R.id.description_container);
        tvDescriptionLabel = view.findViewById(R.id.tv_description_label);
        tvDescriptionLabel.setText(Utils.getMobileText("Description"));
        tvDescription = view.findViewById(R.id.tv_description);
        dropoutContainer = view.findViewById(R.id.dropout_container);
        tvDropoutLabel = view.findViewById(R.id.tv_dropout_label);
        tvDropoutLabel.setText(Utils.getMobileText("Drop out"));
        tvDropout = view.findViewById(R.id.tv_dropout);
        tvDropout.setText(Utils.getMobileText("You will lose access to the steps. Progress will be kept. Continue?"));
        dropoutButton = view.findViewById(R.id.dropout_button);
        tvDropoutButtonLabel = view.findViewById(R.id.tv_dropout_button_label);
        tvDropoutButtonLabel.setText(Utils.getMobileText("Drop out"));
        enrollBar = view.findViewById(R.id.enroll_bar);
        enrollButton = view.findViewById(R.id.enroll_button);
        enrollButton.setText(Utils.getMobileText("Enroll"));
        customFieldsRecycler = view.findViewById(R.id.custom_fields_recycler_view);

        downloadOutlineContainer = view.findViewById(R.id.download_outline_container);

        tvDownloadOutlineLabel = view.findViewById(R.id.tv_download_outline_label);
        tvDownloadOutlineLabel.setText(Utils.getMobileText("Download report"));

        tvDownloadOutline = view.findViewById(R.id.tv_download_outline);
        tvDownloadOutline.setText(Utils.getMobileText("Download the outline of this learning path in a PDF"));

        downloadOutlineButton = view.findViewById(R.id.download_outline_button);
        tvDownloadOutlineButtonLabel = view.findViewById(R.id.tv_download_outline_button_label);
        tvDownloadOutlineButtonLabel.setText(Utils.getMobileText("Download"));

        emptyStateContainer = view.findViewById(R.id.empty_state_container);
        emptyMessage = view.findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No data to show"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When loading ends, this re-enables the enroll button that its click handler disabled,
        // and a status message that sanitizeString does not reduce to null is shown as an error
        // crouton. This observer does not re-render the details itself.
        viewModel.enrollLiveData.observe(getViewLifecycleOwner(), new Observer<S_EnrollResponse>() {
            @Override
            public void onChanged(S_EnrollResponse result) {
                loadingBar.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);

                if (!result.isLoading()) {
                    enrollButton.setEnabled(true);

                    if (Utils.sanitizeString(result.getStatusMessage()) != null) {
                        Utils.showErrorCrouton(getActivity());
                    }
                }
            }
        });

        // A null result is reported as an error; any non-null Boolean, true or false, only hides
        // the loading bar and re-enables the button that the drop-out click handler disabled.
        viewModel.curriculumDropoutLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                loadingBar.setVisibility(View.GONE);

                dropoutButton.setEnabled(true);
                if (result == null) {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });

        // A null result shows an error and the empty state. While loading, only the bar changes;
        // once loading ends, only status 200 renders the details. Any other status, for example
        // 404, shows an error crouton and the empty state whether or not a status message is
        // present.
        viewModel.curriculumDetailsLiveData.observe(getViewLifecycleOwner(), new Observer<S_CurriculumDetails>() {
            @Override
            public void onChanged(S_CurriculumDetails result) {
                if (result == null) {
                    Utils.showErrorCrouton(getActivity());
                    setData(null);
                    return;
                }

                loadingBar.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);
                if (!result.isLoading()) {
                    if (result.getStatus() == 200) {
                        setData(result);
                    } else {
                        if (Utils.sanitizeString(result.getStatusMessage()) != null) {
                            Utils.showErrorCrouton(getActivity());
                            setData(null);
                        } else {
                            Utils.showErrorCrouton(getActivity());
                            setData(null);
                        }
                    }
                }
            }
        });

        // Null results are ignored. The progress section is forced visible even when setData had
        // hidden it for a user who is not enrolled. The spent-time and completion sections are
        // only ever shown here, never hidden. Casting to int truncates, so 66.7 shows as 66%.
        viewModel.updateSingleCourseProgressLiveData.observe(getViewLifecycleOwner(), new Observer<S_UpdateSingleCourseProgress>() {
            @Override
            public void onChanged(S_UpdateSingleCourseProgress result) {
                if (result == null) {
                    return;
                }

                progressContainer.setVisibility(View.VISIBLE);
                progress.setProgress((int) result.getTpProgress());
                tvProgress.setText((int) result.getTpProgress() + "%");

                if (Utils.sanitizeString(result.getTpTotalTimeString()) != null) {
                    spendTimeContainer.setVisibility(View.VISIBLE);
                    tvSpendTime.setText(result.getTpTotalTimeString());
                }

                if (result.getTpTotalCompletions() > 0) {
                    completedTimeContainer.setVisibility(View.VISIBLE);
                    tvCompletedTime.setText(String.valueOf(result.getTpTotalCompletions()));
                }

                updateCurriculaProgress(result.getTpProgress(), result.getTpTotalTimeString());
            }
        });

        // Only a positive progress overwrites the bar, so a result with 0 cannot reset a value
        // already shown. The completion count only changes text, not visibility. The broadcast is
        // still sent when progress is 0.
        viewModel.curriculumStepsLiveData.observe(getViewLifecycleOwner(), new Observer<S_CurriculumSteps>() {
            @Override
            public void onChanged(S_CurriculumSteps result) {
                if (result != null && !result.isLoading()) {
                    if (result.getProgress() > 0) {
                        progress.setProgress((int) result.getProgress());
                        tvProgress.setText((int) result.getProgress() + "%");
                    }

                    if (result.getTotalCompletions() > 0) {
                        tvCompletedTime.setText(String.valueOf(result.getTotalCompletions()));
                    }

                    updateCurriculaProgress(result.getProgress(), result.getTotalTimeString());
                }
            }
        });
    }

    /**
     * A null argument swaps the details for the empty state. A non-null one decides each section
     * separately, and most branches set both the visible and the gone state, so calling this again
     * with a newer result fully refreshes those sections.
     */
    private void setData(S_CurriculumDetails curriculumDetails) {
        if (curriculumDetails != null) {
            // The check is exact equality with 100, and the event is sent each time a completed
            // result reaches setData, not once per completion.
            if (curriculumDetails.getProgress() == 100) {
                // if learning path has been completed send firebase event
                Bundle bundle = new Bundle();
                bundle.putString("asset_name", viewModel.getCurriculumTitle());
                bundle.putLong("asset_id", viewModel.getCurriculumId());
                // getInstructorPrimary() is dereferenced with no null check, here and in the
                // enroll handler, so details that reach these lines must carry a primary
                // instructor.
                bundle.putLong("asset_author", curriculumDetails.getInstructorPrimary().getId());
                Utils_FirebaseAnalytics.sendFirebaseEvent("trainingPlan_complete", bundle);
            }

            updateCurriculaProgress(curriculumDetails.getProgress(), curriculumDetails.getTotalTimeString());

            detailsContainer.setVisibility(View.VISIBLE);
            emptyStateContainer.setVisibility(View.INVISIBLE);

            // Completion by an admin takes priority over enrollment: the bar is hidden and only
            // the text is shown. A user who is neither admin-completed nor enrolled gets no
            // progress section.
            if (curriculumDetails.isCompleteByAdmin()) {
                progressContainer.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                tvProgress.setText(Utils.getMobileText("100% completed by \u0391dmin"));
            } else if (curriculumDetails.isEnrolled()) {
                progressContainer.setVisibility(View.VISIBLE);
                progress.setProgress((int) curriculumDetails.getProgress());
                tvProgress.setText((int) curriculumDetails.getProgress() + "%");
            } else {
                progressContainer.setVisibility(View.GONE);
            }

            // The section needs either a due date or the required flag, and the user must be
            // enrolled. A due date string of "0" counts as none. For example, a required
            // curriculum with no date shows the required icon with date, label and bullet hidden,
            // while an unrequired one past its date shows the expired icon.
            if ((Utils.sanitizeString(curriculumDetails.getDueDate()) != null && !curriculumDetails.getDueDate().equalsIgnoreCase("0")) || curriculumDetails.isRequired()) {
                if (curriculumDetails.isEnrolled()) {
                    dueDateContainer.setVisibility(View.VISIBLE);
                    if (curriculumDetails.isRequired()) {
                        requiredContainer.setVisibility(View.VISIBLE);
                        dueDateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_curriculum_required));
                    } else {
                        if (curriculumDetails.isDueDatePassed()) {
                            requiredContainer.setVisibility(View.GONE);
                            dueDateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_curriculum_due_expired));
                        } else {
                            requiredContainer.setVisibility(View.GONE);
                            dueDateImage.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_curriculum_due));
                        }
                    }

                    if (Utils.sanitizeString(curriculumDetails.getDueDate()) != null && !curriculumDetails.getDueDate().equalsIgnoreCase("0")) {
                        // The bullet separates the required marker from the date, so it appears
                        // only when both are present.
                        if (curriculumDetails.isRequired()) {
                            tvBullet.setVisibility(View.VISIBLE);
                        } else {
                            tvBullet.setVisibility(View.GONE);
                        }
                        tvDueDate.setVisibility(View.VISIBLE);
                        tvDueDateLabel.setVisibility(View.VISIBLE);

                        tvDueDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(curriculumDetails.getDueDate()));
                        // The overdue colour is applied only when isDueDatePassed() is true.
                        if (curriculumDetails.isDueDatePassed()) {
                            int overdueColor = ContextCompat.getColor(getContext(), R.color.red_text);
                            tvDueDateLabel.setTextColor(overdueColor);
                            tvDueDate.setTextColor(overdueColor);
                        } else {
                            tvDueDateLabel.setTextColor(defaultDueDateLabelColors);
                            tvDueDate.setTextColor(defaultDueDateColors);
                        }
                    } else {
                        tvDueDate.setVisibility(View.GONE);
                        tvDueDateLabel.setVisibility(View.GONE);
                        tvBullet.setVisibility(View.GONE);
                    }
                } else {
                    dueDateContainer.setVisibility(View.GONE);
                }
            } else {
                dueDateContainer.setVisibility(View.GONE);
            }

            // A new layout manager and adapter are set on every call; taps in the list come back
            // through onSelectInstructor because this fragment is passed as the listener.
            if (!curriculumDetails.getInstructors().isEmpty()) {
                instructorsContainer.setVisibility(View.VISIBLE);
                LinearLayoutManager instructorsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                instructorsRecycler.setLayoutManager(instructorsLayoutManager);
                Adapter_Instructors instructorsAdapter = new Adapter_Instructors(this, curriculumDetails.getInstructors());
                instructorsRecycler.setAdapter(instructorsAdapter);
            } else {
                instructorsContainer.setVisibility(View.GONE);
            }

            // Spent time is shown only for enrolled users with a time string that sanitizeString
            // does not reduce to null.
            if (Utils.sanitizeString(curriculumDetails.getTotalTimeString()) != null && curriculumDetails.isEnrolled()) {
                spendTimeContainer.setVisibility(View.VISIBLE);
                tvSpendTime.setText(curriculumDetails.getTotalTimeString());
            } else {
                spendTimeContainer.setVisibility(View.GONE);
            }

            if (curriculumDetails.getTotalCompletions() == 0) {
                completedTimeContainer.setVisibility(View.GONE);
            } else {
                completedTimeContainer.setVisibility(View.VISIBLE);
                tvCompletedTime.setText(String.valueOf(curriculumDetails.getTotalCompletions()));
            }

            // The certificates button needs both the certifications flag and at least one
            // completion; the same handler is set again on each call.
            if (curriculumDetails.hasCertifications() && curriculumDetails.getTotalCompletions() > 0) {
                viewCertificates.setVisibility(View.VISIBLE);
                viewCertificates.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewCertificate();
                    }
                });
            } else {
                viewCertificates.setVisibility(View.GONE);
            }

            // Each of the four count sections below is hidden at 0 and otherwise shows the number
            // as text.
            if (curriculumDetails.getTotalCourses() == 0) {
                coursesContainer.setVisibility(View.GONE);
            } else {
                coursesContainer.setVisibility(View.VISIBLE);
                tvCourses.setText(String.valueOf(curriculumDetails.getTotalCourses()));
            }

            if (curriculumDetails.getTotalSupplementalMaterials() == 0) {
                supplementalContainer.setVisibility(View.GONE);
            } else {
                supplementalContainer.setVisibility(View.VISIBLE);
                tvSupplemental.setText(String.valueOf(curriculumDetails.getTotalSupplementalMaterials()));
            }

            if (curriculumDetails.getTotalEvents() == 0) {
                eventsContainer.setVisibility(View.GONE);
            } else {
                eventsContainer.setVisibility(View.VISIBLE);
                tvEvents.setText(String.valueOf(curriculumDetails.getTotalEvents()));
            }

            if (curriculumDetails.getTotalPolls() == 0) {
                pollsContainer.setVisibility(View.GONE);
            } else {
                pollsContainer.setVisibility(View.VISIBLE);
                tvPolls.setText(String.valueOf(curriculumDetails.getTotalPolls()));
            }

            if (Utils.sanitizeString(curriculumDetails.getCategoryName()) == null) {
                categoryContainer.setVisibility(View.GONE);
            } else {
                categoryContainer.setVisibility(View.VISIBLE);
                tvCategory.setText(curriculumDetails.getCategoryName());
            }

            if (Utils.sanitizeString(curriculumDetails.getDescription()) == null) {
                descriptionContainer.setVisibility(View.GONE);
            } else {
                descriptionContainer.setVisibility(View.VISIBLE);
                // addUrlEnabledMessage fills the description view instead of a plain setText.
                Utils.addUrlEnabledMessage(tvDescription, curriculumDetails.getDescription());
            }

            // The bar shows when the user is not enrolled or the enrollment is pending. Pending
            // gets a disabled "Pending Approval" button; not enrolled gets an enabled "Enroll"
            // button. For an enrolled user with nothing pending the bar is hidden and the button
            // is left as it was.
            enrollBar.setVisibility(((!curriculumDetails.isEnrolled() || curriculumDetails.isPendingApproval())) ? View.VISIBLE : View.GONE);

            if (curriculumDetails.isPendingApproval()) {
                enrollButton.setText(Utils.getMobileText("Pending Approval"));
                enrollButton.setEnabled(false);
            } else if (!curriculumDetails.isEnrolled()) {
                enrollButton.setText(Utils.getMobileText("Enroll"));
                enrollButton.setEnabled(true);
                enrollButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling first blocks repeated taps while the request runs; the enroll
                        // observer enables the button again once loading ends.
                        enrollButton.setEnabled(false);

                        Bundle bundle = new Bundle();
                        bundle.putString("asset_name", viewModel.getCurriculumTitle());
                        bundle.putLong("asset_id", viewModel.getCurriculumId());
                        bundle.putLong("asset_author", curriculumDetails.getInstructorPrimary().getId());
                        Utils_FirebaseAnalytics.sendFirebaseEvent("trainingPlan_enroll", bundle);

                        viewModel.enrollCurriculum();
                    }
                });
            }

            if (curriculumDetails.canDropout()) {
                dropoutContainer.setVisibility(View.VISIBLE);
                dropoutButton.setEnabled(true);
                dropoutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading bar is shown here rather than by the view model's stream,
                        // and the drop-out observer hides it again whatever the result.
                        loadingBar.setVisibility(View.VISIBLE);
                        dropoutButton.setEnabled(false);
                        viewModel.dropoutCurriculum();
                    }
                });
            } else {
                // Disabling as well as hiding keeps a stale handler from an earlier result from
                // firing.
                dropoutContainer.setVisibility(View.GONE);
                dropoutButton.setEnabled(false);
            }

            if (curriculumDetails.getCustomFields().isEmpty()) {
                customFieldsRecycler.setVisibility(View.GONE);
            } else {
                customFieldsRecycler.setVisibility(View.VISIBLE);
                LinearLayoutManager customFieldsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
                customFieldsRecycler.setLayoutManager(customFieldsLayoutManager);
                Adapter_CustomFields adapter = new Adapter_CustomFields(curriculumDetails.getCustomFields());
                customFieldsRecycler.setAdapter(adapter);
            }

            // The URL is stored in a field, not captured in the listener, so a tap always
            // downloads the link from the latest result that had one.
            if (Utils.sanitizeString(curriculumDetails.getOutlineLink()) == null) {
                downloadOutlineContainer.setVisibility(View.GONE);

            } else {
                downloadOutlineReportUrl = curriculumDetails.getOutlineLink();
                downloadOutlineContainer.setVisibility(View.VISIBLE);
                downloadOutlineButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadOutlineReportFile();
                    }
                });
            }

        } else {
            detailsContainer.setVisibility(View.INVISIBLE);
            emptyStateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a local broadcast carrying the curriculum id, progress and total time. The id is
     * narrowed from long to int, so ids above Integer.MAX_VALUE would wrap, and progress is
     * narrowed to float. The time string is passed as given, including null.
     */
    private void updateCurriculaProgress(double progress, String totalTimeString) {
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("updateCurriculaProgress")
                .putExtra("curriculumId", (int) viewModel.getCurriculumId())
                .putExtra("curriculumProgress", (float) progress)
                .putExtra("curriculumTotalTime", totalTimeString));
    }

    /**
     * Called by Adapter_Instructors when an instructor row is tapped; it opens that instructor's
     * profile with the fragment's context.
     */
    @Override
    public void onSelectInstructor(long instructorId) {
        Utils_Profile.goToProfile(getContext(), instructorId);
    }
}
