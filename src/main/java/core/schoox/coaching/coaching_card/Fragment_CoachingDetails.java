/*
 * Fills a coaching-session detail screen from the S_InitCoachingCard published by an
 * activity-scoped ViewModel_CoachingCard. onViewCreated observes that LiveData and hands each
 * finished, non-null value to setData, which sets texts, shows or hides each section, and wires
 * the calendar, maps, decline and review buttons. Review posting and deletion go back through the
 * same view model. The chosen rating comes in through onStarClicked from the star adapter and is
 * held in sessionRatingValue until Post is pressed. After each fill, the ActionListener (given to
 * newInstance, or else the host activity) receives the report data and a loading-completed call.
 */
package core.schoox.coaching.coaching_card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.skillsManualAssessment.S_StarRating;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements StarListener so the rating adapter built in setupReview can report the tapped star
 * value here.
 */
public class Fragment_CoachingDetails extends SchooxFragment implements Adapter_CoachingRatingStar.StarListener {
    private static final String ARG_SESSION_ID = "sessionId";

    private static final int DEFAULT_RATING_VALUE = 5;

    private TextView completedStatus;
    private LinearLayout progressContainer;
    private ProgressBar progress;
    private TextView progressPercentage;
    private TextView progressInfo;

    private TextView date;
    private TextView time;
    private TextView duration;

    private LinearLayout recurrenceContainer;
    private TextView recurrence;

    private TextView topic;
    private RecyclerView recyclerViewCustomFields;

    private LinearLayout descriptionContainer;
    private TextView description;

    private LinearLayout reviewContainer;

    private LinearLayout reviewParticipantContainer;
    private RoundedImageView reviewParticipantPhoto;
    private TextView reviewParticipantName;
    private TextView reviewParticipantDate;
    private LinearLayout reviewParticipantStarsContainer;
    private TextView reviewParticipantComment;

    private LinearLayout reviewUserContainer;
    private RecyclerView recyclerViewUserRatingStars;
    private EditText userCommentEditText;
    private Button postReviewButton;
    private Button deleteReviewButton;

    private LinearLayout cancelAttendanceContainer;
    private TextView cancelAttendanceButton;

    private LinearLayout addToCalendarContainer;
    private TextView addToCalendarButton;

    private TextView viewLocationDetails;
    private TextView openMapsButton;

    private ActionListener listener;

    /**
     * This is the rating sent with a post or update. It stays 0 until a star is tapped or an
     * existing user review is loaded.
     */
    private int sessionRatingValue;
    /**
     * This is the same list instance the star adapter holds, so the selections made in
     * setupUserReview and by taps share one state.
     */
    private ArrayList<S_StarRating> ratingStarsList;

    private ViewModel_CoachingCard viewModel;

    private long sessionId;

    /**
     * Post stays disabled until onStarClicked enables it, so an empty new review cannot be sent
     * before a star is picked.
     */
    private void clearUserReview() {
        userCommentEditText.getText().clear();
        postReviewButton.setEnabled(false);
        postReviewButton.setText(Utils.getMobileText("Post"));
    }

