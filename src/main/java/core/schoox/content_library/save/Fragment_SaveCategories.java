/*
 * Shows the given library categories as a selectable, searchable list and passes each select and
 * unselect on to an OnCategoryChangedListener. Adapter_ElementCategories does the filtering and
 * calls back into this fragment. It also reports whether its list is empty; the fragment then
 * toggles the empty-state view and tells the host whether to show the save button.
 */
package core.schoox.content_library.save;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.Adapter_ElementCategories;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_SaveCategories extends Fragment implements Adapter_ElementCategories.ElementCategoryListener {

    private TextView search;
    private LinearLayout emptyState;
    private OnCategoryChangedListener listener;
    private Adapter_ElementCategories adapter;

    protected interface OnCategoryChangedListener {
        void onCategoryChanged(boolean ifSelected, S_LibraryCategory category);
        void showHideSaveButton(boolean ifShow);
    }

    /**
     * The listener is kept in a field, not the Bundle, so a fragment the system recreates from its
     * arguments has a null listener; each callback here checks for that.
     */
    public static Fragment_SaveCategories newInstance(ArrayList<S_LibraryCategory> categories, OnCategoryChangedListener listener){
        Fragment_SaveCategories fragment = new Fragment_SaveCategories();
        Bundle b = new Bundle();
        b.putSerializable("categories", categories);
        fragment.setArguments(b);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recycler_layout, null);
        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ArrayList<S_LibraryCategory> categories = (ArrayList<S_LibraryCategory>) getArguments().getSerializable("categories");
        // The selection starts empty every time the view is created; earlier picks are not
        // restored into the adapter.
        ArrayList<S_LibraryCategory> selected = new ArrayList<>();
        recycler.setAdapter(adapter = new Adapter_ElementCategories(getActivity(),categories,selected, this, true));
        // Empty State
        emptyState = (LinearLayout) v.findViewById(R.id.categories_empty_state);
        TextView textempty = (TextView) v.findViewById(R.id.empty_state_text);
        textempty.setText(Utils.getMobileText("No category to show"));
        search = (TextView) v.findViewById(R.id.search_categories);
        search.setHint(Utils.getMobileText("Search"));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Adapter_ElementCategories a = adapter;
                if(a != null){
                    // Filters on the full current search text after every change, not only on the
                    // changed part.
                    a.filterByCategory(search.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        return v;
    }

    @Override
    public void onCategorySelected(S_LibraryCategory category) {
        if(listener != null)
            listener.onCategoryChanged(true, category);
    }

    @Override
    public void onCategoryUnselected(S_LibraryCategory category) {
        if(listener != null)
            listener.onCategoryChanged(false, category);
    }

    @Override
    public void showEmptyState(boolean ifShow) {
        // The save button is shown exactly when the empty state is hidden, so the host cannot save
        // from an empty list.
        emptyState.setVisibility(ifShow ? View.VISIBLE : View.GONE);
        if(listener != null)
            listener.showHideSaveButton(!ifShow);
    }
}
