/*
 * Shows one section of a performance review as a horizontal row of cards, one per reviewer, and
 * opens the matching detail screen when a card is tapped. The owner sets it up through
 * setAdapterType, setData, setEmployee and setReviewers, and those values are the same for every
 * card the adapter binds. onBindViewHolder reads the reviewer at the position, fills the title and
 * score, and picks the target screen from the single section type. Each tap builds an Intent from
 * the adapter's review and employee fields plus that reviewer's data, then starts it through
 * requestReview on the host activity.
 */
package core.schoox.dashboard.performance_reviews.reviewCard.review;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.dashboard.performance_reviews.reviewCard.Activity_PerformanceReviewsReviewCard;
import core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment.Activity_PerformanceReviewsGeneralComment;
import core.schoox.dashboard.performance_reviews.reviewCard.review.goals.Activity_PerformanceReviewsGoals;
import core.schoox.dashboard.performance_reviews.reviewCard.review.performanceAreas.Activity_PerformanceReviewsPerformanceAreas;
import core.schoox.dashboard.performance_reviews.reviewCard.review.skills.Activity_PerformanceReviewsSkills;

import java.util.ArrayList;

/**
 * Holds the view for every cardType
 */
public class Adapter_PerformanceReviewsPreviewItem extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Used as the Context for inflating and for Intents, and as the host that starts the detail
     * screens; it must be an Activity_PerformanceReviewsReviewCard, because every click casts it
     * to that type.
     */
    private FragmentActivity activity;

    /**
     * Section type shared by every card, one of the TYPE_ constants below; it stays 0 if
     * setAdapterType is never called, and then cards show the score but get no click listener.
     */
    private int                                    previewItemType;
    /**
     * Starts empty so getItemCount returns 0 until setReviewers replaces it; setReviewers stores
     * the caller's list reference rather than a copy.
     */
    private ArrayList<S_PerfromanceReviewsReviewer> reviewers = new ArrayList<>();

    /**
     * Review identifiers put into the Intent extras on every tap; setData sets all three together.
     */
    private int  reviewInstanceId;
    private int  reviewId;
    private long employeeId;
    private int reviewProfileId;

    private String employeePhoto;
    private String employeeName;
    private String employeeJobId;

    public static final int TYPE_SKILLS             = 1;
    public static final int TYPE_GOALS              = 2;
    public static final int TYPE_PERFORMANCE_AREAS  = 3;
    public static final int TYPE_GENERAL_COMMENT    = 4;

    /**
     * Package-private; the review page fragment in this package creates one instance per section.
     */
    Adapter_PerformanceReviewsPreviewItem(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getItemCount()
    {
        // One card per reviewer, so a disabled section that never received reviewers shows zero
        // cards.
        return reviewers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position)
    {
        // onCreateViewHolder always returns this ViewHolder, so this check passes for every holder
        // this adapter creates.
        if (holder instanceof ViewHolder)
        {
            // Declared final so the click listeners below can capture it, and each rebind replaces
            // the listener, so a recycled card opens the reviewer it now shows. getId must be a
            // numeric string, because Long.parseLong throws NumberFormatException otherwise; when
            // it equals employeeId the name is blanked and only the user type is shown.
            final S_PerfromanceReviewsReviewer reviewer             = reviewers.get(position);

            ((ViewHolder) holder).cardTitleUserType.setText(reviewer.getUserType()+": ");

            //We don't want to show user name if the reviewer is the employee
            if(Long.parseLong(reviewer.getId()) != employeeId)
                ((ViewHolder) holder).cardTitleUserName.setText(reviewer.getName());
            else
                ((ViewHolder) holder).cardTitleUserName.setText("");

            // General comment cards carry no score. Every card in one adapter has the same type,
            // so the GONE state never has to be reversed when views are recycled.
            if(previewItemType == TYPE_GENERAL_COMMENT)
                ((ViewHolder) holder).cardScore.setVisibility(View.GONE);
            else
                ((ViewHolder) holder).cardScore.setText(reviewer.getReviewScore());

            // Only the four TYPE_ values get a listener; any other type leaves the card with no
            // click action.
            if(previewItemType == TYPE_SKILLS)
            {
                ((ViewHolder) holder).card.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Skills and performance areas send the same extras: the three review ids,
                        // the reviewer's id, photo, name and type, and the employee's id, job id,
                        // photo and name.
                        Intent intent = new Intent(activity, Activity_PerformanceReviewsSkills.class);

                        intent.putExtra("reviewId",reviewId);
                        intent.putExtra("reviewInstanceId",reviewInstanceId);
                        intent.putExtra("reviewProfileId",reviewProfileId);
                        intent.putExtra("reviewerId",reviewer.getId());
                        intent.putExtra("reviewerPhoto",reviewer.getPhoto());
                        intent.putExtra("reviewerName",reviewer.getName());
                        intent.putExtra("reviewerType",reviewer.getUserType());
                        intent.putExtra("employeeId",employeeId);
                        intent.putExtra("employeeJobId",employeeJobId);
                        intent.putExtra("employeePhoto",employeePhoto);
                        intent.putExtra("employeeName",employeeName);

                        ((Activity_PerformanceReviewsReviewCard)activity).requestReview.launch(intent);
                    }
                });
            }
            else if(previewItemType == TYPE_GOALS)
            {
                ((ViewHolder) holder).card.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Goals send a shorter set, with no reviewer photo, name or type and no
                        // employee photo or name.
                        Intent intent = new Intent(activity, Activity_PerformanceReviewsGoals.class);

                        intent.putExtra("reviewId",reviewId);
                        intent.putExtra("reviewInstanceId",reviewInstanceId);
                        intent.putExtra("reviewProfileId",reviewProfileId);
                        intent.putExtra("reviewerId",reviewer.getId());
                        intent.putExtra("employeeId",employeeId);
                        intent.putExtra("employeeJobId",employeeJobId);

                        ((Activity_PerformanceReviewsReviewCard)activity).requestReview.launch(intent);
                    }
                });
            }
            else if(previewItemType == TYPE_PERFORMANCE_AREAS)
            {
                ((ViewHolder) holder).card.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent intent = new Intent(activity, Activity_PerformanceReviewsPerformanceAreas.class);

                        intent.putExtra("reviewId",reviewId);
                        intent.putExtra("reviewInstanceId",reviewInstanceId);
                        intent.putExtra("reviewProfileId",reviewProfileId);
                        intent.putExtra("reviewerId",reviewer.getId());
                        intent.putExtra("reviewerPhoto",reviewer.getPhoto());
                        intent.putExtra("reviewerName",reviewer.getName());
                        intent.putExtra("reviewerType",reviewer.getUserType());
                        intent.putExtra("employeeId",employeeId);
                        intent.putExtra("employeeJobId",employeeJobId);
                        intent.putExtra("employeePhoto",employeePhoto);
                        intent.putExtra("employeeName",employeeName);

                        ((Activity_PerformanceReviewsReviewCard)activity).requestReview.launch(intent);
                    }
                });
            }
            else if(previewItemType == TYPE_GENERAL_COMMENT)
            {
                ((ViewHolder) holder).card.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // No "reviewInstanceId" extra is sent here; the "reviewProfileId" key
                        // carries the adapter's reviewInstanceId field.
                        Intent intent = new Intent(activity, Activity_PerformanceReviewsGeneralComment.class);

                        intent.putExtra("reviewId",reviewId);
                        intent.putExtra("reviewProfileId",reviewInstanceId);
                        intent.putExtra("reviewerId",reviewer.getId());
                        intent.putExtra("reviewerPhoto",reviewer.getPhoto());
                        intent.putExtra("reviewerName",reviewer.getName());
                        intent.putExtra("reviewerType",reviewer.getUserType());
                        intent.putExtra("employeeId",employeeId);
                        intent.putExtra("employeeJobId",employeeJobId);
                        intent.putExtra("employeePhoto",employeePhoto);
                        intent.putExtra("employeeName",employeeName);

                        ((Activity_PerformanceReviewsReviewCard)activity).requestReview.launch(intent);
                    }
                });
            }
        }
    }

    /**
     * viewType is ignored, so every section uses the same card layout. The view is inflated
     * against the parent for its layout params but not attached, which is what RecyclerView
     * expects.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
    {
        LayoutInflater   inflater = LayoutInflater.from(activity);
        View             view     = inflater.inflate(R.layout.item_performance_review_preview_card, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Must be called before binding, since onBindViewHolder reads it to decide score visibility
     * and the target screen.
     */
    public void setAdapterType(int previewItemType)
    {
        this.previewItemType = previewItemType;
    }

    /**
     * The argument order is profile id, then instance id, then review id.
     */
    public void setData(int reviewProfileId, int reviewInstanceId, int reviewId)
    {
        this.reviewProfileId      = reviewProfileId;
        this.reviewInstanceId     = reviewInstanceId;
        this.reviewId             = reviewId;
    }

    public void setEmployee(long employeeId,  String employeePhoto,String employeeName, String employeeJobId)
    {
        this.employeeId    = employeeId;
        this.employeePhoto = employeePhoto;
        this.employeeName  = employeeName;
        this.employeeJobId = employeeJobId;
    }

    /**
     * Replaces the list without notifying observers, so new reviewers only show if this runs
     * before the adapter is attached to its RecyclerView, as the fragment does.
     */
    public void setReviewers(ArrayList<S_PerfromanceReviewsReviewer> reviewers)
    {
        this.reviewers = reviewers;
    }

    /**
     * Holds the card container, which receives the click listener, and the three text views that
     * are filled on bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        //Card
        private RelativeLayout card;

        //User Type
        private TextView cardTitleUserType;

        //User Name
        private TextView cardTitleUserName;

        //Score
        private TextView cardScore;

        public ViewHolder(View view)
        {
            super(view);
            card              = (RelativeLayout) view.findViewById(R.id.card_main_container);

            cardTitleUserType = (TextView)       view.findViewById(R.id.card_title_user_type);
            cardTitleUserName = (TextView)       view.findViewById(R.id.card_title_user_name);
            cardScore         = (TextView)       view.findViewById(R.id.card_score);
        }

    }
}
