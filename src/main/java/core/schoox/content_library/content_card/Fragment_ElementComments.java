/*
 * Lists comments on a content item, lets the user post new ones and delete existing ones after a
 * confirmation dialog, all through the activity-scoped ViewModel_ContentCard. onViewCreated
 * subscribes to three LiveData streams: fetched pages go to setData, a posted comment to
 * setCommentData and a delete result to setDeleteCommentData. commentsList is the one list given
 * to the adapter and all three handlers change it in place. Older pages load by swiping the
 * SwipeRefreshLayout: onRefresh records offset and the visible position, then setData prepends the
 * page and restores the scroll. Deletion stores the id in commentID before the request so the
 * result handler knows which entry to remove.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.SchooxMentionableEditText;
import core.schoox.utils.SimpleHeaderDecoration;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Fragment_ElementComments extends SchooxFragment implements Adapter_ElementComments.ActionListener, SchooxAlertDialogFragment.DialogActionListener {

    /**
     * Dialog id checked in onDialogActionClicked to recognise the delete confirmation.
     */
    private static final String DELETE_ALERT_ID = "delete";
    /**
     * Index passed to addItemDecoration, so the header decoration is placed after the divider
     * added first at index 0.
     */
    private static final int HEADER_DECORATION_INDEX = 1;

    private ViewModel_ContentCard viewModel;

    /**
     * 0 means the first page. onRefresh sets it from commentsLayoutManager.getItemCount(), and setData uses
     * it to choose between filling the list and prepending an older page.
     */
    private int offset = 0;
    /**
     * Set from each successful page response; onRefresh requests more only while it is true, so it
     * starts false and no older page is fetched until a response reports more.
     */
    private boolean hasMore;

    /**
     * Last visible position minus one, taken in onRefresh before loading; setData adds the size of
     * the prepended page to it to keep the same comments in view.
     */
    private int visibleItem;

    // UI
    private SwipeRefreshLayout swipeDownLoadMore;
    private RecyclerView commentsRecyclerView;
    private ProgressBar loadingBar;

    private RelativeLayout commentsEmptyStateLayout;
    private ImageView commentsEmptyStateIcon;
    private TextView commentsEmptyStateMessage;

    private View addCommentLine;
    private RelativeLayout addCommentLayout;
    private SchooxMentionableEditText addCommentEditText;
    private Button addCommentPostButton;

    private Adapter_ElementComments commentsAdapter;
    private LinearLayoutManager commentsLayoutManager;
    /**
     * Handed to the adapter once; the handlers change this list and then notify the adapter.
     */
    private ArrayList<S_Comment> commentsList = new ArrayList<>();

    /**
     * Id of the comment being deleted: set when the user confirms, matched against entries when
     * the result arrives, and reset to 0 after removal.
     */
    private int commentID = 0;

    public static Fragment_ElementComments newInstance() {
        return new Fragment_ElementComments();
    }

    /**
     * Binds the adapter to the same commentsList instance up front, so later additions only need a
     * notify call.
     */
    private void initializeRecycler() {
        swipeDownLoadMore.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.blue_france));
        commentsAdapter = new Adapter_ElementComments(this);
        commentsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                commentsLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.element_card_comments_listing_divider));
        commentsRecyclerView.addItemDecoration(dividerItemDecoration);

        commentsRecyclerView.setLayoutManager(commentsLayoutManager);
        commentsRecyclerView.addItemDecoration(new SimpleHeaderDecoration(Utils.px(16), 0), HEADER_DECORATION_INDEX);
        commentsAdapter.setData(commentsList);
        commentsRecyclerView.setAdapter(commentsAdapter);
    }

    /**
     * initializeRecycler is called only after swipeDownLoadMore and commentsRecyclerView are
     * found, since it uses them.
     */
    private void initializeUi(View parent) {

        swipeDownLoadMore = parent.findViewById(R.id.swipe_load_more);
        commentsRecyclerView = parent.findViewById(R.id.comments_recycler);
        loadingBar = parent.findViewById(R.id.loading_bar);
        initializeRecycler();

        commentsEmptyStateLayout = parent.findViewById(R.id.comments_empty_state_layout);
        commentsEmptyStateIcon = parent.findViewById(R.id.comments_empty_state_icon);
        commentsEmptyStateIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.com_empty));
        commentsEmptyStateMessage = parent.findViewById(R.id.comments_empty_state_message);
        commentsEmptyStateMessage.setText(Utils.getMobileText("No Comments to show"));

        addCommentLine = parent.findViewById(R.id.add_comment_line);
        addCommentLayout = parent.findViewById(R.id.add_comment_layout);

        addCommentEditText = parent.findViewById(R.id.add_comment_et);
        addCommentEditText.setHint(Utils.getMobileText("Add a comment"));

        // Post is enabled only while Utils.sanitizeString returns non-null for the text; the
        // watcher refers to addCommentPostButton, which is assigned below before the user can
        // type.
        addCommentEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (Utils.sanitizeString(s.toString()) != null) {
                    addCommentPostButton.setEnabled(true);
                } else {
                    addCommentPostButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        addCommentPostButton = parent.findViewById(R.id.add_comment_post_button);
        addCommentPostButton.setText(Utils.getMobileText("Post"));
        addCommentPostButton.setEnabled(false);
        addCommentPostButton.setOnClickListener(postNewCommentListener);

        swipeDownLoadMore.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Prevents a second fetch while one is running or when no older page
                        // remains; in that case the spinner is just dismissed.
                        if (hasMore && !commentsAdapter.isLoading()) {

                            // The item count becomes both the offset that marks the coming
                            // response as a later page and the start position sent to the view
                            // model. For example, with 10 comments held, getContentComments(10) is
                            // requested.
                            visibleItem = commentsLayoutManager.findLastVisibleItemPosition() - 1;
                            offset = commentsLayoutManager.getItemCount();
                            commentsAdapter.setLoading(true);
                            viewModel.getContentComments(commentsLayoutManager.getItemCount());
                        } else {
                            swipeDownLoadMore.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Same activity-scoped instance the other content card fragments get, so its LiveData
        // streams are shared.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_element_comments, null);
        initializeUi(parentView);

        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers bound to the view lifecycle stop when the view is destroyed; each stream sends
        // loading and finished states as separate emissions.
        viewModel.contentCommentsLiveData.observe(getViewLifecycleOwner(), new Observer<S_LibraryCommentsResponse>() {
            @Override
            public void onChanged(S_LibraryCommentsResponse response) {
                Fragment_ElementComments.this.setData(response);
            }
        });

        viewModel.contentPostCommentLiveData.observe(getViewLifecycleOwner(), new Observer<S_Comment>() {
            @Override
            public void onChanged(S_Comment response) {
                Fragment_ElementComments.this.setCommentData(response);
            }
        });

        viewModel.contentDeleteCommentLiveData.observe(getViewLifecycleOwner(), new Observer<S_LibraryCommentsResponse>() {
            @Override
            public void onChanged(S_LibraryCommentsResponse response) {
                Fragment_ElementComments.this.setDeleteCommentData(response);
            }
        });
    }

    /**
     * On success, appends the posted comment at the end, clears the input and scrolls to it. On
     * the -1000 status the Post button, disabled when posting, is enabled again and the text is
     * kept so the user can retry.
     */
    private void setCommentData(S_Comment mResponse) {

        if (mResponse == null) {
            loadingBar.setVisibility(View.GONE);
        } else {

            loadingBar.setVisibility(mResponse.isLoading() ? View.VISIBLE : View.GONE);

            if (mResponse.isLoading()) {
                return;
            } else {

                if (mResponse.getStatus() == -1000) {
                    addCommentPostButton.setEnabled(true);
                    Utils.showCrouton(getActivity(), mResponse.getStatusMessage());
                } else {

                    addCommentEditText.setText("");
                    commentsEmptyStateLayout.setVisibility(View.GONE);

                    commentsRecyclerView.setVisibility(View.VISIBLE);
                    commentsList.add(mResponse);
                    commentsAdapter.setData(commentsList);
                    commentsAdapter.notifyDataSetChanged();

                    // Scrolling to the list size, one past the last index after the add, brings
                    // the new comment into view.
                    commentsRecyclerView.smoothScrollToPosition(commentsList.size());
                }
            }
        }
    }

    /**
     * offset decides whether the response is the first page or an older one: only the first page
     * drives the loading bar and the empty state.
     */
    private void setData(S_LibraryCommentsResponse mResponse) {

        if (mResponse == null) {

            commentsAdapter.setLoading(false);
            swipeDownLoadMore.setRefreshing(false);
            if (offset == 0) {
                commentsEmptyStateLayout.setVisibility(View.VISIBLE);
                commentsRecyclerView.setVisibility(View.GONE);
            }
            loadingBar.setVisibility(View.GONE);
        } else {

            if (offset == 0) {
                loadingBar.setVisibility(mResponse.isLoading() ? View.VISIBLE : View.GONE);
            }

            if (mResponse.isLoading()) {
                return;
            } else {

                if (mResponse.getStatus() == -1000) {

                    commentsAdapter.setLoading(false);
                    swipeDownLoadMore.setRefreshing(false);
                    if (offset == 0) {
                        commentsEmptyStateLayout.setVisibility(View.VISIBLE);
                        commentsRecyclerView.setVisibility(View.GONE);
                    }
                    Utils.showCrouton(getActivity(), mResponse.getStatusMessage());

                } else if ((mResponse.getCommentsObjects() == null || mResponse.getCommentsObjects().isEmpty()) && offset == 0) {

                    commentsEmptyStateLayout.setVisibility(View.VISIBLE);
                    commentsRecyclerView.setVisibility(View.GONE);

                } else {

                    if (offset == 0) {
                        // The adapter already holds commentsList, so the first page only has to be
                        // added and rebound.
                        commentsList.addAll(mResponse.getCommentsObjects());
                        commentsAdapter.setData(commentsList);
                    } else {

                        // The older page is prepended. For example, with 10 comments held and 5
                        // older ones arriving, the new ones take indices 0 to 4 and the earlier
                        // ones 5 to 14, and the list scrolls to 5 + visibleItem.
                        ArrayList<S_Comment> finalCommentsList = new ArrayList<>();
                        finalCommentsList.addAll(commentsList);
                        commentsList.clear();
                        commentsList.addAll(mResponse.getCommentsObjects());
                        commentsList.addAll(finalCommentsList);

                        commentsAdapter.notifyDataSetChanged();
                        commentsRecyclerView.scrollToPosition(mResponse.getCommentsObjects().size() + visibleItem);
                        // Reset here and on the failure paths above, undoing what onRefresh set.
                        commentsAdapter.setLoading(false);
                        swipeDownLoadMore.setRefreshing(false);
                    }

                    // Only a successful page updates hasMore, so after a -1000 response the
                    // previous value decides whether the next swipe fetches again.
                    hasMore = mResponse.hasMoreComments();

                    if (offset == 0) {
                        // The first page scrolls to the end of the list, where posted comments are
                        // also appended, while older pages keep the position restored above.
                        commentsRecyclerView.smoothScrollToPosition(commentsList.size());
                    }

                    commentsEmptyStateLayout.setVisibility(View.GONE);
                    commentsRecyclerView.setVisibility(View.VISIBLE);

                }

            }
        }
    }

    /**
     * On success, removes the entry whose id equals commentID and shows the empty state if nothing
     * remains; on the -1000 status only the status message is shown and the list stays unchanged.
     */
    private void setDeleteCommentData(S_LibraryCommentsResponse mResponse) {

        if (mResponse == null) {

            loadingBar.setVisibility(View.GONE);

            return;

        } else {

            loadingBar.setVisibility(mResponse.isLoading() ? View.VISIBLE : View.GONE);

            if (mResponse.isLoading()) {
                return;
            } else {


                if (mResponse.getStatus() == -1000) {
                    Utils.showCrouton(getActivity(), mResponse.getStatusMessage());
                } else {

                    for(int i = 0 ; i < commentsList.size(); i++){

                        if(commentsList.get(i).getId() == commentID){
                            commentsList.remove(i);
                            commentID = 0;
                            commentsAdapter.notifyDataSetChanged();
                        }
                    }

                    if(commentsList.size() == 0){
                        commentsEmptyStateLayout.setVisibility(View.VISIBLE);
                        commentsRecyclerView.setVisibility(View.GONE);
                    }else{
                        commentsEmptyStateLayout.setVisibility(View.GONE);
                        commentsRecyclerView.setVisibility(View.VISIBLE);
                        commentsAdapter.setData(commentsList);
                        commentsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Created as a field initialiser, so it exists before initializeUi attaches it. The keyboard
     * is hidden on every click, even when nothing is posted; the button is disabled after a
     * request so it can't be sent twice until setCommentData or the text watcher enables it again.
     */
    private View.OnClickListener postNewCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ((SchooxActivity) getActivity()).hideKeyboard();

            // Empty text posts nothing. If encoding the formatted mentions throws, an error is
            // shown and nothing is posted. The text with formatted mentions is what gets sent; the
            // request encodes it.
            if (addCommentEditText.getText().length() > 0) {
                try {
                    URLEncoder.encode(Utils.textWithURLFormattedMentions(addCommentEditText), "UTF-8");
                    viewModel.postContentComment(Utils.textWithURLFormattedMentions(addCommentEditText));
                    addCommentPostButton.setEnabled(false);
                } catch (Exception e) {
                    Utils.log(e);
                    Utils.showErrorCrouton(getActivity());
                }
            }
        }
    };

    /**
     * The value given to setData travels through the dialog and returns in onDialogActionClicked
     * as the Serializable data, where it is cast back to int.
     */
    private void showCommentDeleteAlertDialog(int position) {

        show(new SchooxAlertDialogFragment.Builder()
                        .setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
                        .setId(DELETE_ALERT_ID)
                        .setTitle(Utils.getMobileText("Delete"))
                        .setMessage(Utils.getMobileText("Are you sure you want to delete this comment?"))
                        .setOk(Utils.getMobileText("OK"))
                        .setCancel(Utils.getMobileText("Cancel"))
                        .setData(position)
                        .build());
    }

    /**
     * Passes the comment id from the adapter to the dialog, so the dialog's data holds that id.
     */
    @Override
    public void onCommentDelete(int commentId) {
        showCommentDeleteAlertDialog(commentId);
    }

    @Override
    public void onDialogActionClicked(String id, boolean ok, Serializable data) {
        if (id.equalsIgnoreCase(DELETE_ALERT_ID)) {
            if (ok) {
                commentID = (int) data;
                viewModel.deleteContentComment((int) data);
            }
        }
    }

}
