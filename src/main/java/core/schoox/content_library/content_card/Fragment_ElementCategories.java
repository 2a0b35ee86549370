/*
 * Shows which content categories an item belongs to, using the ViewModel_ContentCard obtained from
 * the hosting activity. onAttach fetches the view model, onCreateView inflates and binds the
 * views, and onViewCreated subscribes to contentCategoriesLiveData so every emitted response goes
 * to setData, which switches between loading, empty state and list. Delete actions from the list
 * adapter come back through onDeleteItemFromCategory and are passed on unchanged to the
 * ActionListener given to newInstance.
 */
package core.schoox.content_library.content_card;

import android.content.Context;
import android.os.Bundle;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.content_library.Adapter_ElementCategoriesList;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Fragment_ElementCategories extends SchooxFragment implements Adapter_ElementCategoriesList.ActionListener {

    /**
     * Receives delete actions passed on from the adapter; it is assigned only in newInstance.
     */
    private ActionListener listener;

    /**
     * Scoped to the hosting activity, so the same instance and its LiveData are shared with any
     * other fragment of that activity that asks for ViewModel_ContentCard.
     */
    private ViewModel_ContentCard viewModel;

    // UI
    private RelativeLayout categoriesInfoLayout;
    private ImageView categoriesInfoIcon;
    private TextView categoriesInfoMessage;
    private RecyclerView categoriesRecyclerView;

    private ProgressBar loadingBar;

    private RelativeLayout categoriesEmptyStateLayout;
    private ImageView categoriesEmptyStateIcon;
    private TextView categoriesEmptyStateMessage;

    private Adapter_ElementCategoriesList categoriesAdapter;
    private LinearLayoutManager categoriesLayoutManager;
    private ArrayList<S_LibraryCategory> categoriesList;


    public static Fragment_ElementCategories newInstance(ActionListener listener) {
        Fragment_ElementCategories mFragmentElementCategories = new Fragment_ElementCategories();
        mFragmentElementCategories.listener = listener;
        return mFragmentElementCategories;
    }

    /**
     * Must run on the freshly inflated view before setData, because setData uses these fields
     * directly; the info message is left blank here and filled in by setData according to the
     * category count.
     */
    private void initializeUi(View parent) {

        categoriesInfoLayout = parent.findViewById(R.id.categories_info_layout);
        categoriesInfoIcon = parent.findViewById(R.id.categories_info_icon);
        categoriesInfoIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.info_icon_grey));
        categoriesInfoMessage = parent.findViewById(R.id.categories_info_message);

        categoriesRecyclerView = parent.findViewById(R.id.categories_recycler);

        loadingBar = parent.findViewById(R.id.loading_bar);

        categoriesEmptyStateLayout = parent.findViewById(R.id.categories_empty_state_layout);
        categoriesEmptyStateIcon = parent.findViewById(R.id.categories_empty_state_icon);
        categoriesEmptyStateIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.cat_empty));
        categoriesEmptyStateMessage = parent.findViewById(R.id.categories_empty_state_message);
        categoriesEmptyStateMessage.setText(Utils.getMobileText("No Categories to show"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetching here ensures viewModel is set before onViewCreated starts observing it.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_ContentCard.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_element_categories, null);
        initializeUi(parentView);

        return parentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observing with the view lifecycle owner stops updates once the view is destroyed, so
        // setData only runs while the bound views exist.
        viewModel.contentCategoriesLiveData.observe(getViewLifecycleOwner(), new Observer<S_LibraryCategoriesResponse>() {
            @Override
            public void onChanged(S_LibraryCategoriesResponse mLibraryCategoriesResponse) {
                Fragment_ElementCategories.this.setData(mLibraryCategoriesResponse);
            }
        });
    }

    /**
     * Picks a screen state from the response: null or no categories shows the empty state, loading
     * shows only the progress bar and leaves the rest as it was, the -1000 status shows the empty
     * state plus the status message, and anything else shows the list.
     */
    private void setData(S_LibraryCategoriesResponse mResponse) {

        if (mResponse == null) {

            categoriesEmptyStateLayout.setVisibility(View.VISIBLE);
            categoriesRecyclerView.setVisibility(View.GONE);
            categoriesInfoLayout.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);

            return;

        } else {

            // The bar follows the flag directly, so both loading and finished responses update it
            // before the early return.
            loadingBar.setVisibility(mResponse.isLoading() ? View.VISIBLE : View.GONE);

            if (mResponse.isLoading()) {
                return;
            } else {

                // Unlike the null and empty cases, this branch leaves the info layout's visibility
                // as it was.
                if (mResponse.getStatus() == -1000) {
                    categoriesEmptyStateLayout.setVisibility(View.VISIBLE);
                    categoriesRecyclerView.setVisibility(View.GONE);
                    Utils.showCrouton(getActivity(), mResponse.getStatusMessage());
                } else if (mResponse.getCategoriesObjects() == null || mResponse.getCategoriesObjects().isEmpty()) {

                    categoriesEmptyStateLayout.setVisibility(View.VISIBLE);
                    categoriesRecyclerView.setVisibility(View.GONE);
                    categoriesInfoLayout.setVisibility(View.GONE);

                } else {

                    categoriesList = mResponse.getCategoriesObjects();

                    // For example, two categories pick the plural sentence and one picks the
                    // singular.
                    if (categoriesList.size() > 1) {
                        categoriesInfoMessage.setText(Utils.getMobileText("This item can be found in the following content categories"));
                    } else {
                        categoriesInfoMessage.setText(Utils.getMobileText("This item can be found in the following content category"));
                    }

                    categoriesEmptyStateLayout.setVisibility(View.GONE);
                    categoriesInfoLayout.setVisibility(View.VISIBLE);
                    categoriesRecyclerView.setVisibility(View.VISIBLE);

                    // A new layout manager and adapter are built on every non-empty response,
                    // replacing the previous list instead of updating it.
                    categoriesLayoutManager = new LinearLayoutManager(getContext());
                    categoriesAdapter = new Adapter_ElementCategoriesList(Fragment_ElementCategories.this, getActivity(), categoriesList);

                    categoriesRecyclerView.setLayoutManager(categoriesLayoutManager);
                    categoriesRecyclerView.setAdapter(categoriesAdapter);
                }
            }
        }
    }

    /**
     * Relays the adapter's position and flag to the listener unchanged.
     */
    @Override
    public void onDeleteItemFromCategory(int categoryListPosition, boolean isDelete) {
        listener.onDeleteElementFromCategory(categoryListPosition, isDelete);
    }

    public interface ActionListener {
        void onDeleteElementFromCategory(int categoryListPosition, boolean isDelete);
    }

}