    private void initializeUI(View v) {
        ((TextView) v.findViewById(R.id.tv_completed_status_label)).setText(Utils.getMobileText("Status:"));
        completedStatus = v.findViewById(R.id.tv_completed_status);
        progressContainer = v.findViewById(R.id.ln_progress_container);
        ((TextView) v.findViewById(R.id.tv_progress_label)).setText(Utils.getMobileText("Progress:"));
        progress = v.findViewById(R.id.progress);
        progressPercentage = v.findViewById(R.id.tv_progress_percentage);
        progressInfo = v.findViewById(R.id.tv_completion_progress_info);

        ((TextView) v.findViewById(R.id.tv_date_label)).setText(Utils.getMobileText("Date:"));
        date = v.findViewById(R.id.tv_date);
        ((TextView) v.findViewById(R.id.tv_time_label)).setText(Utils.getMobileText("Time:"));
        time = v.findViewById(R.id.tv_time);
        ((TextView) v.findViewById(R.id.tv_duration_label)).setText(Utils.getMobileText("Duration:"));
        duration = v.findViewById(R.id.tv_duration);

        recurrenceContainer = v.findViewById(R.id.ln_recurrence_container);
        ((TextView) v.findViewById(R.id.tv_recurrence_label)).setText(Utils.getMobileText("Recurring:"));
        recurrence = v.findViewById(R.id.tv_recurrence);

        ((TextView) v.findViewById(R.id.tv_topic_label)).setText(Utils.getMobileText("Topic"));
        topic = v.findViewById(R.id.tv_topic);
        recyclerViewCustomFields = v.findViewById(R.id.recycler_view_custom_fields);
        // The custom fields list vertically, while the user rating stars set up below use a
        // horizontal manager to sit in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerViewCustomFields.setLayoutManager(layoutManager);

        descriptionContainer = v.findViewById(R.id.ln_description_container);
        ((TextView) v.findViewById(R.id.tv_description_header)).setText(Utils.getMobileText("Description"));
        description = v.findViewById(R.id.tv_description);

        reviewContainer = v.findViewById(R.id.ln_review_container);

        reviewUserContainer = v.findViewById(R.id.ln_review_user_container);
        ((TextView) v.findViewById(R.id.tv_review_user_header)).setText(Utils.getMobileText("Your Review"));
        ((TextView) v.findViewById(R.id.tv_review_user_message)).setText(Utils.getMobileText("Evaluate your experience with this session"));
        recyclerViewUserRatingStars = v.findViewById(R.id.recycler_view_review_user_stars);
        LinearLayoutManager layoutManagerUserStars = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewUserRatingStars.setLayoutManager(layoutManagerUserStars);
        userCommentEditText = v.findViewById(R.id.et_review_user_comment);
        userCommentEditText.setHint(Utils.getMobileText("Add your review here"));
        postReviewButton = v.findViewById(R.id.btn_review_post);
        postReviewButton.setText(Utils.getMobileText("Post"));
        deleteReviewButton = v.findViewById(R.id.btn_review_delete);
        deleteReviewButton.setText(Utils.getMobileText("Delete"));

        reviewParticipantContainer = v.findViewById(R.id.ln_review_participant_container);
        ((TextView) v.findViewById(R.id.tv_review_participant_header)).setText(Utils.getMobileText("Learner's Review"));
        reviewParticipantPhoto = v.findViewById(R.id.riv_participant_photo);
        reviewParticipantName = v.findViewById(R.id.tv_participant_name_label);
        reviewParticipantDate = v.findViewById(R.id.tv_review_participant_date);
        reviewParticipantStarsContainer = v.findViewById(R.id.ln_review_participant_stars_container);
        reviewParticipantComment = v.findViewById(R.id.tv_review_participant_comment);

        ((TextView) v.findViewById(R.id.tv_cancel_attendance_header)).setText(Utils.getMobileText("Decline this session"));
        ((TextView) v.findViewById(R.id.tv_cancel_attendance_message)).setText(Utils.getMobileText("Let your coach know if you can't attend this session"));
        cancelAttendanceContainer = v.findViewById(R.id.ln_cancel_attendance_section);
        cancelAttendanceButton = v.findViewById(R.id.tv_cancel_attendance_button);
        cancelAttendanceButton.setText(Utils.getMobileText("Decline Session"));

        addToCalendarContainer = v.findViewById(R.id.ln_add_to_calendar_section);
        ((TextView) v.findViewById(R.id.tv_add_to_calendar_header)).setText(Utils.getMobileText("Add to Calendar"));
        ((TextView) v.findViewById(R.id.tv_add_to_calendar_message)).setText(Utils.getMobileText("Import this session in your calendar"));
        addToCalendarButton = v.findViewById(R.id.tv_add_to_calendar_button);
        addToCalendarButton.setText(Utils.getMobileText("Add to Calendar"));

        ((TextView) v.findViewById(R.id.tv_view_location_header)).setText(Utils.getMobileText("View location"));
        ((TextView) v.findViewById(R.id.tv_view_location_message)).setText(Utils.getMobileText("Get directions to the location"));
        viewLocationDetails = v.findViewById(R.id.tv_view_location_details);
        openMapsButton = v.findViewById(R.id.tv_view_location_button);
        openMapsButton.setText(Utils.getMobileText("Open in Maps"));
    }

