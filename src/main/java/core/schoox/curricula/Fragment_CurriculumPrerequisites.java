/*
 * Shows a paged list of a curriculum's prerequisites, loaded through a view model shared with the
 * host activity, and opens the matching event, course or curriculum screen when a row is tapped.
 * The observer set in onViewCreated uses offset to decide whether a result replaces the list
 * (setData) or is appended to it (updatePrerequisite), and onLoadMore moves offset to the current
 * list size before asking for the next page. Local broadcasts about course, lecture, exam, poll
 * and curriculum progress go to updateProgress, which patches one row or, at 100, reloads from the
 * first page. When a result says every prerequisite is completed, the fragment calls
 * ActionListener.refreshCurricula instead of drawing the list.
 */
package core.schoox.curricula;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Course;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.course_card.S_CPollProgress;
import core.schoox.course_card.S_LectureProgress;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.exams.S_ExamProgress;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

/**
 * Acts as both the load-more listener and the row-selection listener for its own list, and
 * receives progress broadcasts only between onAttach and onDetach.
 */
public class Fragment_CurriculumPrerequisites extends SchooxFragment implements LoadMoreListView.OnLoadMoreListener, Adapter_CurriculumPrerequisites.PrerequisitetListInteractionListener {

    /**
     * Kept as a plain field rather than in the arguments bundle, so onAttach falls back to the
     * host context when it is still null; it is called whenever a loaded page reports all
     * prerequisites completed.
     */
    private ActionListener listener;
    /**
     * Scoped to the activity, so its live data outlives this fragment's view and replays its
     * latest value when a new view starts observing.
     */
    private ViewModel_Curriculum viewModel;
    private ProgressBar loadingBar;
    private RelativeLayout infoContainer;
    private ImageView infoImageView;
    private TextView infoMessage;
    private RecyclerView recycler;
    private Adapter_CurriculumPrerequisites adapter;
    private LinearLayout emptyStateContainer;
    private TextView emptyMessage;
    /**
     * Holds the accumulated rows; it stays null until a first page with items arrives, and later
     * pages are appended into its list.
     */
    private S_PrerequisitesParent prerequisitesParent;
    /**
     * Index of the first item in the latest request; 0 means the next result replaces the list.
     * With 20 rows loaded, onLoadMore sets it to 20 and the next result is appended.
     */
    private int offset = 0;
    /**
     * Set once a page reports no more items; onLoadMore then only ends the adapter's load-more
     * state instead of requesting.
     */
    private boolean closeLoadMore = false;

    private void initializeUi(View view) {

        // Each new view starts from the first page, so the next result replaces rather than
        // appends. If later pages were loaded, the first page is requested again, because the
        // replayed result would be a later page.
        if (offset != 0) {
            closeLoadMore = false;
            viewModel.getPrerequisite(0);
        }
        offset = 0;

        // The loading bar shows until the observer sees a first-page result whose loading flag is
        // false.
        loadingBar = (ProgressBar) view.findViewById(R.id.loading_bar);
        loadingBar.setVisibility(View.VISIBLE);

        infoContainer = (RelativeLayout) view.findViewById(R.id.info_container);
        // The header stays hidden until setData has a list to show.
        infoContainer.setVisibility(View.GONE);
        infoImageView = (ImageView) view.findViewById(R.id.info_image_view);
        infoMessage = (TextView) view.findViewById(R.id.info_message);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        emptyStateContainer = (LinearLayout) view.findViewById(R.id.empty_state_container);
        emptyMessage = (TextView) view.findViewById(R.id.empty_state_text_view);
        emptyMessage.setText(Utils.getMobileText("No prerequisites to show"));
    }

