/*
 * Shows either a user's jobs or their skills, chosen by a ranking mode that newInstance stores in
 * the arguments. onCreateView reads that mode first, and initBindings then uses it to pick the
 * empty-state image and text and to set up the list with its adapter, vertical layout and tinted
 * divider. The host activity must implement ActionListener; row clicks travel from the adapter
 * through this fragment to that activity. refresh picks the list matching the mode and switches
 * between the empty state and the list.
 */
package core.schoox.skillsUserPerformance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class Fragment_UserPerformanceList extends Fragment implements Adapter_UserPerformanceList.ActionListener {

  /**
   * Limits the annotated ints to the two constants at lint time; SOURCE retention keeps nothing at
   * runtime.
   */
  @IntDef({JOB_RANKING, SKILL_RANKING})
  @Retention(RetentionPolicy.SOURCE)
  public @interface RankingMode {
  }

  public static final int JOB_RANKING = 0;
  public static final int SKILL_RANKING = 1;

  private static final String RANKING_MODE = "ranking";

  /**
   * The host activity, assigned in onActivityCreated.
   */
  private ActionListener listener;
  /**
   * Stays 0, which equals JOB_RANKING, until onCreateView reads it from the arguments.
   */
  private int rankingMode;
  private Adapter_UserPerformanceList adapter;

  private LinearLayout emptyStateContainer;
  private ImageView emptyStateImageView;
  private TextView emptyStateTextView;
  private RecyclerView performanceInfoList;

  interface ActionListener {

    void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo);

  }

  /**
   * Must run after rankingMode is read, since the empty-state image and text depend on it.
   */
  private void initBindings(View view) {

    Context context = getContext();

    this.emptyStateContainer = view.findViewById(R.id.empty_state_container);
    this.emptyStateImageView = view.findViewById(R.id.empty_state_image_view);
    // Any mode other than JOB_RANKING gets the skills artwork.
    this.emptyStateImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), rankingMode == JOB_RANKING ? R.drawable.no_jobs_available_icon_phone : R.drawable.no_skills_to_show_icon_phone));

    this.emptyStateTextView = view.findViewById(R.id.empty_state_text_view);
    this.emptyStateTextView.setText(rankingMode == JOB_RANKING ? Utils.getMobileText("Team Member has no job") : Utils.getMobileText("Team Member has no assigned skills"));

    this.performanceInfoList = view.findViewById(R.id.performance_info_list);
    adapter = new Adapter_UserPerformanceList(this);
    performanceInfoList.setAdapter(adapter);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    performanceInfoList.setLayoutManager(linearLayoutManager);
    DividerItemDecoration itemDecor = new DividerItemDecoration(context, linearLayoutManager.getOrientation());
    Drawable divider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
    // The divider drawable is tinted with divider_color before it becomes the decoration's
    // drawable.
    DrawableCompat.setTint(divider, ContextCompat.getColor(context, R.color.divider_color));
    itemDecor.setDrawable(divider);
    performanceInfoList.addItemDecoration(itemDecor);

  }

  /**
   * Keeping the mode in the arguments means a fragment recreated by the system gets the same mode
   * back.
   */
  public static Fragment_UserPerformanceList newInstance(@RankingMode int rankingMode) {
    Fragment_UserPerformanceList fragment = new Fragment_UserPerformanceList();
    Bundle b = new Bundle();
    b.putInt(RANKING_MODE, rankingMode);
    fragment.setArguments(b);
    return fragment;
  }

  @RankingMode
  public int getRankingMode() {
    return this.rankingMode;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Fails fast with a RuntimeException when the host activity doesn't implement the interface.
    if (!(getActivity() instanceof ActionListener)) {
      throw new RuntimeException("Activity " + getActivity().getClass().getName() + " doesn't implemented Fragment_UserPerformanceList.ActionListener");
    }
    this.listener = (ActionListener) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_skills_user_performance_list, container, false);
    // Falls back to JOB_RANKING when the key is absent.
    this.rankingMode = getArguments().getInt(RANKING_MODE, JOB_RANKING);
    initBindings(view);
    return view;
  }

  @Override
  public void onPerformanceInfoSelected(S_PerformanceInfo performanceInfo) {
    listener.onPerformanceInfoSelected(performanceInfo);
  }

  /**
   * Must be called after onCreateView, because it uses the views and adapter set up in
   * initBindings. JOB_RANKING takes the jobs list and the other mode takes skills. For an empty
   * list the adapter isn't refreshed, so it keeps its previous rows while the list is hidden;
   * INVISIBLE keeps the list's layout space.
   */
  public void refresh(S_UserPerformance userPerformance) {
    List<S_PerformanceInfo> performanceInfos = rankingMode == JOB_RANKING ? userPerformance.jobs : userPerformance.skills;
    if(performanceInfos.isEmpty()) {
      this.emptyStateContainer.setVisibility(View.VISIBLE);
      this.performanceInfoList.setVisibility(View.INVISIBLE);
    } else {
      this.emptyStateContainer.setVisibility(View.INVISIBLE);
      // The adapter gets its new rows before the list is made visible.
      this.adapter.refresh(performanceInfos);
      this.performanceInfoList.setVisibility(View.VISIBLE);
    }
  }

}