    /**
     * Runs again on every non-loading LiveData update, so each section sets its visibility in both
     * branches. Otherwise a section shown by an earlier card would stay visible.
     */
    private void setData(S_InitCoachingCard coachingCard) {
        // A session status of 2 overrides the card state. For example, a completed card whose
        // session was canceled still shows "Canceled".
        if (coachingCard.getSessionStatus() == 2) {
            completedStatus.setText(Utils.getMobileText("Canceled"));
        } else {
            // A state value other than 1, 2 or 3 leaves the status text as it was.
            switch (coachingCard.getState()) {
                case 1:
                    completedStatus.setText(Utils.getMobileText("Incomplete"));
                    break;
                case 2:
                    completedStatus.setText(Utils.getMobileText("Draft"));
                    break;
                case 3:
                    completedStatus.setText(Utils.getMobileText("Completed"));
                    break;
            }
        }

        // Progress is hidden when there is no form URL, when a guest coach lacks visible access,
        // or when the signed-in user is the coachee.
        boolean isHidden = Utils.sanitizeString(coachingCard.getFormURL()) == null || coachingCard.isGuestCoachWithNoVisibleAccess()
                || coachingCard.getCoacheeId() == Application_Schoox.getInstance().getStoredUserId();
        if (isHidden) {
            progressContainer.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.VISIBLE);
            progress.setProgress(coachingCard.getProgress());
            progressPercentage.setText(coachingCard.getProgress() + "%");
            // For example, 3 completed of 5 total tasks shows "3 out of 5 form items" after the
            // format string is localized.
            progressInfo.setText(String.format(Utils.getMobileText("%d out of %d form items"), coachingCard.getCompletedTasks(),
                    coachingCard.getTotalTasks()));
        }

        date.setText(Utils_DateTime.getDateFormatted(coachingCard.getDate()));
        time.setText(Utils_DateTime.getTimeFormatted(coachingCard.getDate()));
        duration.setText(calculateSessionDuration(coachingCard.getStartTime(), coachingCard.getEndTime()));
        // A null recurrence hides the whole row instead of showing an empty label.
        if (coachingCard.getRecurrence() != null) {
            recurrenceContainer.setVisibility(View.VISIBLE);
            recurrence.setText(coachingCard.getRecurrence().getRecurrentText());
        } else {
            recurrenceContainer.setVisibility(View.GONE);
        }

        // Only a null topic gets the "Without Topic" fallback. An empty string is shown as it is.
        topic.setText(coachingCard.getTopic() == null ? Utils.getMobileText("Without Topic") : coachingCard.getTopic());
        if (coachingCard.getCustomFields() != null && !coachingCard.getCustomFields().isEmpty()) {
            Adapter_CoachingCardCustomField customFieldAdapter = new Adapter_CoachingCardCustomField();
            customFieldAdapter.setData(coachingCard.getCustomFields());
            recyclerViewCustomFields.setAdapter(customFieldAdapter);
            recyclerViewCustomFields.setVisibility(View.VISIBLE);
        } else {
            recyclerViewCustomFields.setVisibility(View.GONE);
        }

        if (coachingCard.getDescription() == null || coachingCard.getDescription().isEmpty()) {
            descriptionContainer.setVisibility(View.GONE);
        } else {
            descriptionContainer.setVisibility(View.VISIBLE);
            description.setText(coachingCard.getDescription());
        }

