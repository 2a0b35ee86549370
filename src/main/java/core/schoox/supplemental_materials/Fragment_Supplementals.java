/*
 * Shows supplemental materials in one of two modes, chosen from the fragment arguments. When a
 * lecture is given or the curriculum id is positive, it shows a header and a fixed list. Otherwise
 * it shows a course-wide list with filter chips, a sort/filter dialog and scroll-triggered
 * reloads. onCreateView reads the ids, wires the views for the chosen mode and starts the
 * requests; getSupplementalMaterial feeds setMaterials, which fills the list or the empty state.
 * Filter definitions arrive separately through onSupplementalMaterialFilterResult into
 * setMaterialFilters, while sPreSetValues holds the current selections that every course-wide
 * reload sends and the dialog replaces.
 */
package core.schoox.supplemental_materials;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.S_CLecture;
import core.schoox.general_filtering_sorting_dialog.Adapter_SelectedFiltersLabel;
import core.schoox.general_filtering_sorting_dialog.Dialog_SortingFilteringGeneral;
import core.schoox.general_filtering_sorting_dialog.S_Filters;
import core.schoox.general_filtering_sorting_dialog.S_FiltersOptions;
import core.schoox.general_filtering_sorting_dialog.S_InitView;
import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's item-click and download listener, the receiver of the filter definitions
 * request, and the receiver of the sort/filter dialog's selections.
 */
