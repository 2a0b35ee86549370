/*
 * Shows one course's details and lets an enrolled user rate it, post reviews and replies, and
 * delete them. onCreateView builds the layout with the content hidden behind a progress bar.
 * setResults then stores the course, and setData fills every row before ending in
 * setupReviewSection. Rating and review actions start Network_Courses tasks, and their result
 * callbacks write new rating data into the course and redraw the review section. Reviews are cut
 * from the course's in-memory list 15 at a time as the outer ScrollView nears its bottom, with
 * allReviewsSize as the shared count. Each delete first opens a confirmation dialog whose id later
 * picks the network call.
 */
package core.schoox.course_card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.utils.RoundedImageView12;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the details of the selected course.
 */

public class Fragment_CourseDetail extends SchooxFragment implements Network_Courses.ResultListener, Adapter_CourseReview.ActionListener, Dialog_CourseReview.ActionListener, SchooxAlertDialogFragment.DialogActionListener {

    /**
     * HTML text placed between BULLET_SYMBOL and each bullet message in createLicenseAdvanceInfo;
     * Utils.addUrlEnabledMessage receives the combined string.
     */
    private static final String SPACE = "&nbsp;&nbsp;&nbsp;&nbsp;";
    private static final String BULLET_SYMBOL = "&#8226";
    /**
     * Debounce window in milliseconds: a star tap is sent only if no other tap arrives within this
     * time.
     */
    private static final int RATING_DELAY = 1000;
    /**
     * Page size for reviews: the first 15 are shown, and each scroll to the bottom appends up to
     * 15 more.
     */
    private static final int REVIEW_SUBLIST_SIZE = 15;
    private ImageView licenseImage;
    private OnDetailFragmentInteraction mListener; //A callback to be used to pass along an action that occurred.
    private TextView description, requirementsContent, requirementsLabel, noDetails,
            instructorLabel, instructor, instructorInfo, licenseLabel, licenceContent, ratingsReviewsLabel,
            courseReview, ratingsReviewsSummary, descriptionTitle, ratingLabel, categoryContent, categoryLabel,
            languageLabel, languageContent, compatibilityLabel, combatibilityContent, durationLabel, durationContent,
            noLectures, noMaterials, noExams, noVignettes;
    private RoundedImageView12 profileImage;
    private View underlineLicense, underlineReviews;
    private Button saveReview;
    private Adapter_CourseReview adapter;
    /**
     * Holds this fragment for code inside anonymous classes, where "this" would be the anonymous
     * Runnable or listener instead.
     */
    private Fragment_CourseDetail thisFragment;
    private ImageView star1, star2, star3, star4, star5, ivMaterials, ivVignettes, ivLecture, ivExams, deleteRating;
    private ProgressBar overallProgressBar, ratingProgressBar, progressBar;
    private ScrollView scrollView;
    /**
     * Total number of reviews in the course's rating data, refreshed by setupReviewSection; the
     * scroll listener compares the adapter's count against it to decide whether to append or trim.
     */
    private int allReviewsSize = 0;
    private RecyclerView recyclerView;
    private RelativeLayout contentRelative, ratingRelative;
    private LinearLayout descriptionLinear, firstRow, requirementsRow, extraFieldsParentLinear, reviewBodyLinear, reviewHeaderLinear, instructorHederRow, instructorBodyRow, durationRow, disableArchivedLayout, extraLicenseParentLinear;
    private S_Course course;
    /**
     * Created in onCreateView, so the delayed rating Runnables run on that thread's looper, which
     * is the UI thread.
     */
    private Handler threadHandler;
    /**
     * Wall-clock deadline set by the latest star tap; a delayed Runnable sends the rating only
     * once the current time has reached it.
     */
    private long readyToRating;