        // A fragment recreated by the system has no listener from newInstance, so the host
        // activity is cast to ActionListener. That activity must implement the interface.
        if (listener == null) {
            listener = (ActionListener) getActivity();
        }
        listener.getReportData(coachingCard.getDownloadReportURL(), coachingCard.isGuestCoachWithNoVisibleAccess());

        // Reviews are shown only for state 3 (Completed). The user's review form needs an
        // add-review URL, and the learner's review needs a participant review on the card.
        if (coachingCard.getState() == 3) {
            if (Utils.sanitizeString(coachingCard.getAddReviewURL()) != null) {
                reviewContainer.setVisibility(View.VISIBLE);
                reviewUserContainer.setVisibility(View.VISIBLE);
                setupReview(coachingCard);
            } else {
                reviewUserContainer.setVisibility(View.GONE);
            }

            // The middle name is used only when it sanitizes to non-null, which gives "First
            // Middle Last"; otherwise the name is "First Last".
            if (coachingCard.getParticipantReview() != null) {
                reviewContainer.setVisibility(View.VISIBLE);
                reviewParticipantContainer.setVisibility(View.VISIBLE);

                String fullName;
                if (Utils.sanitizeString(coachingCard.getCoacheeMiddleName()) != null) {
                    fullName = coachingCard.getCoacheeFirstName() + " " + coachingCard.getCoacheeMiddleName() + " " + coachingCard.getCoacheeLastName();
                } else {
                    fullName = coachingCard.getCoacheeFirstName() + " " + coachingCard.getCoacheeLastName();
                }
                setupParticipantReview(coachingCard.getCoacheePhoto(), fullName, coachingCard.getParticipantReview());
            } else {
                reviewParticipantContainer.setVisibility(View.GONE);
            }
        } else {
            reviewContainer.setVisibility(View.GONE);
        }

