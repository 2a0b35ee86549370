/*
 * Builds the course create/edit form: it inflates the layout, sets localized label text through
 * Utils.getMobileText, fills the spinners from the shared S_CreateCourseLists and, when editing,
 * preloads every field from its edit-course object. Each text field, switch and spinner pushes its
 * value out through OnInfoChangeListener, so the host keeps the course state and the fragment only
 * shows it. newInstance must run first, because it stores the static spinnersData and the listener
 * that onCreateView and every callback read. The commercial-use switch and the modification
 * spinner together choose one of six licence badges, descriptions and links. validation lets the
 * host mark the title or licence link in red and scroll to it.
 */
package core.schoox.course_card;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import core.schoox.R;
import core.schoox.skillsManualAssessment.Adapter_TreeMenu;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.InputFilterMinMax;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edit screen for one course. All data comes in through newInstance, and all results go out
 * through OnInfoChangeListener; the fragment itself keeps only UI state and the last built licence
 * link.
 */
public class Fragment_EditCourse extends Fragment {

    /**
     * Licence detail section. licenceListener shows it only while the second licence entry is
     * selected and hides it on the first.
     */
    private LinearLayout licenceDetailsLinearLayout;
    private LinearLayout complianceParent;
    private NestedScrollView scrollView;
    /**
     * Each switch gets its default checked state before its listener is attached, so these
     * defaults do not reach the host by themselves.
     */
    private Switch allowCommercial, complianceCourse, canReviewRate, activityDiscussionBoard;
    private LinearLayout activityDiscussionBoardContainer;
    private AppCompatSpinner addLevels, addLanguages, addLicences, addAllowModifications, addAcademyCourseCategories;
    ;
    private ImageView licenceBadge;
    private TextView licenceDescription, addLicenceLinkLabel, addTitleLabel, descriptionLabel, descriptionLabelOptional, monthsToExpireCertification,
            monthsToExpireCertificationOptional, addLevelLabel, addLanguageLabel, addAcademyCourseCategoryLabel, addLicenceLabel,
            addAllowCommercialLabel, addAllowModificationsLabel, addComplianceCourseLabel, addUserCanReviewRateLabel, addActivityDiscussionBoardLabel;
    private EditText addLiceneLink, addTitle, addDescription, addMonthsExpire;
    private Application_Schoox application;

    private OnInfoChangeListener listener;
    /**
     * Entries of the licence spinner, built in setupSpinners. licenceListener maps a spinner
     * position to an id through this list.
     */
    private List<Adapter_TreeMenu.Data> licenceItems;
    private Adapter_TreeMenu academyCategoriesAdapter;

    /**
     * Order of entries is share-alike ("2"), yes ("1"), no ("3"), so a spinner position is not the
     * same as its id. allowModificationListener and fillInView both depend on this mapping.
     */
    private List<Adapter_TreeMenu.Data> modificationItems;

    /**
     * The licence link is built as licenceHead + licence code + licenceTail inside
     * setupCommonLicenceUIValues.
     */
    private String licenceHead = "http://creativecommons.org/licenses/";
    private String licenceTail = "/3.0/";
    /**
     * Last built licence link. It stays empty until setupCommonLicenceUIValues runs, and a
     * position outside 0..2 writes this previous value back into the link field.
     */
    private String licence = "";

    private Adapter_TreeMenu levelsAdapter, languageAdapter, addLicenceAdapter, addAllowModificationsAdapter;

    /**
     * Static, so every instance shares it. It is set by newInstance, and its academy-category list
     * is changed in place by setupSpinners.
     */
    static S_CreateCourseLists spinnersData;

    /**
     * Static context, set by newInstance, overwritten by setupSpinners with getActivity() and
     * cleared in onDestroyView.
     */
    private static Activity_EditCourse thisContext;

    /**
     * Read from the arguments in onCreate. When arguments are missing it stays false, which
     * selects the edit branch in onCreateView.
     */
    private boolean isCreate;
    private TextView createCourseFooterMessage;
    private int courseId;

