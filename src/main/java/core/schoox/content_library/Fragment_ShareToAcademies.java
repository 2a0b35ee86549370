/*
 * Shows a list of academies the user can pick for sharing, while the host activity supplies the
 * data and tracks the choice. Once the activity is created, the fragment calls onFirstCall so the
 * host can pass the full list and the selection list through setResults. setSearchResults then
 * filters academies into the held list. Selections made in Adapter_ShareAcademies add to or remove
 * from the selection list, and each change is reported back through onNewAcademySize with the new
 * size and the list itself.
 */
package core.schoox.content_library;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_ShareToAcademies extends Fragment implements Adapter_ShareAcademies.OnAcademySelectedListener{

    /**
     * The host activity, set in onAttach and cleared in onDetach. Every callback checks it for
     * null except onFirstCall.
     */
    private OnAcademyListInteractionListener mListener;
    /**
     * Academies currently shown. setSearchResults clears and refills this same list, so setResults
     * must have run first.
     */
    private ArrayList<S_Academy> list;
    private RecyclerView recyclerView;
    private ProgressBar loadingBar;
    private Button noAcademies;
    private View rootView;
    /**
     * The list object given to setResults, shared with the host and the adapter; the methods below
     * change it in place.
     */
    private ArrayList<S_Academy> selectedAcademies;
    private boolean showCheckBoxes;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public Fragment_ShareToAcademies() {
    }

    /**
     * showCheckBoxes is kept in the arguments, so a fragment recreated through the empty
     * constructor keeps it.
     */
    public static Fragment_ShareToAcademies newInstance(boolean showCheckBoxes) {
        Fragment_ShareToAcademies fragment = new Fragment_ShareToAcademies();
        fragment.showCheckBoxes = showCheckBoxes;
        Bundle args = new Bundle();
        args.putBoolean("showCheckBoxes", showCheckBoxes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAcademyRemoved(S_Academy academy) {
        // Matches by academy id rather than object identity and removes only the first match. It
        // reports only when a match is found: ids [4, 9] with 9 removed leave [4] and report size
        // 1.
        for (int i = 0; i < selectedAcademies.size(); i++) {
            if (selectedAcademies.get(i).getAcademyID() == academy.getAcademyID()) {
                selectedAcademies.remove(i);
                if (mListener != null) {
                    mListener.onNewAcademySize(selectedAcademies.size(), selectedAcademies);
                }
                break;
            }
        }
    }

    @Override
    public void onAcademySelected(S_Academy academy, int position) {
        // Appended with no duplicate check, then the new size is reported.
        selectedAcademies.add(academy);
        if (mListener != null) {
            mListener.onNewAcademySize(selectedAcademies.size(), selectedAcademies);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands this fragment to the host so it can load academies and call setResults; mListener
        // must still be set at this point.
        mListener.onFirstCall(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an activity implementing OnAcademyListInteractionListener can host this fragment;
        // any other context fails immediately.
        if (context instanceof OnAcademyListInteractionListener) {
            mListener = (OnAcademyListInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            showCheckBoxes = getArguments().getBoolean("showCheckBoxes", showCheckBoxes);
        }
        rootView = inflater.inflate(R.layout.share_academies, container, false);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_bar);
        noAcademies = (Button) rootView.findViewById(R.id.no_academies);
        noAcademies.setText(Utils.getMobileText("No academies found"));
        loadingBar.setVisibility(View.GONE);
        noAcademies.setVisibility(View.GONE);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // When data arrived before this view was created, or the view is being recreated, the list
        // is restored here. With no data yet, the list stays empty until setResults.
        if (list != null && list.size() > 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setAdapter(new Adapter_ShareAcademies(getContext(), list, this, selectedAcademies, showCheckBoxes));
        } else if (list != null && list.size() == 0) {
            loadingBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            noAcademies.setVisibility(View.VISIBLE);
        }


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Needs onCreateView to have run, since it touches the views directly. An empty list shows the
     * no-academies button in place of the list.
     */
    public void setResults(ArrayList<S_Academy> list, ArrayList<S_Academy> selectedAcademies) {
        this.list = list;
        this.selectedAcademies = selectedAcademies;
        recyclerView.setAdapter(new Adapter_ShareAcademies(getContext(), list, this, selectedAcademies, showCheckBoxes));
        loadingBar.setVisibility(View.GONE);
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noAcademies.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noAcademies.setVisibility(View.VISIBLE);
        }
    }

    public void setSearchResults(ArrayList<S_Academy> list, String search) {
        this.list.clear();
        // Case-insensitive substring match after trimming: the search "  Sales " becomes "sales"
        // and keeps "Global Sales Team".
        search = search.toLowerCase().trim();
        for (S_Academy mba : list) {
            if (mba.getAcademyName().toLowerCase().contains(search)) {
                this.list.add(mba);
            }
        }
        loadingBar.setVisibility(View.GONE);
        if (this.list.size() > 0) {
            recyclerView.setAdapter(new Adapter_ShareAcademies(getContext(), this.list, Fragment_ShareToAcademies.this, selectedAcademies, showCheckBoxes));
            recyclerView.setVisibility(View.VISIBLE);
            noAcademies.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noAcademies.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception is swallowed, so calling this before the views exist has no effect.
     */
    public void showSpinner() {
        try {
            loadingBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            noAcademies.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the host activity: onFirstCall asks for data, and onNewAcademySize receives
     * each change to the selection.
     */
    public interface OnAcademyListInteractionListener {

        void onFirstCall(Fragment_ShareToAcademies fragmentThatCalled);

        void onNewAcademySize(int size, ArrayList<S_Academy> newList);
    }


}
