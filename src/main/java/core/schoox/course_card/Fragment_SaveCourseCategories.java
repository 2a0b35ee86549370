/*
 * Shows a list of course categories to choose from and passes each select and unselect from
 * Adapter_EditCourseCategories to the OnCategoryChangedListener given to newInstance. In edit mode
 * it finds the course's current category in the list, reports it as added right away, and hands it
 * to the adapter as the preselected entry.
 */
package core.schoox.course_card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.skillsManualAssessment.Adapter_TreeMenu;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_SaveCourseCategories extends Fragment implements Adapter_EditCourseCategories.ElementCategoryListener {
    private RecyclerView recyclerView;
    Adapter_TreeMenu.Data selectedCategories;
    private ArrayList<Adapter_TreeMenu.Data> categories;
    private boolean isCreate;
    private S_CourseInfo courseInfo;
    private OnCategoryChangedListener listener;

    protected interface OnCategoryChangedListener {
        void onCategoryChanged(boolean added, Adapter_TreeMenu.Data selected);
    }

    /**
     * Categories, mode and course go into the arguments bundle, but the listener lives only in a
     * field. A fragment the system recreates therefore has a null listener, and the null checks
     * drop its callbacks.
     */
    public static Fragment_SaveCourseCategories newInstance(boolean isCreate, ArrayList<Adapter_TreeMenu.Data> categoryList, S_CourseInfo _courseInfo, OnCategoryChangedListener _listener) {

        Bundle args = new Bundle();
        args.putSerializable("categories", categoryList);
        args.putBoolean("isCreate", isCreate);
        args.putSerializable("editCourse", _courseInfo);
        Fragment_SaveCourseCategories fragment = new Fragment_SaveCourseCategories();
        fragment.setArguments(args);
        fragment.listener = _listener;
        return fragment;
    }


    @Override
    public void onCategorySelected(Adapter_TreeMenu.Data categoryInfo) {
        Utils.log("onCategorySelected");
        if (listener != null) listener.onCategoryChanged(true, categoryInfo);
    }

    @Override
    public void onCategoryUnselected(Adapter_TreeMenu.Data categoryInfo) {
        Utils.log("onCategoryUnselected");
        if (listener != null) listener.onCategoryChanged(false, categoryInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_layout, null);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Arguments are read each time the view is created, so the list and preselection are
        // rebuilt from the same bundle.
        categories = (ArrayList<Adapter_TreeMenu.Data>) getArguments().getSerializable("categories");
        isCreate = getArguments().getBoolean("isCreate");
        selectedCategories = null;
        if (!isCreate) {
            courseInfo = (S_CourseInfo) getArguments().getSerializable("editCourse");
            // Matches by building a Data from the course's category id as a string, its name and
            // true, so this relies on Data's equals. The category must be in the list: indexOf
            // returns -1 otherwise, and get(-1) throws.
            int selectedCategoryIndex = categories.indexOf(new Adapter_TreeMenu.Data(Integer.toString(courseInfo.getCategoryId()), courseInfo.getCategoryName(), true));
            selectedCategories = categories.get(selectedCategoryIndex);
            // Reported before the adapter is attached, so the host knows the initial selection
            // without a user tap.
            if (listener != null) listener.onCategoryChanged(true, selectedCategories);
        }
        recyclerView.setAdapter(new Adapter_EditCourseCategories(getActivity(), categories, selectedCategories, this));


        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