    /**
     * Takes no arguments; the course is supplied later through setResults.
     */
    public static Fragment_CourseDetail newInstance() {
        return new Fragment_CourseDetail();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands this fragment to the host once the activity exists; mListener was set in onAttach,
        // so attach must come first.
        mListener.onFragmentRegistered(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnDetailFragmentInteraction, otherwise attaching fails
        // at once with a RuntimeException.
        if (context instanceof OnDetailFragmentInteraction) {
            mListener = (OnDetailFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnDetailFragmentInteraction");
        }
    }

    /**
     * Inflates the detail layout, caches every view into fields for setData and
     * setupReviewSection, wires the star, delete, save and scroll listeners, and returns the view
     * with only the loading bar visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_course_details, container, false);


        // Must be assigned before any star tap, because addRating's Runnable passes it to
        // Network_Courses.SendReview.
        thisFragment = this;

        // The no-argument Handler binds to the current thread's looper; onCreateView runs on the
        // main thread.
        threadHandler = new Handler();

        //Gets a reference to the scroll info object
        scrollView =  v.findViewById(R.id.scroll_info);

        //Gets a reference to the progress bar
        progressBar =  v.findViewById(R.id.loading_bar);

        //Gets a reference to the course detail content
        contentRelative =  v.findViewById(R.id.relative_content);


        // Content stays hidden until setData makes it visible; if setResults gets a null course,
        // the noDetails text is shown instead.
        contentRelative.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        //ratings and reviews
        //Gets a reference to the review star relative
        ratingRelative = v.findViewById(R.id.review_stars_relative);

        //Gets a reference to the review delete icon
        deleteRating = v.findViewById(R.id.delete_rating);

        //Gets a reference to the review label
        ratingLabel = v.findViewById(R.id.rating_label);
        // Fixed labels get their text from Utils.getMobileText, the same lookup used for every
        // label and message in this class.
        ratingLabel.setText(Utils.getMobileText("Your rating"));


        //Gets a reference to the course review
        courseReview = v.findViewById(R.id.tv_course_review);

        //Gets a reference to the ratings and reviews summary
        ratingsReviewsSummary = v.findViewById(R.id.tv_rating_reviews_summary);

        //Gets a reference to the text view instantiating the number of lectures
        noLectures =  v.findViewById(R.id.tv_lecture);

        //Gets a reference to the text view instantiating the number of study materials
        noMaterials = v.findViewById(R.id.tv_materials);

        //Gets a reference to the text view instantiating the number of exams
        noExams =  v.findViewById(R.id.tv_exams);

        //Gets a reference to the text view instantiating the number of vignettes
        noVignettes =  v.findViewById(R.id.tv_vignettes);


        //Gets a reference to the course category label
        categoryLabel = v.findViewById(R.id.tv_category_label);
        categoryLabel.setText(Utils.getMobileText("Category"));

        //Gets a reference to the course category
        categoryContent =  v.findViewById(R.id.tv_category_content);

        //Gets a reference to the course language label
        languageLabel =  v.findViewById(R.id.tv_language_label);
        languageLabel.setText(Utils.getMobileText("Language"));

        //Gets a reference to the course language
        languageContent =  v.findViewById(R.id.tv_language_content);

        //Gets a reference to the course mobile compatibility label
        compatibilityLabel =  v.findViewById(R.id.tv_compatibility_label);
        compatibilityLabel.setText(Utils.getMobileText("Mobile Compatibility"));

        //Gets a reference to the course mobile compatibility
        combatibilityContent =  v.findViewById(R.id.tv_compatibility_content);

        //Gets a reference to the estimated duration row
        durationRow =  v.findViewById(R.id.duration_row);

        //Gets a reference to the course duration label
        durationLabel =  v.findViewById(R.id.tv_duration_label);
        durationLabel.setText(Utils.getMobileText("Duration"));

        //Gets a reference to the course duration
        durationContent =  v.findViewById(R.id.tv_duration_content);

        //Gets a reference to the requirements row
        requirementsRow =  v.findViewById(R.id.requirements_row);

        //Gets a reference to the course requirements label
        requirementsLabel =  v.findViewById(R.id.tv_requirements_label);
        requirementsLabel.setText(Utils.getMobileText("System Requirements"));

        //Gets a reference to the course requirements
        requirementsContent =  v.findViewById(R.id.tv_requirements_content);

        //Gets a reference to the extra fields
        extraFieldsParentLinear = v.findViewById(R.id.custom_fields_row);

        //Gets a reference to the description title
        descriptionTitle =  v.findViewById(R.id.tv_description_label);

        //Gets a reference to the description
        description =  v.findViewById(R.id.tv_description_content);

        //Gets a reference to the instructor label
        instructorLabel = v.findViewById(R.id.tv_instructor_header_label);
        instructorLabel.setText(Utils.getMobileText("About the instructor"));

        //Gets a reference to the instructor full name
        instructor =  v.findViewById(R.id.tv_instructor_name);

        //Gets a reference to the instructor more info
        instructorInfo =  v.findViewById(R.id.tv_instructor_content);

        //Gets a reference to the course license label
        licenseLabel =  v.findViewById(R.id.tv_license_header_label);
        licenseLabel.setText(Utils.getMobileText("License"));

        //Gets a reference to the course license content
        licenceContent =  v.findViewById(R.id.tv_license_content);

        //Gets a reference to the image of the course license
        licenseImage =  v.findViewById(R.id.license_image);

        //Gets a reference to the underline between the license and the reviews
        underlineLicense =  v.findViewById(R.id.underline_license);
        //Gets a reference to the license extra info and the rating reviews label
        extraLicenseParentLinear = v.findViewById(R.id.license_extra_info_linear);
        ratingsReviewsLabel = v.findViewById(R.id.tv_review_header_label);
        ratingsReviewsLabel.setText(Utils.getMobileText("Ratings and Reviews"));

        //Gets a reference to the profile image
        profileImage = v.findViewById(R.id.iv_profile_icon);

        //Gets a reference to the progress bar
        overallProgressBar = v.findViewById(R.id.progress);

        //Gets a reference to the review progress bar
        ratingProgressBar = v.findViewById(R.id.pg_review);

        //Gets a reference to the recycler view
        recyclerView = v.findViewById(R.id.recycler_reviews);
        // Reviews are listed top to bottom; nested scrolling is turned off later so that the outer
        // ScrollView does the scrolling.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Stays hidden until setupReviewsRecyclerView receives a non-empty review list.
        recyclerView.setVisibility(View.GONE);

        //Gets a reference to the underline between the reviews and the review post
        underlineReviews = v.findViewById(R.id.underline_review_post);
        underlineReviews.setVisibility(View.GONE);

        //listens to clicks on the button for saving reviews
        saveReview = v.findViewById(R.id.save_button);
        // Opens the review dialog; setupReviewSection hides this button once the user has already
        // reviewed.
        saveReview.setOnClickListener(saveListener);
        saveReview.setText(Utils.getMobileText("Post a review"));
        saveReview.setEnabled(true);

        //Gets a reference to the reviews
        reviewBodyLinear = v.findViewById(R.id.review_body_row);

        reviewHeaderLinear = v.findViewById(R.id.review_header_row);

        disableArchivedLayout = v.findViewById(R.id.disable_archived_layout);

        // Clickable so that the layout takes the taps that land on it while setData or
        // setupReviewsRecyclerView shows it for an archived or retired course.
        disableArchivedLayout.setClickable(true);

        instructorHederRow = v.findViewById(R.id.instructor_header_row);
        instructorBodyRow = v.findViewById(R.id.instructor_body_row);

        //Gets references to the rating stars
        star1 = v.findViewById(R.id.star1_review);
        star2 = v.findViewById(R.id.star2_review);
        star3 = v.findViewById(R.id.star3_review);
        star4 = v.findViewById(R.id.star4_review);
        star5 = v.findViewById(R.id.star5_review);

        //Gets references to the course details images
        ivVignettes = v.findViewById(R.id.iv_vignettes);
        ivExams = v.findViewById(R.id.iv_exams);
        ivMaterials = v.findViewById(R.id.iv_materials);
        ivLecture = v.findViewById(R.id.iv_lecture);

        // Each star maps to 20 progress points: star1 gives 20 and star5 gives 100. addRating
        // later divides by 20 to send a 1 to 5 value, so the progress bar itself holds the pending
        // rating.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingProgressBar.setProgress(20);
                addRating();
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingProgressBar.setProgress(40);
                addRating();
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingProgressBar.setProgress(60);
                addRating();
            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingProgressBar.setProgress(80);
                addRating();
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingProgressBar.setProgress(100);
                addRating();
            }
        });
        descriptionLinear = (LinearLayout) v.findViewById(R.id.description_row);

        noDetails =  v.findViewById(R.id.no_details);
        noDetails.setText(Utils.getMobileText("No details to show"));

        firstRow =  v.findViewById(R.id.first_row);

        // Asks for confirmation first; the data is 0 because deleting a rating needs no review id,
        // only the course id used in onDialogActionClicked.
        deleteRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDeleteDialog("onDeleteRating", 0);
            }
        });

        //check client is at the bottom of scrollView
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Paging works only after an adapter exists, which means at least one review was
                // shown by setupReviewsRecyclerView.
                if(adapter != null && (adapter.getAllReviews() != null)) {
                    int currentReviewSize = adapter.getAllReviews().size();
                    View view = scrollView.getChildAt(0);
                    // Triggers when the visible bottom reaches 98% of the content height. For
                    // example, with a content bottom of 2000, the threshold is 1960; a 800 high
                    // view scrolled to 1200 reaches 2000 and fires.
                    if (view.getBottom() * 0.98 <= scrollView.getHeight() + scrollView.getScrollY()) {
                        // Fewer shown than exist: append the next page. With 15 shown out of 40,
                        // getReviewsWithOffset(15, 15) returns indices 15 to 29.
                        if (currentReviewSize < allReviewsSize) {
                            ArrayList<S_Review> oldReviews = getReviewsWithOffset(currentReviewSize, REVIEW_SUBLIST_SIZE);
                            adapter.addReviews(oldReviews);
                            // Sets the child's bottom edge to the current visible bottom right
                            // after adding a page.
                            scrollView.getChildAt(0).setBottom(scrollView.getHeight() + scrollView.getScrollY());
                        } else if (currentReviewSize > allReviewsSize) {
                            //if user deleted a review we should update the list with correct size
                            ArrayList<S_Review> initialReviews = getReviewsWithOffset(0, allReviewsSize);
                            // Replaces the list with all allReviewsSize reviews, since
                            // getReviewsWithOffset(0, allReviewsSize) returns the whole list.
                            adapter.setAllReviews(initialReviews);
                            scrollView.getChildAt(0).setBottom(scrollView.getHeight() + scrollView.getScrollY());
                        }
                        // Keeps the loading row only while some reviews are still missing; with 30
                        // of 40 shown, it stays true.
                        adapter.setLoading((adapter.getAllReviews().size() != allReviewsSize));
                    }
                }
            }
        });

        return v;
    }

    /**
     * Debounces star taps. Each tap moves readyToRating one RATING_DELAY ahead and posts its own
     * delayed check. Taps at t=0 and t=400 set the deadline to 1400, so the check at 1000 does
     * nothing and only the check at 1400 sends.
     */
    private void addRating() {
        readyToRating = System.currentTimeMillis() + RATING_DELAY;
        threadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(System.currentTimeMillis() >= readyToRating) {
                    // Sends a rating with empty review text; the progress value is turned back
                    // into stars, so 80 becomes 4. The result arrives through a ResultListener
                    // callback.
                    new Network_Courses.SendReview(thisFragment, course.getID(), "", ratingProgressBar.getProgress()/20).execute();
                }
            }
        }, RATING_DELAY);
    }

    /**
     * Rebuilds the custom field rows from scratch: each field becomes a horizontal row with a
     * black title and a grey value. A null list leaves the container as it was.
     */
    private void createExtraFields(ArrayList<S_ExtraField> extraFields) {

        if(extraFields != null) {

            // Cleared first so that repeated setData calls do not stack duplicate rows.
            extraFieldsParentLinear.removeAllViews();

            for (S_ExtraField extraField : extraFields) {

                LinearLayout parent = new LinearLayout(getActivity());
                parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                parent.setOrientation(LinearLayout.HORIZONTAL);
                parent.setPadding(0, 0, 0, Utils.dp(getActivity(), 5));

                TextView title = new TextView(getActivity());
                title.setText(extraField.getTitle());
                title.setPadding(0, 0, Utils.dp(getActivity(), 8), 0);
                title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_text));
                title.setTextSize(13);
                title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                TextView text = new TextView(getActivity());
                // The type is matched case-insensitively, so "DATE" and "date" both take the date
                // path; date and dateTime values are formatted from getTextUTC, and any other type
                // shows getText as is.
                if (extraField.getType().equalsIgnoreCase("date")) {
                    text.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(extraField.getTextUTC()));
                } else if (extraField.getType().equalsIgnoreCase("dateTime")) {
                    text.setText(Utils_DateTime.getDateTimeFormattedFromRFC3339WithOriginalTimezone(extraField.getTextUTC()));
                } else {
                    text.setText(extraField.getText());
                }
                text.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
                text.setTextSize(13);
                text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

                parent.addView(title);
                parent.addView(text);
                extraFieldsParentLinear.addView(parent);
            }
        }
    }

    private void createLicenseAdvanceInfo(ArrayList<S_LicenseAdvanceInfo> licenseAdvanceInfos) {

        if(licenseAdvanceInfos != null) {

            for (S_LicenseAdvanceInfo licenseAdvanceInfo : licenseAdvanceInfos) {

                LinearLayout parent = new LinearLayout(getActivity());
                parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                parent.setOrientation(LinearLayout.VERTICAL);
                parent.setPadding(0, 0, 0, Utils.dp(getActivity(), 10));

                TextView title = new TextView(getActivity());
                title.setText(licenseAdvanceInfo.getTitle());
                title.setPadding(Utils.dp(getActivity(), 10), 0, 0, 0);
                title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
                title.setTextSize(13);
                title.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.light_grey_background_with_radius));
                title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp(getActivity(), 30)));
                title.setGravity(Gravity.CENTER_VERTICAL);
                TextView text = new TextView(getActivity());
                text.setText(licenseAdvanceInfo.getAbout());
                text.setPadding(Utils.dp(getActivity(), 10), Utils.dp(getActivity(), 10), 0, 0);
                text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
                text.setTextSize(13);

                parent.addView(title);
                parent.addView(text);
                // Bullet text goes through Utils.addUrlEnabledMessage, unlike the title and about
                // text, which are set as plain text.
                for (String messageBullet: licenseAdvanceInfo.getBullets()){
                    TextView bullet = new TextView(getActivity());
                    Utils.addUrlEnabledMessage(bullet, BULLET_SYMBOL+SPACE+messageBullet);
                    bullet.setPadding(Utils.dp(getActivity(), 10), Utils.dp(getActivity(), 10), 0, 0);
                    bullet.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    bullet.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
                    bullet.setTextSize(13);
                    parent.addView(bullet);
                }
                extraLicenseParentLinear.addView(parent);
            }
        }
    }

    /**
     * Joins the counts with singular or plural words, using the singular only for exactly 1. For
     * example, (1, 3) gives "1 Rating, 3 Reviews", and (0, 0) gives "0 Ratings, 0 Reviews", with
     * the words taken from Utils.getMobileText.
     */
    private String createRatingReviewSummary(int numOfRatings, int numOfReviews) {

        StringBuilder stringBuilder = new StringBuilder();

        if (numOfRatings == 1) {
            stringBuilder.append(numOfRatings);
            stringBuilder.append(" ");
            stringBuilder.append(Utils.getMobileText("Rating"));
        } else {
            stringBuilder.append(numOfRatings);
            stringBuilder.append(" ");
            stringBuilder.append(Utils.getMobileText("Ratings"));
        }

        stringBuilder.append(", ");

        if (numOfReviews == 1) {
            stringBuilder.append(numOfReviews);
            stringBuilder.append(" ");
            stringBuilder.append(Utils.getMobileText("Review"));
        } else {
            stringBuilder.append(numOfReviews);
            stringBuilder.append(" ");
            stringBuilder.append(Utils.getMobileText("Reviews"));
        }

        return stringBuilder.toString();
    }

    //Called to handle the event when a rating has been deleted
    @Override
    public void onDeleteRatingResult(String result) {
        if(result != null) { //The call was successful and the result is not null
            try {
                // Updates the course's existing rating data in place from three fields; any
                // missing field falls back to 0. A JSON parse error is logged and the view stays
                // as it was.
                JSONObject reader = new JSONObject(result);
                S_RatingData ratingData = course.getRatingData();
                ratingData.setMyRating(reader.optInt("myRating", 0));
                ratingData.setRatingAVG(reader.optDouble("avgRating", 0));
                ratingData.setRatingCount(reader.optInt("nrOfRatings", 0));
                course.setRatingData(ratingData);
                // Redraws the stars, average and review list from the updated data, which also
                // hides the delete icon once myRating is 0.
                setupReviewSection();
            } catch (JSONException j) {
                Utils.log(j);
            }
        }
    }

    /**
     * Opens the shared OK/Cancel dialog. functionId is both the dialog id and the message choice,
     * and data carries the review id back to onDialogActionClicked.
     */
    private void showAlertDeleteDialog(String functionId, long data) {
        // An id that matches no case leaves the message empty.
        String message = "";
        switch (functionId) {
            case "onDeleteRating":
                message = Utils.getMobileText("The rating will be deleted. Continue?");
                break;
            case "onDeleteReview":
                message = Utils.getMobileText("The review will be deleted. Continue?");
                break;
            case "onDeleteReply":
                message = Utils.getMobileText("The reply will be deleted. Continue?");
                break;
        }

        // Shown through the child fragment manager; the answer comes back through
        // onDialogActionClicked, which this class implements.
        new SchooxAlertDialogFragment.Builder()
                .setId(functionId)
                .setMessage(message)
                .setOk(Utils.getMobileText("OK"))
                .setCancel(Utils.getMobileText("Cancel"))
                .setData(data)
                .build().show(getChildFragmentManager(), "SchooxAlertDialogFragment");
    }

    @Override
    public void onDeleteReply(S_Review review) {
        // The review's own id is passed as data, and DeleteReply receives that same id.
        showAlertDeleteDialog("onDeleteReply", review.getId());
    }

    @Override
    public void onDeleteReview(S_Review review) {
        showAlertDeleteDialog("onDeleteReview", review.getId());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host reference so that the detached activity is not held.
        mListener = null;
    }

    //Called when a delete confirmation dialog is answered
    @Override
    public void onDialogActionClicked(String id, boolean successful, Serializable data) {
        // Cancel does nothing. OK routes on the id given to showAlertDeleteDialog, and each case
        // starts the matching network delete for this course.
        if(successful) {
            switch (id) {
                case "onDeleteReply":
                    // data holds the review id that onDeleteReply stored in the dialog.
                    new Network_Courses.DeleteReply(this, (long)data, course.getID()).execute();
                    break;
                case "onDeleteRating":
                    new Network_Courses.DeleteRating(this, course.getID()).execute();
                    break;
                case "onDeleteReview":
                    new Network_Courses.DeleteReview(this, (long)data, course.getID()).execute();
                    break;
            }
        }
    }

    @Override
    public void onEditReply(S_Review review) {
        // Opens the dialog in edit mode, prefilled with the current reply text and keyed by the
        // review id.
        show(Dialog_CourseReview.newInstance("edit_reply", review.getReply().getText(), review.getId()), Dialog_CourseReview.TAG);
    }

    @Override
    public void onReply(S_Review review) {
        // Opens an empty reply dialog keyed by the review id; the text comes back through
        // postReply.
        show(Dialog_CourseReview.newInstance("reply", "", review.getId()), Dialog_CourseReview.TAG);
    }

    @Override
    public void onReviewResult(String result) {
        // Handles network results that carry a whole ratingData object, replacing the course's
        // rating data and redrawing. A null result is ignored; a missing or malformed field is
        // printed and ignored.
        if(result != null){
            try{
                JSONObject jsonObject = new JSONObject(result);
                S_RatingData orgRatingData = S_RatingData.fromJSON(jsonObject.getString("ratingData"));
                course.setRatingData(orgRatingData);
                setupReviewSection();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Listens to the click on the save button
    private View.OnClickListener saveListener = new View.OnClickListener() {
        // Starts in post_review mode with empty text and id 0, since no review exists yet.
        @Override
        public void onClick(View v) {
            //Shows the review dialog
            show(Dialog_CourseReview.newInstance("post_review", "", 0), Dialog_CourseReview.TAG);
        }
    };

    @Override
    public void postReply(String reply, long id) {
        // Called by the dialog with the reply text and the review id it was opened with.
        new Network_Courses.AddReply(this, id, reply, course.getID()).execute();
    }

    @Override
    public void postReview(String review) {
        // Sends review text with a rating of 0.
        new Network_Courses.SendReview(thisFragment, course.getID(), review, 0 ).execute();
    }

    /**
     * Fills every detail row from the course set by setResults, toggles visibility by course
     * flags, then draws the license and review sections; the time taken is logged.
     */
    public void setData() {

        long startTime = System.currentTimeMillis();

        // The first row is shown only when canSeeRate is true.
        firstRow.setVisibility(course.canSeeRate() ? View.VISIBLE : View.GONE);

        // A duration of 0 hides both duration views; any other value is in minutes.
        if (course.getEstDuration() == 0) {

            durationLabel.setVisibility(View.GONE);
            durationContent.setVisibility(View.GONE);

        } else {

            durationContent.setVisibility(View.VISIBLE);
            durationLabel.setVisibility(View.VISIBLE);

            // Splits minutes into hours and remainder. For 135, this gives "2 hours 15 minutes";
            // for 60, "1 hour " with a trailing space; for 1, "1 minute".
            int hours = course.getEstDuration() / 60;
            int minutes = course.getEstDuration() % 60;

            StringBuilder builder = new StringBuilder();

            if (hours > 0) {
                builder.append(hours);
                builder.append(hours == 1 ? " hour" : " hours");
                builder.append(" ");
            }

            if (minutes > 0) {
                builder.append(minutes);
                builder.append(minutes == 1 ? " minute" : " minutes");
            }
            durationContent.setText(builder.toString());
        }

        //Check if there is any content to be shown for the System Requirements and display it
        if (course.getRequirements() != null) {

            // A null value hides the row; any non-null value, even empty, shows it.
            requirementsRow.setVisibility(View.VISIBLE);
            Utils.addUrlEnabledMessage(requirementsContent, course.getRequirements());

        } else {

            requirementsRow.setVisibility(View.GONE);
        }

        // Three cases: can rate and enrolled shows the stars and review rows, with delete only if
        // myRating is above 0; can rate but not enrolled hides the review rows; cannot rate hides
        // everything.
        if (course.isCanRate()) {

            if (course.isEnrolled()) {

                ratingRelative.setVisibility(View.VISIBLE);
                reviewBodyLinear.setVisibility(View.VISIBLE);
                reviewHeaderLinear.setVisibility(View.VISIBLE);
                deleteRating.setVisibility(course.getRatingData() != null && course.getRatingData().getMyRating() > 0 ? View.VISIBLE : View.GONE);

            } else {

                // The star area keeps whatever visibility it already had in this case.
                reviewBodyLinear.setVisibility(View.GONE);
                reviewHeaderLinear.setVisibility(View.GONE);
                deleteRating.setVisibility(View.GONE);
            }

        //If the course cannot be rated
        } else {

            // INVISIBLE keeps the star area's space in the layout, while the review rows are
            // removed with GONE.
            ratingRelative.setVisibility(View.INVISIBLE);
            reviewBodyLinear.setVisibility(View.GONE);
            reviewHeaderLinear.setVisibility(View.GONE);
            deleteRating.setVisibility(View.GONE);
        }

        // Instructor rows need isShowInstructorInfo to be true and both of the other two flags
        // tested here to be false.
        if (course.isShowInstructorInfo() && !course.isGo1() && !course.isLinkedIn()) {
            instructorHederRow.setVisibility(View.VISIBLE);
            instructorBodyRow.setVisibility(View.VISIBLE);
        } else {
            instructorHederRow.setVisibility(View.GONE);
            instructorBodyRow.setVisibility(View.GONE);
        }

        // The same archived or retired test is applied again in setupReviewsRecyclerView when
        // reviews are shown.
        boolean isDisableArchivedCourse = course.isArchived() || course.isRetired();

        disableArchivedLayout.setVisibility(isDisableArchivedCourse ? View.VISIBLE : View.GONE);

        // Switches from loading to content; this is the point where the view built by onCreateView
        // becomes visible.
        contentRelative.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        noLectures.setText(Integer.toString(course.getLecturesNum()));
        noExams.setText(Integer.toString(course.getExamsNum()));
        noMaterials.setText(Integer.toString(course.getMaterialsNum()));
        noVignettes.setText(Integer.toString(course.getVignettesNum()));


        // Each count's icon and number appear only when the count is above 0.
        ivLecture.setVisibility(course.getLecturesNum() > 0 ? View.VISIBLE : View.GONE);
        noLectures.setVisibility(course.getLecturesNum() > 0 ? View.VISIBLE : View.GONE);

        ivExams.setVisibility(course.getExamsNum() > 0 ? View.VISIBLE : View.GONE);
        noExams.setVisibility(course.getExamsNum() > 0 ? View.VISIBLE : View.GONE);

        ivMaterials.setVisibility(course.getMaterialsNum() > 0 ? View.VISIBLE : View.GONE);
        noMaterials.setVisibility(course.getMaterialsNum() > 0 ? View.VISIBLE : View.GONE);

        ivVignettes.setVisibility(course.getVignettesNum() > 0 ? View.VISIBLE : View.GONE);
        noVignettes.setVisibility(course.getVignettesNum() > 0 ? View.VISIBLE : View.GONE);

        // Academy category names are joined with ", ", so ["A", "B"] becomes "A, B". With no such
        // categories, the single category title is used.
        if(course.getAcademyCategories() != null && !course.getAcademyCategories().isEmpty()) {
            String categoriesString = "";
            for (int i = 0; i < course.getAcademyCategories().size(); i++) {
                categoriesString += course.getAcademyCategories().get(i).getName() + (i == course.getAcademyCategories().size()-1 ? "" : ", ");
            }
            categoryContent.setText(categoriesString);
        } else {
            categoryContent.setText(course.getCategoryTitle());
        }

        languageContent.setText(course.getLanguage());

        if (course.isMobileCompatible()) {
            combatibilityContent.setText(Utils.getMobileText("Yes"));
        } else {
            combatibilityContent.setText(Utils.getMobileText("No"));
        }

        createExtraFields(course.getExtraFields());

        // An empty description hides the whole description row, including its title.
        if(!course.getDescription().equals("")) { //The course's description is not empty

            Utils.addUrlEnabledMessage(description ,course.getDescription());
            descriptionTitle.setText(Utils.getMobileText("Description"));
            descriptionLinear.setVisibility(View.VISIBLE);

        } else { //The course's description is empty

            descriptionLinear.setVisibility(View.GONE);
        }

        // Shows the instructor if either the name or the about text is non-null and non-empty, and
        // neither of the other two flags is set.
        if ((course.getInstructorName() != null && !course.getInstructorName().equals("") || (course.getInstructorAbout() != null && !course.getInstructorAbout().equals("")))  && !course.isGo1() && !course.isLinkedIn()) {
            instructor.setVisibility(View.VISIBLE);
            instructorInfo.setVisibility(View.VISIBLE);

            instructor.setText(course.getInstructorName());
            instructorInfo.setText(course.getInstructorAbout());
        } else {
            instructor.setVisibility(View.GONE);
            instructorInfo.setVisibility(View.GONE);
        }

        // License and reviews come last; both read the course that was already set, and
        // setupReviewSection also resets paging through allReviewsSize.
        setLicenceData();

        setupReviewSection();


        long endTime = System.currentTimeMillis();
        Utils.log("The details fragment got set up in time: " + (endTime-startTime));
    }

    protected void setDropOutNormal() {

    }

    protected void setDropOutSelected() {

    }

    //Sets the course details, or shows the empty state when there is no course
    protected void setResults(S_Course result) {

        // The course is stored first, since setData and every later callback read it from the
        // field.
        this.course = result;

        if (course != null) {

            setData();

        } else {

            // With no course, the loading bar is swapped for the noDetails text, and the content
            // stays hidden.
            progressBar.setVisibility(View.GONE);
            noDetails.setVisibility(View.VISIBLE);
        }
    }

    //Sets the review section.
    public void setupReviewSection() {

        // Refreshes the rating summary and the first review page from the course's rating data; it
        // does nothing when either is null. Both setData and every rating or review callback end
        // here.
        if (course != null && course.getRatingData() != null && course.getRatingData() != null) {
            // update all reviews size
            allReviewsSize = course.getRatingData().getAllReviews().size();
            // The 0 to 5 average is scaled to 0 to 100, so 3.7 gives 74.
            int progress = (int) Math.round(20 * course.getRatingData().getRatingAVG());

            // Shows at most one decimal and drops a trailing zero: 4.0 shows as "4" and 3.74 as
            // "3.7".
            DecimalFormat df = new DecimalFormat("0.#");
            courseReview.setText(df.format(course.getRatingData().getRatingAVG()));

            overallProgressBar.setProgress(progress);
            ratingsReviewsSummary.setText(createRatingReviewSummary(course.getRatingData().getRatingCount(), course.getRatingData().getReviewCount()));

            // The user's own 1 to 5 rating uses the same 20-point scale as the star taps, so 3
            // gives 60.
            ratingProgressBar.setProgress((course.getRatingData().getMyRating() * 20));


            String imageURL = Utils.getAuthSettings(getContext()).getString("imageUrl", "");

            // Post button hidden once this user has reviewed.
            saveReview.setVisibility(course.getRatingData().isHasReviewed() ? View.GONE : View.VISIBLE);
            deleteRating.setVisibility(course.getRatingData() != null && course.getRatingData().getMyRating() > 0 ? View.VISIBLE : View.GONE);

            //PICASSO - Sets and loads images
            Picasso.get().load(imageURL).placeholder(R.drawable.no_user_image).into(profileImage);

            // Always restarts at the first page, with a new adapter, so earlier scroll paging is
            // dropped.
            ArrayList<S_Review> reviewsWithOffset = getReviewsWithOffset(0, REVIEW_SUBLIST_SIZE);

            setupReviewsRecyclerView(reviewsWithOffset);

            // If a review dialog is open and has text, it is dismissed, since a refresh here
            // follows a completed post; errors are only logged.
            try {
                Dialog_CourseReview dialog = (Dialog_CourseReview) getChildFragmentManager().findFragmentByTag(Dialog_CourseReview.TAG);
                if (dialog != null) {
                    if(!dialog.getCurrentMessage().isEmpty()) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e){
                Utils.log(e);
            }
        }
    }

    private void setLicenceData() {
        if(course.getLicenseImage() != null && !course.getLicenseImage().equals("")) { //It is not empty

            licenseLabel.setVisibility(View.VISIBLE);
            licenceContent.setVisibility(View.VISIBLE);
            underlineLicense.setVisibility(View.VISIBLE);
            if(!course.getLicenseLink().toLowerCase().contains("copyright")){//license is something else than "Copyright"
                licenceContent.setText(Utils.getMobileText("Creative Commons"));
                licenseImage.setVisibility(View.VISIBLE);
                // Reads the single digit five characters from the end. For "abc3.png" (length 8),
                // index 3 gives 3. A string shorter than 5 throws StringIndexOutOfBoundsException,
                // and a non-digit there throws NumberFormatException; neither is caught.
                int index = course.getLicenseImage().length() - 5;
                int licenseNr = Integer.parseInt(course.getLicenseImage().charAt(index) + "");
                // Digits 2 to 7 pick a matching icon; any other digit hides the image.
                switch (licenseNr) { //image to be set according to the type of the license
                    case 2:
                        licenseImage.setBackgroundResource(R.drawable.license2);
                        break;

                    case 3:
                        licenseImage.setBackgroundResource(R.drawable.license3);
                        break;

                    case 4:
                        licenseImage.setBackgroundResource(R.drawable.license4);
                        break;

                    case 5:
                        licenseImage.setBackgroundResource(R.drawable.license5);
                        break;

                    case 6:
                        licenseImage.setBackgroundResource(R.drawable.license6);
                        break;

                    case 7:
                        licenseImage.setBackgroundResource(R.drawable.license7);
                        break;

                    default:
                        licenseImage.setVisibility(View.GONE);
                        break;
                }

                // Tapping the icon opens the license link with ACTION_VIEW.
                licenseImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //On click, it goes to the description of the type of the license
                        Intent licenseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(course.getLicenseLink()));
                        startActivity(licenseIntent);
                    }
                });
            } else {//license is "Copyright"
                licenceContent.setText(Utils.getMobileText("© Copyright. All rights reserved"));
                licenseImage.setVisibility(View.GONE);
                createLicenseAdvanceInfo(course.getLicenseAdvanceInfos());
            }

        } else { //There is no license image
            licenseLabel.setVisibility(View.GONE);
            licenceContent.setVisibility(View.GONE);
            underlineLicense.setVisibility(View.GONE);

        }
    }

    /**
     * Contract the host activity must meet; onAttach enforces it.
     */
    protected interface OnDetailFragmentInteraction {

        //Called when the fragment's activity has been created, to register the fragment
        void onFragmentRegistered(Fragment_CourseDetail f);

        void onDropout();

    }

    /**
     * An empty or null list hides the list and its divider. Otherwise it shows them, creates a new
     * adapter over the list, and turns off nested scrolling so that the outer ScrollView listener
     * drives paging.
     */
    private void setupReviewsRecyclerView(ArrayList<S_Review> allReviews) {
        if(allReviews == null || allReviews.isEmpty()) {
            underlineReviews.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        } else {
            underlineReviews.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            reviewHeaderLinear.setVisibility(View.VISIBLE);
            // Recomputed here as in setData, because this runs again after each review refresh.
            boolean isDisableArchivedCourse = course.isArchived() || course.isRetired();
            disableArchivedLayout.setVisibility(isDisableArchivedCourse ? View.VISIBLE : View.GONE);
            adapter = new Adapter_CourseReview(getActivity(), allReviews, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Returns a copy of reviews from offset up to offset+max, capped at allReviewsSize. With 40
     * reviews, (30, 15) gives indices 30 to 39; when allReviewsSize is 0 or less, the end is 0, so
     * only offset 0 returns an empty list.
     */
    public ArrayList<S_Review> getReviewsWithOffset(int offset, int max) {
        // The end is offset+max while that stays below the total, and is the total otherwise. For
        // example, (0, 15) with 40 gives 15, and (0, 40) with 40 gives 40.
        int size = offset + max < allReviewsSize || allReviewsSize <= 0 ? offset + max: allReviewsSize;
        if(allReviewsSize <=0){
            size = 0;
        }
        // subList throws IndexOutOfBoundsException if offset exceeds the end. The copy means the
        // adapter's list does not share structure with the course's review list.
        return new ArrayList<>(course.getRatingData().getAllReviews().subList(offset, size));

    }

}