    /**
     * Ids are kept as strings to match Adapter_TreeMenu.Data ids. The listeners turn them into
     * Integer with parseInt before reporting them.
     */
    public static final String COPYRIGHT_ID = "1";
    public static final String CREATIVE_COMMONS_ID = "2";
    public static final String MODIFICATION_YES_AS_LONG_AS_ID = "2";
    public static final String MODIFICATION_YES_ID = "1";
    public static final String MODIFICATION_NO_ID = "3";

    /**
     * Callbacks through which every form change reaches the host. Boolean switches are reported as
     * 1 or 0, except commercial use, which is reported as 1 or 4.
     */
    protected interface OnInfoChangeListener {
        void onTitleChanged(String title);

        void onDescriptionChanged(String description);

        void onMonthsToExpireChanged(Integer monthsToExpire);

        void onLevelChanged(String levelId);

        void onLanguageChanged(String language);

        void onAcademyCourceCategoryChanged(Adapter_TreeMenu.Data data);

        void onComplianceCourseChanged(Integer complianceCourseType);

        void onUserCanReviewChanged(Integer canReviewType);

        void onActivityDiscussionChanged(Integer activityDiscussionType);

        void onLicenceChanged(Integer licenceType);

        void onLicenceLinkChanged(String licenceLink);

        /**
         * Receives 1 when commercial use is allowed and 4 when it is not (see
         * allowCommercialListener). fillInView passes the stored licence value instead.
         */
        void onAllowCommercialUseChanged(Integer licence);

        /**
         * Receives the parsed id of the selected modification entry, for example 3 for the "No"
         * entry.
         */
        void onAllowModificationChanged(Integer licence2);
    }

