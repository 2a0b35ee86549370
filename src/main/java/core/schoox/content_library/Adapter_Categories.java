/*
 * Shows the categories of one category block as a two-level list: top-level rows (parent id -1)
 * can expand to reveal their children, and an optional loader row can follow at the end. init
 * works out which ids are parents and which parents start open. generateVisibleItems then filters
 * the full list down to the rows actually shown. onBindViewHolder wires clicks that either pick
 * one category (single mode) or toggle checkboxes on top-level rows (multiple mode), and reports
 * both through OnCategorySelectedListener. The open and collapsible id lists are shared by the
 * filter and the bind step, and each change to them is followed by regenerating the visible rows.
 */
package core.schoox.content_library;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Categories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static interface OnCategorySelectedListener {
		void onCategorySelectedFromAdapter(S_LibraryCategory category, int academyId, S_CategoryBlock parentBlock);

		void onMultiCategorySelectedFromAdapter(S_LibraryCategory category, int academyId, S_CategoryBlock parentBlock, boolean checked);
	}

	/**
	 * View types: a child is a row whose parent id is positive, a parent is any other category
	 * row, and the loader is the extra last row while isLoading is set.
	 */
	private static final int ITEM_CHILD = 0;
	private static final int ITEM_PARENT = 1;
	private static final int ITEM_LOADER = 2;

	private S_CategoryBlock currentBlock;
	private int selectedBlockId;
	private Context context;
	private ArrayList<S_LibraryCategory> categories;
	private ArrayList<S_LibraryCategory> preSelectedCategories = new ArrayList<S_LibraryCategory>();

	private List<S_LibraryCategory> visibleCategories = new ArrayList<S_LibraryCategory>();
	/**
	 * Ids of parent rows currently expanded; init only adds to it, so expansions survive
	 * re-initialisation until the arrow collapses them.
	 */
	private List<Integer> openedCategories = new ArrayList<Integer>();
	/**
	 * Ids that occur as some category's parent id, i.e. rows that have children and get an expand
	 * arrow; rebuilt from scratch by init.
	 */
	private List<Integer> collapsibleCategories = new ArrayList<Integer>();

	private OnCategorySelectedListener categorySelectedListener;

	private Adapter_Categories thisAdapter;

	private S_LibraryCategory selectedCategory;

	private boolean isLoading;

	/**
	 * selectedCategory must be non-null because init reads its parent id immediately;
	 * preSelectedCategories may be null, which binding checks for.
	 */
	public Adapter_Categories(Context context, S_CategoryBlock categoryBlock, OnCategorySelectedListener onCategorySelectedListener, S_LibraryCategory selectedCategory, int selectedBlockId, ArrayList<S_LibraryCategory> preSelectedCategories) {
		this.isLoading = false;
		this.currentBlock = categoryBlock;
		this.context = context;
		this.categorySelectedListener = onCategorySelectedListener;
		this.selectedCategory = selectedCategory;
		this.selectedBlockId = selectedBlockId;

		this.preSelectedCategories = new ArrayList<S_LibraryCategory>();
		this.preSelectedCategories = preSelectedCategories;

		thisAdapter = this;
		categories = currentBlock.getCategories();

		init();
	}

	/**
	 * A category is shown when it is top level, when its parent is expanded, or when it is itself
	 * a parent. With A (id 5, top level), B (id 7, parent 5) and C (id 9, top level), collapsible
	 * is [5] and the rows are A, C, or A, B, C once 5 is opened.
	 */
	private void generateVisibleItems() {
		visibleCategories.clear();
		for (S_LibraryCategory category : categories) {
			int categoryParentId = category.getParentId();
			Integer parentId = categoryParentId;
			Integer categoryId = category.getId();

			if (categoryParentId == -1 || openedCategories.contains(parentId) || collapsibleCategories.contains(categoryId)) {
				visibleCategories.add(category);
			}
		}
	}

	private void init() {
		collapsibleCategories.clear();

		int selectedCategoryParentId = selectedCategory.getParentId();
		Integer selectedCategoryParentIdInteger = selectedCategoryParentId;

		for (S_LibraryCategory category : categories) {

			// save parent_ids for later to know which one to open by default
			// and save a list of all parents
			int parentId = category.getParentId();
			Integer parentIdInteger = parentId;

			if (parentId > 0 && !collapsibleCategories.contains(parentIdInteger)) {
				collapsibleCategories.add(parentIdInteger);
			}

			// Opens the selected category's parent so a selected child is visible on first
			// display; it runs inside the loop, so an empty category list opens nothing.
			if (selectedCategoryParentId > 0) {
				// if not already added
				if (!openedCategories.contains(selectedCategoryParentIdInteger)) {
					openedCategories.add(selectedCategoryParentIdInteger);
				}
			}
		}

		generateVisibleItems();
	}

	public class LoaderViewHolder extends RecyclerView.ViewHolder {

		public LoaderViewHolder(View itemView) {
			super(itemView);
			// Loader rows fill the width at a fixed Utils.px(60) height.
			itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.px(60)));
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		FrameLayout arrowContainer;
		ImageView arrow;
		CheckBox checkBox;

		S_LibraryCategory category;

		View root;

		public ViewHolder(View root) {
			super(root);

			this.root = root;
			name = (TextView) root.findViewById(R.id.spinner_dropdown_text);
			arrowContainer = (FrameLayout) root.findViewById(R.id.arrow_container);
			arrow = (ImageView) root.findViewById(R.id.arrow_image_view);
			checkBox = (CheckBox) root.findViewById(R.id.check_box);
		}

	}

	@Override
	public int getItemCount() {
		// The loader takes one extra slot after the visible categories; setLoading does not
		// notify, so the caller must refresh the adapter after changing it.
		return visibleCategories.size() + (isLoading ? 1 : 0);
	}

	public boolean isLoading() {
		return isLoading;
	}

	@Override
	public int getItemViewType(int position) {
		/*
		 * Determine item view type based on position Loader is always the last
		 * one
		 */
		if (isLoading && position == getItemCount() - 1) {
			return ITEM_LOADER;
		} else if (visibleCategories.get(position).getParentId() > 0) {
			return ITEM_CHILD;
		} else {
			// Covers parent ids of -1 or 0, which bind with the bold parent typeface.
			return ITEM_PARENT;
		}
	}

	private ViewHolder viewHolder;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof ViewHolder) {

			viewHolder = (ViewHolder) holder;
			// Position is stored on the checkbox and the checkbox on the row, so the row's click
			// handler can recover the index from the clicked view alone.
			viewHolder.checkBox.setTag(position);
			viewHolder.category = visibleCategories.get(position);
			viewHolder.name.setTypeface(Utils.fontChange, (getItemViewType(position) == ITEM_CHILD) ? Typeface.NORMAL
					: Typeface.BOLD);
			viewHolder.name.setText(visibleCategories.get(position).getName());

			viewHolder.root.setTag(viewHolder.checkBox);
			viewHolder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CheckBox cb = (CheckBox) view.getTag();
					int adapterIndex = (Integer) cb.getTag();
					// Single mode: remember the pick and its block, tell the listener, then re-run
					// init so the new selection's parent is opened before the refresh.
					if (!currentBlock.isMultiple()) {
						selectedCategory = visibleCategories.get(adapterIndex);
						selectedBlockId = currentBlock.getId();

						categorySelectedListener.onCategorySelectedFromAdapter(
								selectedCategory,
								currentBlock.getAcademyId(),
								currentBlock);

						// re-initialize with new selected category
						init();

						thisAdapter.notifyDataSetChanged();
					} else {
						// In multiple mode only top-level rows react; the checkbox is toggled
						// first so the listener receives the new state.
						if(visibleCategories.get(adapterIndex).getParentId() == - 1){
							cb.setChecked(!cb.isChecked());

							categorySelectedListener.onMultiCategorySelectedFromAdapter(
									visibleCategories.get(adapterIndex),
									currentBlock.getAcademyId(),
									currentBlock,
									cb.isChecked());
						}
					}
				}
			});

			if (!currentBlock.isMultiple()) {
				if (selectedCategory != null) {
					// A row is shown pressed only when this block is the one the selection came
					// from and both id and parent id match the selected category.
					boolean rootPressed = currentBlock.getId() == selectedBlockId
							&& selectedCategory.getId() == viewHolder.category.getId()
							&& selectedCategory.getParentId() == viewHolder.category.getParentId();

					viewHolder.root.setPressed(rootPressed);
				} else {
					viewHolder.root.setPressed(false);
				}
			}

			viewHolder.checkBox.setVisibility(currentBlock.isMultiple() ? View.VISIBLE : View.GONE);
			// Reset before the pre-selection check because holders are recycled and would
			// otherwise keep a previous row's checked state.
			viewHolder.checkBox.setChecked(false);
			// Determine if category is already selected
			if (viewHolder.checkBox.getVisibility() == View.VISIBLE && preSelectedCategories != null && !preSelectedCategories.isEmpty()) {
				for (S_LibraryCategory selectedCat : preSelectedCategories) {
					// If the current category is one of the pre-selected ones,
					// check it
					if (viewHolder.category.getId() == selectedCat.getId()) {
						viewHolder.checkBox.setChecked(true);
						break;
					}
				}
			}

			if (viewHolder.category.getParentId() == -1) {
				// Kept as a boxed Integer so openedCategories.remove removes this value rather
				// than treating it as an index.
				final Integer id = viewHolder.category.getId();
				viewHolder.arrowContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (openedCategories.contains(id)) {
							openedCategories.remove(id);
						} else {
							openedCategories.add(id);
						}
						generateVisibleItems();
						notifyDataSetChanged();
					}
				});

				viewHolder.arrow
						.setBackgroundResource(!openedCategories.contains(id) ? R.drawable.arrow_down
								: R.drawable.arrow_up);

				// Only parents that have at least one child show the expand arrow.
				viewHolder.arrowContainer.setVisibility(collapsibleCategories.contains(id) ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v;
		switch (viewType) {
		case ITEM_CHILD:
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.category_row_inner, null, false);

			return new Adapter_Categories.ViewHolder(v);

		case ITEM_PARENT:
			LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = l.inflate(R.layout.category_row, null, false);

			return new Adapter_Categories.ViewHolder(v);

		case ITEM_LOADER:
		default:
			View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_loader_item, null);
			return new LoaderViewHolder(viewLoading);
		}
	}

	/**
	 * Swaps in another block and rebuilds the visible rows without notifying; openedCategories and
	 * the selection are kept, so callers must refresh the view themselves.
	 */
	public void setData(S_CategoryBlock categoryBlock) {
		this.currentBlock = categoryBlock;
		categories = currentBlock.getCategories();
		init();
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
}
