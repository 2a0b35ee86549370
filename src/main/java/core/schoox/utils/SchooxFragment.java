/*
 * Base fragment that remembers the selected category block and library category, saves them with
 * the instance state, and wires up a side categories panel on its first resume.
 * initializeCategories acts only for a fragment without a parent. It shows the activity's
 * right-menu button when the activity supports categories and hands the remembered selection to
 * the Fragment_Categories found by tag. It then shows or hides the button according to
 * getCategoriesType. onCategorySelected updates the remembered selection, which the next
 * initialization passes back. Dialogs are shown and dismissed through the child fragment manager.
 */
package core.schoox.utils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import core.schoox.CategoriesSupported;
import core.schoox.R;
import core.schoox.content_library.Fragment_Categories;
import core.schoox.content_library.S_CategoryBlock;
import core.schoox.content_library.S_LibraryCategory;

import java.util.List;

public class SchooxFragment extends Fragment implements Fragment_Categories.SideCategoriesListener {
    private static final String CATEGORIES_INITIALIZED = "categoriesInitialized";
    private static final String CATEGORY_BLOCK = "categoryBlock";
    private static final String LIBRARY_CATEGORY = "libraryCategory";
    private S_CategoryBlock categoryBlock;
    private S_LibraryCategory libraryCategory;
    /**
     * Kept in the saved state so that a recreated fragment does not initialize the categories
     * panel a second time.
     */
    private boolean categoriesInitialized;

    @SuppressLint("WrongConstant")
    protected void initializeCategories(boolean setCategoriesType) {
        // Nested fragments skip this and leave the panel and the button to the top-level fragment.
        if (getParentFragment() == null) {
            ImageButton categoriesIcon = null;
            // The button is shown up front, so it stays visible when no categories fragment is
            // found and the method returns early.
            if (getActivity() instanceof CategoriesSupported) {
                categoriesIcon = (ImageButton) getActivity()
                        .findViewById(R.id.right_menu);
                categoriesIcon.setVisibility(View.VISIBLE);
                categoriesIcon.setImageDrawable(Utils.getUnSelectCategoryImage());
            }
            try {
                Fragment_Categories fragment = (Fragment_Categories) getFragmentManager().findFragmentByTag(
                        Fragment_Categories.TAG);
                if (fragment == null) {
                    return;
                }
                // Hands the remembered selection to the panel before the panel is initialized with
                // this fragment's categories type.
                fragment.setSelectedBlock(categoryBlock);
                fragment.setSelectedCategory(libraryCategory);
                // The base getCategoriesType returns an empty string. Unless a subclass overrides
                // it, the button is hidden whenever the panel exists.
                if (!TextUtils.isEmpty(getCategoriesType())) {
                    if (setCategoriesType) {
                        // This fragment is passed as the SideCategoriesListener, so selections
                        // come back through onCategorySelected.
                        fragment.initializeWithType(getCategoriesType(), getIsMyTraining(), this);
                    }
                    if (categoriesIcon != null) {
                        categoriesIcon.setVisibility(View.VISIBLE);
                        categoriesIcon.setImageDrawable(Utils.getUnSelectCategoryImage());
                    }
                } else {
                    // no categories type, so the categories icon is hidden
                    if (categoriesIcon != null) {
                        categoriesIcon.setVisibility(View.GONE);
                    }
                }
            } catch (ClassCastException | NullPointerException e) {
                Utils.log(e);
                if (categoriesIcon != null) {
                    categoriesIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    public void show(AppCompatDialogFragment dialogFragment) {
        // Uses the millisecond clock as a decimal string for the tag, so dialogs shown in
        // different milliseconds get different tags.
        show(dialogFragment, String.valueOf(System.currentTimeMillis()));
    }

    public void show(AppCompatDialogFragment dialogFragment, String tag) {
        // Dialogs go to the child fragment manager. That is where hide looks them up, and where
        // SchooxAlertDialogFragment finds this fragment as its parent listener.
        dialogFragment.show(getChildFragmentManager(), tag);
    }

    @SuppressLint("WrongConstant")
    protected void initializeCategories() {
        initializeCategories(true);
    }

    public String getCategoriesType() {
        return "";
    }

    public boolean getIsMyTraining() {
        return false;
    }

    public S_CategoryBlock getCategoryBlock() {
        return categoryBlock;
    }

    public void setCategoryBlock(S_CategoryBlock categoryBlock) {
        this.categoryBlock = categoryBlock;
    }

    public S_LibraryCategory getLibraryCategory() {
        return libraryCategory;
    }

    public void setLibraryCategory(S_LibraryCategory libraryCategory) {
        this.libraryCategory = libraryCategory;
    }

    /**
     * Returns 0 when no library category is set, by catching the null dereference.
     */
    public int getCategoryId() {
        try {
            return getLibraryCategory().getId();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public SchooxActivity getSchooxActivity() {
        // Throws ClassCastException if the host is not a SchooxActivity, and returns null when the
        // fragment is detached.
        return (SchooxActivity) getActivity();
    }

    public void hide(String tag) {
        // The fragment under the tag is treated as a DialogFragment. An unknown tag does nothing.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    @Override
    public void enhanceBlocks(List<S_CategoryBlock> blocks) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the selection and the initialized flag written by onSaveInstanceState.
        if (savedInstanceState != null) {
            categoryBlock = (S_CategoryBlock) savedInstanceState.getSerializable(CATEGORY_BLOCK);
            libraryCategory = (S_LibraryCategory) savedInstanceState.getSerializable(LIBRARY_CATEGORY);
            categoriesInitialized = savedInstanceState.getBoolean(CATEGORIES_INITIALIZED);
        }
    }

    @Override
    public void onCategorySelected(S_CategoryBlock categoryBlock, S_LibraryCategory libraryCategory, int selectedParentPosition) {
        // Only stores the selection. The panel receives it again on the next initializeCategories
        // call, and selectedParentPosition is not kept.
        this.categoryBlock = categoryBlock;
        this.libraryCategory = libraryCategory;
    }

    @Override
    public void onResume() {
        super.onResume();
        // categories are initialized only once
        if (!categoriesInitialized) {
            // The flag is set after the call even when initialization returned early or hid the
            // button, so a later resume never retries.
            initializeCategories();
            categoriesInitialized = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(CATEGORY_BLOCK, categoryBlock);
        outState.putSerializable(LIBRARY_CATEGORY, libraryCategory);
        outState.putBoolean(CATEGORIES_INITIALIZED, categoriesInitialized);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