    /**
     * The arguments bundle is empty; the listener is the only thing passed in.
     */
    public static Fragment_CurriculumPrerequisites newInstance(ActionListener listener) {

        Fragment_CurriculumPrerequisites fragment = new Fragment_CurriculumPrerequisites();

        Bundle args = new Bundle();
        fragment.listener = listener;
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Empty or null input is checked before the completion flag, so an empty list always shows the
     * empty state and never triggers refreshCurricula.
     */
    private void setData(S_PrerequisitesParent prerequisitesParent) {
        if (prerequisitesParent == null || prerequisitesParent.getList().isEmpty()) {
            emptyStateContainer.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
        } else if (prerequisitesParent.isAllCompleted()) {
            listener.refreshCurricula();
        } else {
            // Must be stored before setupHeader, which reads this field rather than the parameter.
            this.prerequisitesParent = prerequisitesParent;
            emptyStateContainer.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
            setupHeader();
            // A new adapter is built for each first page, so rows from an earlier load are dropped
            // rather than merged.
            adapter = new Adapter_CurriculumPrerequisites(recycler, prerequisitesParent.getList(), this, this, false, false);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler.setAdapter(adapter);
        }
    }

    /**
     * Picks the header text and icon from the stored parent's completion flag.
     */
    private void setupHeader() {

        infoContainer.setVisibility(View.VISIBLE);

        if (prerequisitesParent.isAllCompleted()) {
            infoMessage.setText(Utils.getMobileText("All prerequisites are completed"));
            infoImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.info_icon));
        } else {
            infoMessage.setText(Utils.getMobileText("Complete the prerequisites to continue"));
            infoImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.failed_icon));
        }
    }

    /**
     * Appends a later page. A null page is ignored, leaving the rows and the load-more state as
     * they were. Example: 20 rows plus a page of 10 with more set gives 30 rows, and the next
     * onLoadMore asks from offset 30.
     */
    private void updatePrerequisite(S_PrerequisitesParent prerequisitesParent) {

        if (prerequisitesParent == null) {
            return;
        }

        if (prerequisitesParent.isAllCompleted()) {
            listener.refreshCurricula();
        } else {
            // Relies on setData having stored a first page, since this dereferences the stored
            // parent.
            this.prerequisitesParent.getList().addAll(prerequisitesParent.getList());
            this.prerequisitesParent.setMore(prerequisitesParent.isMore());

            if (adapter != null) {
                adapter.onLoadMoreComplete();
                adapter.setDataSet(this.prerequisitesParent.getList());
                adapter.notifyDataSetChanged();
            }

            // The page's more flag decides whether further scrolling may request another page.
            if (prerequisitesParent.isMore()) {
                closeLoadMore = false;
            } else {
                closeLoadMore = true;
                adapter.disableLoadMore();
            }
        }
    }

    /**
     * Handles curriculum progress. The float progress is truncated, so 99.6 becomes 99 and is not
     * treated as complete; missing extras give id 0 and progress 0.
     */
    private BroadcastReceiver curriculumStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("updateCurriculaProgress")) {
                Utils.log("Fragment_CurriculumPrerequisites: update-prerequisite-curriculum");
                int progress = (int) intent.getFloatExtra("curriculumProgress", 0);
                int curriculumId = intent.getIntExtra("curriculumId", 0);
                updateProgress(curriculumId, progress);
            }
        }
    };

    /**
     * Each of the four actions carries its own serializable extra, but every branch reduces it to
     * a course id and a progress value for updateProgress; a missing extra is ignored.
     */
    private BroadcastReceiver courseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("Fragment_CurriculumPrerequisites");

            if (intent.getAction().equalsIgnoreCase("update-course-from-server")) {
                S_Course course = (S_Course) intent.getSerializableExtra("course");
                if (course != null) {
                    Utils.log("Fragment_CurriculumPrerequisites: update-course-from-server");
                    Utils.log(Integer.toString(course.getID()));
                    Utils.log(Integer.toString((int) course.getProgress()));
                    updateProgress(course.getID(), (int) course.getProgress());
                }
            } else if (intent.getAction().equalsIgnoreCase("update-lecture")) {
                S_LectureProgress progressObject = (S_LectureProgress) intent.getSerializableExtra("progressObject");
                if (progressObject != null) {
                    Utils.log("Fragment_CurriculumPrerequisites: update-lecture");
                    Utils.log(Integer.toString(progressObject.getCourseId()));
                    Utils.log(Integer.toString(progressObject.getCourseProgress()));
                    updateProgress(progressObject.getCourseId(), progressObject.getCourseProgress());
                }
            } else if (intent.getAction().equalsIgnoreCase("update-exam")) {
                S_ExamProgress progressObject = (S_ExamProgress) intent.getSerializableExtra("examProgress");
                if (progressObject != null) {
                    Utils.log("Fragment_CurriculumPrerequisites: update-exam");
                    Utils.log(Integer.toString(progressObject.getCourseId()));
                    Utils.log(Integer.toString(progressObject.getCourseProgress()));
                    updateProgress(progressObject.getCourseId(), progressObject.getCourseProgress());
                }
            } else if (intent.getAction().equalsIgnoreCase("update-poll")) {
                // The poll extra is cast to S_CPollProgress and held as S_LectureProgress, which
                // compiles only because the first is assignable to the second.
                S_LectureProgress progressObject = (S_CPollProgress) intent.getSerializableExtra("pollProgressObject");
                if (progressObject != null) {
                    Utils.log("Fragment_CurriculumPrerequisites: update-poll");
                    Utils.log(Integer.toString(progressObject.getCourseId()));
                    Utils.log(Integer.toString(progressObject.getCourseProgress()));
                    updateProgress(progressObject.getCourseId(), progressObject.getCourseProgress());
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Curriculum.class);
        if (listener == null && context instanceof ActionListener) {
            listener = (ActionListener) context;
        }

        // These action names must match those used by the senders; any other action is never
        // delivered to this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("update-lecture");
        filter.addAction("update-course-from-server");
        filter.addAction("update-exam");
        filter.addAction("update-poll");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseStatusReceiver, filter);

        IntentFilter curFilter = new IntentFilter();
        curFilter.addAction("updateCurriculaProgress");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(curriculumStatusReceiver, curFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_curriculum_prerequisites, null);
        initializeUi(v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here pairs with registration in onAttach, so a detached fragment no longer
        // runs updateProgress.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(curriculumStatusReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(courseStatusReceiver);
    }

    @Override
    public void onLoadMore() {
        if (!closeLoadMore) {
            offset = prerequisitesParent.getList().size();
            viewModel.getPrerequisite(offset);
        } else {
            adapter.onLoadMoreComplete();
        }
    }

    @Override
    public void onPrerequisiteSelected(S_Prerequisite prerequisite) {
        Intent intent;
        Bundle bundle = new Bundle();

        if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Event")) || (prerequisite.getType() != null && prerequisite.getType().equalsIgnoreCase("Event"))) {

            if (prerequisite.isBundle()) {
                bundle.putLong("master_id", prerequisite.getId());
                bundle.putInt("sequential_index", 0);
                bundle.putInt("type", !prerequisite.getContext().equalsIgnoreCase("iltEvents") ? 1 : 0);
                intent = new Intent(getActivity(), Activity_EventBundle.class);
            } else {
                bundle.putLong("eventId", prerequisite.getId());
                bundle.putInt("eventType", !prerequisite.getContext().equalsIgnoreCase("iltEvents") ? Activity_EventCard.VC_EVENT : Activity_EventCard.ILT_EVENT);
                intent = new Intent(getActivity(), Activity_EventCard.class);
            }
        } else if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Course")) || (prerequisite.getType() != null && prerequisite.getType().equalsIgnoreCase("Course"))) {
            bundle.putInt("courseId", prerequisite.getId());
            bundle.putString("courseTitle", prerequisite.getName());
            bundle.putString("imageUrl", prerequisite.getImage());
            bundle.putInt("progress", prerequisite.getProgress());
            intent = new Intent(getActivity(), Activity_CourseCard.class);
        } else {
            bundle.putLong("id", prerequisite.getId());
            intent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
        }

        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bound to the view's lifecycle, so the observer is removed with the view and a new one
        // gets the latest replayed value.
        viewModel.prerequisiteLiveData.observe(getViewLifecycleOwner(), new Observer<S_PrerequisitesParent>() {
            @Override
            public void onChanged(S_PrerequisitesParent data) {
                // A null value is handled as a failed load: the empty state on the first page, no
                // change on later pages.
                if (data == null) {
                    if (offset == 0) {
                        setData(null);
                    } else {
                        updatePrerequisite(null);
                    }
                } else {
                    if (offset == 0) {
                        // Only first-page loads drive the full-screen loading bar.
                        loadingBar.setVisibility(data.isLoading() ? View.VISIBLE : View.GONE);
                    }

                    if (!data.isLoading()) {
                        // A status message that survives sanitizing counts as an error: a crouton
                        // is shown and the result is handled as if nothing had loaded.
                        if (Utils.sanitizeString(data.getStatusMessage()) != null) {
                            Utils.showErrorCrouton(getActivity());
                            if (offset == 0) {
                                setData(null);
                            } else {
                                updatePrerequisite(null);
                            }
                        } else {
                            if (offset == 0) {
                                setData(data);
                            } else {
                                updatePrerequisite(data);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Scans every row and updates each one whose id matches, without stopping at the first, so a
     * course id and a curriculum id with the same value both match. Progress 100 for id 42 resets
     * offset and paging and refetches the first page, which either rebuilds the list or calls
     * refreshCurricula; lower values only redraw that row through the adapter.
     */
    public void updateProgress(int itemID, int progress) {

        if (prerequisitesParent == null || prerequisitesParent.getList() == null) {
            return;
        } else {
            for (int x = 0; x < prerequisitesParent.getList().size(); x++) {
                if (prerequisitesParent.getList().get(x) != null) {
                    if (prerequisitesParent.getList().get(x).getId() == itemID) {
                        prerequisitesParent.getList().get(x).setProgress(progress);

                        // A completed item reloads the list from the start
                        if (progress == 100) {
                            offset = 0;
                            closeLoadMore = false;
                            viewModel.getPrerequisite(offset);
                        } else {
                            adapter.updateItem(x, progress);
                        }
                    }
                }
            }
        }
    }

    /**
     * Lets the host reload the curricula once nothing here is left to complete.
     */
    public interface ActionListener {
        void refreshCurricula();
    }
}
