/*
 * Builds a group's home screen: a collapsible details panel with counts, introduction and
 * description, then four sections showing the latest wall post, discussion comment, library item
 * and poll. newInstance stores the group and academy id in the arguments, onCreate reads them
 * back, and onCreateView binds every widget before calling setData, but only if the group reports
 * that its data has been received. setData first decides whether anything is shown at all, then
 * hands each section to its own setLatest* method, which can hide that section again when the
 * matching permission is off. The click listeners are fields that read the shared group at click
 * time and start other activities with extras built from it.
 */
package core.schoox.groups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.content_library.Activity_GroupContent;
import core.schoox.course_card.S_CPoll;
import core.schoox.discussion.Activity_Comments;
import core.schoox.discussion.Activity_Topics;
import core.schoox.discussion.Dialog_NewTopic;
import core.schoox.discussion.S_Topic;
import core.schoox.emails.Activity_EmailWallPost;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.polls.Activity_Poll;
import core.schoox.polls.S_Poll;
import core.schoox.standalone_polls.Activity_StandalonePolls;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.wall.Activity_Feeds;
import core.schoox.wall.Activity_NewWallPost;

/**
 * Implements the new-topic listener so that the dialog opened by createDiscussionListener, which
 * receives this fragment, can report back through onNewTopicCreated.
 */
public class Fragment_GroupHome extends Fragment implements Dialog_NewTopic.NewTopicListener{

    private static final String ARG_GROUP = "group";
    private static final String ARG_ACAD_ID = "acadId";

    /**
     * Deserialized from the arguments in onCreate and left null when there are none; every
     * listener below reads it when tapped rather than when it is built.
     */
    private S_Group group;
    /**
     * Defaults to 0 when absent; createFeedListener treats 0 as the personal wall, and setData
     * turns it into an S_Academy to decide whether polls are shown.
     */
    private int acadId;

