/*
 * Builds the list of add-to targets that the current academy's settings allow and shows them in a
 * vertical list. The options are worked out synchronously from the academy flags when the view is
 * created, so no request is made. A tapped option's id goes to the caller through
 * ActionListener.onAddToOptionClicked; the host is then expected to open the destination list for
 * that option.
 */
package core.schoox.content_library.content_card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_AddToOptionsListing extends SchooxFragment implements Adapter_AddToOptions.ActionListener {
    private RecyclerView addToOptionsRecyclerView;
    private Adapter_AddToOptions addToOptionsAdapter;
    private LinearLayoutManager addToOptionsLayoutManager;
    private ProgressBar loadingBar;

    /**
     * Captured when the fragment object is built; the options reflect this academy, even if
     * another becomes current later.
     */
    private S_Academy currentAcademy = Application_Schoox.getInstance().getCurrentAcademy();
    private ArrayList<S_AddToOption> addToOptions = new ArrayList<>();

    /**
     * Set only by newInstance, and every option tap is forwarded to it.
     */
    private ActionListener listener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_to_options_listing, null);

        initializeUi(view);

        return view;
    }

    @Override
    public void onOptionClicked(int optionId) {
        listener.onAddToOptionClicked(optionId);
    }

    private void initializeUi(View view) {
        loadingBar = view.findViewById(R.id.add_to_options_loading_bar);
        addToOptionsRecyclerView = view.findViewById(R.id.add_to_options_listing_recycler);

        // The options are built synchronously below, so the loading bar is hidden again before the
        // view is shown.
        loadingBar.setVisibility(View.VISIBLE);
        addToOptionsRecyclerView.setVisibility(View.GONE);

        addToOptionsAdapter = new Adapter_AddToOptions(this);

        setAddToOptions();

        loadingBar.setVisibility(View.GONE);

        // With no options the list stays hidden and the layout's default content is all that
        // shows.
        if (!addToOptions.isEmpty()) {
            addToOptionsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

            addToOptionsRecyclerView.setLayoutManager(addToOptionsLayoutManager);

            addToOptionsAdapter.setData(addToOptions);

            addToOptionsRecyclerView.setAdapter(addToOptionsAdapter);

            addToOptionsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            addToOptionsRecyclerView.setVisibility(View.GONE);
        }
    }

    // Builds the options the current academy has access to
    private void setAddToOptions() {
        // Cleared first so a second call does not add the same options twice.
        addToOptions.clear();

        // Any one of the three course flags adds both course options, lecture first, then
        // material.
        if (currentAcademy.hasAllCourses() || currentAcademy.hasNonCorpCourses() || currentAcademy.hasMyTrainingCourses()) {
            S_AddToOption option = new S_AddToOption();
            option.setId(Activity_ElementAddTo.COURSE_AS_LECTURE);
            option.setTitle(Utils.getMobileText("Courses - as Lecture"));

            addToOptions.add(option);

            option = new S_AddToOption();
            option.setId(Activity_ElementAddTo.COURSE_AS_MATERIAL);
            option.setTitle(Utils.getMobileText("Courses - as Material"));

            addToOptions.add(option);
        }

        if (currentAcademy.hasCurriculaAccess() || currentAcademy.hasMyTrainingCurricula()) {
            S_AddToOption option = new S_AddToOption();
            option.setId(Activity_ElementAddTo.CURRICULA_AS_MATERIAL);
            option.setTitle(Utils.getMobileText("Learning paths - as Material"));

            addToOptions.add(option);
        }

        if (currentAcademy.hasGroups()) {
            S_AddToOption option = new S_AddToOption();
            option.setId(Activity_ElementAddTo.GROUPS);
            option.setTitle(Utils.getMobileText("Groups"));

            addToOptions.add(option);
        }

        // Event options need a general events flag and also their own event-type flag; with events
        // enabled but neither type flag, nothing is added.
        if (currentAcademy.hasEvents() || currentAcademy.hasMytrainingEvents()) {
            if (currentAcademy.hasILTEvents()) {
                S_AddToOption option = new S_AddToOption();
                option.setId(Activity_ElementAddTo.IN_CLASS_TRAINING_MATERIAL);
                option.setTitle(Utils.getMobileText("In-class event Material"));

                addToOptions.add(option);
            }

            if (currentAcademy.hasVCEvents()) {
                S_AddToOption option = new S_AddToOption();
                option.setId(Activity_ElementAddTo.LIVE_SESSION_MATERIAL);
                option.setTitle(Utils.getMobileText("Virtual event Material"));

                addToOptions.add(option);
            }
        }
    }

    /**
     * The listener is kept in a plain field, so a fragment built any other way has none.
     */
    public static Fragment_AddToOptionsListing newInstance(ActionListener actionListener) {
        Fragment_AddToOptionsListing fragment = new Fragment_AddToOptionsListing();
        fragment.listener = actionListener;

        return fragment;
    }

    public interface ActionListener {
        void onAddToOptionClicked(int selectedOption);
    }
}