    /**
     * Only isCreate and courseId go into the argument bundle. spinnersData and thisContext are
     * stored statically and the listener on the instance, so a fragment made without this method
     * has a null listener and every guarded callback does nothing.
     */
    public static Fragment_EditCourse newInstance(boolean isCreate, int courseId, S_CreateCourseLists spinnersData, Activity_EditCourse thisContext, OnInfoChangeListener listener) {
        Fragment_EditCourse fragment_editCourse = new Fragment_EditCourse();

        Bundle args = new Bundle();
        args.putBoolean("isCreate", isCreate);
        args.putInt("courseId", courseId);
        fragment_editCourse.setArguments(args);

        Fragment_EditCourse.thisContext = thisContext;

        Fragment_EditCourse.spinnersData = spinnersData;
        fragment_editCourse.listener = listener;

        return fragment_editCourse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, isCreate stays false and courseId stays 0.
        if (getArguments() != null) {
            isCreate = getArguments().getBoolean("isCreate");
            courseId = getArguments().getInt("courseId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not resolved against a
        // container.
        View v = inflater.inflate(R.layout.fragment_edit_course, null);
        application = (Application_Schoox) getActivity().getApplication();

        licenceDetailsLinearLayout = v.findViewById(R.id.licence_details);
        complianceParent = v.findViewById(R.id.compliance_parent);
        scrollView = v.findViewById(R.id.scrollView);

        allowCommercial = v.findViewById(R.id.sw_add_allow_commercial);
        allowCommercial.setOnCheckedChangeListener(allowCommercialListener);

        complianceCourse = v.findViewById(R.id.sw_add_compliance_course);
        // Checked before the listener is attached. In create mode, onCreateView later sets this
        // switch again with the listener in place, so the host hears about it only if that default
        // differs from true.
        complianceCourse.setChecked(true);
        complianceCourse.setOnCheckedChangeListener(complianceCourseListener);

        canReviewRate = v.findViewById(R.id.sw_add_user_can_review_rate);
        canReviewRate.setChecked(true);
        canReviewRate.setOnCheckedChangeListener(canReviewRateListener);

        activityDiscussionBoard = v.findViewById(R.id.sw_add_activity_discussion_board);
        // Discussion board starts off. In edit mode fillInView sets the stored value and also
        // reports it explicitly.
        activityDiscussionBoard.setChecked(false);
        activityDiscussionBoard.setOnCheckedChangeListener(activityDiscussionBoardListener);

        licenceBadge = v.findViewById(R.id.iv_licence_badge);
        licenceDescription = v.findViewById(R.id.tv_licence_description);

        addTitleLabel = (TextView) v.findViewById(R.id.tv_add_title);
        addTitleLabel.setText(Utils.getMobileText("Title:"));

        descriptionLabel = (TextView) v.findViewById(R.id.tv_add_description);
        descriptionLabel.setText(Utils.getMobileText("Description:"));

        descriptionLabelOptional = (TextView) v.findViewById(R.id.tv_add_description_opt);
        descriptionLabelOptional.setText(Utils.getMobileText("Optional"));

        addLicenceLinkLabel = (TextView) v.findViewById(R.id.tv_add_change_licence_link);
        addLicenceLinkLabel.setText(Utils.getMobileText("Change licence link:"));

        createCourseFooterMessage = (TextView) v.findViewById(R.id.tv_create_course_footer_message);

        monthsToExpireCertification = (TextView) v.findViewById(R.id.tv_add_months_expire_certification);
        monthsToExpireCertification.setText(Utils.getMobileText("Certificate Expiration Period (in months):"));
        monthsToExpireCertificationOptional = (TextView) v.findViewById(R.id.tv_add_months_expire_certification_opt);
        monthsToExpireCertificationOptional.setText(Utils.getMobileText("Optional"));

        addLevelLabel = (TextView) v.findViewById(R.id.tv_add_level);
        addLevelLabel.setText(Utils.getMobileText("Level:"));

        addLanguageLabel = (TextView) v.findViewById(R.id.tv_add_language);
        addLanguageLabel.setText(Utils.getMobileText("Language:"));

        addAcademyCourseCategoryLabel = (TextView) v.findViewById(R.id.tv_add_academy_course_category);
        addAcademyCourseCategoryLabel.setText(Utils.getMobileText("Academy Course Category:"));

        addComplianceCourseLabel = (TextView) v.findViewById(R.id.tv_add_compliance_course);
        addComplianceCourseLabel.setText(Utils.getMobileText("Compliance Course"));

        addUserCanReviewRateLabel = (TextView) v.findViewById(R.id.tv_add_user_can_review_rate);
        addUserCanReviewRateLabel.setText(Utils.getMobileText("Team Members can Review and Rate"));

        addActivityDiscussionBoardLabel = (TextView) v.findViewById(R.id.tv_add_activity_discussion_board);
        addActivityDiscussionBoardLabel.setText(Utils.getMobileText("Course Discussion Board"));

        activityDiscussionBoardContainer = v.findViewById(R.id.activity_discussion_board_container);

        addLicenceLabel = (TextView) v.findViewById(R.id.tv_add_licence);
        addLicenceLabel.setText(Utils.getMobileText("License:"));

        addAllowCommercialLabel = (TextView) v.findViewById(R.id.tv_add_allow_commercial);
        addAllowCommercialLabel.setText(Utils.getMobileText("Allow commercial use of your work"));

        addAllowModificationsLabel = (TextView) v.findViewById(R.id.tv_add_allow_modifications);
        addAllowModificationsLabel.setText(Utils.getMobileText("Allow modifications of your work?"));

        addLevels = (AppCompatSpinner) v.findViewById(R.id.sp_add_level);

        addLanguages = (AppCompatSpinner) v.findViewById(R.id.sp_add_language);
        addAcademyCourseCategories = (AppCompatSpinner) v.findViewById(R.id.sp_add_academy_course_category);

        addLicences = (AppCompatSpinner) v.findViewById(R.id.sp_add_licence);
        addAllowModifications = (AppCompatSpinner) v.findViewById(R.id.sp_add_allow_modifications);

        addDescription = (EditText) v.findViewById(R.id.et_add_description);
        // Each keystroke reports the full current description through onTextChanged.
        // afterTextChanged only logs.
        addDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onDescriptionChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Utils.log("afterTextChanged");
            }
        });
        addDescription.setHint(Utils.getMobileText("Add a description"));

