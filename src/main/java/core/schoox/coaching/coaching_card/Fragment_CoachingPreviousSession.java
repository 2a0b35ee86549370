/*
 * Lists the sessions that came before the current coaching session, reading them from the
 * previous-sessions LiveData of the ViewModel_CoachingCard shared with the host activity.
 * onCreateView restores the session id from saved state or arguments and then builds the list with
 * it, so the adapter receives the current id. The observer toggles the loading bar while a result
 * is loading and passes finished results to setData, which either shows the empty state or hands
 * the sessions to the adapter. The fragment never requests data itself, and tapping a session
 * opens a new coaching card activity for it.
 */
package core.schoox.coaching.coaching_card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

public class Fragment_CoachingPreviousSession extends SchooxFragment
    implements Adapter_CoachingPreviousSession.ActionListener
{
  private static final String ARG_SESSION_ID = "sessionId";

  private ViewModel_CoachingCard viewModel;
  private Adapter_CoachingPreviousSession adapter;
  private RecyclerView recyclerView;
  private long sessionId;
  private RelativeLayout loadingBar;
  private RelativeLayout emptyState;

  private void initializeUI(View v)
  {
    loadingBar = v.findViewById(R.id.progress_bar);
    emptyState = v.findViewById(R.id.empty_state);
    TextView emptyStateMessage = v.findViewById(R.id.tv_empty_state_message);
    emptyStateMessage.setText(Utils.getMobileText("No data to show"));

    recyclerView = v.findViewById(R.id.recycler_view_previous_sessions);
    // The adapter receives the current session id when it is built, so the id must be set before
    // initializeUI runs.
    adapter = new Adapter_CoachingPreviousSession(sessionId);
    adapter.setListener(this);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
  }

  public static Fragment_CoachingPreviousSession newInstance(long sessionId)
  {
    Fragment_CoachingPreviousSession fragment = new Fragment_CoachingPreviousSession();
    Bundle args = new Bundle();
    args.putLong(ARG_SESSION_ID, sessionId);
    fragment.setArguments(args);
    return fragment;
  }

  private void setData(S_CoachingPreviousSessionTab result)
  {
    // The loading bar is hidden here as well, because a null result skips the observer's bar
    // toggle.
    if (result == null || result.getSessions().isEmpty())
    {
      emptyState.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      loadingBar.setVisibility(View.GONE);
    }
    else
    {
      emptyState.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      adapter.setData(result.getSessions());
    }
  }

  @Override public void onAttach(Context context)
  {
    super.onAttach(context);
    // Shares the activity-scoped ViewModel, whose LiveData is filled outside this fragment.
    viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_CoachingCard.class);
  }

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.fragment_coaching_previous_sessions, null);
    // Saved state wins over the arguments; both use the same key.
    if (savedInstanceState != null)
    {
      sessionId = savedInstanceState.getLong(ARG_SESSION_ID);
    }
    else if (getArguments() != null)
    {
      sessionId = getArguments().getLong(ARG_SESSION_ID);
    }
    initializeUI(v);
    return v;
  }

  /**
   * The parameter shadows the field, so the clicked session's id, not the current one, goes to the
   * new activity.
   */
  @Override public void onPreviousSessionClicked(long sessionId)
  {
    Intent intent = new Intent(Application_Schoox.getInstance(), Activity_CoachingCard.class);
    intent.putExtra("sessionId", sessionId);
    startActivity(intent);
  }

  @Override public void onSaveInstanceState(Bundle outState)
  {
    outState.putLong(ARG_SESSION_ID, sessionId);
    super.onSaveInstanceState(outState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    viewModel.coachingPreviousSessionLiveData.observe(getViewLifecycleOwner(), result ->
    {
      S_CoachingPreviousSessionTab tab = result;
      if (tab == null)
      {
        setData(null);
        return;
      }

      // Shown only while the result is loading; setData hides it again on an empty result.
      loadingBar.setVisibility(tab.isLoading() ? View.VISIBLE : View.GONE);

      if (tab.isLoading()) return;

      setData(tab);
    });
  }
}
