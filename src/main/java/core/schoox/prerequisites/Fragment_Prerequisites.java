/*
 * Shows a paged list of prerequisites or equivalents for a course, curriculum or event, and opens
 * the matching card screen when an item is tapped. onCreateView reads the arguments that
 * newInstance stored. onViewCreated then observes the view model's error, loading, first-page and
 * next-page LiveData and asks for the first page at offset 0. Later pages are appended to the list
 * held in prerequisitesParent, and closeLoadMore stops further requests once a page reports no
 * more. A local broadcast receiver, registered in onAttach and removed in onDetach, pushes
 * progress changes into matching rows, and a row reaching 100 reloads the whole list from offset
 * 0.
 */
package core.schoox.prerequisites;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.exams.S_ExamProgress;
import core.schoox.utils.LoadMoreListView;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

public class Fragment_Prerequisites extends SchooxFragment implements LoadMoreListView.OnLoadMoreListener,
        Adapter_Prerequisites.PrerequisitetListInteractionListener {

    private ViewModel_Prerequisite viewModel;
    private RecyclerView recycler;
    private TextView prerequisiteTitle, prerequisiteSubtitle;
    private ImageView prerequisiteImg;
    private View rootView;
    private Adapter_Prerequisites adapter;
    /**
     * Holds the list on screen: each first-page result replaces it, and each later page is
     * appended to its list by updatePrerequisite.
     */
    private S_PrerequisitesParent prerequisitesParent;
    private RelativeLayout viewRoot, header;
    private ProgressBar progressBar;
    /**
     * Lets the anonymous observers pass this fragment to the adapter, where a bare "this" would be
     * the observer itself.
     */
    private Fragment_Prerequisites thisFragment;
    private int academyId, tpId, eventId;
    private String eventType;
    private int courseId;
    private int mode;
    private boolean isEquivalent, isManaged;
    /**
     * Becomes true once a page reports no more items; onLoadMore then only calls
     * adapter.onLoadMoreComplete instead of fetching.
     */
    private boolean closeLoadMore = false;

    public Fragment_Prerequisites() {

    }

    /**
     * Registered on attach and removed in onDetach, so progress broadcasts can arrive while no
     * list has loaded yet; updateProgress returns early in that case.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update-lecture");
        intentFilter.addAction("update-course-from-server");
        intentFilter.addAction("update-exam");
        intentFilter.addAction("update-poll");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(courseStatusReceiver, intentFilter);
    }

    /**
     * Stores all eight values under fixed keys in the arguments Bundle, so they survive
     * re-creation; onCreateView reads them back under the same keys.
     */
    public static Fragment_Prerequisites newInstance(int academyId, int courseId, int tpId, int eventId, String eventType, int mode, boolean isEquivalent, boolean isManaged) {
        Fragment_Prerequisites fragment = new Fragment_Prerequisites();
        Bundle args = new Bundle();
        args.putInt("academyId", academyId);
        args.putInt("courseId", courseId);
        args.putInt("tpId", tpId);
        args.putInt("eventId", eventId);
        args.putString("eventType", eventType);
        args.putInt("mode", mode);
        args.putBoolean("isEquivalent", isEquivalent);
        args.putBoolean("isManaged", isManaged);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_prerequisites, container, false);

        // Scoped to this fragment, so the view model outlives a re-created view, and its LiveData
        // may already hold values when observers are attached again.
        viewModel = new ViewModelProvider(Fragment_Prerequisites.this).get(ViewModel_Prerequisite.class);

        // Expects arguments from newInstance; a fragment made through the empty constructor alone
        // has none to read here.
        academyId = getArguments().getInt("academyId");
        tpId = getArguments().getInt("tpId");
        eventId = getArguments().getInt("eventId");
        eventType = getArguments().getString("eventType");
        courseId = getArguments().getInt("courseId");
        mode = getArguments().getInt("mode");
        isEquivalent = getArguments().getBoolean("isEquivalent");
        isManaged = getArguments().getBoolean("isManaged");

        recycler = rootView.findViewById(R.id.recycler_view);
        prerequisiteTitle = rootView.findViewById(R.id.tv_prereq_title);
        prerequisiteSubtitle = rootView.findViewById(R.id.tv_prereq_subtitle);
        prerequisiteImg = rootView.findViewById(R.id.iv_prereq);
        viewRoot = rootView.findViewById(R.id.root);
        progressBar = rootView.findViewById(R.id.loading_bar);
        header = rootView.findViewById(R.id.header);

        thisFragment = this;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every error value shows the same generic crouton; the code itself is not inspected.
        viewModel.errorCode.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer error) {
                Utils.showErrorCrouton(getActivity());
            }
        });

        // Swaps the progress bar and the content root, so only one of them is visible at a time.
        viewModel.loading.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                viewRoot.setVisibility(loading ? View.GONE : View.VISIBLE);
            }
        });

        viewModel.prerequisites.observe(getViewLifecycleOwner(), new Observer<S_PrerequisitesParent>() {
            @Override
            public void onChanged(S_PrerequisitesParent parent) {

                // A null value is ignored, so the current list and adapter stay as they are.
                if (parent == null)
                    return;

                prerequisitesParent = parent;

                setupHeader();

                // An empty list with every prerequisite completed closes the host activity. The
                // application context is captured first, so the "update-course" broadcast can
                // still be sent 600 ms later after the activity is gone.
                if (prerequisitesParent.getList().isEmpty() && prerequisitesParent.isAllPrerequisitesCompleted()) {
                    getActivity().finish();
                    final Application application = getSchooxActivity().getApplication();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("update-course");
                            LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
                        }
                    }, 600);

                }

                // Builds a fresh adapter for each first page, so a reload triggered by
                // updateProgress restarts the list and its load-more state from the new page.
                adapter = new Adapter_Prerequisites(recycler, prerequisitesParent.getList(), thisFragment, thisFragment, isEquivalent, isManaged);
                recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycler.setAdapter(adapter);

                // The page's more flag decides whether later onLoadMore calls may fetch again.
                if (prerequisitesParent.isMore()) {
                    closeLoadMore = false;
                } else {
                    closeLoadMore();
                }
            }
        });

        // LiveData replays its current value to a new observer. The page held before observing is
        // captured so that replay is skipped. For example, after a second page was appended and
        // the view is re-created, the replayed second page is the same object as staleMorePage and
        // is not appended again.
        final S_PrerequisitesParent staleMorePage = (S_PrerequisitesParent) viewModel.morePrerequisites.getValue();
        viewModel.morePrerequisites.observe(getViewLifecycleOwner(), new Observer<S_PrerequisitesParent>() {
            @Override
            public void onChanged(S_PrerequisitesParent parent) {

                // Compares by reference, so only a newly delivered page object passes.
                if (parent == null || parent == staleMorePage)
                    return;

                // Appends first, because updatePrerequisite copies the page's more flag into
                // prerequisitesParent, which the check below reads. It relies on a first page
                // having set prerequisitesParent.
                updatePrerequisite(parent);

                if (adapter != null)
                    adapter.onLoadMoreComplete();

                if (prerequisitesParent.isMore()) {
                    closeLoadMore = false;
                } else {
                    closeLoadMore();
                }

                // Hands the grown list back to the adapter and redraws all rows.
                if (adapter != null) {
                    adapter.setDataSet(prerequisitesParent.getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Requests the first page at offset 0 each time the view is created.
        viewModel.fetchData(academyId, courseId, tpId, eventId, eventType, mode, 0, isEquivalent);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Matches the registration in onAttach.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(courseStatusReceiver);
    }

    /**
     * The offset for the next page is the number of items already held; for example, with 20
     * loaded the request uses offset 20. Event id and type are not passed for later pages.
     */
    @Override
    public void onLoadMore() {
        if (!closeLoadMore)
            viewModel.fetchMoreData(academyId, courseId, tpId, mode, prerequisitesParent.getList().size(), isEquivalent);
        else
            adapter.onLoadMoreComplete();
    }

    /**
     * Sets the flag and tells the adapter to stop offering further loads.
     */
    private void closeLoadMore() {
        closeLoadMore = true;
        adapter.disableLoadMore();
    }

    /**
     * Each action carries its progress object under its own extra key, and all four routes end in
     * updateProgress with a course id and a progress value. A missing extra is ignored, and action
     * names are compared without regard to case.
     */
    private BroadcastReceiver courseStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.log("Fragment_Prerequisites");
            if (intent.getAction().equalsIgnoreCase("update-course-from-server")) {
                Object object = intent.getSerializableExtra("course");
                if (object != null) {
                    S_Course course = (S_Course) object;
                    Utils.log("Fragment_Prerequisites: update-course-from-server");
                    Utils.log(Integer.toString(course.getID()));
                    // The cast drops any fraction, so a progress of 99.9 arrives as 99 and does
                    // not trigger the reload at 100.
                    Utils.log(Integer.toString((int) course.getProgress()));
                    updateProgress(course.getID(), (int) course.getProgress());
                }
            } else if (intent.getAction().equalsIgnoreCase("update-lecture")) {
                Object object = intent.getSerializableExtra("progressObject");
                if (object != null) {
                    S_LectureProgress progressObject = (S_LectureProgress) object;
                    Utils.log("Fragment_Prerequisites: update-lecture");
                    Utils.log(Integer.toString(progressObject.getCourseId()));
                    Utils.log(Integer.toString(progressObject.getCourseProgress()));
                    updateProgress(progressObject.getCourseId(), progressObject.getCourseProgress());
                }
            } else if (intent.getAction().equalsIgnoreCase("update-exam")) {
                Object object = intent.getSerializableExtra("examProgress");
                if (object != null) {
                    S_ExamProgress progressObject = (S_ExamProgress) object;
                    Utils.log("Fragment_Prerequisites: update-exam");
                    Utils.log(Integer.toString(progressObject.getCourseId()));
                    Utils.log(Integer.toString(progressObject.getCourseProgress()));
                    updateProgress(progressObject.getCourseId(), progressObject.getCourseProgress());
                }
            } else if (intent.getAction().equalsIgnoreCase("update-poll")) {
                Object object = intent.getSerializableExtra("pollProgressObject");
                if (object != null) {
                    S_LectureProgress progressObject = (S_CPollProgress) object;
                    Utils.log("Fragment_Prerequisites: update-poll");
                    Utils.log(Integer.toString(progressObject.getCourseId()));
                    Utils.log(Integer.toString(progressObject.getCourseProgress()));
                    updateProgress(progressObject.getCourseId(), progressObject.getCourseProgress());
                }
            }
        }
    };

    /**
     * Equivalent mode hides the header. Otherwise the title depends on isAllCompleted, which is a
     * different flag from the isAllPrerequisitesCompleted check that closes the screen. The
     * subtitle shows text only when prerequisites remain.
     */
    private void setupHeader() {
        if (isEquivalent) {
            header.setVisibility(View.GONE);
            prerequisiteImg.setVisibility(View.GONE);
            prerequisiteTitle.setVisibility(View.GONE);
        } else {

            if (prerequisitesParent.isAllCompleted()) {
                prerequisiteImg.setVisibility(View.GONE);
                prerequisiteTitle.setText(Utils.getMobileText("All prerequisites are completed"));
                prerequisiteSubtitle.setText("");
                prerequisiteTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.ribbon_green));
            } else {
                prerequisiteImg.setVisibility(View.VISIBLE);
                prerequisiteTitle.setText(Utils.getMobileText("Prerequisites Remaining"));
                prerequisiteTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.exam_red));
                prerequisiteSubtitle.setText(Utils.getMobileText("Steps will be available after you complete prerequisites"));
            }
        }
    }

    /**
     * Picks the screen from icon or type, compared without regard to case. "Event" is tested
     * before "Course", so an item whose icon says Event opens as an event whatever its type says.
     * Anything else, including null icon and type, opens the curriculum card.
     */
    @Override
    public void onPrerequisiteSelected(S_Prerequisite prerequisite) {

        Intent intent;
        Bundle bundle = new Bundle();

        if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Event")) || (prerequisite.getType() != null) && prerequisite.getType().equalsIgnoreCase("Event")) {
            if (prerequisite.isBundle()) {
                bundle.putLong("master_id", prerequisite.getId());
                bundle.putInt("sequential_index", 0);
                // Event items read getContext without a null check. "iltEvents" maps to 0 and
                // every other context maps to 1.
                bundle.putInt("type", prerequisite.getContext().equalsIgnoreCase("iltEvents") ? 0 : 1);
                intent = new Intent(getActivity(), Activity_EventBundle.class);
            } else {
                bundle.putLong("eventId", prerequisite.getId());
                bundle.putInt("eventType", prerequisite.getContext().equalsIgnoreCase("iltEvents") ? Activity_EventCard.ILT_EVENT : Activity_EventCard.VC_EVENT);
                intent = new Intent(getActivity(), Activity_EventCard.class);
            }
        } else if ((prerequisite.getIcon() != null && prerequisite.getIcon().equalsIgnoreCase("Course")) || (prerequisite.getType() != null) && prerequisite.getType().equalsIgnoreCase("Course")) {
            // The long id is narrowed to int for the course card.
            bundle.putInt("courseId", (int) prerequisite.getId());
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

    /**
     * Grows the list object already held by prerequisitesParent rather than replacing it, and
     * takes the more flag from the newest page.
     */
    private void updatePrerequisite(S_PrerequisitesParent morePrerequisites) {
        prerequisitesParent.getList().addAll(morePrerequisites.getList());
        prerequisitesParent.setMore(morePrerequisites.isMore());
    }

    /**
     * Scans every item, so each item with the id is updated. For example, id 7 with progress 40
     * sets that item to 40 and refreshes its row through adapter.updateItem. Progress 100 instead
     * refetches from offset 0, and the prerequisites observer then rebuilds the adapter. With
     * duplicate ids this fetch runs once per match.
     */
    public void updateProgress(final int id, final int progress) {

        if (prerequisitesParent == null || prerequisitesParent.getList() == null)
            return;

        for (int i = 0; i < prerequisitesParent.getList().size(); i++) {
            if (prerequisitesParent.getList().get(i).getId() == id) {
                prerequisitesParent.getList().get(i).setProgress(progress);
                if (progress == 100){
                    viewModel.fetchData(academyId, courseId, tpId, eventId, eventType, mode, 0, isEquivalent);
                } else {
                    adapter.updateItem(i, progress);
                }
            }
        }
    }
}
