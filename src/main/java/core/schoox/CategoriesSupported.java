package core.schoox;

/**
 * Marks an activity whose toolbar has the categories button (R.id.right_menu) that top-level
 * SchooxFragments show and tint for their categories panel.
 */
public interface CategoriesSupported {
}