        String fullCoacheeName;
        if (Utils.sanitizeString(coachingCard.getCoacheeMiddleName()) != null) {
            fullCoacheeName = coachingCard.getCoacheeFirstName()
                    + " " + coachingCard.getCoacheeMiddleName() + " " + coachingCard.getCoacheeLastName();
        } else {
            fullCoacheeName = coachingCard.getCoacheeFirstName() + " " + coachingCard.getCoacheeLastName();
        }
        // This name builds the calendar event title, for example "First Last's Coaching Session".
        if (Utils.sanitizeString(coachingCard.getCalendarURL()) == null || coachingCard.isGuestCoachWithNoVisibleAccess()) {
            addToCalendarContainer.setVisibility(View.GONE);
        } else {
            addToCalendarContainer.setVisibility(View.VISIBLE);
            addToCalendarButton.setOnClickListener(view -> {
                // The RFC 3339 start and end strings, including their time zone, are parsed into
                // timestamps for the calendar's begin and end extras.
                startActivity(new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE, fullCoacheeName + "'s Coaching Session")
                        .putExtra(CalendarContract.Events.EVENT_LOCATION, coachingCard.getAddress())
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(coachingCard.getStartTime()))
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, Utils_DateTime.parseTimestampFromStringRFC3339WithTimezone(coachingCard.getEndTime()))
                        .putExtra(CalendarContract.Events.DESCRIPTION, coachingCard.getDescription()));
            });
        }

        viewLocationDetails.setText(coachingCard.getAddress());
        openMapsButton.setOnClickListener(view -> {
            // Locale.ENGLISH makes %f use a decimal point, so the coordinates stay valid in the
            // geo URI under locales that use a decimal comma.
            String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f", coachingCard.getLatitude(), coachingCard.getLongitude(), coachingCard.getLatitude(), coachingCard.getLongitude());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri)));
        });

        // The decline URL is passed to Activity_DeclineSession under the extra key
        // "cancelAttendanceURL", which that activity must read by the same name.
        if (Utils.sanitizeString(coachingCard.getCancelAttendanceURL()) != null) {
            cancelAttendanceContainer.setVisibility(View.VISIBLE);
            cancelAttendanceButton.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), Activity_DeclineSession.class);
                intent.putExtra("cancelAttendanceURL", coachingCard.getCancelAttendanceURL());
                startActivity(intent);
            });
        } else {
            cancelAttendanceContainer.setVisibility(View.GONE);
        }
        if (listener == null) {
            listener = (ActionListener) getActivity();
        }
        // Called once for every completed fill, after all sections are set.
        listener.onLoadingCompleted();
    }

    /**
     * Draws a read-only five-star row. For example, rate 3 gives three green stars and then two
     * grey ones.
     */
    private void setupParticipantReview(String coacheePhoto, String coacheeName, S_CoachingReview participantReview) {
        Picasso.get().load(coacheePhoto).fit().placeholder(R.drawable.no_user_image).error(R.drawable.no_user_image).into(reviewParticipantPhoto);
        reviewParticipantName.setText(coacheeName);
        String postedOnText = Utils.getMobileText("Posted on:") + " " + Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(participantReview.getCreationTime(), "MMM d, yyyy");
        reviewParticipantDate.setText(postedOnText);
        // Clearing first stops stars from piling up when the card is delivered again.
        reviewParticipantStarsContainer.removeAllViews();
        for (int i = 0; i < participantReview.getRate(); i++) {
            reviewParticipantStarsContainer.addView(getLayoutInflater().inflate(R.layout.item_coaching_review_participant_green_star, null));
        }
        // This loop starts at the rate, so a rate of 5 or more adds no grey stars.
        for (int i = participantReview.getRate(); i < 5; i++) {
            reviewParticipantStarsContainer.addView(getLayoutInflater().inflate(R.layout.item_coaching_review_participant_grey_star, null));
        }
        // A comment that sanitizes to null hides the view. A non-null comment is shown with its
        // URLs made clickable.
        if (Utils.sanitizeString(participantReview.getComment()) != null) {
            reviewParticipantComment.setVisibility(View.VISIBLE);
            Utils.addUrlEnabledMessage(reviewParticipantComment, participantReview.getComment());
            return;
        }
        reviewParticipantComment.setVisibility(View.GONE);
    }

    /**
     * The order matters. ratingStarsList must exist before setupUserReview marks stars in it, and
     * the adapter takes the list only after those marks are made. The default Post handler sends
     * to the add-review URL; setupUserReview may replace it with one for the update URL.
     */
    private void setupReview(S_InitCoachingCard coachingCard) {
        deleteReviewButton.setVisibility(View.GONE);
        postReviewButton.setVisibility(View.VISIBLE);
        postReviewButton.setOnClickListener(view -> {
            postReviewButton.setEnabled(false);
            viewModel.postCoachingSessionReview(coachingCard.getAddReviewURL(), userCommentEditText.getText().toString(), sessionRatingValue);
        });
        // A new five-star list is built on every fill, so earlier selections are not carried over.
        ratingStarsList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            ratingStarsList.add(new S_StarRating());
        }
        Adapter_CoachingRatingStar starRatingAdapter = new Adapter_CoachingRatingStar();
        if (coachingCard.getUserReview() != null) {
            setupUserReview(coachingCard.getUserReview());
        } else {
            clearUserReview();
        }
        starRatingAdapter.setData(ratingStarsList);
        starRatingAdapter.setListener(this);
        recyclerViewUserRatingStars.setAdapter(starRatingAdapter);
    }

    /**
     * Loads an existing review: its rate becomes sessionRatingValue and pre-selects that many
     * stars. For example, rate 4 selects indices 0 to 3. The rate must not exceed 5.
     */
    private void setupUserReview(S_CoachingReview userReview) {
        sessionRatingValue = userReview.getRate();
        for (int i = 0; i < userReview.getRate(); i++) {
            ratingStarsList.get(i).setSelected(true);
        }
        Utils.addUrlEnabledMessage(userCommentEditText, userReview.getComment());
        if (Utils.getMobileText(userReview.getUpdateURL()) != null) {
            postReviewButton.setVisibility(View.VISIBLE);
            postReviewButton.setText(Utils.getMobileText("Post Updated"));
            postReviewButton.setEnabled(true);
            // This replaces the add-review handler set in setupReview, so Post sends to the update
            // URL with the current text and rating.
            postReviewButton.setOnClickListener(view -> {
                postReviewButton.setEnabled(false);
                viewModel.postCoachingSessionReview(userReview.getUpdateURL(), userCommentEditText.getText().toString(), sessionRatingValue);
            });
        } else {
            postReviewButton.setVisibility(View.GONE);
        }

        if (Utils.getMobileText(userReview.getDeleteURL()) != null) {
            deleteReviewButton.setVisibility(View.VISIBLE);
            deleteReviewButton.setEnabled(true);
            // The button is disabled on click to prevent repeat requests. The next card delivered
            // from the view model sets it up again.
            deleteReviewButton.setOnClickListener(view -> {
                deleteReviewButton.setEnabled(false);
                viewModel.deleteSessionReview(userReview.getDeleteURL());
            });
        } else {
            deleteReviewButton.setVisibility(View.GONE);
        }
    }

    /**
     * The result is whole minutes, truncated by integer division. For example, a start of 10:00
     * and an end of 10:45 give 2,700,000 ms, which is "45 min"; a 90-second gap gives "1 min".
     */
    public String calculateSessionDuration(String startTime, String endTime) {
        long sessionStartTime = Utils_DateTime.parseTimestampFromStringRFC3339(startTime);
        long sessionEndTime = Utils_DateTime.parseTimestampFromStringRFC3339(endTime);
        long diffInMillis = sessionEndTime - sessionStartTime;
        int minutes = (int) (diffInMillis / 60000L);
        return minutes + " min";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoping to the activity shares this view model, and its LiveData, with anything else in
        // the same activity that requests it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CoachingCard.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coaching_details, null);
        // Saved state comes before the arguments, so a restored fragment keeps the id written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getLong("sessionId");
        } else if (getArguments() != null) {
            sessionId = getArguments().getLong("sessionId");
        }
        initializeUI(v);
        return v;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putLong("sessionId", sessionId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStarClicked(int value) {
        // Each tap replaces the rating and enables Post, including for a new review whose Post was
        // disabled by clearUserReview.
        sessionRatingValue = value;
        postReviewButton.setEnabled(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.coachingInitDetailsLiveData.observe(getViewLifecycleOwner(), coachingInitDetailsLiveData -> {
            // Values that are null or still loading are skipped, so setData only ever sees a
            // finished card.
            if (coachingInitDetailsLiveData != null && !coachingInitDetailsLiveData.isLoading()) {
                setData(coachingInitDetailsLiveData);
            }
        });
    }

    /**
     * Implemented by the host or passed to newInstance. It receives the report URL with the
     * no-access flag, and a signal after each fill.
     */
    public interface ActionListener {
        void getReportData(String reportUrl, boolean isNoAccess);

        void onLoadingCompleted();
    }

    /**
     * The id goes into the arguments so it survives recreation.
     */
    public static Fragment_CoachingDetails newInstance(long sessionId, ActionListener listener) {
        Fragment_CoachingDetails fragment = new Fragment_CoachingDetails();
        Bundle arguments = new Bundle();
        arguments.putLong("sessionId", sessionId);
        fragment.setArguments(arguments);
        // The listener is kept only in memory and is lost when the fragment is recreated, which is
        // why setData falls back to the activity.
        fragment.listener = listener;
        return fragment;
    }
}