        addTitle = (EditText) v.findViewById(R.id.et_add_title);
        addTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When the user starts typing, the title label goes back from the red set by
                // validation(1) to black.
                addTitleLabel.setTextColor(getResources().getColor(R.color.black_text));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTitleChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        addTitle.setHint(Utils.getMobileText("Add a short and clear title"));

        addLiceneLink = (EditText) v.findViewById(R.id.et_add_change_licence_link);
        addLiceneLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The same reset for the licence link label after validation(2). Programmatic
                // setText from setupCommonLicenceUIValues or fillInView also triggers this
                // watcher, so the host receives every built link too.
                addLicenceLinkLabel.setTextColor(getResources().getColor(R.color.black_text));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onLicenceLinkChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addMonthsExpire = (EditText) v.findViewById(R.id.et_add_months_expire_certification);
        // Installed as the only input filter on the months field, because setFilters replaces the
        // existing filter array.
        InputFilterMinMax monthsFilter = new InputFilterMinMax("0", "100");
        addMonthsExpire.setFilters(new InputFilter[]{monthsFilter});

        addMonthsExpire.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Non-empty text is parsed as an int. Empty text is reported as 0, so clearing
                    // "12" sends 0 rather than nothing.
                    if (s != null && !s.toString().equals("")) {
                        listener.onMonthsToExpireChanged(Integer.parseInt(s.toString()));
                    } else {
                        listener.onMonthsToExpireChanged(0);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Must run before fillInView, which selects positions in these adapters, including the
        // "Without category" entry that setupSpinners inserts.
        setupSpinners();

        if (!isCreate) {
            fillInView();
            addLiceneLink.setText(spinnersData.getEditCourse().getLicenceLink());
        } else {
            // Create mode only sets up visibility and the compliance default. This setChecked runs
            // with the listener already attached.
            activityDiscussionBoardContainer.setVisibility((spinnersData.getEditCourse().academyHasCourseDiscussionBoards()) ? View.VISIBLE : View.GONE);
            complianceCourse.setChecked(spinnersData.getEditCourse().isComplianceCourseDefaultValue());
        }

        // The compliance section is hidden when the current academy has no compliance module,
        // whatever the switch holds.
        if (application.getCurrentAcademy().getHasComplianceModule())
            complianceParent.setVisibility(View.VISIBLE);
        else complianceParent.setVisibility(View.GONE);

        // The current academy's name fills the %s in the localized footer sentence.
        String text = String.format(Utils.getMobileText("I'm publishing this course as a team member of %s"), application.getCurrentAcademy().getAcademyName());
        createCourseFooterMessage.setText(text);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static activity reference together with the view.
        thisContext = null;
    }