    /**
     * Set in onAttach only when the host implements the interface and cleared in onDetach; the
     * interface declares no methods, so nothing is called through it here.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Opens one wall post; the stream id comes from the view tag that setLatestFeed puts on
     * feeds_relative before attaching this listener.
     */
    private View.OnClickListener feedListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_EmailWallPost.class);
            Bundle b = new Bundle();
            // The (int) cast unboxes the tag, so the tag must hold an Integer; a missing or
            // differently typed tag would throw here.
            b.putInt("stream", (int)v.getTag());
            b.putInt("acadId", acadId);
            b.putBoolean("isGroup", true);
            i.putExtras(b);
            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Opens the full wall, passing the group id together with the approval setting, pending and
     * scheduled post counts and the post permission, so the feed screen gets all of these from
     * this one tap.
     */
    private View.OnClickListener feedsListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_Feeds.class);
            Bundle b = new Bundle();
            b.putInt("groupId", group.getGroupData().getGroupId());
            b.putBoolean("groupPostsShouldBeApproved", group.getGroupData().isPostShouldBeApproved());
            b.putInt("groupPostsPendingApproval", group.getGroupData().getPostsPendingApproval());
            b.putInt("groupScheduledPosts", group.getGroupData().getScheduledPosts());
            b.putBoolean("groupCanCreate", group.getGroupPermissions().canPostWall());
            i.putExtras(b);
            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Opens the latest poll, whose S_CPoll comes from the tag setLatestPoll puts on
     * polls_relative.
     */
    private View.OnClickListener pollListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            S_CPoll cpoll = (S_CPoll) v.getTag();
            // Stops only when the user can neither take the poll nor view its stats; for example
            // canTakePoll false with showStats true still opens the poll to show its stats.
            if(!cpoll.isCanTakePoll() && !cpoll.isShowStats()){
                Utils.showCrouton(getActivity(), Utils.getMobileText("You have already completed this poll"));
                return;
            }
            // Copies each field the poll screen needs from S_CPoll into a new S_Poll; a field
            // added to one must be copied here by hand.
            S_Poll poll = new S_Poll();
            poll.setTitle(cpoll.getTitle());
            poll.setPollId(cpoll.getId());
            poll.setDescription(cpoll.getDescription());
            poll.setQuestionsNum(cpoll.getQuestionsNum());
            poll.setCompleted(cpoll.isCompleted());
            poll.setShowStats(cpoll.isShowStats());
            poll.setCanTakePoll(cpoll.isCanTakePoll());
            Intent i = new Intent(getActivity(), Activity_Poll.class);
            i.putExtra("poll", poll);
            i.putExtra("isStandalone", true);
            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Opens the list of standalone polls for this group within the current academy.
     */
    private View.OnClickListener pollsListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_StandalonePolls.class);
            Bundle b = new Bundle();
            b.putInt("groupId", group.getGroupData().getGroupId());
            b.putInt("acadId", acadId);
            i.putExtras(b);

            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Attached in onCreateView rather than in setLatestDiscussions, so it is live even before
     * setData runs; it still reads group only when tapped.
     */
    private View.OnClickListener seeallDiscussionListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_Topics.class);
            Bundle b = new Bundle();
            b.putInt("groupId", group.getGroupData().getGroupId());
            b.putBoolean("groupCanCreateDiscussion", group.getGroupPermissions().isCanCreateDiscussion());
            i.putExtras(b);
            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Attached only when a latest comment exists; it takes the discussion id from the latest
     * comment but the title, date and read-only flag from the latest topic, so both objects are
     * dereferenced on each tap.
     */
    private View.OnClickListener latestCommentListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_Comments.class);
            Bundle b = new Bundle();
            b.putInt("discussionId", group.getLatestComment().getDiscussionId());
            b.putString("topicTitle", group.getLatestTopic().getDiscussionTitle());
            b.putString("topicInfo", group.getLatestTopic().getCreatedDateString());
            b.putBoolean("readOnly", group.getLatestTopic().isReadOnly());
            b.putInt("groupId", group.getGroupData().getGroupId());
            i.putExtras(b);
            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Passes this fragment as the dialog's listener so that creating a topic ends in
     * onNewTopicCreated.
     */
    private View.OnClickListener createDiscussionListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Dialog_NewTopic.newInstance(getActivity(), Fragment_GroupHome.this, 0, group.getGroupData().getGroupId())
                    .show(getFragmentManager(), "New Topic");
        }
    };

    /**
     * Starts a new wall post; isMyWall is true only when acadId is 0, and the approval flag lets
     * the post screen know whether the post must wait for approval.
     */
    private View.OnClickListener createFeedListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_NewWallPost.class);
            i.putExtra("isMyWall", acadId == 0);
            i.putExtra("groupId", group.getGroupData().getGroupId());
            i.putExtra("groupPostsShouldBeApproved", group.getGroupData().isPostShouldBeApproved());
            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Opens the group's full library, the same screen uploadNowListener opens.
     */
    private View.OnClickListener seeAllContentListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_GroupContent.class);
            i.putExtra("groupId", group.getGroupData().getGroupId());
            Fragment_GroupHome.this.startActivity(i);

        }
    };

    /**
     * Same screen as seeAllContentListener, with openUpload true so it goes straight to uploading.
     */
    private View.OnClickListener uploadNowListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            Intent i = new Intent(getActivity(), Activity_GroupContent.class);
            i.putExtra("groupId", group.getGroupData().getGroupId());
            i.putExtra("openUpload", true);
            Fragment_GroupHome.this.startActivity(i);
        }
    };

    /**
     * Attached to the content card even when no item exists, so it checks for a missing or
     * non-playable item itself and shows a message instead of opening anything.
     */
    private View.OnClickListener latestContentListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(group.getLatestLibraryItem() == null || !group.getLatestLibraryItem().isPlayable()){
                Utils.showCrouton(getActivity(), Utils.getMobileText("Cannot view this item"));
                return;
            }
            String url = group.getLatestLibraryItem().getUrl();

            Bundle b = new Bundle();
            // Because && binds tighter than ||, this is true when the sprite contains "photo" in
            // any case, or when the provider name contains both "procedure" and "image"; for
            // example a provider of "Image Procedure" gives true, while "Procedure" alone gives
            // false.
            boolean fullBrightness = (group.getLatestLibraryItem().getSprite() != null && group.getLatestLibraryItem().getSprite().toLowerCase().contains("photo"))
                    || (group.getLatestLibraryItem().getProviderName() != null && group.getLatestLibraryItem().getProviderName().toLowerCase().contains("procedure")
                    && group.getLatestLibraryItem().getProviderName().toLowerCase().contains("image")) ;
            b.putBoolean("fullBrightness", fullBrightness);
            b.putBoolean("wall",true);
            // The viewer gets the localized "Library" text under the key nolecture, along with
            // flags that mark this as a wall launch and the content analytics tag.
            b.putString("nolecture",Utils.getMobileText("Library"));
            b.putString("sendGA", "content");
            // Only URLs starting with the https TED embed prefix change, to the same path over
            // http; all other URLs pass through unchanged.
            url = url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/");
            b.putString("url", url);
            Intent i = new Intent(getActivity(), WebsiteViewLollipop.class);


            i.putExtras(b);
            Fragment_GroupHome.this.startActivity(i);



        }
    };

    /**
     * Stores the group as a Serializable under the key "group", the same literal that onCreate
     * reads back, so the fragment receives a deserialized copy rather than the caller's object.
     */
    public static Fragment_GroupHome newInstance(S_Group group, int acadId) {
        Fragment_GroupHome fragment = new Fragment_GroupHome();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        args.putInt(ARG_ACAD_ID, acadId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A host that does not implement the interface gets an error crouton and mListener stays null;
     * attachment itself still goes ahead.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            Utils.showErrorCrouton(getActivity());
        }
    }

    /**
     * With no arguments, group stays null and acadId stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = (S_Group) getArguments().getSerializable("group");
            acadId = getArguments().getInt(ARG_ACAD_ID);
        }
    }


    //Parts of View
    private RelativeLayout relMain;
    /**
     * Top-level containers for each part of the screen; setData shows or hides them all at once,
     * and each setLatest* method can hide its own again.
     */
    private RelativeLayout details_relative;
    private RelativeLayout introduction_relative;
    private RelativeLayout feeds_relative;
    private RelativeLayout discussions_relative;
    private RelativeLayout content_relative;
    private RelativeLayout polls_relative;
    //---//

    //Details of Group Views
    private RelativeLayout rel_detailsHeader;
    /**
     * Body of the details panel, toggled between VISIBLE and GONE by a tap on rel_detailsHeader
     * while details_arrow rotates.
     */
    private RelativeLayout details;
    private ImageView details_arrow;
    private TextView tvDetails;

    private TextView tvMembers;
    private TextView tvAdmins;
    private TextView tvIntro;
    private TextView tvDiscussions;
    private TextView tvContent;
    private TextView tvFeeds;
    private TextView tvPolls;

    private TextView tvDescription;
    private TextView tvDescriptionValue;

    /**
     * One row per count; setData hides a row whenever its count is zero.
     */
    private RelativeLayout rel_members;
    private RelativeLayout rel_admins;
    private RelativeLayout rel_discussions;
    private RelativeLayout rel_content;
    private RelativeLayout rel_feeds;
    private RelativeLayout rel_polls;

    //---//

    // Feeds Views
    private TextView tvLatestFeeds;
    private RelativeLayout relSeeAllFeeds;
    private TextView tvSeeAllFeeds;

    /**
     * Each section pairs an empty-state row with a content row, and exactly one of the two is
     * visible once the section is filled.
     */
    private RelativeLayout rel_no_feeds;
    private RelativeLayout feedsContent;
    private TextView tvNoFeeds;
    private TextView tvFeedsCreate;

    private ImageView userImageFeeds;
    private TextView tvUserNameFeeds;
    private TextView tvActionFeeds;

    //----//

    // Discussions Views
    private TextView tvLatestDiscussions;
    private RelativeLayout relSeeAllDiscussions;
    private TextView tvSeeAllDiscussions;

    private RelativeLayout rel_no_discussions;
    private RelativeLayout discussionsContent;
    private TextView tvNoDiscussions;
    private TextView tvDiscussionsCreate;

    private ImageView userImageDiscussions;
    private TextView tvUserNameDiscussions;
    private TextView tvComment;
    private TextView tvOnTopic;
    private TextView tvTopic;

    //----//


    // Content Views
    private TextView tvLatestContent;
    private RelativeLayout relSeeAllContent;
    private TextView tvSeeAllContent;

    private RelativeLayout rel_no_content;
    private RelativeLayout contentContent;
    private TextView tvNoContent;
    private TextView tvContentCreate;

    private ImageView imageContent;
    private TextView tvContentTitle;
    private TextView tvByContent;

    //----//

    // Polls Views
    private TextView tvLatestPoll;
    private RelativeLayout relSeeAllPoll;
    private TextView tvSeeAllPoll;

    /**
     * Shown in place of tvPollTitle when there is no latest poll; its text depends on whether the
     * group has any polls at all.
     */
    private TextView tvNoPoll;
    private TextView tvPollTitle;

    //----//

    //Loader

    private ProgressBar progressBar;
    /**
     * Serves as the empty-state message when the group is missing or has none of the four
     * features.
     */
    private Button emptyState;

    /**
     * Finds every widget, sets the static localized labels, and wires the details toggle and the
     * discussions "see all" link; other listeners are attached later in the setLatest* methods.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_group_home, container, false);

        //Parts of View
        relMain = (RelativeLayout) view.findViewById(R.id.rel_main);
        details_relative = (RelativeLayout) view.findViewById(R.id.details_relative);
        introduction_relative = (RelativeLayout) view.findViewById(R.id.introduction_container);
        feeds_relative = (RelativeLayout) view.findViewById(R.id.feeds_container);
        discussions_relative = (RelativeLayout) view.findViewById(R.id.discussions_container);
        content_relative = (RelativeLayout) view.findViewById(R.id.content_container);
        polls_relative = (RelativeLayout) view.findViewById(R.id.polls_container);
        //---//

        //Details of Group Views
        rel_detailsHeader = (RelativeLayout) view.findViewById(R.id.rel_details_header);
        details = (RelativeLayout) view.findViewById(R.id.details);
        details_arrow = (ImageView) view.findViewById(R.id.details_arrow);
        tvDetails = (TextView) view.findViewById(R.id.tv_details);
        tvDetails.setText(Utils.getMobileText("Details:"));

        tvMembers = (TextView) view.findViewById(R.id.tv_members);
        tvAdmins = (TextView) view.findViewById(R.id.tv_admins);
        tvIntro = (TextView) view.findViewById(R.id.tv_introduction);
        tvDiscussions = (TextView) view.findViewById(R.id.tv_discussions);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvFeeds = (TextView) view.findViewById(R.id.tv_feeds);
        tvPolls = (TextView) view.findViewById(R.id.tv_polls);

        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvDescription.setText(Utils.getMobileText("Description:"));
        tvDescriptionValue = (TextView) view.findViewById(R.id.tv_desc_value);

        rel_members = (RelativeLayout) view.findViewById(R.id.rel_members);
        rel_admins = (RelativeLayout) view.findViewById(R.id.rel_admins);
        rel_discussions = (RelativeLayout) view.findViewById(R.id.rel_discussions);
        rel_content = (RelativeLayout) view.findViewById(R.id.rel_content);
        rel_feeds = (RelativeLayout) view.findViewById(R.id.rel_feeds);
        rel_polls = (RelativeLayout) view.findViewById(R.id.rel_polls);
        //---//

        // Feeds Views
        tvLatestFeeds = (TextView) view.findViewById(R.id.tv_latest_feeds);
        relSeeAllFeeds = (RelativeLayout) view.findViewById(R.id.relSeeAll_feeds);
        tvSeeAllFeeds = (TextView) view.findViewById(R.id.tv_see_all_feeds);

        rel_no_feeds = (RelativeLayout) view.findViewById(R.id.rel_no_feeds);
        feedsContent = (RelativeLayout) view.findViewById(R.id.feeds_content);
        tvNoFeeds = (TextView) view.findViewById(R.id.tv_no_feeds);
        tvFeedsCreate = (TextView) view.findViewById(R.id.tv_feeds_create);

        userImageFeeds = (ImageView) view.findViewById(R.id.user_image_feeds);
        tvUserNameFeeds = (TextView) view.findViewById(R.id.tv_user_name_feeds);
        tvActionFeeds = (TextView) view.findViewById(R.id.tv_action_feeds);
        //----//

        // Discussions Views
        tvLatestDiscussions = (TextView) view.findViewById(R.id.tv_latest_discussions);
        relSeeAllDiscussions = (RelativeLayout) view.findViewById(R.id.relSeeAll_discussions);
        relSeeAllDiscussions.setOnClickListener(seeallDiscussionListener);
        tvSeeAllDiscussions = (TextView) view.findViewById(R.id.tv_see_all_discussions);

        rel_no_discussions = (RelativeLayout) view.findViewById(R.id.rel_no_discussions);
        discussionsContent = (RelativeLayout) view.findViewById(R.id.discussions_content);
        tvNoDiscussions = (TextView) view.findViewById(R.id.tv_no_discussions);
        tvDiscussionsCreate = (TextView) view.findViewById(R.id.tv_discussions_create);

        userImageDiscussions = (ImageView) view.findViewById(R.id.user_image_discussions);
        tvUserNameDiscussions = (TextView) view.findViewById(R.id.tv_user_name_discussions);
        tvComment = (TextView) view.findViewById(R.id.tv_comment);
        tvOnTopic = (TextView) view.findViewById(R.id.tv_on_topic);
        tvTopic = (TextView) view.findViewById(R.id.tv_topic);
        //----//

        // Content Views
        tvLatestContent = (TextView) view.findViewById(R.id.tv_latest_content);
        relSeeAllContent = (RelativeLayout) view.findViewById(R.id.relSeeAll_content);
        tvSeeAllContent = (TextView) view.findViewById(R.id.tv_see_all_content);

        rel_no_content = (RelativeLayout) view.findViewById(R.id.rel_no_content);
        contentContent = (RelativeLayout) view.findViewById(R.id.content_content);
        tvNoContent = (TextView) view.findViewById(R.id.tv_no_content);
        tvContentCreate = (TextView) view.findViewById(R.id.tv_content_create);

        imageContent = (ImageView) view.findViewById(R.id.image_content);
        tvContentTitle = (TextView) view.findViewById(R.id.tv_content_title);
        tvByContent = (TextView) view.findViewById(R.id.tv_by_content);
        //----//

        // Polls Views
        tvLatestPoll = (TextView) view.findViewById(R.id.tv_latest_poll);
        relSeeAllPoll = (RelativeLayout) view.findViewById(R.id.relSeeAll_poll);
        tvSeeAllPoll = (TextView) view.findViewById(R.id.tv_see_all_poll);

        tvNoPoll = (TextView) view.findViewById(R.id.tv_no_polls);
        tvPollTitle = (TextView) view.findViewById(R.id.tv_poll_title);

        //----//

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyState = (Button) view.findViewById(R.id.no_content);

        rel_detailsHeader.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Both angles are read from the current visibility before it is flipped below: a
                // visible panel rotates the arrow from 180 to 360, a hidden one from 0 to 180, and
                // fillAfter keeps the final angle. Flipping the visibility first would reverse the
                // rotation.
                RotateAnimation anim = new RotateAnimation(details.getVisibility() == View.VISIBLE ? 180 : 0,
                        details.getVisibility() == View.VISIBLE ? 360 : 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                anim.setFillAfter(true);
                details_arrow.startAnimation(anim);
                // Toggles the panel; for example a visible panel becomes GONE at the same moment
                // the arrow turns back toward its starting angle.
                details.setVisibility(details.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Content is filled here only when the group reports its data is received; otherwise the
        // widgets keep their layout defaults.
        if(group.isHasReceivedData())
            setData();
        return view;
    }

    /**
     * Hides the loader, then either fills every section or shows the empty state on a white
     * background.
     */
    private void setData(){
        progressBar.setVisibility(View.GONE);
        // The empty state is used when the group is null or when none of wall, discussions,
        // content and polls is enabled.
        if(group != null && !hasNoPermissionAtAll()){
            emptyState.setVisibility(View.GONE);
            details_relative.setVisibility(View.VISIBLE);
            // The introduction block appears only when its text is non-empty.
            introduction_relative.setVisibility(!group.getGroupData().getIntroduction().isEmpty() ? View.VISIBLE : View.GONE);
            feeds_relative.setVisibility(View.VISIBLE);
            discussions_relative.setVisibility(View.VISIBLE);
            content_relative.setVisibility(View.VISIBLE);
            // Builds a throwaway academy holding only the id; polls are shown when isMeInSchoox is
            // false, and setLatestPoll can still hide them later for lack of permission.
            S_Academy academy = new S_Academy();
            academy.setAcademyID(acadId);
            polls_relative.setVisibility(!academy.isMeInSchoox() ? View.VISIBLE : View.GONE);

            // Each count row is hidden at zero; for example a members count of 0 hides rel_members
            // while tvMembers still receives "0".
            rel_members.setVisibility(group.getGroupData().getMembersNum() == 0 ? View.GONE : View.VISIBLE);
            rel_admins.setVisibility(group.getGroupData().getAdminsNum() == 0 ? View.GONE : View.VISIBLE);
            rel_discussions.setVisibility(group.getGroupData().getDiscussionsNum() == 0 ? View.GONE : View.VISIBLE);
            rel_content.setVisibility(group.getGroupData().getContentNum() == 0 ? View.GONE : View.VISIBLE);
            rel_feeds.setVisibility(group.getGroupData().getPostsNum() == 0 ? View.GONE : View.VISIBLE);
            rel_polls.setVisibility(group.getGroupData().getPollsNum() == 0 ? View.GONE : View.VISIBLE);

            tvMembers.setText(String.valueOf(group.getGroupData().getMembersNum()));
            tvAdmins.setText(String.valueOf(group.getGroupData().getAdminsNum()));
            tvDiscussions.setText(String.valueOf(group.getGroupData().getDiscussionsNum()));
            tvContent.setText(String.valueOf(group.getGroupData().getContentNum()));
            tvFeeds.setText(String.valueOf(group.getGroupData().getPostsNum()));
            tvPolls.setText(String.valueOf(group.getGroupData().getPollsNum()));

            // The introduction and description go through the URL-aware helper so links inside
            // them display as links.
            Utils.addUrlEnabledMessage(tvIntro, group.getGroupData().getIntroduction());
            Utils.addUrlEnabledMessage(tvDescriptionValue, group.getGroupData().getDescription());

            // These run after the blanket VISIBLE settings above so that a missing permission can
            // override them with GONE.
            setLatestFeed();
            setLatestDiscussions();
            setLatestContent();
            setLatestPoll();
        }
        else{
            relMain.setBackgroundColor(Application_Schoox.getInstance().getResources().getColor(R.color.white));
            emptyState.setText(Utils.getMobileText("No items to show"));
            emptyState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when all four feature flags are off; a group with just polls enabled returns false
     * and gets the normal screen.
     */
    private boolean hasNoPermissionAtAll(){
        return !group.getGroupPermissions().isHasWall() && !group.getGroupPermissions().isHasDiscussions() &&
                !group.getGroupPermissions().isHasContent() && !group.getGroupPermissions().isHasPolls();
    }

    /**
     * Fills the polls section; it hides the section without permission, but never sets it VISIBLE
     * itself and relies on setData for that.
     */
    private void setLatestPoll(){
        if(!group.getGroupPermissions().isHasPolls()){
            polls_relative.setVisibility(View.GONE);
            return;
        }

        // The header reads "Latest Poll" when one exists and "Polls" otherwise.
        if(group.getLatestPoll() != null){
            tvLatestPoll.setText(Utils.getMobileText("Latest Poll"));
        }
        else{
            tvLatestPoll.setText(Utils.getMobileText("Polls"));
        }
        tvSeeAllPoll.setText(Utils.getMobileText("see all"));
        // False only when there is no latest poll and the polls count is 0. For example, no latest
        // poll but a count of 3 gives true, so "see all" stays visible and the message reads "No
        // pending polls to show".
        boolean hasItems = !(group.getLatestPoll() == null && group.getGroupData().getPollsNum() == 0);
        relSeeAllPoll.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        tvNoPoll.setText(!hasItems ? Utils.getMobileText("No polls to show") : Utils.getMobileText("No pending polls to show"));
        relSeeAllPoll.setOnClickListener(pollsListener);

        // Exactly one of the poll title and the no-poll message is visible.
        tvPollTitle.setVisibility(group.getLatestPoll() != null ? View.VISIBLE : View.GONE);
        tvNoPoll.setVisibility(group.getLatestPoll() == null ? View.VISIBLE : View.GONE);
        if(group.getLatestPoll() != null){
            Utils.addUrlEnabledMessage(tvPollTitle, group.getLatestPoll().getTitle());
            // The tag and click listener are set only when a poll exists, and pollListener reads
            // its S_CPoll from this tag.
            polls_relative.setTag(group.getLatestPoll());
            polls_relative.setOnClickListener(pollListener);
        }

    }

    /**
     * Fills the content section, setting it VISIBLE itself once the content permission is
     * confirmed.
     */
    private void setLatestContent(){
        if(!group.getGroupPermissions().isHasContent()){
            content_relative.setVisibility(View.GONE);
            return;
        }

        content_relative.setVisibility(View.VISIBLE);
        if(group.getLatestLibraryItem() != null){
            tvLatestContent.setText(Utils.getMobileText("Latest Content"));
        }
        else{
            tvLatestContent.setText(Utils.getMobileText("Library"));
        }
        tvSeeAllContent.setText(Utils.getMobileText("see all"));
        // The bullet always joins the empty message to the "Upload Now" link that follows it.
        tvNoContent.setText(Utils.getMobileText("No items to show") + " •");
        tvContentCreate.setText(Utils.getMobileText("Upload Now"));

        // All three listeners are attached whatever the state; latestContentListener guards
        // against a missing item on its own.
        relSeeAllContent.setOnClickListener(seeAllContentListener);
        tvContentCreate.setOnClickListener(uploadNowListener);
        contentContent.setOnClickListener(latestContentListener);

        // Without a latest item only the empty row shows; with one, "see all" and the item card
        // show instead.
        if(group.getLatestLibraryItem() == null){
            relSeeAllContent.setVisibility(View.GONE);
            rel_no_content.setVisibility(View.VISIBLE);
            contentContent.setVisibility(View.GONE);
        }
        else{
            relSeeAllContent.setVisibility(View.VISIBLE);
            rel_no_content.setVisibility(View.GONE);
            contentContent.setVisibility(View.VISIBLE);
            tvContentTitle.setText(group.getLatestLibraryItem().getTitle());
            // Fills the localized "by %s" pattern with first and last name joined by a space, for
            // example "by First Last".
            tvByContent.setText(String.format(Utils.getMobileText("by %s"),group.getLatestLibraryItem().getUserFirstname() + " " + group.getLatestLibraryItem().getUserLastname()));
            // Picasso shows the library placeholder until the image loads, and keeps it if the
            // load fails.
            Picasso.get().load(group.getLatestLibraryItem().getImage()).placeholder(R.drawable.library_default_image).into(imageContent);


        }



    }


    /**
     * Fills the discussions section, with the empty-state wording depending on whether the user
     * may create a discussion.
     */
    private void setLatestDiscussions(){
        if(!group.getGroupPermissions().isHasDiscussions()){
            discussions_relative.setVisibility(View.GONE);
            return;
        }

        if(group.getLatestComment() != null){
            tvLatestDiscussions.setText(Utils.getMobileText("Latest Discussions"));
        }
        else{
            tvLatestDiscussions.setText(Utils.getMobileText("Discussions"));
        }
        tvSeeAllDiscussions.setText(Utils.getMobileText("see all"));
        String str = Utils.getMobileText("No discussions to show");
        // The bullet separator is appended only when "Create Now" will be visible after it.
        str = (group.getGroupPermissions().isCanCreateDiscussion() ? str + " •" : str);
        tvNoDiscussions.setText(str);
        tvDiscussionsCreate.setText(Utils.getMobileText("Create Now"));
        tvDiscussionsCreate.setVisibility(group.getGroupPermissions().isCanCreateDiscussion() ? View.VISIBLE : View.GONE);
        tvDiscussionsCreate.setOnClickListener(createDiscussionListener);
        // Whether a latest comment exists decides all three rows: the empty row, or "see all"
        // together with the comment card.
        rel_no_discussions.setVisibility((group.getLatestComment() == null) ? View.VISIBLE : View.GONE);
        relSeeAllDiscussions.setVisibility((group.getLatestComment() == null) ? View.GONE : View.VISIBLE);
        discussionsContent.setVisibility((group.getLatestComment() == null) ? View.GONE : View.VISIBLE);

        // The card shows the latest comment's author, picture and text, but takes the topic title
        // from the latest topic.
        if(group.getLatestComment() != null){
            Picasso.get().load(group.getLatestComment().getPictureUrl()).placeholder(R.drawable.post_default_user_image).into(userImageDiscussions);
            tvUserNameDiscussions.setText(String.format(Utils.getMobileText("%s commented:"), group.getLatestComment().getName()));
            tvOnTopic.setText(Utils.getMobileText("on topic:"));
            Utils.addUrlEnabledMessage(tvComment, group.getLatestComment().getComment());
            tvTopic.setText(group.getLatestTopic().getDiscussionTitle());
            discussionsContent.setOnClickListener(latestCommentListener);
        }


    }

    /**
     * Fills the wall section; posting rights decide whether the empty state offers a create link.
     */
    private void setLatestFeed(){
        if(!group.getGroupPermissions().isHasWall()){
            feeds_relative.setVisibility(View.GONE);
            return;
        }

        if(group.getLatestWall() != null){
            tvLatestFeeds.setText(Utils.getMobileText("Latest Feeds"));
        }
        else{
            tvLatestFeeds.setText(Utils.getMobileText("Wall"));
        }
        tvSeeAllFeeds.setText(Utils.getMobileText("see all"));
        tvNoFeeds.setText(Utils.getMobileText("No feeds to show"));
        // Clears any earlier listener first so that, without posting rights, tapping the create
        // text does nothing.
        tvFeedsCreate.setOnClickListener(null);
        if(group.getGroupPermissions().canPostWall()){
            // Appends to the text just set, giving "No feeds to show • " before the create link.
            tvNoFeeds.setText(tvNoFeeds.getText() + " • ");
            tvFeedsCreate.setText(Utils.getMobileText("Create Now"));
            tvFeedsCreate.setOnClickListener(createFeedListener);
        }
        rel_no_feeds.setVisibility((group.getLatestWall() == null) ? View.VISIBLE : View.GONE);
        relSeeAllFeeds.setVisibility((group.getLatestWall() == null) ? View.GONE : View.VISIBLE);
        // The "see all" listener is attached even when the row is hidden.
        relSeeAllFeeds.setOnClickListener(feedsListener);
        feedsContent.setVisibility((group.getLatestWall() == null) ? View.GONE : View.VISIBLE);

        if(group.getLatestWall() != null){
            Picasso.get().load(group.getLatestWall().getUserPhoto()).placeholder(R.drawable.post_default_user_image).into(userImageFeeds);
            tvUserNameFeeds.setText(group.getLatestWall().getUserName() + ":");
            tvActionFeeds.setText(group.getLatestWall().getHeader());
            // The wall id stored here is the tag that feedListener unboxes, so a tap anywhere on
            // the section opens that post.
            feeds_relative.setTag(group.getLatestWall().getId());
            feeds_relative.setOnClickListener(feedListener);
        }



    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so it is not held after detachment.
        mListener = null;
    }

    @Override
    public void onNewTopicCreated(S_Topic topic) {
        Intent i = new Intent(getActivity(), Activity_Topics.class);
        Bundle b = new Bundle();
        b.putInt("groupId", group.getGroupData().getGroupId());
        i.putExtras(b);
        getActivity().startActivity(i);
    }

    /**
     * Declares no methods; a host only needs to implement it to avoid the error crouton in
     * onAttach.
     */
    interface OnFragmentInteractionListener {

    }

    /**
     * Part of the new-topic listener contract; nothing happens here when it is called.
     */
    @Override
    public void showReceivedAlertDialog() {

    }
}
