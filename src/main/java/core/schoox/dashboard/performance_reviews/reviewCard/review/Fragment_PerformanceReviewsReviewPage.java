/*
 * Builds one page of an employee's review card: up to four strips of reviewer cards, plus a bottom
 * bar with the status, the role, and release, approve and reject buttons. The review response and
 * a profile id arrive as newInstance arguments and are saved and restored across recreation;
 * onCreateView then draws the sections before the bottom bar. Each visible section gets its own
 * preview adapter, filled from the matching part of the response. The three buttons start network
 * tasks that carry the current academy id, and each success callback tells the ReviewCardListener.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.Network_PerformanceReviews;
import core.schoox.dashboard.performance_reviews.reviewCard.Response_PerformanceReviewsEmployeeReview;
import core.schoox.dashboard.performance_reviews.reviewCard.S_PerformanceReviewsReviewCardSection;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

/**
 * setListener must be called before any button task can succeed, because the success callbacks
 * call the listener directly.
 */
public class Fragment_PerformanceReviewsReviewPage extends SchooxFragment
{
    /**
     * The arguments Bundle and the saved-state Bundle use the same keys, so both restore paths
     * read the same names.
     */
    private static final String ARG_REVIEW_PROFILE_ID = "reviewProfileId";
    private static final String ARG_EMPLOYEE_REVIEW   = "employeeReview";

    /**
     * Travels through Bundles with putSerializable, so the response type must be Serializable.
     */
    private Response_PerformanceReviewsEmployeeReview employeeReview;
    private int                                       reviewProfileId;

    private ReviewCardListener listener;
    /**
     * Read from the current academy in onCreateView and sent with every release, approve and
     * reject request.
     */
    private int                acadId;

    public Fragment_PerformanceReviewsReviewPage()
    {
        // Required empty public constructor
    }

