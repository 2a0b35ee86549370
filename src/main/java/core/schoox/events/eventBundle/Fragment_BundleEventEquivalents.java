/*
 * Lists the items that a bundle event counts as equivalent to, and opens the matching screen when
 * one is tapped. It observes initEquivalentLiveData on the activity-scoped ViewModel_EventBundle.
 * A loaded result with status 0 becomes a new Adapter_Equivalents bound to the recycler, with this
 * fragment as listener, and taps come back through onEventSelected.
 */
package core.schoox.events.eventBundle;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.events.Adapter_Equivalents;
import core.schoox.events.S_Equivalencies;
import core.schoox.events.S_Equivalent;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

public class Fragment_BundleEventEquivalents extends SchooxFragment implements Adapter_Equivalents.EquivalentListInteractionListener {

    private Adapter_Equivalents adapter;
    private View rootView;
    private RecyclerView recycler;
    private ImageView prerequisiteImg;
    private TextView equivalentTitle, equivalentSubtitle;
    private ProgressBar progressBar;
    private RelativeLayout viewRoot;
    private ViewModel_EventBundle viewModel;

    public static Fragment_BundleEventEquivalents newInstance() {
        return new Fragment_BundleEventEquivalents();
    }

    /**
     * A non-zero status shows an error crouton and leaves the list as it was. Status 0 replaces
     * both the adapter and the layout manager on each call.
     */
    private void setData(S_Equivalencies data) {

        if (data.getStatus() != 0) {
            Utils.showErrorCrouton(getActivity());
        } else {
            adapter = new Adapter_Equivalents(recycler, data.getList(), Fragment_BundleEventEquivalents.this);
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            recycler.setAdapter(adapter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_equivalents, container, false);

        recycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        prerequisiteImg = (ImageView) rootView.findViewById(R.id.iv_prereq);
        viewRoot = (RelativeLayout) rootView.findViewById(R.id.root);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        equivalentTitle = (TextView) rootView.findViewById(R.id.tv_prereq_title);
        equivalentSubtitle = (TextView) rootView.findViewById(R.id.tv_prereq_subtitle);


        equivalentSubtitle.setText(Utils.getMobileText("This bundle event is equivalent to the events listed below. It will be completed as soon as you complete any of these"));

        return rootView;
    }

    /**
     * Routes a tapped item by its icon or type, compared without regard to case. Anything matching
     * "Event" opens either the bundle screen or the event card. Other items open only when
     * enrolled or when both icon and type are null; then "Course" opens the course card and
     * anything else opens the learning-path card. Example: an unenrolled item with type "Course"
     * falls to the final branch, and nothing opens.
     */
    @Override
    public void onEventSelected(S_Equivalent event) {
        Intent i;
        Bundle b = new Bundle();

        if (event.getIcon() != null && event.getIcon().equalsIgnoreCase("Event") ||
                event.getType() != null && event.getType().equalsIgnoreCase("Event")) {

            if (event.isBundle()) {
                b.putLong("master_id", event.getId());
                b.putInt("sequential_index", 0);
                // Event context "iltEvents" maps to type 0 and any other context to 1; the bundle
                // screen starts at sequential index 0.
                b.putInt("type", event.getContext().equalsIgnoreCase("iltEvents") ? 0 : 1);
                i = new Intent(getActivity(), Activity_EventBundle.class);
            } else {
                b.putLong("eventId", event.getId());
                b.putInt("eventType", event.getContext().equalsIgnoreCase("iltEvents") ? 0 : 1);
                i = new Intent(getActivity(), Activity_EventCard.class);
            }

        } else if (event.isEnrolled() || !((event.getIcon() != null && !event.getIcon().equalsIgnoreCase("Event")) || (event.getType() != null && !event.getType().equalsIgnoreCase("Event")))) {

            if (event.getIcon() != null && event.getIcon().equalsIgnoreCase("Course") || event.getType() != null && event.getType().equalsIgnoreCase("Course")) {

                // The course card takes an int id, so the long id is narrowed here.
                b.putInt("courseId", (int) event.getId());
                b.putString("courseTitle", event.getName());
                b.putString("imageUrl", event.getImage());
                b.putInt("progress", event.getProgress());
                i = new Intent(getActivity(), Activity_CourseCard.class);

            } else {

                b.putLong("id", event.getId());
                i = new Intent(getActivity(), Activity_CurriculumCardNew.class);
            }

        } else {
            return;
        }
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Uses the same activity-scoped ViewModel as the details fragment. A null value shows an
        // error, a loading value keeps the spinner, and loaded data goes to setData.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_EventBundle.class);

        viewModel.initEquivalentLiveData.observe(getViewLifecycleOwner(), new Observer<S_Equivalencies>() {

            @Override
            public void onChanged(S_Equivalencies value) {
                if (value != null){
                    progressBar.setVisibility(value.isLoading() ? View.VISIBLE : View.GONE);
                    if (!value.isLoading()){
                        setData(value);
                    }
                }else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
    }
}
