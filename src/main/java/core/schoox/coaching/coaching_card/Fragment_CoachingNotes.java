/*
 * Shows a coaching session's notes as a paged list, fed by the notes LiveData of a
 * ViewModel_CoachingCard shared with the host activity. onCreateView reads the session id and both
 * service URLs, then initializeUI wires the adapter, the scroll listener and the new-note button.
 * onViewCreated observes the LiveData and passes each finished result to setData, which either
 * replaces the list (offset 0) or appends to it. Scrolling near the end requests the next page
 * through loadMoreURL, and a RESULT_OK from the note screen reloads from the first page. Download
 * clicks go to an ActionListener, with the URL carried in the button's tag.
 */
package core.schoox.coaching.coaching_card;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.activity.result.ActivityResultLauncher;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;



import java.util.ArrayList;

public class Fragment_CoachingNotes extends SchooxFragment
    implements Adapter_CoachingNote.ActionListener
{
  public static final String NOTES_LISTING_SERVICE_PARAMETERS = "?fields=text,creationTime";
  /**
   * Offset of the first page; results with this offset replace the list and may show the empty
   * state, while any other offset is treated as an appended page.
   */
  public static final int NOTES_LISTING_INIT_OFFSET = 0;
  private static final String ARG_SESSION_ID = "sessionId";
  private static final String ARG_NOTES_TAB_SERVICE_URL = "notesTabServiceURL";
  private static final String ARG_SAVE_NOTE_SERVICE_URL = "saveNoteServiceURL";
  /**
   * How many items before the end of the list the next page is requested.
   */
  private static final int VISIBILITY_THRESHOLD = 5;

  private ViewModel_CoachingCard viewModel;
  /**
   * On a first page this field is set to the list the result returns; later pages are appended to
   * it.
   */
  private ArrayList<S_CoachingNote> coachingNotes = new ArrayList<>();
  private Adapter_CoachingNote adapterCoachingNote;
  private RecyclerView recyclerView;
  private FloatingActionButton fabNewNote;
  /**
   * Offset of the last page received, or the item count at the moment a next page was requested;
   * the observer also reads it to decide whether to drive the full-screen loading bar.
   */
  private int offset;
  /**
   * True while the server reports more pages; it is cleared on an error or an empty page so that
   * scrolling stops requesting.
   */
  private boolean loadMore;
  private String loadMoreURL = "";
  private long sessionId;
  private String notesTabURL;
  private String addNoteURL;
  private RelativeLayout loadingBar;
  private RelativeLayout emptyState;
  private RelativeLayout downloadNotesLayout;
  private TextView downloadNotesTitle;
  private Button downloadNotesButton;
  private ActionListener listener;
  /**
   * Set on each view creation and cleared by the first non-loading result, so that only that
   * result is checked for a stale offset.
   */
  private boolean awaitingFirstResult;

  private void initializeUI(View v)
  {
    downloadNotesLayout = v.findViewById(R.id.header);
    downloadNotesTitle = v.findViewById(R.id.tv_download_notes_header);
    downloadNotesTitle.setText(Utils.getMobileText("Download all notes"));
    downloadNotesButton = v.findViewById(R.id.btn_download_notes_template);
    downloadNotesButton.setText(Utils.getMobileText("Download"));
    adapterCoachingNote = new Adapter_CoachingNote();
    adapterCoachingNote.setListener(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

    recyclerView = v.findViewById(R.id.recycler_view_notes);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapterCoachingNote);
    // Requests the next page once the last visible item comes near the end of the list
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
      {
        super.onScrolled(recyclerView, dx, dy);
        int total = layoutManager.getItemCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Example: with 20 items and item 15 as the last visible one, 20 <= 15 + 5 triggers a
        // request; the adapter's loading flag stops repeat requests while one is pending.
        if (loadMore && total <= lastVisibleItem + VISIBILITY_THRESHOLD && !adapterCoachingNote.isLoading())
        {
          adapterCoachingNote.setLoading(true);
          // The next page starts after the items already held, so 20 items gives offset 20.
          offset = total;
          viewModel.getCoachingNotes(loadMoreURL, sessionId, offset);
        }
      }
    });

    fabNewNote = v.findViewById(R.id.fab_new_note);
    fabNewNote.setOnClickListener(v1 -> onNoteClicked(0));
  }

  /**
   * The listener is kept only in a field, not in the bundle, so onAttach has to find it again
   * after the system recreates the fragment.
   */
  public static Fragment_CoachingNotes newInstance(long sessionId, String notesTabServiceURL, String saveNoteServiceURL, ActionListener listener)
  {
    Fragment_CoachingNotes fragment = new Fragment_CoachingNotes();
    Bundle args = new Bundle();
    args.putLong(ARG_SESSION_ID, sessionId);
    args.putString(ARG_NOTES_TAB_SERVICE_URL, notesTabServiceURL);
    args.putString(ARG_SAVE_NOTE_SERVICE_URL, saveNoteServiceURL);
    fragment.setArguments(args);
    fragment.listener = listener;
    return fragment;
  }

  private void setData(S_CoachingNotesTab result)
  {
    // A null result shows the error message and the empty state and stops paging; the
    // permission-driven views are left as they were.
    if (result == null)
    {
      Utils.showErrorCrouton(getActivity());
      loadMore = false;
      emptyState.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      return;
    }
    // Paging state and both permissions are taken again from every finished result.
    offset = result.getOffset();
    loadMore = result.isLoadMore();
    loadMoreURL = result.getLoadMoreURL();
    if (result.isCanDownloadNotes())
    {
      downloadNotesLayout.setVisibility(View.VISIBLE);
      // The URL travels in the tag so that the shared click listener can read it on click.
      downloadNotesButton.setTag(result.getDownloadNotesURL());
      downloadNotesButton.setOnClickListener(onDownloadNotesListener);
    }
    else
    {
      downloadNotesLayout.setVisibility(View.GONE);
      downloadNotesButton.setOnClickListener(null);
    }
    // An empty first page shows the empty state; an empty later page only clears the adapter's
    // loading state and keeps the notes already shown.
    if (result.getCoachingNotes() == null || result.getCoachingNotes().isEmpty())
    {
      loadMore = false;
      if (result.getOffset() == NOTES_LISTING_INIT_OFFSET)
      {
        emptyState.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }
      else
      {
        adapterCoachingNote.setLoading(false);
        adapterCoachingNote.notifyDataSetChanged();
      }
    }
    else
    {
      emptyState.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      adapterCoachingNote.setLoading(false);
      // The first page replaces the list, which is how a reload after saving a note avoids
      // duplicating entries; later pages extend it.
      if (result.getOffset() == NOTES_LISTING_INIT_OFFSET)
      {
        coachingNotes = result.getCoachingNotes();
      }
      else
      {
        coachingNotes.addAll(result.getCoachingNotes());
      }
      adapterCoachingNote.setData(coachingNotes);
    }

    if (result.isCanCreateNote())
    {
      fabNewNote.setVisibility(View.VISIBLE);
    }
    else
    {
      fabNewNote.setVisibility(View.GONE);
    }
  }

  /**
   * Forwards the URL stored in the button's tag to the host listener.
   */
  View.OnClickListener onDownloadNotesListener = new View.OnClickListener()
  {
    @Override public void onClick(View v)
    {
      listener.onDownloadNotesToPDFClicked((String) v.getTag());
    }
  };

  /**
   * Also used by the add button with id 0; the save URL and session id go along as extras, and the
   * reply is handled by requestCoachingNote.
   */
  @Override public void onNoteClicked(long noteId)
  {
    Intent intent = new Intent(Application_Schoox.getInstance(), Activity_CoachingNote.class);
    intent.putExtra("sessionId", sessionId);
    intent.putExtra("noteId", noteId);
    intent.putExtra("saveNoteServiceURL", addNoteURL);
    requestCoachingNote.launch(intent);
  }

  /**
   * Registered in a field initializer, so it exists before the fragment is created, as the
   * Activity Result API requires.
   */
  ActivityResultLauncher requestCoachingNote = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
      result ->
      {
        if (result.getResultCode() == Activity.RESULT_OK)
        {
          // Reloads from offset 0 with the tab URL, so the list is replaced instead of extended.
          viewModel.getCoachingNotes(notesTabURL, sessionId, NOTES_LISTING_INIT_OFFSET);
        }
      });

  @Override public void onAttach(Context context)
  {
    super.onAttach(context);
    // Scoped to the activity, so every fragment of the coaching card reads the same LiveData.
    viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CoachingCard.class);
    // After the system recreates the fragment the listener is taken from the host.
    if (listener == null)
    {
      if (getParentFragment() instanceof ActionListener)
      {
        listener = (ActionListener) getParentFragment();
      }
      else if (context instanceof ActionListener)
      {
        listener = (ActionListener) context;
      }
    }
  }

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.fragment_coaching_notes, null);
    // Saved state is preferred over the arguments; onSaveInstanceState writes the same keys.
    if (savedInstanceState != null)
    {
      sessionId = savedInstanceState.getLong(ARG_SESSION_ID);
      notesTabURL = savedInstanceState.getString(ARG_NOTES_TAB_SERVICE_URL);
      addNoteURL = savedInstanceState.getString(ARG_SAVE_NOTE_SERVICE_URL);
    }
    else if (getArguments() != null)
    {
      sessionId = getArguments().getLong(ARG_SESSION_ID);
      notesTabURL = getArguments().getString(ARG_NOTES_TAB_SERVICE_URL);
      addNoteURL = getArguments().getString(ARG_SAVE_NOTE_SERVICE_URL);
    }

    loadingBar = v.findViewById(R.id.progress_bar);
    emptyState = v.findViewById(R.id.empty_state);
    TextView emptyStateMessage = v.findViewById(R.id.tv_empty_state_message);
    emptyStateMessage.setText(Utils.getMobileText("No data to show"));

    initializeUI(v);
    return v;
  }

  @Override public void onSaveInstanceState(Bundle outState)
  {
    outState.putLong(ARG_SESSION_ID, sessionId);
    outState.putString(ARG_NOTES_TAB_SERVICE_URL, notesTabURL);
    outState.putString(ARG_SAVE_NOTE_SERVICE_URL, addNoteURL);
    super.onSaveInstanceState(outState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    awaitingFirstResult = true;
    // Tied to the view's lifecycle, so the observer is removed when the view is destroyed and
    // added again with the next view.
    viewModel.coachingNotesLiveData.observe(getViewLifecycleOwner(), result ->
    {
      S_CoachingNotesTab tab = result;
      if (tab == null)
      {
        setData(null);
        return;
      }
      // A later page delivered again to a new view is replaced by a reload from the first page.
      if (awaitingFirstResult && !tab.isLoading())
      {
        awaitingFirstResult = false;
        if (tab.getOffset() != NOTES_LISTING_INIT_OFFSET)
        {
          offset = NOTES_LISTING_INIT_OFFSET;
          viewModel.getCoachingNotes(notesTabURL, sessionId, NOTES_LISTING_INIT_OFFSET);
          return;
        }
      }
      // The full-screen bar is driven only for the first page or once paging has stopped; at
      // offset 20 with more pages pending it is left alone and the adapter shows progress.
      if (offset == NOTES_LISTING_INIT_OFFSET || !loadMore)
      {
        loadingBar.setVisibility(tab.isLoading() ? View.VISIBLE : View.GONE);
      }
      // Loading states only toggle the bar; setData receives finished results only.
      if (tab.isLoading()) return;
      setData(tab);
    });
  }


  /**
   * Implemented by the parent fragment or activity, which receives the URL for downloading the
   * notes.
   */
  public interface ActionListener
  {
    void onDownloadNotesToPDFClicked(String downloadNotesURL);
  }
}
