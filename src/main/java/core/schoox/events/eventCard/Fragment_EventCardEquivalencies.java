/*
 * Shows the items an event counts as equivalent to, and opens the matching screen when one of them
 * is tapped. The fragment shares ViewModel_EventCard with its host activity and observes that
 * model's equivalencies LiveData. The loading bar follows the loading flag, and once loading ends
 * setData reveals the content and fills the list. The event id moves through the arguments and the
 * saved-instance bundle under the key "eventId". Taps come back through onEventSelected, which
 * picks a destination activity from the item's icon, type, bundle and enrollment flags.
 */
package core.schoox.events.eventCard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.events.Adapter_Equivalents;
import core.schoox.events.S_Equivalencies;
import core.schoox.events.S_Equivalent;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

/**
 * Implements the adapter's listener so that taps on list rows come back to onEventSelected.
 */
public class Fragment_EventCardEquivalencies extends SchooxFragment implements Adapter_Equivalents.EquivalentListInteractionListener {

    private TextView equivalentInfoTitle;
    private RelativeLayout root;
    private LinearLayout emptyStateContainer;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;

    private Adapter_Equivalents adapter;

    private ViewModel_EventCard viewModel;

    private long eventId;
    

    /* INITIALIZING METHODS */

    private void initializeTranslations() {

        equivalentInfoTitle.setText(Utils.getMobileText("This event is equivalent to events listed below. We’ll mark it as completed if you complete any equivalency."));

    }


    private void initializeUI(View v) {

        root = v.findViewById(R.id.root);
        // The root stays hidden until setData receives the first result that is not loading, so an
        // empty list is never shown during loading.
        root.setVisibility(View.GONE);

        emptyStateContainer = v.findViewById(R.id.empty_state_container);

        loadingBar = v.findViewById(R.id.loading_bar);

        recyclerView = v.findViewById(R.id.recycler_view);

        equivalentInfoTitle = v.findViewById(R.id.equivalent_info_title);

    }


    /**
     * The id is stored under "eventId", the same key that onCreateView reads and
     * onSaveInstanceState writes.
     */
    public static Fragment_EventCardEquivalencies newInstance(long eventId) {

        Fragment_EventCardEquivalencies f = new Fragment_EventCardEquivalencies();
        Bundle bdl = new Bundle();
        bdl.putLong("eventId", eventId);

        f.setArguments(bdl);
        return f;
    }


    private void setData(S_Equivalencies equivalencies) {

        // The root is shown before the status check, so a failed result still reveals the
        // container, but with no adapter attached.
        root.setVisibility(View.VISIBLE);

        // A status of 0 means success; any other value shows an error crouton and leaves the list
        // as it was.
        if (equivalencies.getStatus() != 0) {

            Utils.showErrorCrouton(getActivity());
            return;
        }

        // Each successful call builds a new adapter, which replaces the previous one.
        adapter = new Adapter_Equivalents(recyclerView, equivalencies.getList(), this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

    }
    

    /* OVERRIDEN METHODS */

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The provider is scoped to the activity, so fragments in the same activity get one shared
        // ViewModel_EventCard. It must be set here, before onViewCreated observes it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_EventCard.class);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_event_card_equivalencies, null);

        // Saved state takes priority over arguments, so a recreated fragment keeps the id it
        // saved.
        if (savedInstanceState != null) {

            eventId = savedInstanceState.getLong("eventId");
        }
        else if (getArguments() != null) {

            eventId = getArguments().getLong("eventId");
        }

        // initializeUI must run first, because initializeTranslations writes into the title view
        // that initializeUI looks up.
        initializeUI(view);
        initializeTranslations();

        return view;
    }


    @Override
    public void onEventSelected(S_Equivalent equivalent) {

        Bundle bdl = new Bundle();
        Intent intent = null;

        // An item is an event when either its icon or its type equals "Event", ignoring case.
        if ((equivalent.getIcon() != null && equivalent.getIcon().equalsIgnoreCase("Event")) || (equivalent.getType() != null && equivalent.getType().equalsIgnoreCase("Event"))) {

            if (equivalent.isBundle()) {

                bdl.putLong("master_id", equivalent.getId());
                bdl.putInt("sequential_index", 0);
                // The type is 0 when the context equals "iltEvents" (ignoring case) and 1
                // otherwise. For example, a context of "ILTEVENTS" gives 0.
                bdl.putInt("type", equivalent.getContext().equalsIgnoreCase("iltEvents") ? 0 : 1);

                intent = new Intent(getActivity(), Activity_EventBundle.class);
            }
            else {

                bdl.putLong("eventId", equivalent.getId());
                bdl.putInt("eventType", equivalent.getContext().equalsIgnoreCase("iltEvents") ? 0 : 1);

                intent = new Intent(getActivity(), Activity_EventCard.class);
            }
        }
        else if (equivalent.isEnrolled() || !((equivalent.getIcon() != null && !equivalent.getIcon().equalsIgnoreCase("Event")) || (equivalent.getType() != null && !equivalent.getType().equalsIgnoreCase("Event")))) {

            // A "Course" icon or type opens the course card. Everything else that reaches this
            // point, including items whose icon and type are both null, opens the curriculum card.
            if ((equivalent.getIcon() != null && equivalent.getIcon().equalsIgnoreCase("Course")) || (equivalent.getType() != null && equivalent.getType().equalsIgnoreCase("Course"))) {

                // The course card takes the id as an int, so the long id is narrowed by this cast.
                bdl.putInt("courseId", (int) equivalent.getId());
                bdl.putString("courseTitle", equivalent.getName());
                bdl.putString("imageUrl", equivalent.getImage());
                bdl.putInt("progress", equivalent.getProgress());

                intent = new Intent(getActivity(), Activity_CourseCard.class);
            }
            else {

                bdl.putLong("id", equivalent.getId());
                intent = new Intent(getActivity(), Activity_CurriculumCardNew.class);
            }
        }

        // A null intent means the item was neither an event nor eligible for the second branch, so
        // the tap is ignored.
        if (intent == null) {

            return;
        }

        intent.putExtras(bdl);
        startActivity(intent);

    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

        // The id is written to the same "eventId" key that onCreateView reads first on recreation.
        outState.putLong("eventId", eventId);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed
        // and is registered again with each new view. A null value shows an error and leaves the
        // loading bar unchanged.
        viewModel.eventEquivalenciesLiveData.observe(getViewLifecycleOwner(), eventEquivalencies -> {

            if (eventEquivalencies == null) {

                Utils.showErrorCrouton(getActivity());
                return;
            }

            loadingBar.setVisibility(eventEquivalencies.isLoading() ? View.VISIBLE : View.GONE);

            // setData runs only once loading has finished, so the list is built from a finished
            // result.
            if (!eventEquivalencies.isLoading()) {

                setData(eventEquivalencies);
            }
        });

    }

}
