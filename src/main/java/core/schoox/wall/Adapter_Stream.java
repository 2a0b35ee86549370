/*
 * Binds a list of S_Stream feed entries to rows of an AdapterView, inflating one general post
 * template per row and filling its body with one sub-view per attached S_Post, chosen by the
 * post's runtime subtype. Query fragments that identify the wall (group, personal or academy) are
 * computed once in the constructor and appended to the wall.php requests that the like, pin and
 * approve/decline buttons send. Those taps start AsyncTasks whose results update the shared
 * S_Stream objects and then either call notifyDataSetChanged or ask the owning Fragment_Feeds to
 * reload. Other taps start activities or forward to the host's PostInteractionListener, which also
 * receives attachment download requests relayed from Adapter_PostAttachments.
 */
package core.schoox.wall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.emails.Activity_EmailGroupCard;
import core.schoox.emails.Activity_EmailPoll;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.image_viewer.Activity_ImageViewer;
import core.schoox.leaderboard.Activity_LeaderboardDashboard;
import core.schoox.players.Player;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.profile.Activity_SystemBadges;
import core.schoox.profile.S_GameBadge;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.ImageLoader;
import core.schoox.utils.RoundedImageView;
import core.schoox.utils.ScaledImageView;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.recyclerView.GridSpacingItemDecoration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Row data lives in the streams list passed in by the caller; every listener below reads its
 * target back from the tapped view's tag, so getView must set a matching tag type on each
 * clickable view before the listener can cast it.
 */
public class Adapter_Stream extends BaseAdapter implements Adapter_PostAttachments.ActionListener {

    /**
     * Private preferences read only for the "userid" string, which is appended as the user
     * parameter of the pin and like requests.
     */
    private SharedPreferences settings;
    public  Application_Schoox application;
    private Activity          context;
    private ImageLoader       imageLoader;
    private LayoutInflater    inflator;
    private ArrayList<S_Stream> streams;
    /**
     * Owning fragment; its presentLoader/getFeeds pair reloads the whole feed after a pin or
     * approve/decline succeeds, and its requestNewPost and requestOpenPoll launchers start the
     * comments and poll screens so the fragment receives their results.
     */
    private Fragment_Feeds myFragmentFeeds;
    /**
     * Host callbacks for menu, delete, opened-post, publishing-date and download actions; the
     * delete and comment handlers check it for null before use, the others call it directly.
     */
    private PostInteractionListener listener;
    /**
     * Reference to this adapter for the inner AsyncTasks and listeners, which call
     * notifyDataSetChanged on it to re-run getView after a model change.
     */
    private Adapter_Stream thisAdapter;
    /**
     * wallString and idString are query fragments built once in the constructor;
     * approveDeclineContentUrl is overwritten on each approve/reject tap and read when the
     * confirmation dialog's OK button is pressed.
     */
    private String approveDeclineContentUrl, wallString, idString;
    /**
     * Positive when the feed belongs to a group; it selects the group branch in the constructor
     * and is passed to the comments screen, the menu and the publishing-date callback.
     */
    private int groupId;

    /**
     * The wall is chosen from groupId and the current academy id. For example groupId 12 with
     * academy 7 gives "&wall=group&groupAcadId=7" and "&theId=12"; groupId 0 with academy 7 gives
     * "&wall=academy" and "&theId=7"; groupId 0 with academy 0 gives "&wall=myWall" and the
     * logged-in user's id as theId.
     */
    Adapter_Stream(Activity context, ArrayList<S_Stream> streams, Fragment_Feeds fragment, PostInteractionListener listener, int groupId) {
        this.context   = context;
        this.streams   = streams;
        this.thisAdapter = this;
        this.settings  = context.getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
        this.application = (Application_Schoox)context.getApplication();
        this.myFragmentFeeds = fragment;
        this.imageLoader = new ImageLoader(context, false);
        this.inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
        // Read once, so a later change of the application's current academy does not update the
        // query fragments of an adapter that already exists.
        int acadId = application.getCurrentAcademy().getAcademyID();
        this.groupId = groupId;
        // The two group branches differ only in the groupAcadId value; academy 0 yields the same
        // string as concatenating 0 would.
        if (groupId > 0){
            if (acadId == 0) {
                wallString = "&wall=group&groupAcadId=0";
                idString = "&theId=" + groupId;
            } else {
                wallString = "&wall=group&groupAcadId=" + acadId;
                idString = "&theId=" + groupId;
            }
        }
        else {
            if (acadId == 0){
                wallString = "&wall=myWall";
                // Falls back to "0" when the auth settings hold no user id, so theId is never an
                // empty value.
                idString = "&theId=" + Utils.getAuthSettings(context).getString("userid", "0");
            }
            else {
                wallString = "&wall=academy";
                idString = "&theId=" + acadId;
            }
        }
    }

    @Override
    public int getCount() {
        // One row per S_Stream; an empty list shows no rows.
        return streams.size();
    }

    /**
     * Returns the position boxed as an Integer, not the S_Stream; row data is always taken from
     * streams by index.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Cached child views of post_general_template, stored in the row's tag so a recycled row skips
     * the findViewById lookups.
     */
    private class ViewHolderStream {
        RoundedImageView userImage;
        TextView         userName;
        TextView         actionText;
        TextView         time;
        TextView         likes, wallViewOptions;
        TextView         comments, commentText, likeText;
        RelativeLayout   header;
        RelativeLayout   commentRelative;
        RelativeLayout   likeRelative;
        RelativeLayout   pinRelative;
        ImageView        commentIcon;
        ImageView        menu;
        ImageView        likeIcon;
        TextView    pendingPostApproveText, pendingPostRejectText;

        TextView publishDate;

        LinearLayout pendingPostFooter;
        RelativeLayout approvePendingPost, rejectPendingPost, genericPostFooter;
    }

    /**
     * Rebuilds the whole row for streams.get(i): header, overflow menu, optional grouping strip,
     * one sub-view per post, footer buttons and their tags. Every visibility is set in both
     * directions because a recycled row still carries the state of the stream it last showed.
     */
    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        ViewHolderStream viewHolder;
        // Only a fresh row inflates and looks up its children; the static button captions set here
        // are overwritten below to match the stream's comment and like state.
        if (view == null) {
            viewHolder = new ViewHolderStream();
            // Inflated without a parent, so the template root's layout parameters are not applied
            // by the inflater.
            view = inflator.inflate(R.layout.post_general_template, null);
            viewHolder.header         = view.findViewById(R.id.header);
            viewHolder.userImage      = view.findViewById(R.id.user_image);
            viewHolder.userName       = view.findViewById(R.id.user_name);
            viewHolder.actionText     = view.findViewById(R.id.action_text);
            viewHolder.time           = view.findViewById(R.id.time);
            viewHolder.likes          = view.findViewById(R.id.likes);
            viewHolder.comments       = view.findViewById(R.id.comments);
            viewHolder.commentRelative= view.findViewById(R.id.comment_relative);
            viewHolder.likeRelative   = view.findViewById(R.id.like_relative);
            viewHolder.pinRelative    = view.findViewById(R.id.pin_relative);
            // Hidden on creation; the per-stream isCanPin check below sets the final visibility on
            // every bind.
            viewHolder.pinRelative.setVisibility(View.GONE);
            viewHolder.commentText    = view.findViewById(R.id.comment_text);
            viewHolder.commentText.setText(Utils.getMobileText("Comment"));
            viewHolder.likeText = view.findViewById(R.id.like_text);
            viewHolder.likeText.setText(Utils.getMobileText("Like"));
            viewHolder.menu = view.findViewById(R.id.menu);

            viewHolder.pendingPostFooter = view.findViewById(R.id.pending_post_footer);
            viewHolder.approvePendingPost = view.findViewById(R.id.pending_post_approve_relative);
            viewHolder.rejectPendingPost = view.findViewById(R.id.pending_post_reject_relative);
            viewHolder.pendingPostRejectText = view.findViewById(R.id.pending_post_reject_text);
            viewHolder.pendingPostRejectText.setText(Utils.getMobileText("Reject and Delete"));
            viewHolder.pendingPostApproveText = view.findViewById(R.id.pending_post_approve_text);
            viewHolder.pendingPostApproveText.setText(Utils.getMobileText("Approve"));

            viewHolder.genericPostFooter = view.findViewById(R.id.relative_footer);

            viewHolder.commentIcon = view.findViewById(R.id.comment_icon);
            viewHolder.likeIcon = view.findViewById(R.id.like_icon);

            viewHolder.publishDate = view.findViewById(R.id.publish_date_text_view);
            // The holder is stored in the tag so the else branch can recover it when the framework
            // passes a recycled view.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderStream)view.getTag();
        }