public class Fragment_Supplementals extends SchooxFragment
        implements Adapter_SupplementalMaterials.ActionListener, Network_SupplementalMaterial.OnResultListener, Dialog_SortingFilteringGeneral.ActionListener {
    private static final String ARG_LECTURE = "lecture";
    private static final String ARG_CURRICULUM_ID = "curriculum_id";
    private static final String ARG_COURSE_ID = "course_id";
    /**
     * Server's "more" flag from the latest material response; the scroll listener sends another
     * request only while it is true.
     */
    private boolean hasMore = false;
    private ArrayList<S_Filters> filteringSortingList = new ArrayList<>();
    /**
     * Current filter selections keyed by filter id ("langId", "lid"), both defaulting to "0"; the
     * map is sent with every course-wide material request.
     */
    private S_PreSetValues sPreSetValues;
    private ImageView sortToggle;
    private RelativeLayout upperContainer;
    private RecyclerView filtersRecycler;
    /**
     * Labels for the currently selected filters, rebuilt by setupFilterSorting and drawn as chips
     * by renderFilterSortingView.
     */
    private ArrayList<S_FiltersOptions> selectedFiltersItems = new ArrayList<>();
    private Adapter_SelectedFiltersLabel selectedFiltersAdapter;

    /**
     * Non-null only while onDownloadSelected is running the download.
     */
    private S_Supplemental materialToDownload;

    private ArrayList<S_Supplemental> materials;
    private int courseId;

    /**
     * Only values above zero switch to header mode; -1 paired with a lecture selects that
     * lecture's materials.
     */
    private int curriculumId;

    private String courseTitle;
    private S_CLecture lecture;
    private RecyclerView recyclerView;
    private Adapter_SupplementalMaterials adapter;
    private ProgressBar progressBar;
    private RelativeLayout lc_container;
    private TextView tvNumberLecture;
    private TextView tvTypeOfLecture;
    private TextView tvLectureTitle;
    private TextView emptyMessage;
    private LinearLayout emptyStateContainer;
    private ImageView icTypeOfLecture;
    /**
     * A reload fires once the last visible row is within this many rows of the end of the list.
     */
    private static final int VISIBILITY_THRESHOLD = 5;
    private LinearLayoutManager layoutManager;

    /**
     * Course-wide mode: there is no lecture, and the curriculum id read back defaults to 0, so
     * onCreateView takes the filtered-list branch.
     */
    public static Fragment_Supplementals newInstance(int courseId) {
        Fragment_Supplementals f = new Fragment_Supplementals();
        Bundle args = new Bundle();
        args.putInt(ARG_COURSE_ID, courseId);
        f.setArguments(args);
        return f;
    }

    /**
     * Pass curriculum id -1 with a lecture to load that lecture's materials, or a positive
     * curriculum id to load the curriculum's materials.
     */
    public static Fragment_Supplementals newInstance(int courseId, S_CLecture lecture, int curriculumId) {
        Fragment_Supplementals f = new Fragment_Supplementals();
        Bundle args = new Bundle();
        args.putInt(ARG_COURSE_ID, courseId);
        args.putSerializable(ARG_LECTURE, lecture);
        args.putInt(ARG_CURRICULUM_ID, curriculumId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_supplementals, null);

        // Saved state takes precedence over arguments, so a recreated fragment keeps the ids and
        // lecture that onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            courseId = savedInstanceState.getInt(ARG_COURSE_ID, 0);
            curriculumId = savedInstanceState.getInt(ARG_CURRICULUM_ID, 0);
            lecture = (S_CLecture) savedInstanceState.getSerializable(ARG_LECTURE);
        } else {
            courseId = getArguments().getInt(ARG_COURSE_ID, 0);
            curriculumId = getArguments().getInt(ARG_CURRICULUM_ID, 0);
            lecture = (S_CLecture) getArguments().getSerializable(ARG_LECTURE);
        }

        materials = new ArrayList<>();
        recyclerView = root.findViewById(R.id.recycler_supplemental);
        progressBar = root.findViewById(R.id.loading_bar);
        progressBar.setVisibility(View.VISIBLE);

        // Header mode; the filter bar, chips, empty state and scroll paging are only wired in the
        // else branch.
        if (lecture != null || curriculumId > 0) {
            lc_container = root.findViewById(R.id.relative_lecture_curriculum);
            tvNumberLecture = root.findViewById(R.id.tv_no_of_lecture);
            tvTypeOfLecture = root.findViewById(R.id.tv_type_of_lecture);
            tvLectureTitle = root.findViewById(R.id.tv_lecture_title);
            icTypeOfLecture = root.findViewById(R.id.ic_type_of_lecture);

            // Curriculum id -1 cannot pass the positive check above, so lecture is non-null here;
            // its id is sent as the "lid" filter, which on the course endpoint replaces the lid
            // built from lectureId.
            if (curriculumId == -1) {
                if (lecture.getId() != -1 && courseId != -1) {
                    sPreSetValues = new S_PreSetValues();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("langId", "0");
                    map.put("lid", String.valueOf(lecture.getId()));
                    sPreSetValues.setSelectedFilters(map);
                    getSupplementalMaterial(-1, lecture.getId(), sPreSetValues.getSelectedFilters());
                } else {
                    // No request is sent in this case, so the progress bar shown above stays
                    // visible.
                    Utils.showErrorCrouton(getActivity());
                }
            } else {
                // Any other curriculum id here goes to the curriculum endpoint with no filters.
                getSupplementalMaterial(curriculumId, -1, null);
            }
        }else{
            upperContainer = root.findViewById(R.id.upper_container);
            sortToggle = root.findViewById(R.id.sorting_toggle);
            Utils.setCustomBackgroundTint(sortToggle, Application_Schoox.getInstance().getCurrentAcademy().getOtherSkinColor());
            filtersRecycler = root.findViewById(R.id.filters_recycler);
            emptyStateContainer = root.findViewById(R.id.empty_state_container);
            emptyMessage = root.findViewById(R.id.empty_state_text_view);
            emptyMessage.setText(Utils.getMobileText("No Supplemental Materials to show"));

            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new Adapter_SupplementalMaterials(this);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: with 20 items and row 15 last visible, 20 <= 15 + 5 holds, so a
                    // request is sent unless one is already loading or hasMore is false.
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    if (totalItemCount <= (lastVisibleItem + VISIBILITY_THRESHOLD)) {
                        // End has been reached
                        if (!adapter.isLoading() && hasMore) {
                            // Setting the loading flag first keeps later scroll events from
                            // sending duplicate requests.
                            adapter.setLoading(true);
                            // sPreSetValues is assigned further down this method, before any
                            // scroll event can arrive.
                            getSupplementalMaterial(-1, -1, sPreSetValues.getSelectedFilters());
                        }
                    }
                }
            });

            if (sortToggle != null) {
                sortToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing until presets and definitions exist; the dialog gets
                        // sPreSetValues.copy() and a new list of the filters, and this fragment's
                        // fields are reassigned only in onResult.
                        if (sPreSetValues == null || filteringSortingList == null) return;
                        Dialog_SortingFilteringGeneral dialog = Dialog_SortingFilteringGeneral.newInstance(sPreSetValues.copy(), new ArrayList<>(filteringSortingList),
                                "", "", "");
                        show(dialog);
                    }
                });
            }

            // Default selections of "0" for language and item; setMaterialFilters rebuilds the
            // same defaults once the definitions arrive.
            sPreSetValues = new S_PreSetValues();
            HashMap<String, String> map = new HashMap<>();
            map.put("langId", "0");
            map.put("lid", "0");
            sPreSetValues.setSelectedFilters(map);

            // The filter request and the first material request run concurrently, so their
            // callbacks can arrive in either order.
            new Network_SupplementalMaterial.GetMaterialsFilters(this, courseId).execute();

            getSupplementalMaterial(-1, -1, sPreSetValues.getSelectedFilters());

            // The list stays hidden until setMaterials receives a non-empty first page.
            recyclerView.setVisibility(View.GONE);
        }

        return root;
    }

    /**
     * Always requests offset 0 with an empty search. The callbacks show and hide the progress bar
     * around the request and pass the parsed list, or null on failure, to setMaterials with offset
     * 0.
     */
    private void getSupplementalMaterial(int curriculumId, int lectureId, HashMap<String, String> selectedFilters) {
        new Network_SupplementalMaterial.GetSupplementalMaterial(courseId, curriculumId, lectureId, 0, "", selectedFilters, new Utils_Network.NetworkResponse() {
            @Override
            public void onWaiting() {
                progressBar.setVisibility(View.VISIBLE);
            }


            @Override
            public void onSuccess(JSONObject obj) {
                ArrayList<S_Supplemental> result = S_Supplemental.arrayFromJSON(obj);
                // A missing "more" key counts as no further results.
                hasMore = obj.optBoolean("more", false);
                setMaterials(result, 0);
            }

            @Override
            public void onFail(String errorMessage) {
                setMaterials(null, 0);
            }

            @Override
            public void onWaitingFinished() {
                progressBar.setVisibility(View.GONE);
            }
        }).execute();
    }

    private void setMaterialFilters(String filterString) {
        // Hides the filter bar when Utils.sanitizeString gives null for the response; the task
        // passes null for an empty reply and "" when cancelled.
        if (Utils.sanitizeString(filterString) == null) {
            upperContainer.setVisibility(View.GONE);
            return;
        }
        S_InitView initView = new S_InitView();
        ArrayList<S_Filters> filters = new ArrayList<>();

        //Course Items
        S_Filters itemFilter = new S_Filters();
        itemFilter.setId("lid");
        itemFilter.setName("item");
        itemFilter.setType("dropdown");
        ArrayList<S_FiltersOptions> optionsItems = new ArrayList<>();

        //Language filter
        S_Filters languageFilter = new S_Filters();
        languageFilter.setId("langId");
        languageFilter.setName("language");
        languageFilter.setType("dropdown");
        ArrayList<S_FiltersOptions> optionsLanguage = new ArrayList<>();

        boolean hasFilters = false;
        // getJSONObject and getJSONArray throw when a key is missing, so a malformed payload skips
        // the rest of parsing, leaves hasFilters false and keeps whatever options were already
        // collected.
        try {
            JSONObject obj = new JSONObject(filterString);
            JSONObject filtersObject = obj.getJSONObject("filters");
            JSONObject itemsFilter = filtersObject.getJSONObject("items");
            JSONObject languagesFilter = filtersObject.getJSONObject("languages");

            JSONArray itemOptions = itemsFilter.getJSONArray("options");
            JSONArray languageOptions = languagesFilter.getJSONArray("options");

            if (itemOptions != null) {
                for (int i = 0; i < itemOptions.length(); i++) {
                    JSONObject itemOptionsObj = itemOptions.getJSONObject(i);

                    S_FiltersOptions options = new S_FiltersOptions();
                    options.setId(itemOptionsObj.optString("id", ""));
                    options.setName(itemOptionsObj.optString("name", ""));

                    optionsItems.add(options);
                }
            }

            if (languageOptions != null) {
                for (int i = 0; i < languageOptions.length(); i++) {
                    JSONObject languageFilterObj = languageOptions.getJSONObject(i);

                    S_FiltersOptions options = new S_FiltersOptions();
                    options.setId(languageFilterObj.optString("id", ""));
                    options.setName(languageFilterObj.optString("name", ""));

                    optionsLanguage.add(options);
                }
            }

            // The bar is shown if the server marks either filter as visible; options are attached
            // even when both are hidden.
            if (itemsFilter.optBoolean("show", false) || languagesFilter.optBoolean("show", false)) {
                hasFilters = true;
            }

        } catch (JSONException e) {
            Utils.log(e);
        }

        // Language is added before item, which sets the order in which the dialog receives them.
        languageFilter.setOptions(optionsLanguage);
        filters.add(languageFilter);

        itemFilter.setOptions(optionsItems);
        filters.add(itemFilter);

        initView.setFilters(filters);

        // Selections reset to "0" for both filters whenever definitions arrive, replacing any
        // earlier values in sPreSetValues.
        S_PreSetValues presetValues = new S_PreSetValues();
        HashMap<String, String> map = new HashMap<>();
        map.put("langId", "0");
        map.put("lid", "0");
        presetValues.setSelectedFilters(map);
        initView.setValues(presetValues);

        this.filteringSortingList = initView.getFilters();
        this.sPreSetValues = initView.getValues();
        setupFilterSorting();

        upperContainer.setVisibility(hasFilters ? View.VISIBLE : View.GONE);
    }

    private void setMaterials(ArrayList<S_Supplemental> result, int offset) {
        // In header mode a null or empty result leaves the header and list unchanged; otherwise
        // the title comes from the first material's course name, or is empty when the curriculum
        // id is -1.
        if (lecture != null || curriculumId > 0) {
            this.materials = result;
            if (materials != null && !materials.isEmpty()) {
                courseTitle = curriculumId != -1 ? this.materials.get(0).getCourseName() : "";
                presentTitle();
                presentSupplemental();
            }
        } else {
            // A failed request shows the empty state and leaves the filter bar as it was.
            if (result == null) {
                emptyStateContainer.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }

            // Any non-null result shows the filter bar, even if setMaterialFilters hid it, so the
            // final visibility depends on which response is handled last.
            upperContainer.setVisibility(View.VISIBLE);

            // Offset 0 replaces the list; a non-zero offset appends to the current list and clears
            // the adapter's loading flag.
            if (offset == 0) {
                this.materials = result;
                if (this.materials.isEmpty()) {
                    emptyStateContainer.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                } else {
                    emptyStateContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    adapter.setData(materials);
                }
            } else {
                adapter.setLoading(false);

                this.materials.addAll(result);
                adapter.setData(materials);
            }
        }
    }

    /**
     * With a lecture, formats its incremented index into the translated "Lecture %d" text and
     * shows its category, title and icon. Without one, shows the translated "Course" label with
     * the course title and hides the type text and icon.
     */
    private void presentTitle() {
        lc_container.setVisibility(View.VISIBLE);
        if (lecture != null) {
            tvNumberLecture.setText(String.format(Utils.getMobileText("Lecture %d"), lecture.getIncrementedIndex()));
            tvTypeOfLecture.setText(lecture.getCategory());
            tvLectureTitle.setText(lecture.getTitle());
            icTypeOfLecture.setImageResource(Utils.getIcon(lecture));
        } else {
            tvNumberLecture.setText(Utils.getMobileText("Course"));
            tvTypeOfLecture.setVisibility(View.GONE);
            icTypeOfLecture.setVisibility(View.GONE);
            tvLectureTitle.setText(courseTitle);
        }
    }

    /**
     * Builds a fresh layout manager and adapter on every call, so each result replaces the
     * displayed list.
     */
    private void presentSupplemental() {
        if (lecture == null) {
            tvLectureTitle.setText(courseTitle);
        }

        progressBar.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new Adapter_SupplementalMaterials(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(materials);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same three keys that onCreateView reads back.
        outState.putInt(ARG_COURSE_ID, courseId);
        outState.putSerializable(ARG_LECTURE, lecture);
        outState.putInt(ARG_CURRICULUM_ID, curriculumId);
        super.onSaveInstanceState(outState);
    }

    private void downloadExternal(S_Supplemental supplemental) {
        Utils.downloadExternal(getActivity(), supplemental.getDownload(), supplemental.getTitle(), null, true);
    }

    @Override
    public void onItemSelected(S_Supplemental supplemental) {
        // Opens the material in the in-app web view, and rewrites TED embed links from https to
        // http before passing the URL.
        String url = supplemental.getUrl();

        Bundle extras = new Bundle();
        extras.putBoolean("wall", true);
        extras.putString("nolecture", Utils.getMobileText("Supplemental Materials"));
        extras.putString("sendGA", "content");
        extras.putString("url", url.replace("https://embed.ted.com/talks/", "http://embed.ted.com/talks/"));
        Intent i = new Intent(getActivity(), WebsiteViewLollipop.class);
        i.putExtras(extras);
        getActivity().startActivity(i);
    }

    @Override
    public void onDownloadSelected(S_Supplemental material) {
        // A null material returns early and leaves the field null; otherwise the field is cleared
        // once the download call returns.
        materialToDownload = material;
        if (material == null) return;

        downloadExternal(material);
        materialToDownload = null;
    }

    private void renderFilterSortingView() {
        // Hides the chip row when nothing is selected; otherwise attaches a new horizontal adapter
        // on every call.
        if (selectedFiltersItems == null || selectedFiltersItems.isEmpty()) {
            filtersRecycler.setVisibility(View.GONE);
            return;
        }

        filtersRecycler.setVisibility(View.VISIBLE);
        selectedFiltersAdapter = new Adapter_SelectedFiltersLabel();

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        filtersRecycler.setNestedScrollingEnabled(false);
        filtersRecycler.setLayoutManager(llm);
        filtersRecycler.setAdapter(selectedFiltersAdapter);
        selectedFiltersAdapter.setData(selectedFiltersItems);
    }

    private void setupFilterSorting() {
        ArrayList<S_Filters> filters = this.filteringSortingList;
        S_PreSetValues values = sPreSetValues;

        // Resolves the selected values against the filter definitions to get the chip labels.
        this.selectedFiltersItems = S_Filters.getSelectedFilters(values.getSelectedFilters(), filters);

        renderFilterSortingView();
    }


    @Override
    public void onResult(S_PreSetValues values, ArrayList<S_Filters> filters) {
        // Takes the dialog's selections, refreshes the chips and reloads the list from offset 0.
        sPreSetValues = values;
        setupFilterSorting();
        // a curriculum id of -1 selects the course materials endpoint
        getSupplementalMaterial(-1, -1, sPreSetValues.getSelectedFilters());
    }

    @Override
    public void onSupplementalMaterialFilterResult(String material) {
        // Receives the raw filter JSON, or null or an empty string, from GetMaterialsFilters.
        setMaterialFilters(material);
    }

}