    /**
     * Reads the level by the same index from spinnersData.getLevels(), the list given to
     * levelsAdapter, so the spinner positions and the list must stay in step.
     */
    private AdapterView.OnItemSelectedListener levelListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null)
                listener.onLevelChanged(spinnersData.getLevels().get(position).id);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener languageListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null)
                listener.onLanguageChanged((spinnersData.getLanguages().get(position).id));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Positions include the "-1" entry that setupSpinners adds at index 0, so position 0 reports
     * the "Without category" data object.
     */
    private AdapterView.OnItemSelectedListener academyCourseCategoriesListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null)
                listener.onAcademyCourceCategoryChanged((spinnersData.getAcademyCategories().get(position)));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener licenceListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                listener.onLicenceChanged(Integer.parseInt(licenceItems.get(position).id));
            }

            if (position == 0) {
                licenceDetailsLinearLayout.setVisibility(View.GONE);
            } else if (position == 1) {
                licenceDetailsLinearLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Rebuilds the licence badge, text and link from the current commercial switch first, then
     * reports the id. For example, position 2 gives id 3.
     */
    private AdapterView.OnItemSelectedListener allowModificationListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            setupCommonLicenceUIValues(allowCommercial.isChecked(), position);
            if (listener != null) {
                listener.onAllowModificationChanged(Integer.parseInt(modificationItems.get(position).id));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Reports 1 or 4, then rebuilds the licence UI with the modification spinner's current
     * position.
     */
    private CompoundButton.OnCheckedChangeListener allowCommercialListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onAllowCommercialUseChanged(isChecked ? 1 : 4);
            }

            setupCommonLicenceUIValues(isChecked, addAllowModifications.getSelectedItemPosition());
        }
    };

    private CompoundButton.OnCheckedChangeListener complianceCourseListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onComplianceCourseChanged(isChecked ? 1 : 0);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener canReviewRateListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onUserCanReviewChanged(isChecked ? 1 : 0);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener activityDiscussionBoardListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onActivityDiscussionChanged(isChecked ? 1 : 0);
            }
        }
    };

    /**
     * Copies the stored course into the controls and explicitly reports the values whose switches
     * may not fire. Positions come from indexOf, so matching depends on how Adapter_TreeMenu.Data
     * compares entries. For level and language, the stored value is used as both id and name.
     */
    private void fillInView() {
        addTitle.setText(spinnersData.getEditCourse().getTitle());
        addDescription.setText(spinnersData.getEditCourse().getDescription());

        //level
        int position = spinnersData.getLevels().indexOf(new Adapter_TreeMenu.Data(spinnersData.getEditCourse().getLevel(), spinnersData.getEditCourse().getLevel(), true));

        addLevels.setSelection(position);

        //language
        position = spinnersData.getLanguages().indexOf(new Adapter_TreeMenu.Data(spinnersData.getEditCourse().getLanguage(), spinnersData.getEditCourse().getLanguage(), true));
        addLanguages.setSelection(position);

        //academy category
        position = spinnersData.getAcademyCategories().indexOf(new Adapter_TreeMenu.Data(Integer.toString(spinnersData.getEditCourse().getAcademyCategoryId()), spinnersData.getEditCourse().getAcademyCategoryName(), true));
        addAcademyCourseCategories.setSelection(position);

        //compliance
        complianceCourse.setChecked(spinnersData.getEditCourse().getComplianceCourse() == 1);
        if (listener != null) {
            listener.onComplianceCourseChanged(spinnersData.getEditCourse().getComplianceCourse());
        }

        //review & rate
        canReviewRate.setChecked(spinnersData.getEditCourse().getCourseRating() == 1);
        if (listener != null) {
            listener.onUserCanReviewChanged(spinnersData.getEditCourse().getCourseRating());
        }

        activityDiscussionBoardContainer.setVisibility((spinnersData.getEditCourse().academyHasCourseDiscussionBoards()) ? View.VISIBLE : View.GONE);
        activityDiscussionBoard.setChecked(spinnersData.getEditCourse().getCourseDiscussions() == 1);
        if (listener != null) {
            listener.onActivityDiscussionChanged(spinnersData.getEditCourse().getCourseDiscussions());
        }

        // Formatted with %d in the default locale. Setting the text triggers the months watcher,
        // which reports the value.
        addMonthsExpire.setText(String.format(Locale.getDefault(), "%d", spinnersData.getEditCourse().getExpirationMonths()));

        //licence
        if (spinnersData.getEditCourse().getCopyright() == 1) {
            addLicences.setSelection(0);
        } else {
            addLicences.setSelection(1);
            //Specific for licence
            allowCommercial.setChecked(spinnersData.getEditCourse().getLicence() == 1);
            if (listener != null) {
                listener.onAllowCommercialUseChanged(spinnersData.getEditCourse().getLicence());
            }

            // The stored licence2 value is mapped to a spinner position: 2 gives 0, 1 gives 1 and
            // 3 gives 2. Any other value leaves the selection unchanged.
            if (Integer.toString(spinnersData.getEditCourse().getLicence2()).equals(MODIFICATION_YES_AS_LONG_AS_ID)) {
                addAllowModifications.setSelection(0);
            } else if (Integer.toString(spinnersData.getEditCourse().getLicence2()).equals(MODIFICATION_YES_ID)) {
                addAllowModifications.setSelection(1);
            } else if (Integer.toString(spinnersData.getEditCourse().getLicence2()).equals(MODIFICATION_NO_ID)) {
                addAllowModifications.setSelection(2);
            }

            if (listener != null) {
                listener.onAllowModificationChanged(spinnersData.getEditCourse().getLicence2());
            }
            addLiceneLink.setText(spinnersData.getEditCourse().getLicenceLink());
        }
    }

    /**
     * The commercial flag and modification position choose one of six badge, description and code
     * combinations. For example, commercial on with position 1 gives code "by", so the link
     * becomes head + "by" + tail. Positions outside 0..2 change neither badge nor text.
     */
    private void setupCommonLicenceUIValues(boolean isAllowCommercialChecked, int positionAllowModification) {
        if (isAllowCommercialChecked) {
            switch (positionAllowModification) {
                case 0:
                    //by-sa: Attribution ShareAlike
                    licenceBadge.setImageResource(R.drawable.license3);
                    licenceDescription.setText(Utils.getMobileText("This license lets others remix, tweak, and build upon your work even for commercial purposes, as long as they credit you and license their new creations under the identical terms. This license is often compared to \"copyleft\" free and open source software licenses. All new works based on yours will carry the same license, so any derivatives will also allow commercial use. This is the license used by Wikipedia, and is recommended for materials that would benefit from incorporating content from Wikipedia and similarly licensed projects."));
                    licence = licenceHead + "by-sa" + licenceTail;
                    break;
                case 1:
                    //by: Attribution
                    licenceBadge.setImageResource(R.drawable.license2);
                    licenceDescription.setText(Utils.getMobileText("This license lets others distribute, remix, tweak, and build upon your work, even commercially, as long as they credit you for the original creation. This is the most accommodating of licenses offered. Recommended for maximum dissemination and use of licensed materials."));
                    licence = licenceHead + "by" + licenceTail;
                    break;
                case 2:
                    //by-nd: Attribution NoDerivatives
                    licenceBadge.setImageResource(R.drawable.license4);
                    licenceDescription.setText(Utils.getMobileText("This license allows for redistribution, commercial and non-commercial, as long as it is passed along unchanged and in whole, with credit to you."));
                    licence = licenceHead + "by-nd" + licenceTail;
                    break;
            }
        } else {
            switch (positionAllowModification) {
                case 0:
                    //by-nc-sa: Attribution Noncommercial-ShareAlike
                    licenceBadge.setImageResource(R.drawable.license6);
                    licenceDescription.setText(Utils.getMobileText("This license lets others remix, tweak, and build upon your work non-commercially, as long as they credit you and license their new creations under the identical terms."));
                    licence = licenceHead + "by-nc-sa" + licenceTail;
                    break;
                case 1:
                    //by-nc: Attribution Noncommercial
                    licenceBadge.setImageResource(R.drawable.license5);
                    licenceDescription.setText(Utils.getMobileText("This license lets others remix, tweak, and build upon your work non-commercially, and although their new works must also acknowledge you and be non-commercial, they don't have to license their derivative works on the same terms."));
                    licence = licenceHead + "by-nc" + licenceTail;
                    break;
                case 2:
                    //by-nc-nd: Attribution Noncommercial-NoDerivatives
                    licenceBadge.setImageResource(R.drawable.license7);
                    licenceDescription.setText(Utils.getMobileText("This license is the most restrictive of our six main licenses, only allowing others to download your works and share them with others as long as they credit you, but they can't change them in any way or use them commercially."));
                    licence = licenceHead + "by-nc-nd" + licenceTail;
                    break;
            }
        }
        // Writing the link fires the link field's watcher, so the host receives the new link
        // through onLicenceLinkChanged.
        addLiceneLink.setText(licence);
    }

    /**
     * Attaches adapters and selection listeners to every spinner, using the current activity as
     * the adapter context.
     */
    private void setupSpinners() {
        thisContext = (Activity_EditCourse) getActivity();
        levelsAdapter = new Adapter_TreeMenu(thisContext);
        levelsAdapter.setItems(spinnersData.getLevels());
        addLevels.setAdapter(levelsAdapter);
        addLevels.setOnItemSelectedListener(levelListener);

        languageAdapter = new Adapter_TreeMenu(thisContext);
        languageAdapter.setItems(spinnersData.getLanguages());
        addLanguages.setAdapter(languageAdapter);
        addLanguages.setOnItemSelectedListener(languageListener);

        academyCategoriesAdapter = new Adapter_TreeMenu(thisContext);
        // Inserts the "-1" entry at index 0 of the list held by spinnersData itself. Spinner
        // positions and the lookups in fillInView and academyCourseCategoriesListener therefore
        // include this entry. It is added only when the list does not already start with it.
        if (spinnersData.getAcademyCategories().isEmpty() || !"-1".equals(spinnersData.getAcademyCategories().get(0).id))
            spinnersData.getAcademyCategories().add(0, new Adapter_TreeMenu.Data("-1", Utils.getMobileText("Without category"), true));
        // The adapter gets the same list instance held by spinnersData, so the adapter and the
        // index lookups in the listeners see identical entries.
        academyCategoriesAdapter.setItems(spinnersData.getAcademyCategories());
        addAcademyCourseCategories.setAdapter(academyCategoriesAdapter);
        addAcademyCourseCategories.setOnItemSelectedListener(academyCourseCategoriesListener);

        addLicenceAdapter = new Adapter_TreeMenu(thisContext);
        licenceItems = new ArrayList<>();
        licenceItems.add(new Adapter_TreeMenu.Data(COPYRIGHT_ID, Utils.getMobileText("Copyright"), true));
        licenceItems.add(new Adapter_TreeMenu.Data(CREATIVE_COMMONS_ID, Utils.getMobileText("Creative Commons"), true));
        addLicenceAdapter.setItems(licenceItems);
        addLicences.setAdapter(addLicenceAdapter);
        addLicences.setOnItemSelectedListener(licenceListener);

        addAllowModificationsAdapter = new Adapter_TreeMenu(thisContext);
        modificationItems = new ArrayList<>();
        modificationItems.add(new Adapter_TreeMenu.Data(MODIFICATION_YES_AS_LONG_AS_ID, Utils.getMobileText("Yes, as long as others share alike"), true));
        modificationItems.add(new Adapter_TreeMenu.Data(MODIFICATION_YES_ID, Utils.getMobileText("Yes"), true));
        modificationItems.add(new Adapter_TreeMenu.Data(MODIFICATION_NO_ID, Utils.getMobileText("No"), true));
        addAllowModificationsAdapter.setItems(modificationItems);
        addAllowModifications.setAdapter(addAllowModificationsAdapter);

        // The modification listener is attached in a posted runnable, so it is not in place while
        // onCreateView and fillInView set the initial selection.
        addAllowModifications.post(new Runnable() {
            @Override
            public void run() {
                addAllowModifications.setOnItemSelectedListener(allowModificationListener);
            }
        });
    }

    /**
     * Code 1 marks the title label red and scrolls to the top. Code 2 marks the licence link label
     * red and scrolls to the bottom. Other codes do nothing. Typing in the matching field turns
     * the label black again.
     */
    public void validation(int validationCode) {
        switch (validationCode) {
            case 1:
                addTitleLabel.setTextColor(getResources().getColor(R.color.dark_red));
                scrollView.scrollTo(0, 0);
                break;
            case 2:
                addLicenceLinkLabel.setTextColor(getResources().getColor(R.color.dark_red));

                // Posted so that fullScroll runs after the pending layout, when the bottom of the
                // content is measured.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });

                break;
            default:
                break;
        }

    }
}