    /**
     * Data is passed through arguments rather than the constructor, so a fragment that Android
     * rebuilds with the empty constructor still finds it in getArguments.
     */
    public static Fragment_PerformanceReviewsReviewPage newInstance(Response_PerformanceReviewsEmployeeReview employeeReview, int reviewProfileId)
    {
        Fragment_PerformanceReviewsReviewPage fragment = new Fragment_PerformanceReviewsReviewPage();
        Bundle                                args     = new Bundle();

        args.putSerializable(ARG_EMPLOYEE_REVIEW, employeeReview);
        args.putInt(ARG_REVIEW_PROFILE_ID, reviewProfileId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = layoutInflater.inflate(R.layout.fragment_performance_reviews_page_review, null);

        employeeReview = new Response_PerformanceReviewsEmployeeReview();

        // Set on every view creation, so the buttons always send the academy that is current at
        // that time.
        acadId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();

        // A fresh start reads the factory arguments; a recreation reads the same two values that
        // onSaveInstanceState stored.
        if(savedInstanceState == null)
        {
            employeeReview  = (Response_PerformanceReviewsEmployeeReview) getArguments().getSerializable(ARG_EMPLOYEE_REVIEW);
            reviewProfileId = getArguments().getInt(ARG_REVIEW_PROFILE_ID);
        }
        else
        {
            employeeReview   = (Response_PerformanceReviewsEmployeeReview) savedInstanceState.getSerializable(ARG_EMPLOYEE_REVIEW);
            reviewProfileId  = savedInstanceState.getInt(ARG_REVIEW_PROFILE_ID);
        }

        initialize(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the response and profile id under the argument keys so the restore branch in
        // onCreateView can rebuild the page.
        outState.putSerializable(ARG_EMPLOYEE_REVIEW, employeeReview);
        outState.putInt(ARG_REVIEW_PROFILE_ID, reviewProfileId);
    }

    public void setListener(ReviewCardListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sections are drawn first, then the bottom bar; both read employeeReview, so it must already
     * be restored.
     */
    private void initialize(View view) {initReviewCardSections(view);setBottomView(view);}

    /**
     * Init every section of the reviewCard
     */
    private void initReviewCardSections(View view)
    {
        Context context = getContext();

        // When the fragment has no context, all four sections are skipped and keep the visibility
        // set in the layout XML, but the bottom bar is still set up.
        if(context != null)
        {
            //Skills
            LinearLayout skillsSection         = (LinearLayout)view.findViewById(R.id.section_skills);
            LinearLayout skillsSectionEmptyMsg = (LinearLayout)view.findViewById(R.id.section_skills_empty_state);
            TextView     skillTitle            = (TextView)view.findViewById(R.id.header_skills_title);
            skillTitle.setText(Utils.getMobileText("Skills assessment"));
            RecyclerView recyclerSkills        = (RecyclerView) view.findViewById(R.id.recycler_skills);
            // A hidden section is set to GONE and gets no adapter; a visible one is configured by
            // setSection, which may still show the empty-state message.
            if(employeeReview.isSkillsSectionVisible())
            {
                skillsSection.setVisibility(View.VISIBLE);
                setSection(context,skillsSectionEmptyMsg,recyclerSkills,Adapter_PerformanceReviewsPreviewItem.TYPE_SKILLS);
            }
            else
                skillsSection.setVisibility(View.GONE);

            //Goals
            LinearLayout goalsSection         = (LinearLayout)view.findViewById(R.id.section_goals);
            LinearLayout goalsSectionEmptyMsg = (LinearLayout)view.findViewById(R.id.section_goals_empty_state);
            TextView     goalsTitle           = (TextView)view.findViewById(R.id.header_goals_title);
            goalsTitle.setText(Utils.getMobileText("Goals Performance"));
            RecyclerView recyclerGoals        = (RecyclerView) view.findViewById(R.id.recycler_goals);
            if(employeeReview.isGoalsSectionVisible())
            {
                goalsSection.setVisibility(View.VISIBLE);
                setSection(context,goalsSectionEmptyMsg,recyclerGoals, Adapter_PerformanceReviewsPreviewItem.TYPE_GOALS);
            }
            else
                goalsSection.setVisibility(View.GONE);

            //Performance areas
            LinearLayout performanceAreasSection        = (LinearLayout)view.findViewById(R.id.section_performance_areas);
            LinearLayout performanceAreasSectionEmptyMsg= (LinearLayout)view.findViewById(R.id.section_performance_areas_empty_state);
            TextView     performanceAreasSectionTitle   = (TextView)view.findViewById(R.id.header_performance_areas_title);
            performanceAreasSectionTitle.setText(Utils.getMobileText("Performance Areas"));
            RecyclerView recyclerPerformanceAreas       = (RecyclerView)view.findViewById(R.id.recycler_performance_areas);
            if(employeeReview.isPerformanceAreasSectionVisible())
            {
                performanceAreasSection.setVisibility(View.VISIBLE);
                setSection(context,performanceAreasSectionEmptyMsg,recyclerPerformanceAreas,Adapter_PerformanceReviewsPreviewItem.TYPE_PERFORMANCE_AREAS);
            }
            else
                performanceAreasSection.setVisibility(View.GONE);

            //General comment
            LinearLayout generalCommentSection        = (LinearLayout)view.findViewById(R.id.section_general_comment);
            LinearLayout generalCommentSectionEmptyMsg= (LinearLayout)view.findViewById(R.id.section_general_comment_empty_state);
            TextView     generalCommentSectionTitle   = (TextView)view.findViewById(R.id.header_general_comment_title);
            generalCommentSectionTitle.setText(Utils.getMobileText("General Comment"));
            RecyclerView recyclerGeneralComment       = (RecyclerView)view.findViewById(R.id.recycler_general_comment);
            // Uses the same visibility flag as the other sections, but setSection fills its
            // reviewers even when the section is disabled.
            if(employeeReview.isGeneralCommentSectionVisible())
            {
                generalCommentSection.setVisibility(View.VISIBLE);
                setSection(context,generalCommentSectionEmptyMsg,recyclerGeneralComment,Adapter_PerformanceReviewsPreviewItem.TYPE_GENERAL_COMMENT);
            }
            else
                generalCommentSection.setVisibility(View.GONE);
        }
    }

    /**
     * Init status of the review
     */
    private void setBottomView(View view)
    {
        //Status
        TextView statusReview = (TextView) view.findViewById(R.id.value_review_status);
        // The status text and role come straight from the response, with no local formatting.
        statusReview.setText(employeeReview.getStatusText());

        ((TextView)view.findViewById(R.id.title_role)).setText(Utils.getMobileText("Role:"));
        TextView valueRole    = (TextView)view.findViewById(R.id.value_role);
        valueRole.setText(employeeReview.getStatusRole());

        //Release button
        LinearLayout releaseButtonContainer = (LinearLayout)view.findViewById(R.id.container_release_review);
        // Visibility and enabled state come from separate flags, so the button can be visible but
        // disabled; in that case it also gets the grey background.
        if(employeeReview.isReleaseButtonIsVisible())
            releaseButtonContainer.setVisibility(View.VISIBLE);
        else
            releaseButtonContainer.setVisibility(View.GONE);

        Button releaseButton = (Button)view.findViewById(R.id.button_release);
        releaseButton.setText(Utils.getMobileText("Release"));
        releaseButton.setEnabled(employeeReview.isReleaseButtonIsEnabled());
        if(employeeReview.isReleaseButtonIsEnabled())
            releaseButton.setBackground(getResources().getDrawable(R.drawable.green_radius));
        else
            releaseButton.setBackground(getResources().getDrawable(R.drawable.grey_radius_edit_library));
        // The listener is attached in every case; a disabled button does not deliver clicks, so
        // releaseReview only runs when the enabled flag is true.
        releaseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                releaseReview();
            }
        });

        //Approve-Reject review
        LinearLayout approveRejectButtonsContainer = (LinearLayout)view.findViewById(R.id.container_approve_reject_review);
        // One flag controls both approve and reject, and their listeners are attached even when
        // the container is GONE.
        if(employeeReview.isApproveRejectButtonsAreVisible())
            approveRejectButtonsContainer.setVisibility(View.VISIBLE);
        else
            approveRejectButtonsContainer.setVisibility(View.GONE);

        //Approve button
        Button approveButton = (Button)view.findViewById(R.id.approve_button);
        approveButton.setText(Utils.getMobileText("Approve"));
        approveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                approveReview();
            }
        });

        //Reject button
        Button rejectButton = (Button)view.findViewById(R.id.reject_button);
        rejectButton.setText(Utils.getMobileText("Reject"));
        rejectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               rejectReview();
            }
        });
    }

    /**
     * Set a section of the review card
     */
    private void setSection(Context context,LinearLayout sectionEmptyState,RecyclerView recyclerView,int sectionType)
    {
        // Each section gets a new adapter, so each keeps its own type and reviewer list while
        // sharing the same employee and review values.
        Adapter_PerformanceReviewsPreviewItem adapter_performanceReviewsPreviewItem = new Adapter_PerformanceReviewsPreviewItem(getActivity());
        adapter_performanceReviewsPreviewItem.setEmployee(employeeReview.getEmployeeId(),employeeReview.getEmployeePhoto(),employeeReview.getEmployeeName(),employeeReview.getEmployeeJobId());
        // The response's profile id fills the adapter's reviewProfileId, and this fragment's
        // reviewProfileId fills its reviewInstanceId, so detail screens receive the fragment
        // argument under the "reviewInstanceId" key.
        adapter_performanceReviewsPreviewItem.setData(employeeReview.getReviewProfileId(), reviewProfileId,employeeReview.getReviewId());
        S_PerformanceReviewsReviewCardSection currentSection;

        switch (sectionType)
        {
            case Adapter_PerformanceReviewsPreviewItem.TYPE_SKILLS:
                 currentSection = employeeReview.getSkillsSection();

                 // A disabled section shows its empty-state view and gets no reviewers, so its
                 // strip has zero cards; an enabled section passes its reviewer list to the
                 // adapter.
                 if(currentSection.isDisabled())
                     sectionEmptyState.setVisibility(View.VISIBLE);
                 else
                     adapter_performanceReviewsPreviewItem.setReviewers(currentSection.getReviewers());

                 break;

            case Adapter_PerformanceReviewsPreviewItem.TYPE_GOALS:
                 currentSection = employeeReview.getGoalsSection();

                 if(currentSection.isDisabled())
                     sectionEmptyState.setVisibility(View.VISIBLE);
                 else
                     adapter_performanceReviewsPreviewItem.setReviewers(currentSection.getReviewers());

                 break;

            case Adapter_PerformanceReviewsPreviewItem.TYPE_PERFORMANCE_AREAS:
                 currentSection = employeeReview.getPerformanceAreasSection();

                 if(currentSection.isDisabled())
                     sectionEmptyState.setVisibility(View.VISIBLE);
                 else
                     adapter_performanceReviewsPreviewItem.setReviewers(currentSection.getReviewers());

                 break;

            // This case never shows the empty-state view, whatever the section's disabled flag is.
            case Adapter_PerformanceReviewsPreviewItem.TYPE_GENERAL_COMMENT:
                 //General Comment reviewers are set even if the section is disabled
                 adapter_performanceReviewsPreviewItem.setReviewers(employeeReview.getGeneralCommentSection().getReviewers());
                 break;
        }

        // Type and reviewers are set before setAdapter, because the adapter does not notify about
        // later changes.
        adapter_performanceReviewsPreviewItem.setAdapterType(sectionType);
        recyclerView.setAdapter(adapter_performanceReviewsPreviewItem);
        // Adds a right-hand gap of the size returned by Utils.dp(context, 8) after each card; the
        // layout manager below lays cards out horizontally and not reversed.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(context, 8)));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Release the review of the employee
     */
    private void releaseReview()
    {
        // Runs as an AsyncTask and reports back through callbackReleaseReview. Release, approve
        // and reject all send the same values: academy id, this fragment's reviewProfileId, review
        // id, employee job id and employee id.
        new Network_PerformanceReviews.ReleaseReview(callbackReleaseReview,acadId,reviewProfileId,employeeReview.getReviewId(),employeeReview.getEmployeeJobId(),employeeReview.getEmployeeId()).execute();
    }

    /**
     * Reject the review of the employee
     */
    private void rejectReview()
    {
        // Same arguments as release; the result comes back through callbackRejectReview.
        new Network_PerformanceReviews.RejectReview(callbackRejectReview,acadId,reviewProfileId,employeeReview.getReviewId(),employeeReview.getEmployeeJobId(),employeeReview.getEmployeeId()).execute();
    }

    /**
     * Approve the review of the employee
     */
    private void approveReview()
    {
        // Same arguments as release; the result comes back through callbackApproveReview.
        new Network_PerformanceReviews.ApproveReview(callbackApproveReview,acadId,reviewProfileId,employeeReview.getReviewId(),employeeReview.getEmployeeJobId(),employeeReview.getEmployeeId()).execute();
    }

    /********************
     *                  *
     * Callbacks & Inter*
     *     faces        *
     ********************/
    public interface ReviewCardListener
    {
        /**
         * Called after a successful release, approve or reject; what happens next is up to the
         * host.
         */
        void onGetEmployeeReview();
    }

    /**
     * Success passes control to the listener; failure and cancel do nothing, so the page stays as
     * it was. The approve and reject callbacks below follow the same pattern.
     */
    private Network_PerformanceReviews.CallbackReleaseReview callbackReleaseReview = new Network_PerformanceReviews.CallbackReleaseReview()
    {
        @Override
        public void onSuccess(AsyncTask task, Object result)
        {
            listener.onGetEmployeeReview();
        }

        @Override
        public void onFail(AsyncTask task, Object result)
        {
        }

        @Override
        public void onCancel(AsyncTask task)
        {
        }
    };

    private Network_PerformanceReviews.CallbackApproveReview callbackApproveReview = new Network_PerformanceReviews.CallbackApproveReview()
    {
        @Override
        public void onSuccess(AsyncTask task, Object result)
        {
            listener.onGetEmployeeReview();
        }

        @Override
        public void onFail(AsyncTask task, Object result)
        {
        }

        @Override
        public void onCancel(AsyncTask task)
        {
        }
    };

    private Network_PerformanceReviews.CallbackRejectReview callbackRejectReview = new Network_PerformanceReviews.CallbackRejectReview()
    {
        @Override
        public void onSuccess(AsyncTask task, Object result)
        {
            listener.onGetEmployeeReview();
        }

        @Override
        public void onFail(AsyncTask task, Object result)
        {
        }

        @Override
        public void onCancel(AsyncTask task)
        {
        }
    };

    /**
     * Add a space to the right of every item of the recycler view
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration
    {
        /**
         * Despite its name, the value is used as a right offset, which spaces out cards in the
         * horizontal lists.
         */
        private final int mVerticalSpaceHeight;
        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight)
        {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }
        @Override
        public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state)
        {
            // Only the right edge gets the gap, so the last card also has trailing space and the
            // first card has none on its left.
            outRect.right = mVerticalSpaceHeight;
        }
    }

}