        S_Stream stream = streams.get(i);

        // The overflow menu appears only for approved posts that have at least one of edit rights,
        // a publish date or a delete button; pending posts never get it.
        if ((stream.isCanEdit() || stream.getPublishDate() != null || stream.hasDeleteButton()) && stream.isApproved()) {
            viewHolder.menu.setVisibility(View.VISIBLE);
            viewHolder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOpenMenu(stream, groupId);
                }
            });
        }
        else {
            viewHolder.menu.setVisibility(View.GONE);
        }
        // Pinning is offered only when the stream allows it.
        viewHolder.pinRelative.setVisibility(stream.isCanPin() ? View.VISIBLE : View.GONE);

        // The placeholder is set first so a recycled row does not show the previous user's photo
        // while Picasso loads the new one.
        viewHolder.userImage.setImageResource(R.drawable.no_user_image);
        Picasso.get().load(stream.getUserPhoto()).into(viewHolder.userImage);
        viewHolder.userName.setText(stream.getUserName());
        // A via value that is null or the literal text "null" is treated as absent; otherwise it
        // is converted from HTML to plain text and appended in bold after the header.
        if (stream.getVia() != null && !stream.getVia().equalsIgnoreCase("null"))
            Utils.addUrlEnabledMessage(viewHolder.actionText, stream.getHeader()+ " " + "<b>" + Html.fromHtml(stream.getVia()).toString() + "</b>");
        else
            Utils.addUrlEnabledMessage(viewHolder.actionText, stream.getHeader());
        viewHolder.time.setText(stream.getDateAdd());


        // Any count other than exactly 1 uses the plural template, so 0 gives "0 Likes"; a zero
        // count is hidden later when comments are allowed.
        if (stream.getLikes() != 1)
            viewHolder.likes.setText(String.format(Utils.getMobileText("%d Likes"), stream.getLikes()));
        else
            viewHolder.likes.setText(Utils.getMobileText("1 Like"));
        // The position is stored on the count views so click handling can look the stream up
        // again.
        viewHolder.likes.setTag(i);
        if (stream.getCommentsCount() != 1)
            viewHolder.comments.setText(String.format(Utils.getMobileText("%d Comments"), (int)stream.getCommentsCount()));
        else
            viewHolder.comments.setText(Utils.getMobileText("1 Comment"));
        viewHolder.comments.setTag(i);

        View postView;
        // The posts container is cleared because a recycled row still holds the sub-views of the
        // stream it showed before.
        LinearLayout postsGroup = view.findViewById(R.id.posts_linear);
        postsGroup.removeAllViews();

        // The grouping strip is added only when the stream lists at least one grouping entry.
        if (stream.getViaGroupingList() != null && stream.getViaGroupingList().size() > 0){

            View box = inflator.inflate(R.layout.post_via_grouping, null);
            HorizontalScrollView scrollView = box.findViewById(R.id.horizontal);
            LinearLayout linearLayout = box.findViewById(R.id.linear);

            ImageButton leftArrow = box.findViewById(R.id.left_arrow);
            // Both arrows carry the scroll view in their tag so the shared arrow listeners can
            // scroll the right strip.
            leftArrow.setTag(scrollView);
            ImageButton rightArrow = box.findViewById(R.id.right_arrow);
            rightArrow.setTag(scrollView);
            leftArrow.setOnClickListener(leftArrowListener);
            rightArrow.setOnClickListener(rightArrowListener);
            // With two or fewer groupings the arrows are made INVISIBLE rather than GONE, so they
            // keep their space in the layout.
            if (stream.getViaGroupingList().size() <= 2){
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }
            else{
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }

            for (int j = 0; j < stream.getViaGroupingList().size(); j++) {

                S_Grouping grouping = stream.getViaGroupingList().get(j);

                View itemView = inflator.inflate(R.layout.via_list_row, null);
                ImageView imageViewHead = itemView.findViewById(R.id.academy_image);
                Picasso.get().load(grouping.getAcademyPhoto()).into(imageViewHead);
                TextView title = itemView.findViewById(R.id.academy_name);
                // Any exception while reading the academy name leaves the generic "Academy" label
                // instead of failing the whole row.
                try {
                    title.setText(grouping.getAcademyName());
                } catch (Exception e) {
                    title.setText("Academy");
                }
                // Added at index j so the entries keep the order of getViaGroupingList.
                linearLayout.addView(itemView, j);

            }

            // Inserted at index 0 so the strip sits above every post sub-view added by the loop
            // below.
            postsGroup.addView(box, 0);
        }

        // Each post is mapped to a layout by its runtime subtype; the try/catch pattern around
        // text setters leaves a field empty instead of aborting the row when a getter or formatter
        // throws.
        for (int j = 0; j < stream.getPostList().size(); j++) {
            final S_Post post = stream.getPostList().get(j);

            // Badge posts show the image, a "user: title" line and a description with links
            // enabled.
            if (post instanceof S_PostBadge) {

                postView = inflator.inflate(R.layout.subpost_badge, null);
                ImageView imageView = postView.findViewById(R.id.badge_image);
                Picasso.get().load(((S_PostBadge) post).getImage()).into(imageView);
                TextView title = postView.findViewById(R.id.badge_title);
                try {
                    title.setText(((S_PostBadge) post).getUserName() + ": " + ((S_PostBadge) post).getTitle());
                } catch (Exception e) {
                    title.setText("");
                }
                TextView description = postView.findViewById(R.id.badge_description);
                try {
                    Utils.addUrlEnabledMessage(description, ((S_PostBadge) post).getDescription());
                } catch (Exception e) {
                    description.setText("");
                }

            }

            else if (post instanceof S_PostBookmark) {

                S_PostBookmark bookmark = (S_PostBookmark) post;
                // A bookmark with no element type, or only whitespace, is shown as a plain website
                // card.
                if (bookmark.getElementType() == null || bookmark.getElementType().trim().equals("")) {

                    postView = inflator.inflate(R.layout.subpost_website, null);
                    // The URL in the tag is what playerListener opens.
                    postView.setTag(bookmark.getUrl());
                    postView.setOnClickListener(playerListener);

                    TextView statusTv = postView.findViewById(R.id.status);
                    statusTv.setVisibility(View.GONE);

                    TextView websiteTitle = postView.findViewById(R.id.website_title);
                    try {
                        Utils.addUrlEnabledMessage(websiteTitle, ((S_PostBookmark) post).getTitle());
                    } catch (Exception e) {
                        websiteTitle.setText("");
                    }
                    TextView websiteDescription = postView.findViewById(R.id.website_description);
                    try {
                        Utils.addUrlEnabledMessage(websiteDescription, ((S_PostBookmark) post).getDescription());
                    } catch (Exception e) {
                        websiteDescription.setText("");
                    }
                    ImageView thumb = postView.findViewById(R.id.thumb);
                    Picasso.get().load(bookmark.getThumb()).into(thumb);

                } else {

                    // Past this point getElementType is non-null and non-blank, so the
                    // equalsIgnoreCase checks cannot hit a null.
                    if (bookmark.getElementType().equalsIgnoreCase("file")) {
                        postView = inflator.inflate(R.layout.subpost_file, null);
                        postView.setTag(bookmark.getUrl());
                        postView.setOnClickListener(playerListener);

                        ImageView fileIcon = postView.findViewById(R.id.icon);
                        ImageView thumb = postView.findViewById(R.id.thumb);

                        // The provider's prefix picks the file icon and default thumbnail, e.g.
                        // "pdf..." gives the PDF icon; any other provider hides the icon and keeps
                        // the layout's own thumbnail.
                        if (bookmark.getProvider().startsWith("ppt")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_post_ppt);
                            thumb.setImageResource(R.drawable.post_default_ppt_image);
                        } else if (bookmark.getProvider().startsWith("pdf")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_post_pdf);
                            thumb.setImageResource(R.drawable.post_default_pdf_image);
                        } else if (bookmark.getProvider().startsWith("doc")) {
                            fileIcon.setBackgroundResource(R.drawable.ic_post_word);
                            thumb.setImageResource(R.drawable.post_default_word_image);
                        } else fileIcon.setVisibility(View.GONE);
                        // The default image set above stays visible until Picasso replaces it with
                        // the bookmark's thumbnail.
                        Picasso.get().load(bookmark.getThumb()).into(thumb);

                        TextView fileTitle = postView.findViewById(R.id.file_title);
                        try {
                            Utils.addUrlEnabledMessage(fileTitle, ((S_PostBookmark) post).getTitle());
                        } catch (Exception e) {
                            fileTitle.setText("");
                        }
                        TextView fileDescription = postView.findViewById(R.id.file_description);
                        try {
                            Utils.addUrlEnabledMessage(fileDescription, ((S_PostBookmark) post).getDescription());
                        } catch (Exception e) {
                            fileDescription.setText("");
                        }

                    } else if (bookmark.getElementType().equalsIgnoreCase("schooxVideo")) {
                        // This element type uses the video layout with its icon hidden;
                        // shouldUseVideoPlayer decides whether a tap opens the Player activity or
                        // the web view.
                        postView = inflator.inflate(R.layout.subpost_video, null);
                        postView.setTag(bookmark.getUrl());
                        if (bookmark.shouldUseVideoPlayer())
                            postView.setOnClickListener(videoPlayerListener);
                        else
                            postView.setOnClickListener(playerListener);

                        TextView statusTv = postView.findViewById(R.id.status);
                        statusTv.setVisibility(View.GONE);
                        ImageView thumb = postView.findViewById(R.id.thumb);
                        Picasso.get().load(bookmark.getThumb()).into(thumb);
                        ImageView icon = postView.findViewById(R.id.icon);
                        icon.setVisibility(View.GONE);
                        TextView videoTitle = postView.findViewById(R.id.video_title);
                        try {
                            Utils.addUrlEnabledMessage(videoTitle, ((S_PostBookmark) post).getTitle());
                        } catch (Exception e) {
                            videoTitle.setText("");
                        }
                        TextView videoDescription = postView.findViewById(R.id.video_description);
                        try {
                            Utils.addUrlEnabledMessage(videoDescription, ((S_PostBookmark) post).getDescription());
                        } catch (Exception e) {
                            videoDescription.setText("");
                        }

                    } else if (bookmark.getElementType().equalsIgnoreCase("youtube") ||
                            bookmark.getElementType().equalsIgnoreCase("vimeo") ||
                            bookmark.getElementType().equalsIgnoreCase("ted") ||
                            bookmark.getElementType().equalsIgnoreCase("slideshare")) {

                        // Embedded-service videos share the video layout; YouTube and Vimeo get a
                        // bundled icon with no padding, the other two types load their icon from
                        // the provider string as an image URL with 2dp padding.
                        postView = inflator.inflate(R.layout.subpost_video, null);
                        postView.setTag(bookmark.getUrl());
                        postView.setOnClickListener(playerListener);
                        TextView statusTv = postView.findViewById(R.id.status);
                        statusTv.setVisibility(View.GONE);
                        ImageView icon = postView.findViewById(R.id.icon);
                        if (bookmark.getElementType().equalsIgnoreCase("youtube")) {
                            icon.setPadding(0, 0, 0, 0);
                            icon.setBackgroundResource(R.drawable.ic_post_youtube);
                        } else if (bookmark.getElementType().equalsIgnoreCase("vimeo")) {
                            icon.setPadding(0, 0, 0, 0);
                            icon.setBackgroundResource(R.drawable.ic_post_vimeo);
                        } else {
                            icon.setPadding(Utils.dp(context, 2), Utils.dp(context, 2), Utils.dp(context, 2), Utils.dp(context, 2));
                            Picasso.get().load(bookmark.getProvider()).into(icon);
                        }

                        TextView videoTitle = postView.findViewById(R.id.video_title);
                        try {
                            Utils.addUrlEnabledMessage(videoTitle, ((S_PostBookmark) post).getTitle());
                        } catch (Exception e) {
                            videoTitle.setText("");
                        }
                        TextView videoDescription = postView.findViewById(R.id.video_description);
                        try {
                            Utils.addUrlEnabledMessage(videoDescription, ((S_PostBookmark) post).getDescription());
                        } catch (Exception e) {
                            videoDescription.setText("");
                        }
                        ScaledImageView thumb = postView.findViewById(R.id.thumb);
                        Picasso.get().load(bookmark.getThumb()).into(thumb);
                    } else {
                        postView = inflator.inflate(R.layout.subpost_website, null);
                        postView.setTag(bookmark.getUrl());
                        postView.setOnClickListener(playerListener);
                        TextView statusTv = postView.findViewById(R.id.status);
                        statusTv.setVisibility(View.GONE);
                        TextView websiteTitle = postView.findViewById(R.id.website_title);
                        try {
                            Utils.addUrlEnabledMessage(websiteTitle, ((S_PostBookmark) post).getTitle());
                        } catch (Exception e) {
                            websiteTitle.setText("");
                        }
                        TextView websiteDescription = postView.findViewById(R.id.website_description);
                        try {
                            Utils.addUrlEnabledMessage(websiteDescription, ((S_PostBookmark) post).getDescription());
                        } catch (Exception e) {
                            websiteDescription.setText("");
                        }
                        ScaledImageView thumb = postView.findViewById(R.id.thumb);
                        Picasso.get().load(bookmark.getThumb()).into(thumb);

                    }
                }

            } else if (post instanceof S_PostCourse) {

                // A minimal S_Course (id, image URL, academy id) is built from the post and stored
                // as the tag so courseListener can read the course id.
                postView = inflator.inflate(R.layout.subpost_course, null);
                final S_Course course = new S_Course();
                course.setID(post.getId());
                course.setImageURL(((S_PostCourse) post).getThumb());
                course.setAcademyID(((S_PostCourse) post).getAcademyId());
                postView.setTag(course);
                postView.setOnClickListener(courseListener);


                TextView title = postView.findViewById(R.id.course_title);

                try {
                    Utils.addUrlEnabledMessage(title, ((S_PostCourse) post).getTitle());
                } catch (Exception e) {
                    title.setText("");
                }
                TextView description = postView.findViewById(R.id.course_description);

                try {
                    Utils.addUrlEnabledMessage(description, ((S_PostCourse) post).getDescription());
                } catch (Exception e) {
                    description.setText("");
                }
                ImageView imageView = postView.findViewById(R.id.course_image);
                imageView.setImageResource(R.drawable.course_default_image_phone);
                Picasso.get().load(((S_PostCourse) post).getThumb()).into(imageView);

            } else if (post instanceof S_PostFriendship) {

                // Friendship posts show the friend's name and photo; the bio line is always hidden
                // in this layout.
                postView = inflator.inflate(R.layout.subpost_friendship, null);
                TextView friendName = postView.findViewById(R.id.friend_name);
                try {
                    Utils.addUrlEnabledMessage(friendName, ((S_PostFriendship) post).getUserName());
                } catch (Exception e) {
                    friendName.setText("");
                }
                postView.findViewById(R.id.user_bio).setVisibility(View.GONE);
                ImageView imageView = postView.findViewById(R.id.friend_image);
                imageView.setImageResource(R.drawable.no_user_image);
                Picasso.get().load(((S_PostFriendship) post).getUserPhoto()).into(imageView);

            } else if (post instanceof S_PostGroup || post instanceof S_PostEvent || post instanceof S_PostPoll) {

                // Group, event and poll posts all use the group layout, and both branches do the
                // same thing; insertData picks default image, texts and click listener by subtype.
                if (post instanceof S_PostGroup){

                    postView = inflator.inflate(R.layout.subpost_group, null);
                    TextView title = postView.findViewById(R.id.group_title);
                    TextView description = postView.findViewById(R.id.group_description);
                    ImageView imageView = postView.findViewById(R.id.group_image);
                    insertData(post, title, description, imageView, postView);
                }
                else{
                    postView = inflator.inflate(R.layout.subpost_group, null);
                    TextView title = postView.findViewById(R.id.group_title);
                    TextView description = postView.findViewById(R.id.group_description);
                    ImageView imageView = postView.findViewById(R.id.group_image);

                    insertData(post, title, description, imageView, postView);
                }

            }  else if (post instanceof S_PostStatus) {

                // getElementType is dereferenced without a null check, so every status post must
                // carry a non-null element type.
                S_PostStatus status = (S_PostStatus) post;
                if (!status.getElementType().equalsIgnoreCase("youtube") && !status.getElementType().equalsIgnoreCase("vimeo")) {
                    Utils.log("URL: " + "".equals(status.getUrl()));
                    Utils.log(status.getUrl());
                    // A URL that is null, blank or the literal text "null" counts as absent and
                    // selects the plain status layout below.
                    if (status.getUrl() != null && !status.getUrl().trim().equalsIgnoreCase("null") && !status.getUrl().trim().equalsIgnoreCase("")) {
                        postView = inflator.inflate(R.layout.subpost_website, null);
                        postView.setTag(status.getUrl());
                        // Status links go through urlplayerListener, which can open some URLs
                        // outside the app instead of in the web view.
                        postView.setOnClickListener(urlplayerListener);

                        TextView statusTv = postView.findViewById(R.id.status);

                        if (status.getStatus() != null && !status.getStatus().trim().equals("")) {
                            statusTv.setVisibility(View.VISIBLE);
                            Utils.addUrlEnabledMessage(statusTv, status.getStatus());
                        } else
                            statusTv.setVisibility(View.GONE);

                        TextView websiteTitle = postView.findViewById(R.id.website_title);
                        try {
                            Utils.addUrlEnabledMessage(websiteTitle, ((S_PostStatus) post).getTitle());
                        } catch (Exception e) {
                            websiteTitle.setText("");
                        }
                        TextView websiteDescription = postView.findViewById(R.id.website_description);
                        try {
                            Utils.addUrlEnabledMessage(websiteDescription, ((S_PostStatus) post).getDescription());
                        } catch (Exception e) {
                            websiteDescription.setText("");
                        }
                        ImageView thumb = postView.findViewById(R.id.thumb);
                        // The thumbnail is shown only when the post does not suppress it and the
                        // thumb string is non-empty; getThumb must be non-null when getNoThumb is
                        // false.
                        if (!status.getNoThumb() && status.getThumb().length() > 0) {
                            thumb.setVisibility(View.VISIBLE);
                            Picasso.get().load(status.getThumb()).into(thumb);
                        } else {
                            thumb.setVisibility(View.GONE);
                        }

                        // Images and file attachments are attached to this sub-view as well, so a
                        // link status can carry them too.
                        insertPostImages(status, postView, stream);
                        insertPostFiles(status, postView);
                    } else {

                        // Without a URL only the status text is shown, plus any images and files;
                        // an empty status leaves the text view visible but blank.
                        postView = inflator.inflate(R.layout.subpost_just_status, null);
                        TextView justStatus = postView.findViewById(R.id.status);
                        justStatus.setVisibility(View.VISIBLE);
                        if (status.getStatus() != null && !status.getStatus().trim().equalsIgnoreCase("")) {
                            Utils.addUrlEnabledMessage(justStatus, ((S_PostStatus) post).getStatus());
                        } else {
                            justStatus.setText("");
                        }

                        insertPostImages(status, postView, stream);
                        insertPostFiles(status, postView);
                    }
                } else {
                    // YouTube and Vimeo status posts use the video layout with the status text
                    // above, and the URL opens through urlplayerListener.
                    postView = inflator.inflate(R.layout.subpost_video, null);
                    postView.setTag(status.getUrl());
                    postView.setOnClickListener(urlplayerListener);
                    TextView statusTv = postView.findViewById(R.id.status);
                    statusTv.setVisibility(View.VISIBLE);
                    if (status.getStatus() != null && !status.getStatus().trim().equalsIgnoreCase(""))
                        Utils.addUrlEnabledMessage(statusTv, ((S_PostStatus) post).getStatus());
                    else statusTv.setText("");

                    ImageView icon = postView.findViewById(R.id.icon);
                    if (status.getElementType().equalsIgnoreCase("youtube"))
                        icon.setBackgroundResource(R.drawable.ic_post_youtube);
                    else
                        icon.setBackgroundResource(R.drawable.ic_post_vimeo);

                    ImageView thumb = postView.findViewById(R.id.thumb);
                    Picasso.get().load(status.getThumb()).into(thumb);

                    TextView videoTitle = postView.findViewById(R.id.video_title);
                    try {
                        Utils.addUrlEnabledMessage(videoTitle, ((S_PostStatus) post).getTitle());
                    } catch (Exception e) {
                        videoTitle.setText("");
                    }

                    TextView videoDescription = postView.findViewById(R.id.video_description);
                    try {
                        Utils.addUrlEnabledMessage(videoDescription, ((S_PostStatus) post).getDescription());
                    } catch (Exception e) {
                        videoDescription.setText("");
                    }
                }

            } else if (post instanceof S_PostLeaderboard) {

                S_PostLeaderboard leaderboard = (S_PostLeaderboard) post;
                postView = inflator.inflate(R.layout.subpost_leaderboard, null);
                TextView title = postView.findViewById(R.id.leaderboard_badge_title);
                try {
                    title.setText(leaderboard.getTitle());
                } catch (Exception e) {
                    title.setText("");
                }
                ImageView imageView = postView.findViewById(R.id.leaderboard_badge_image);
                // "leaderboardPost" items use a bundled icon chosen by icon class and open the
                // leaderboard only when the id is non-zero; other types load a remote badge image
                // and open the user's badges only for a non-zero user id.
                if (leaderboard.getType().equalsIgnoreCase("leaderboardPost")) {
                    imageView.setImageResource(S_GameBadge.matchIcon(leaderboard.getIconClass(), false));
                    if (leaderboard.getLeaderboardId() != 0) {
                        postView.setTag(leaderboard.getLeaderboardId());
                        postView.setOnClickListener(leaderboardListener);
                    }
                } else {
                    // The placeholder is shown while the badge image loads.
                    Picasso.get().load(leaderboard.getImage()).placeholder(R.drawable.post_default_badge_image).into(imageView);
                    if (leaderboard.getUserId() != 0) {
                        postView.setTag(leaderboard.getUserId());
                        postView.setOnClickListener(academyBadgesListener);
                    }
                }

            } else postView = null;

            // For a post subtype not handled above postView is null, and ViewGroup.addView rejects
            // a null child; the catch swallows that, so such posts add nothing to the row.
            try {
                postsGroup.addView(postView);
            }
            catch (Exception ignored) {}

        }

        // The like button's tag carries the stream and the count view so likeListener and
        // UpdateStream can change both.
        LikeViewTag likeViewTag = new LikeViewTag();
        likeViewTag.stream = stream;
        likeViewTag.likes  = viewHolder.likes;

        // The selected state drives the like button's highlighted look from the stream's current
        // like status.
        viewHolder.likeRelative.setSelected(stream.isLikeStatus());
        // When comments are allowed the like button toggles the like; otherwise both buttons
        // become "View likes"/"View comments" and the like button opens the comments screen
        // through commentListener, using the position tag commentListener expects.
        if (stream.allowComment()) {
            if (stream.isLikeStatus())
                viewHolder.likeText.setText(Utils.getMobileText("Unlike"));
            else
                viewHolder.likeText.setText(Utils.getMobileText("Like"));
            viewHolder.commentText.setText(Utils.getMobileText("Comment"));
            viewHolder.likeRelative.setTag(likeViewTag);
            viewHolder.likeRelative.setOnClickListener(likeListener);
        } else {
            viewHolder.likeText.setText(Utils.getMobileText("View likes"));
            viewHolder.commentText.setText(Utils.getMobileText("View comments"));
            viewHolder.likeRelative.setTag(i);
            viewHolder.likeRelative.setOnClickListener(commentListener);
        }

        // The comment button always opens the comments screen, whatever allowComment says.
        viewHolder.commentRelative.setTag(i);
        viewHolder.commentRelative.setOnClickListener(commentListener);

        viewHolder.commentIcon.setVisibility(stream.allowComment() ? View.VISIBLE : View.INVISIBLE);
        viewHolder.likeIcon.setVisibility(stream.allowComment() ? View.VISIBLE : View.INVISIBLE);

        // The pin button gets its own LikeViewTag with only the stream set, since pinListener
        // needs no count view.
        LikeViewTag pinLikeViewTag = new LikeViewTag();
        pinLikeViewTag.stream = stream;
        viewHolder.pinRelative.setSelected(stream.isPinStatus());
        viewHolder.pinRelative.setTag(pinLikeViewTag);
        // pinListener disables the button on tap to block repeat requests; re-enabling on every
        // bind restores it once the row is redrawn.
        viewHolder.pinRelative.setEnabled(true);
        viewHolder.pinRelative.setOnClickListener(pinListener);

        // A stream with a publish date hides both footers and shows the formatted date instead;
        // otherwise an approved stream shows the normal footer and an unapproved one shows the
        // approve/reject footer.
        if (stream.getPublishDate() != null) {
            viewHolder.genericPostFooter.setVisibility(View.GONE);
            viewHolder.pendingPostFooter.setVisibility(View.GONE);
            viewHolder.publishDate.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(stream.getPublishDate()));
            viewHolder.publishDate.setVisibility(View.VISIBLE);
        } else {
            viewHolder.genericPostFooter.setVisibility(stream.isApproved() ? View.VISIBLE : View.GONE);
            viewHolder.pendingPostFooter.setVisibility(stream.isApproved() ? View.GONE : View.VISIBLE);
            viewHolder.publishDate.setVisibility(View.GONE);
        }

        // Both pending-post buttons share one listener; the boolean in each tag tells it whether
        // to approve or decline.
        PendingPostTag approve = new PendingPostTag(stream, true);
        viewHolder.approvePendingPost.setTag(approve);
        viewHolder.approvePendingPost.setOnClickListener(pendingPostListener);
        PendingPostTag reject = new PendingPostTag(stream, false);
        viewHolder.rejectPendingPost.setTag(reject);
        viewHolder.rejectPendingPost.setOnClickListener(pendingPostListener);

        // When comments are allowed a count is shown only if it is non-zero; otherwise both counts
        // are hidden and the buttons are INVISIBLE so the footer keeps its height.
        if (stream.allowComment()) {
            viewHolder.likes.setVisibility(stream.getLikes() == 0 ? View.GONE : View.VISIBLE);
            viewHolder.likeRelative.setVisibility(View.VISIBLE);
            viewHolder.comments.setVisibility(stream.getCommentsCount() == 0 ? View.GONE : View.VISIBLE);
            viewHolder.commentRelative.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.likes.setVisibility(View.GONE);
            viewHolder.likeRelative.setVisibility(View.INVISIBLE);
            viewHolder.comments.setVisibility(View.GONE);
            viewHolder.commentRelative.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Row 0 gets its own view type, so the framework never recycles the first row's view for
     * another position or the reverse.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        else return 1;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values returned by getItemViewType.
        return 2;
    }

    /**
     * Shared filler for the group, event and poll sub-views: sets a default image, the title and
     * description with null read as "", the thumbnail and the click listener that reads the post
     * back from the tag.
     */
    private void insertData(S_Post post, TextView title, TextView description, ImageView imageView, View postView){
        // The post itself is the tag; eventListener, groupListener and pollListener cast it back
        // to their own subtype.
        postView.setTag(post);
        if (post instanceof S_PostEvent){
            int resId = R.drawable.event_default_image_phone;
            imageView.setImageResource(resId);
            S_PostEvent event = (S_PostEvent) post;
            Utils.addUrlEnabledMessage(title, ( event.getTitle()==null? "" : event.getTitle() ));
            Utils.addUrlEnabledMessage(description, ( event.getDescription()==null? "" : event.getDescription() ));
            // For events the default image doubles as Picasso's placeholder, so it stays while
            // loading and if no thumbnail is loaded.
            Picasso.get().load(event.getThumbUrl()).placeholder(resId).into(imageView);
            postView.setOnClickListener(eventListener);

        } else if (post instanceof S_PostGroup){
            imageView.setImageResource(R.drawable.group_default_image_phone);
            S_PostGroup group = (S_PostGroup) post;
            Utils.addUrlEnabledMessage(title, ( group.getTitle()==null? "" : group.getTitle() ));
            Utils.addUrlEnabledMessage(description, ( group.getDescription()==null? "" : group.getDescription()));
            Picasso.get().load(group.getThumbUrl()).into(imageView);
            postView.setOnClickListener(groupListener);
        } else if (post instanceof S_PostPoll) {
            imageView.setImageResource(R.drawable.polls_default_image_phone);
            S_PostPoll poll = (S_PostPoll) post;
            Utils.addUrlEnabledMessage(title, ( poll.getTitle()==null? "" : poll.getTitle() ));
            Utils.addUrlEnabledMessage(description, ( poll.getDescription()==null? "" : poll.getDescription()));
            Picasso.get().load(poll.getThumb()).into(imageView);
            postView.setOnClickListener(pollListener);

        }
    }

    /**
     * Tag for the like and pin buttons; likes stays null for the pin tag.
     */
    private class LikeViewTag{
        TextView likes;
        S_Stream stream;
    }

    /**
     * Tag for the approve and reject buttons; approve is true for the approve button.
     */
    private class PendingPostTag {
        S_Stream stream;
        boolean approve;

        PendingPostTag(S_Stream stream, boolean approve) {
            this.stream = stream;
            this.approve = approve;
        }
    }

    /**
     * Callbacks the host implements for actions the adapter does not handle itself.
     */
    interface PostInteractionListener{
        void onDownloadSelected(S_PostImage postImage);
        void onOpenMenu(S_Stream stream, int groupId);
        void onPostDelete(int postId);
        void onPostOpened(int postId);
        void onEditPublishingDateListener(int postId, int groupId, String date);
    }

    /**
     * Called by Adapter_PostAttachments through ActionListener; the request is passed straight to
     * the host listener.
     */
    public void onDownloadSelected(S_PostImage postImage){
        listener.onDownloadSelected(postImage);
    }

    /**
     * Sends a like or unlike request and, when the JSON reply has a "likes" count, writes it into
     * the stream and the count view before re-binding the list.
     */
    private class UpdateStream extends AsyncTask<String, Void, String> {
        String url;
        S_Stream stream;
        TextView likes;

        UpdateStream(TextView likes, S_Stream stream) {
            super();
            this.likes = likes;
            this.stream = stream;
        }

        UpdateStream(S_Stream stream) {
            this.stream = stream;
        }

        /**
         * A null reply shows the error crouton and yields null, which onPostExecute reports once
         * more.
         */
        protected String doInBackground(String... urls) {
            url = urls[0];
            String  returnedfromUrl = Utils_Network.INSTANCE.doGetRequest(url, true);

            if (returnedfromUrl != null)
                return returnedfromUrl;
            else {
                Utils.showErrorCrouton(context);
                return null;
            }
        }

        /**
         * A reply without "likes" still triggers notifyDataSetChanged; a reply that is not valid
         * JSON shows the error crouton and cancels the task.
         */
        @Override
        protected void onPostExecute(String returned) {
            if (returned != null) {
                try {
                    JSONObject json = new JSONObject(returned);
                    if (json.has("likes")) {
                        int likes_n = json.getInt("likes");
                        stream.setLikes(likes_n);
                        // This "%d likes" text lasts only until the re-bind below, when getView
                        // rewrites the count with its own singular/plural templates.
                        likes.setText(String.format(Utils.getMobileText("%d likes"), likes_n));
                    }

                    // Re-binding restores the LikeViewTag that likeListener replaced with the bare
                    // stream.
                    thisAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Utils.showErrorCrouton( context);
                    cancel(true);
                }
            }
            else
                Utils.showErrorCrouton(context);
        }
    }

    /**
     * Sends a pin or unpin request; a JSON reply whose "status" is a Boolean, true or false, makes
     * the fragment reload the feed.
     */
    private class PinPost extends AsyncTask<String, Void, String> {
        String url;

        protected String doInBackground(String... urls) {
            url = urls[0];
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String returned) {
            if (returned != null) {
                try {
                    JSONObject json = new JSONObject(returned);
                    if (json.has("status") && json.get("status") instanceof Boolean) {
                        myFragmentFeeds.presentLoader();
                        myFragmentFeeds.getFeeds();
                    }
                    // Every outcome re-binds the list, which re-enables the pin button that
                    // pinListener disabled.
                    thisAdapter.notifyDataSetChanged();
                }
                catch (JSONException e) {
                    Utils.showErrorCrouton(context);
                    thisAdapter.notifyDataSetChanged();
                }
            }
            else {
                Utils.showErrorCrouton(context);
                thisAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Sends an approve or decline request; a reply whose "status" is an Integer makes the fragment
     * show its loader and reload the feed.
     */
    private class ApproveDeclineContentAsyncTask extends AsyncTask<String, Void, String> {
        private String url;

        @Override
        protected String doInBackground(String... urls) {
            url = urls[0];
            return Utils_Network.INSTANCE.doGetRequest(url, true);
        }

        @Override
        protected void onPostExecute(String response) {
            if (response != null) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.has("status") && json.get("status") instanceof Integer) {
                        myFragmentFeeds.presentLoader();
                        myFragmentFeeds.getFeeds();
                    }
                    thisAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Utils.showErrorCrouton(context);
                }
            } else
                Utils.showErrorCrouton(context);
        }
    }

    /**
     * Expects an Integer post id in the tag and forwards it to onPostDelete when a host listener
     * is set.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            PostInteractionListener listener = Adapter_Stream.this.listener;
            if (listener != null) {

                listener.onPostDelete((Integer) v.getTag());
            }
        }
    };

    /**
     * The tag is the status post's whole image list and the view id is the index of the tapped
     * image, as set by insertPostImages.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Utils.sendGAAction(application, "social", "wall", "images");

            ArrayList<S_PostImage> imageArray = (ArrayList<S_PostImage>) v.getTag();
            // For the "+N images" counter the id is the index of the first hidden image, so the
            // viewer opens at that image.
            int i = v.getId();

            ArrayList<S_Image> images = new ArrayList<>();
            // The viewer receives the original-size URLs, not the thumbnails shown in the row.
            for (S_PostImage image : imageArray) {
                S_Image temp = new S_Image(image.getThumb_original());
                images.add(temp);
            }

            // When the tapped image has no usable URL the error crouton is shown instead of
            // opening the viewer.
            if (Utils.sanitizeString(images.get(i).url) != null) {
                Intent intent = new Intent(context, Activity_ImageViewer.class);
                Bundle b = new Bundle();
                // A one-image list is passed as a single "image" extra; longer lists pass the
                // list, the start position and single_image false.
                if (images.size() == 1)
                    b.putSerializable("image", images.get(0));
                else {
                    b.putSerializable("images", images);
                    b.putInt("position", i);
                    b.putBoolean("single_image", false);
                }
                intent.putExtras(b);
                context.startActivity(intent);
            }
            else
                Utils.showErrorCrouton(context);

        }

    };

    /**
     * Opens the poll screen through the fragment's launcher so the fragment gets the result.
     */
    private View.OnClickListener pollListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Utils.sendGAAction(Application_Schoox.getInstance(), "social", "wall", "poll");

            S_PostPoll postPoll = (S_PostPoll) v.getTag();
            Intent intent = new Intent(context, Activity_EmailPoll.class);
            Bundle bundle = new Bundle();
            bundle.putInt("pollId", postPoll.getId());
            // The poll's academy id is held as a string; parseInt throws NumberFormatException if
            // it is not numeric.
            bundle.putInt("acadId", Integer.parseInt(postPoll.getAcadId()));
            bundle.putBoolean("showProgress", false);
            intent.putExtras(bundle);
            myFragmentFeeds.requestOpenPoll.launch(intent);

        }
    };

    /**
     * The tag holds the user id set for non-leaderboardPost items; the badges screen opens with
     * games set to true.
     */
    private View.OnClickListener academyBadgesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long userId = (long) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putLong("userId", userId);
            bundle.putBoolean("games", true);
            Intent intent = new Intent(application, Activity_SystemBadges.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };

    /**
     * Opens the leaderboard dashboard in learner mode for the current academy and stored user,
     * with the tag's leaderboard id in the extras.
     */
    private View.OnClickListener leaderboardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long leaderboardId = (long) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putLong("leaderboardId", leaderboardId);
            Activity_LeaderboardDashboard.State state = new Activity_LeaderboardDashboard.State();
            state.academyId = application.getCurrentAcademy().getAcademyID();
            state.userId = application.getStoredUserId();
            state.type = "learner";
            Intent intent = new Intent(context, Activity_LeaderboardDashboard.class);
            intent.putExtra("state", state);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };

    /**
     * Opens the group card for the group in the tag, passing its id and academy id.
     */
    private View.OnClickListener groupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Utils.sendGAAction(Application_Schoox.getInstance(), "social", "wall", "group");

            S_PostGroup postGroup = (S_PostGroup) v.getTag();
            Intent intent = new Intent(context, Activity_EmailGroupCard.class);
            intent.putExtra("group_id", postGroup.getId());
            intent.putExtra("acadId", postGroup.getAcademyId());
            context.startActivity(intent);

        }
    };

    /**
     * A bundled event opens the bundle screen at sequential index 0; a single event opens the
     * event card.
     */
    private View.OnClickListener eventListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Utils.sendGAAction(Application_Schoox.getInstance(), "social", "wall", "event");

            S_PostEvent postEvent = (S_PostEvent) v.getTag();
            Intent intent;
            Bundle bundle = new Bundle();
            if (postEvent.isBundle()) {
                bundle.putLong("master_id", postEvent.getId());
                bundle.putInt("sequential_index", 0);
                // Type 0 is sent when the event type equals "ilt_event", and 1 for any other type.
                bundle.putInt("type", postEvent.getEventType().equals("ilt_event") ? 0 : 1);
                intent = new Intent(context, Activity_EventBundle.class);
            }
            else {
                bundle.putLong("eventId", postEvent.getId());
                bundle.putInt("eventType", postEvent.getEventType().equals("ilt_event") ? 0 : 1);
                intent = new Intent(context, Activity_EventCard.class);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    };

    /**
     * Flips the stream's pin state at once and sends pinPost or unPinPost based on the state
     * before the tap; the button stays disabled until PinPost's re-bind.
     */
    private View.OnClickListener pinListener = new View.OnClickListener() {

        public void onClick(View v) {

            v.setEnabled(false);
            RelativeLayout un_threeLike = (RelativeLayout) v;

            LikeViewTag likeViewTag = (LikeViewTag) v.getTag();
            S_Stream stream = likeViewTag.stream;
            boolean like = stream.isPinStatus();
            String url;
            // Example: stream 55 on academy 7 gives
            // "...stream/wall.php?streamId=55&theId=7&wall=academy&user=<userid>", then a type
            // parameter.
            url = Utils.proxyDomain + "stream/wall.php?streamId=" +
                    stream.getId() + idString + wallString + "&user=" +
                    settings.getString("userid", "");

            if (!like) {
                Utils.sendGAAction(application, "social", "wall", "pin");
                like = !like;

                un_threeLike.setSelected(like);
                stream.setPinStatus(like);
                // The tag is replaced with the bare stream, which a second tap could not cast to
                // LikeViewTag; the button is disabled by then and the re-bind restores the
                // LikeViewTag.
                un_threeLike.setTag(stream);
                url += "&type=pinPost";

            }
            else {
                Utils.sendGAAction(application, "social", "wall", "unpin");
                like = !like;
                un_threeLike.setSelected(like);
                stream.setPinStatus(like);
                un_threeLike.setTag(stream);
                un_threeLike.setTag(stream);
                url += "&type=unPinPost";
            }
            // The request runs off the main thread; the local selection and pin state are already
            // changed and are not rolled back if it fails.
            new PinPost().execute(url);
        }

    };

    /**
     * Toggles the like at once and sends the status from before the tap; UpdateStream later writes
     * the server's count.
     */
    private View.OnClickListener likeListener = new View.OnClickListener() {

        public void onClick(View v) {

            RelativeLayout un_threeLike = (RelativeLayout) v;

            LikeViewTag likeViewTag = (LikeViewTag) v.getTag();
            S_Stream stream = likeViewTag.stream;
            // Example: on a liked post likeStatus=1 goes in the URL, the branch below shows
            // "Like!" and the stream flips to not liked.
            int like = stream.isLikeStatus() ? 1 : 0;
            String url;
            url = Utils.proxyDomain + "stream/wall.php?likeStatus=" +
                    like + "&postId=" + stream.getId() +
                    wallString +
                    idString + "&type=likePost&user=" + settings.getString("userid", "");

            if (like == 0) {
                Utils.sendGAAction(application, "social", "wall", "like");

                un_threeLike.setSelected(true);
                // Replacing the tag with the bare stream is undone by notifyDataSetChanged at the
                // end of this handler, which re-binds the LikeViewTag.
                un_threeLike.setTag(stream);
                new UpdateStream(likeViewTag.likes, stream).execute(url);
                ((TextView) un_threeLike.findViewById(R.id.like_text)).setText(Utils.getMobileText("Unlike!"));
            }
            else {
                Utils.sendGAAction(application, "social", "wall", "unlike");

                un_threeLike.setSelected(false);
                un_threeLike.setTag(stream);
                new UpdateStream(likeViewTag.likes, stream).execute(url);
                ((TextView) un_threeLike.findViewById(R.id.like_text)).setText(Utils.getMobileText("Like!"));
            }

            // The model flips after the request has been started, so the URL already holds the
            // earlier status.
            stream.setLikeStatus(!stream.isLikeStatus());
            thisAdapter.notifyDataSetChanged();
        }

    };

    /**
     * The tag is a row position; the selected stream is passed to the comments screen with the
     * groupId, and the host is told which post was opened.
     */
    private View.OnClickListener commentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Utils.sendGAAction(application, "social", "wall", "comment");

            Intent intent = new Intent(context, Activity_Comments.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stream", streams.get((Integer) v.getTag()));
            bundle.putInt("groupId", groupId);
            PostInteractionListener listener = Adapter_Stream.this.listener;
            if(listener!=null)
                listener.onPostOpened(streams.get((Integer) v.getTag()).getId());
            intent.putExtras(bundle);
            // Launched through the fragment's launcher so the fragment receives the comments
            // screen's result.
            myFragmentFeeds.requestNewPost.launch(intent);

        }
    };

    /**
     * Expects a row position in the tag and forwards that stream's id, the groupId and its publish
     * date to the host.
     */
    private View.OnClickListener publishingDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            S_Stream stream = streams.get((int) v.getTag());

            listener.onEditPublishingDateListener(stream.getId(), groupId, stream.getPublishDate());

        }
    };

    /**
     * URLs containing either checked host open in an external viewer only when
     * Utils.getApplication returns 6; every other case opens the in-app web view.
     */
    private View.OnClickListener urlplayerListener = new View.OnClickListener() {
        public void onClick(View v) {

            String url = (String) v.getTag();
            Utils.log(url);

            if ((url.contains("www.learnportal.example") || url.contains("app.learnportal.example")) && Utils.getApplication(Application_Schoox.getInstance()) == 6) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } else {
                Bundle extras = new Bundle();
                extras.putBoolean("wall", true);
                extras.putString("nolecture", Utils.getMobileText("Feeds"));
                // HTTPS embed URLs of that talks host are rewritten to HTTP before they are handed
                // to the web view.
                extras.putString("url", url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/"));
                Intent openPlayer = new Intent(context, WebsiteViewLollipop.class);
                openPlayer.putExtras(extras);
                context.startActivity(openPlayer);
            }
        }
    };

    /**
     * Opens every URL in the in-app web view with the same extras and rewrite as
     * urlplayerListener, without the external-viewer case.
     */
    private View.OnClickListener playerListener = new View.OnClickListener() {
        public void onClick(View v) {

            String url = (String) v.getTag();
            Utils.log(url);
            Bundle extras = new Bundle();
            extras.putBoolean("wall", true);
            extras.putString("nolecture", Utils.getMobileText("Feeds"));
            extras.putString("url", url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/"));
            Intent openPlayer = new Intent(context, WebsiteViewLollipop.class);
            openPlayer.putExtras(extras);
            context.startActivity(openPlayer);

        }
    };

    /**
     * Passes the URL alone to the Player activity.
     */
    private View.OnClickListener videoPlayerListener = new View.OnClickListener() {
        public void onClick(View v) {

            String url = (String) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Intent intent = new Intent(context, Player.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    };

    /**
     * Read by the dialog's OK handler, so it returns the URL built by the most recent
     * approve/reject tap.
     */
    private String getApproveDeclineContentUrl() {
        return approveDeclineContentUrl;
    }

    /**
     * Lays images out two per row, each view's id set to its index in the list; when a row's
     * second slot reaches stream.getLimitTo(), that slot shows a "+N images" counter and no
     * further rows are built.
     */
    private void insertPostImages(S_PostStatus status, View subView, S_Stream stream) {

        LinearLayout imagesContainer = subView.findViewById(R.id.images_layout);
        // The container is emptied first so repeated calls do not stack rows.
        imagesContainer.removeAllViews();
        imagesContainer.invalidate();
        imagesContainer.requestLayout();

        // A null or empty image list hides the container entirely.
        if (status.getImages() == null || status.getImages().isEmpty())
            imagesContainer.setVisibility(View.GONE);
        else {

            ImageView imageLeft, imageRight;

            imagesContainer.setVisibility(View.VISIBLE);

            // Each row holds two images: k is advanced once here and once inside the loop
            for (int k = 0; k < status.getImages().size() ; k++) {

                View view = inflator.inflate(R.layout.subpost_image, null);
                imageLeft = view.findViewById(R.id.image1);
                FrameLayout counterContainer = view.findViewById(R.id.frame1);
                imageRight = view.findViewById(R.id.image2);
                TextView counter = view.findViewById(R.id.tv_remaining_images);

                // Every image and counter view holds the full list so imageClickListener can open
                // the viewer on any of them.
                imageLeft.setTag(status.getImages());
                imageRight.setTag(status.getImages());
                counter.setTag(status.getImages());

                imageLeft.setImageResource(R.drawable.post_website_default_image);
                Picasso.get().load(status.getImages().get(k).getThumb_url()).into(imageLeft);
                // View ids double as list indexes; imageClickListener reads them back with getId.
                imageLeft.setId(k);
                imageLeft.setOnClickListener(imageClickListener);

                k++;
                if (k == status.getImages().size()) { // Only one image in this row
                    imageRight.setVisibility(View.GONE);
                    // A lone image gets layout weight 2 at 140 px-converted height, so it fills
                    // the row.
                    counterContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.px(140), 2f));
                }
                else{

                    // k is always odd when this check runs, so only an odd limit smaller than the
                    // image count ends the rows here; an even or larger limit lets every image
                    // show.
                    if (k == stream.getLimitTo()){ // The actual limit, show counter
                        imageRight.setVisibility(View.INVISIBLE); // Hide the second image view
                        counter.setVisibility(View.VISIBLE);
                        // Example with 5 images and a limit of 3: rows show images 0-1 and 2, and
                        // the counter reads "+2" above "images".
                        counter.setText("+"+(status.getImages().size() - stream.getLimitTo())+"\nimages"); // text = the rest of the images
                        counter.setId(k);
                        counter.setOnClickListener(imageClickListener);
                        imagesContainer.addView(view);
                        // The row is added before the break because the addView at the end of the
                        // loop is skipped.
                        break;
                    }

                    //Otherwise just show the second image on the row
                    counter.setVisibility(View.GONE);
                    imageRight.setVisibility(View.VISIBLE);
                    imageRight.setImageResource(R.drawable.post_website_default_image);
                    Picasso.get().load(status.getImages().get(k).getThumb_url()).into(imageRight);
                    imageRight.setId(k);
                    imageRight.setOnClickListener(imageClickListener);
                }
                imagesContainer.addView(view);
            }
        }
    }

    /**
     * Shows file attachments in a vertical RecyclerView, or hides it when there are none.
     */
    private void insertPostFiles(S_PostStatus post, View subView){

        RecyclerView recyclerView = subView.findViewById(R.id.attachments_recycler);
        if (post.getFiles() == null || post.getFiles().isEmpty())
            recyclerView.setVisibility(View.GONE);
        else {
            recyclerView.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(subView.getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The sub-view is freshly inflated on every bind, so this decoration is added once per
            // RecyclerView.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utils.dp(subView.getContext(), 10), true));
            // The adapter reports download actions back to this adapter's onDownloadSelected.
            Adapter_PostAttachments adapter = new Adapter_PostAttachments(this);
            recyclerView.setAdapter(adapter);
            adapter.setData(post.getFiles());
        }
    }

    /**
     * Builds the approve or decline URL from the tag and asks for confirmation first; the request
     * starts only when OK is pressed.
     */
    private View.OnClickListener pendingPostListener = new View.OnClickListener() {
        public void onClick(View v) {

            PendingPostTag pendingPostTag = (PendingPostTag) v.getTag();
            S_Stream stream = pendingPostTag.stream;

            boolean approve = pendingPostTag.approve;

            // Unlike pin and like, this URL puts idString before the type and wallString last, and
            // takes the user id from the application object.
            approveDeclineContentUrl = Utils.proxyDomain + "stream/wall.php?postId=" + stream.getId() +
                    idString +
                    "&type=" + (approve ? "approveStream" : "declineStream") +
                    "&user=" + application.getStoredUserId() +
                    wallString;

            // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
            // must be pressed.
            new AlertDialog.Builder(context)
                    .setMessage(Utils.getMobileText("This action cannot be undone. Continue?"))
                    .setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new ApproveDeclineContentAsyncTask().execute(getApproveDeclineContentUrl());
                        }
                    })
                    .setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    };

    /**
     * Opens the course card in mode 1 with a loading title until the course data arrives.
     */
    private View.OnClickListener courseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            S_Course postCourse = (S_Course) v.getTag();
            Intent intent = new Intent(context, Activity_CourseCard.class);
            Bundle bundle = new Bundle();
            bundle.putInt("courseId", postCourse.getID());
            bundle.putInt("mode", 1);
            bundle.putString("courseTitle", Utils.getMobileText("Course is loading"));
            intent.putExtras(bundle);
            context.startActivity(intent);

        }
    };

    /**
     * Each arrow's tag holds the grouping strip's scroll view, set when the row was bound.
     */
    private View.OnClickListener leftArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            HorizontalScrollView scrollView = (HorizontalScrollView) v.getTag();
            scrollView.arrowScroll(View.FOCUS_LEFT);

        }
    };

    private View.OnClickListener rightArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            HorizontalScrollView scrollView = (HorizontalScrollView) v.getTag();
            scrollView.arrowScroll(View.FOCUS_RIGHT);

        }
    };
}
