/*
 * Drives the admin menu list by flattening permission-gated sections and their child rows, taken
 * from an S_AdminAcademy, into one list shown by position. generateVisibleItems rebuilds that list
 * from the options and from expandedSections, the ids of open sections. The two view holders
 * render entries and pass clicks to the ActionListener. A section click reports its id, toggles
 * the section if it can expand, rebuilds the list and notifies the adapter, so both lists are
 * state shared by holders and adapter. setActionListener must be called before the first click,
 * since the handlers call the listener without a null check.
 */
package core.schoox.admin;

import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.databinding.RowAdminItemBinding;
import core.schoox.databinding.RowAdminSectionBinding;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class Adapter_AdminMenu extends RecyclerView.Adapter<Adapter_AdminMenu.BaseViewHolder> {

    /**
     * Ids act both as keys in expandedSections and as values passed to the listener, so each must
     * stay distinct; MANAGE_SKILLS, REPORTING, ON_BOARDING, PERFORMANCE_REVIEWS, CREDITS and
     * GAMIFICATION name sections, the rest name rows.
     */
    public static final int MANAGE_SKILLS = 1;
    public static final int TRACK_REQUESTS_ADMIN = 2;
    public static final int VIEW_SKILLS_PERFORMANCE = 3;
    public static final int USER_PERFORMANCE = 4;
    public static final int MANUAL_ASSESSMENT = 5;
    public static final int REQUEST_ASSESSMENT = 6;
    public static final int REPORTING = 7;
    public static final int EMPLOYEE_DASHBOARD = 8;
    public static final int COMPLIANCE_DASHBOARD = 9;
    public static final int ON_BOARDING = 10;
    public static final int CREDITS = 11;
    public static final int PENDING_CREDITS = 12;
    public static final int GAMIFICATION = 13;
    public static final int AWARD_BADGES = 14;
    public static final int PERFORMANCE_REVIEWS = 15;
    public static final int REVIEW_BY_CYCLES = 16;
    public static final int REVIEW_BY_EMPLOYEES = 17;
    public static final int CREDITS_DASHBOARD = 18;
    public static final int ASSIGN_METRICS = 19;
    public static final int UNASSIGN_METRICS = 21;

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ROW = 1;

    /**
     * Source retention means the annotation only lets lint check that an int argument is one of
     * these ids; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({MANAGE_SKILLS, TRACK_REQUESTS_ADMIN, VIEW_SKILLS_PERFORMANCE, USER_PERFORMANCE, MANUAL_ASSESSMENT, REQUEST_ASSESSMENT, ASSIGN_METRICS, UNASSIGN_METRICS,
            REPORTING, EMPLOYEE_DASHBOARD, COMPLIANCE_DASHBOARD, ON_BOARDING, CREDITS, PENDING_CREDITS, GAMIFICATION, AWARD_BADGES, PERFORMANCE_REVIEWS, REVIEW_BY_CYCLES, CREDITS_DASHBOARD, REVIEW_BY_EMPLOYEES})
    public @interface MenuItemId {
    }

    /**
     * Keeps the binding plus the item last bound; the click listeners are set once in the subclass
     * constructors and read this field at click time, so a recycled holder reports the item it
     * shows now.
     */
    class BaseViewHolder<B extends ViewDataBinding, I extends BaseItem> extends RecyclerView.ViewHolder {

        final B binding;
        I item;

        public BaseViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void render(I item) {
            this.item = item;
        }
    }

    class ItemViewHolder extends BaseViewHolder<RowAdminItemBinding, BaseItem> {

        public ItemViewHolder(RowAdminItemBinding binding) {
            super(binding);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemSelected(item.id);
                }
            });
        }

        @Override
        void render(BaseItem item) {
            super.render(item);
            binding.titleTextView.setText(item.name);
        }
    }

    class SectionViewHolder extends BaseViewHolder<RowAdminSectionBinding, SectionItem> {

        public SectionViewHolder(RowAdminSectionBinding binding) {
            super(binding);
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears every section click, including non-expandable ones,
                    // before any toggling.
                    actionListener.onSectionSelected(item.id);
                    if (!item.expandable) return;
                    // Boxing to Integer makes remove take the value rather than an index: with
                    // REPORTING (7) open among six ids, remove(7) as an int would look for index 7
                    // and throw.
                    Integer id = item.id;
                    if (expandedSections.contains(id))
                        expandedSections.remove(id);
                    else
                        expandedSections.add(id);

                    // Must run before the list changes so the framework can animate the arrow swap
                    // inside arrowContainer.
                    TransitionManager.beginDelayedTransition(binding.arrowContainer);
                    // The list is rebuilt before notifyDataSetChanged so the RecyclerView rereads
                    // the new count and positions.
                    generateVisibleItems();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        void render(SectionItem item) {
            super.render(item);
            binding.titleTextView.setText(item.name);
            binding.iconImageView.setBackgroundDrawable(ContextCompat.getDrawable(binding.getRoot().getContext(), item.drawableResourceId));
            // Arrow direction comes from expandedSections rather than item.expanded;
            // non-expandable sections hide the arrow with INVISIBLE, which keeps its space in the
            // row.
            if (item.expandable) {
                binding.arrowImageView.setVisibility(View.VISIBLE);
                binding.arrowImageView.setBackgroundResource(expandedSections.contains(item.id) ? R.drawable.arrow_up : R.drawable.arrow_down);
            } else {
                binding.arrowImageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private final S_AdminAcademy adminOptions;
    private ActionListener actionListener;
    /**
     * Flattened menu in display order; its index is the adapter position, and generateVisibleItems
     * refills it in place.
     */
    private List<BaseItem> visibleItems = new ArrayList<>();
    /**
     * Ids of open sections; holds at most one copy of each id, because clicks add an id only when
     * absent and remove it otherwise.
     */
    private List<Integer> expandedSections = new ArrayList<>();

    public Adapter_AdminMenu(S_AdminAcademy adminOptions) {
        // These sections start open; the list is filled and adminOptions assigned before
        // generateVisibleItems, which reads both.
        expandedSections.add(MANAGE_SKILLS);
        expandedSections.add(REPORTING);
        expandedSections.add(ON_BOARDING);
        expandedSections.add(PERFORMANCE_REVIEWS);
        expandedSections.add(CREDITS);
        expandedSections.add(GAMIFICATION);
        this.adminOptions = adminOptions;
        generateVisibleItems();
    }

    /**
     * Clears and rebuilds the list in a fixed order: Skills, Reporting, Onboarding, Performance
     * Reviews, Credits, Gamification. A section header appears only when its permission check
     * passes, and its child rows only when it is also open; a null adminOptions leaves the list
     * empty. Example: with only canManageSkills true and Skills open, the list is the Skills
     * header plus Track Requests, Assessments by Team Members and Perform Assessment, four
     * entries.
     */
    private void generateVisibleItems() {
        visibleItems.clear();
        if (adminOptions != null) {
            if (adminOptions.canManageSkills()) {
                visibleItems.add(new SectionItem(MANAGE_SKILLS, Utils.getMobileText("Skills"), R.drawable.admin_icon_metrics, true, expandedSections.contains(MANAGE_SKILLS)));
                if (expandedSections.contains(MANAGE_SKILLS)) {
                    visibleItems.add(new BaseItem(TRACK_REQUESTS_ADMIN, Utils.getMobileText("Track Requests")));

                    if (adminOptions.canViewSkillsPerformance())
                        visibleItems.add(new BaseItem(VIEW_SKILLS_PERFORMANCE, Utils.getMobileText("Assessments by Skills and Jobs")));

                    visibleItems.add(new BaseItem(USER_PERFORMANCE, Utils.getMobileText("Assessments by Team Members")));
                    visibleItems.add(new BaseItem(MANUAL_ASSESSMENT, Utils.getMobileText("Perform Assessment")));

                    if (adminOptions.canRequestAssessment())
                        visibleItems.add(new BaseItem(REQUEST_ASSESSMENT, Utils.getMobileText("Request Assessment")));

                    if (adminOptions.isCanAssignSkills()){
                        visibleItems.add(new BaseItem(ASSIGN_METRICS, Utils.getMobileText("Assign Skills")));
                    }
                    if(adminOptions.isCanUnassignSkills()){
                        visibleItems.add(new BaseItem(UNASSIGN_METRICS, Utils.getMobileText("Unassign Skills")));
                    }
                }
            }

            if (adminOptions.hasReportingDashBoard()) {
                visibleItems.add(new SectionItem(REPORTING, Utils.getMobileText("Reporting"), R.drawable.admin_icon_reporting, true, expandedSections.contains(REPORTING)));
                if (expandedSections.contains(REPORTING)) {
                    visibleItems.add(new BaseItem(EMPLOYEE_DASHBOARD, Utils.getMobileText("Employees Dashboard")));

                    // Compliance is read from the current academy in the application singleton,
                    // not from adminOptions.
                    if(Application_Schoox.getInstance().getCurrentAcademy().getHasComplianceModule()){
                        visibleItems.add(new BaseItem(COMPLIANCE_DASHBOARD, Utils.getMobileText("Compliance Dashboard")));
                    }

                    if (adminOptions.hasCreditsDashboard()){
                        visibleItems.add(new BaseItem(CREDITS_DASHBOARD, Utils.getMobileText("Credits Dashboard")));
                    }
                }
            }

            // Onboarding is built as non-expandable, so it never gets child rows and its clicks
            // only reach onSectionSelected.
            if (adminOptions.hasOnBoardingDashBoard()) {
                // When Utils.getApplication returns 5 the title changes here and the Performance
                // Reviews section below is left out.
                String title = Utils.getApplication(Application_Schoox.getInstance()) == 5
                        ? Utils.getMobileText("Transitions Dashboard") : Utils.getMobileText("Onboarding Dashboard");
                visibleItems.add(new SectionItem(ON_BOARDING, title, R.drawable.admin_icon_onboarding, false, expandedSections.contains(ON_BOARDING)));
            }
            if (adminOptions.hasPerformanceReviews() && Utils.getApplication(Application_Schoox.getInstance()) != 5) {
                visibleItems.add(new SectionItem(PERFORMANCE_REVIEWS, Utils.getMobileText("Performance Reviews"), R.drawable.perfomace_menu_manage, true, expandedSections.contains(PERFORMANCE_REVIEWS)));
                if (expandedSections.contains(PERFORMANCE_REVIEWS)) {
                    if (adminOptions.isHasPerformanceReviewsByCycles())
                        visibleItems.add(new BaseItem(REVIEW_BY_CYCLES, Utils.getMobileText("Review by: Cycles")));
                    if (adminOptions.isHasPerformanceReviewsByEmployees())
                        visibleItems.add(new BaseItem(REVIEW_BY_EMPLOYEES, Utils.getMobileText("Review by: Employees")));
                }
            }

            // The Credits header is shown whenever hasCredits holds, even if opening it adds no
            // pending-requests row.
            if (adminOptions.hasCredits()) {
                visibleItems.add(new SectionItem(CREDITS, Utils.getMobileText("Credits"), R.drawable.admin_icon_credits,
                        true, expandedSections.contains(CREDITS)));
                if (expandedSections.contains(CREDITS)) {
                    if (adminOptions.hasPedingRequestsCredits())
                        visibleItems.add(new BaseItem(PENDING_CREDITS, Utils.getMobileText("Pending Requests")));
                }
            }

            if (adminOptions.hasGamification()) {
                visibleItems.add(new SectionItem(GAMIFICATION, Utils.getMobileText("Gamification"), R.drawable.admin_icon_gamification,
                        true, expandedSections.contains(GAMIFICATION)));
                if (expandedSections.contains(GAMIFICATION))
                    if (adminOptions.canAwardBadge())
                        visibleItems.add(new BaseItem(AWARD_BADGES, Utils.getMobileText("Award Badges")));
            }

        }
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Classifying by instanceof keeps view types matched to item classes, which the raw-typed
        // onBindViewHolder relies on, since SectionViewHolder.render takes a SectionItem.
        return visibleItems.get(position) instanceof SectionItem ? TYPE_SECTION : TYPE_ROW;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The raw holder type lets render dispatch to the subclass; a holder of the wrong kind for
        // the item would throw ClassCastException.
        holder.render(visibleItems.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view itself.
        return viewType == TYPE_SECTION ? new SectionViewHolder(RowAdminSectionBinding.inflate(inflater, parent, false))
                : new ItemViewHolder(RowAdminItemBinding.inflate(inflater, parent, false));
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {

        void onItemSelected(@MenuItemId int id);

        void onSectionSelected(@MenuItemId int id);

    }

    /**
     * Menu entry; name is the displayed text and realName a second label, and the two-argument
     * constructor sets both to the same string.
     */
    static class BaseItem {

        final int id;
        final String name;
        final String realName;

        public BaseItem(@MenuItemId int id, String realName, String name) {
            this.id = id;
            this.realName = realName;
            this.name = name;
        }

        public BaseItem(@MenuItemId int id, String realName) {
            this.id = id;
            this.realName = realName;
            this.name = realName;
        }

    }

    /**
     * Section header; expanded is captured when the list is built, while render rereads
     * expandedSections for the arrow.
     */
    static class SectionItem extends BaseItem {

        final int drawableResourceId;
        final boolean expandable;
        final boolean expanded;

        public SectionItem(@MenuItemId int id, String name, int drawableResourceId, boolean expandable, boolean expanded) {
            super(id, name);
            this.drawableResourceId = drawableResourceId;
            this.expandable = expandable;
            this.expanded = expanded;
        }

        public SectionItem(@MenuItemId int id, String realName, String name, int drawableResourceId, boolean expandable, boolean expanded) {
            super(id, realName, name);
            this.drawableResourceId = drawableResourceId;
            this.expandable = expandable;
            this.expanded = expanded;
        }
    }
}
