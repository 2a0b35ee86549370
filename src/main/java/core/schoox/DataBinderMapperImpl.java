/*
 * Creates the data-binding object for an inflated layout and converts between the binding
 * framework's ids, tags and variable names. A layout resource id is first translated through
 * INTERNAL_LAYOUT_ID_LOOKUP into a small local number from 1 to 35. getDataBinder then switches on
 * that number and checks the root view's tag string to choose the binding class, and for two
 * layouts the tag also picks a wide-screen variant. getLayoutId maps a tag string back to a
 * resource id, and convertBrIdToString maps a binding variable id to its name. All tables are
 * filled once in static initializers and are only read afterwards.
 */
package core.schoox;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import core.schoox.databinding.ActivityAcceptDeclinePendingRequestsBindingImpl;
import core.schoox.databinding.ActivityAddExternalCreditsCertificatesBindingImpl;
import core.schoox.databinding.ActivityAppRatingFeedbackBindingImpl;
import core.schoox.databinding.ActivityChatNewMessageBindingImpl;
import core.schoox.databinding.ActivityCreateTaskBindingImpl;
import core.schoox.databinding.ActivityCreditsPendingRequestsBindingImpl;
import core.schoox.databinding.ActivityMyOnBoardingProfileBindingImpl;
import core.schoox.databinding.ActivityNewSettingsBindingImpl;
import core.schoox.databinding.ActivityVignetteBindingImpl;
import core.schoox.databinding.ActivityVignetteBindingSw720dpImpl;
import core.schoox.databinding.CoverLayout2BindingImpl;
import core.schoox.databinding.DialogAppRatingBindingImpl;
import core.schoox.databinding.FragmentAboutGoalCardBindingImpl;
import core.schoox.databinding.FragmentAdminBindingImpl;
import core.schoox.databinding.FragmentChatGoalCardBindingImpl;
import core.schoox.databinding.FragmentEventContactInstructorBindingImpl;
import core.schoox.databinding.FragmentMyOnboardingBindingImpl;
import core.schoox.databinding.FragmentMyOnboardingBindingSw720dpImpl;
import core.schoox.databinding.FragmentOnBoardingDashboardBindingImpl;
import core.schoox.databinding.FragmentTasksGoalCardBindingImpl;
import core.schoox.databinding.MySchooxTermsBindingImpl;
import core.schoox.databinding.RowAdminItemBindingImpl;
import core.schoox.databinding.RowAdminSectionBindingImpl;
import core.schoox.databinding.RowCreditsPendingRequestsBindingImpl;
import core.schoox.databinding.RowEmployeeTypeBindingImpl;
import core.schoox.databinding.RowEventContactInstructorBindingImpl;
import core.schoox.databinding.RowPendingRequestsWithActionsBindingImpl;
import core.schoox.databinding.RowProfileCreditsBindingImpl;
import core.schoox.databinding.RowSettingsChoiceBindingImpl;
import core.schoox.databinding.RowSettingsInfoBindingImpl;
import core.schoox.databinding.RowSettingsNewPageBindingImpl;
import core.schoox.databinding.RowSettingsNewSwitchBindingImpl;
import core.schoox.databinding.RowSettingsSectionBindingImpl;
import core.schoox.databinding.RowVignetteQuestionAnswerBindingImpl;
import core.schoox.databinding.RowVignetteSectionAnswerBindingImpl;
import core.schoox.databinding.RowVignetteSectionQuestionBindingImpl;
import core.schoox.databinding.RowVignetteSectionTitleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper that the data-binding runtime asks for layouts in this package. Its lookups return null
 * or 0 for ids and tags it does not know, and collectDependencies hands back a further mapper that
 * such lookups can be passed on to. To add a layout, four places must stay in step: a new local
 * constant, its entry in INTERNAL_LAYOUT_ID_LOOKUP, a switch case in getDataBinder, and its tag
 * entry in InnerLayoutIdLookup.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key.
   * getDataBinder treats 0 as "not a layout of this mapper", so no layout may ever be given the
   * local id 0.
   */
  private static final int LAYOUT_ACTIVITYACCEPTDECLINEPENDINGREQUESTS = 1;

  private static final int LAYOUT_ACTIVITYADDEXTERNALCREDITSCERTIFICATES = 2;

  private static final int LAYOUT_ACTIVITYAPPRATINGFEEDBACK = 3;

  private static final int LAYOUT_ACTIVITYCHATNEWMESSAGE = 4;

  private static final int LAYOUT_ACTIVITYCREATETASK = 5;

  private static final int LAYOUT_ACTIVITYCREDITSPENDINGREQUESTS = 6;

  private static final int LAYOUT_ACTIVITYMYONBOARDINGPROFILE = 7;

  private static final int LAYOUT_ACTIVITYNEWSETTINGS = 8;

  private static final int LAYOUT_ACTIVITYVIGNETTE = 9;

  private static final int LAYOUT_COVERLAYOUT2 = 10;

  private static final int LAYOUT_DIALOGAPPRATING = 11;

  private static final int LAYOUT_FRAGMENTABOUTGOALCARD = 12;

  private static final int LAYOUT_FRAGMENTADMIN = 13;

  private static final int LAYOUT_FRAGMENTCHATGOALCARD = 14;

  private static final int LAYOUT_FRAGMENTEVENTCONTACTINSTRUCTOR = 15;

  private static final int LAYOUT_FRAGMENTMYONBOARDING = 16;

  private static final int LAYOUT_FRAGMENTONBOARDINGDASHBOARD = 17;

  private static final int LAYOUT_FRAGMENTTASKSGOALCARD = 18;

  private static final int LAYOUT_MYSCHOOXTERMS = 19;

  private static final int LAYOUT_ROWADMINITEM = 20;

  private static final int LAYOUT_ROWADMINSECTION = 21;

  private static final int LAYOUT_ROWCREDITSPENDINGREQUESTS = 22;

  private static final int LAYOUT_ROWEMPLOYEETYPE = 23;

  private static final int LAYOUT_ROWEVENTCONTACTINSTRUCTOR = 24;

  private static final int LAYOUT_ROWPENDINGREQUESTSWITHACTIONS = 25;

  private static final int LAYOUT_ROWPROFILECREDITS = 26;

  private static final int LAYOUT_ROWSETTINGSCHOICE = 27;

  private static final int LAYOUT_ROWSETTINGSINFO = 28;

  private static final int LAYOUT_ROWSETTINGSNEWPAGE = 29;

  private static final int LAYOUT_ROWSETTINGSNEWSWITCH = 30;

  private static final int LAYOUT_ROWSETTINGSSECTION = 31;

  private static final int LAYOUT_ROWVIGNETTEQUESTIONANSWER = 32;

  private static final int LAYOUT_ROWVIGNETTESECTIONANSWER = 33;

  private static final int LAYOUT_ROWVIGNETTESECTIONQUESTION = 34;

  private static final int LAYOUT_ROWVIGNETTESECTIONTITLE = 35;

  /**
   * Keyed by R.layout resource id, valued by the local constants above. The 35 is only the
   * starting capacity and matches the 35 entries put below. Because both wide-screen variants
   * share one resource id, each of the 35 layouts needs exactly one entry here.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(35);

  static {
    // Runs once when the class is initialized, so the table is complete before any getDataBinder
    // call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_accept_decline_pending_requests, LAYOUT_ACTIVITYACCEPTDECLINEPENDINGREQUESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_add_external_credits_certificates, LAYOUT_ACTIVITYADDEXTERNALCREDITSCERTIFICATES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_app_rating_feedback, LAYOUT_ACTIVITYAPPRATINGFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_chat_new_message, LAYOUT_ACTIVITYCHATNEWMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_task, LAYOUT_ACTIVITYCREATETASK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_credits_pending_requests, LAYOUT_ACTIVITYCREDITSPENDINGREQUESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_my_on_boarding_profile, LAYOUT_ACTIVITYMYONBOARDINGPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_settings, LAYOUT_ACTIVITYNEWSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_vignette, LAYOUT_ACTIVITYVIGNETTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cover_layout_2, LAYOUT_COVERLAYOUT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_app_rating, LAYOUT_DIALOGAPPRATING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_goal_card, LAYOUT_FRAGMENTABOUTGOALCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_admin, LAYOUT_FRAGMENTADMIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_chat_goal_card, LAYOUT_FRAGMENTCHATGOALCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_contact_instructor, LAYOUT_FRAGMENTEVENTCONTACTINSTRUCTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_onboarding, LAYOUT_FRAGMENTMYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_on_boarding_dashboard, LAYOUT_FRAGMENTONBOARDINGDASHBOARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tasks_goal_card, LAYOUT_FRAGMENTTASKSGOALCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_schoox_terms, LAYOUT_MYSCHOOXTERMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_admin_item, LAYOUT_ROWADMINITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_admin_section, LAYOUT_ROWADMINSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_credits_pending_requests, LAYOUT_ROWCREDITSPENDINGREQUESTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_employee_type, LAYOUT_ROWEMPLOYEETYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_event_contact_instructor, LAYOUT_ROWEVENTCONTACTINSTRUCTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_pending_requests_with_actions, LAYOUT_ROWPENDINGREQUESTSWITHACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_profile_credits, LAYOUT_ROWPROFILECREDITS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_settings_choice, LAYOUT_ROWSETTINGSCHOICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_settings_info, LAYOUT_ROWSETTINGSINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_settings_new_page, LAYOUT_ROWSETTINGSNEWPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_settings_new_switch, LAYOUT_ROWSETTINGSNEWSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_settings_section, LAYOUT_ROWSETTINGSSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_vignette_question_answer, LAYOUT_ROWVIGNETTEQUESTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_vignette_section_answer, LAYOUT_ROWVIGNETTESECTIONANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_vignette_section_question, LAYOUT_ROWVIGNETTESECTIONQUESTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_vignette_section_title, LAYOUT_ROWVIGNETTESECTIONTITLE);
  }

  /**
   * Builds the binding for a single-root layout. It returns null when layoutId is not in
   * INTERNAL_LAYOUT_ID_LOOKUP, so the caller can try another mapper. It throws RuntimeException
   * when a known layout's root has no tag, and IllegalArgumentException when the tag matches none
   * of that layout's expected strings. Otherwise it returns a new binding built from the given
   * component and view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Translates the resource id into the local switch key. For example, R.layout.fragment_admin
    // gives 13 and reaches the fragment_admin case, while an id missing from the table gives 0 and
    // falls straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from other layouts
      // are not required to carry a tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACCEPTDECLINEPENDINGREQUESTS: {
          // The call is made on the string literal, so a tag of any non-String type simply
          // compares unequal and leads to the IllegalArgumentException below. It never causes a
          // ClassCastException or NullPointerException.
          if ("layout/activity_accept_decline_pending_requests_0".equals(tag)) {
            return new ActivityAcceptDeclinePendingRequestsBindingImpl(component, view);
          }
          // Each case either returns or throws, so control never moves from one case into the
          // next.
          throw new IllegalArgumentException("The tag for activity_accept_decline_pending_requests is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYADDEXTERNALCREDITSCERTIFICATES: {
          if ("layout/activity_add_external_credits_certificates_0".equals(tag)) {
            return new ActivityAddExternalCreditsCertificatesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_add_external_credits_certificates is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYAPPRATINGFEEDBACK: {
          if ("layout/activity_app_rating_feedback_0".equals(tag)) {
            return new ActivityAppRatingFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_app_rating_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHATNEWMESSAGE: {
          if ("layout/activity_chat_new_message_0".equals(tag)) {
            return new ActivityChatNewMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat_new_message is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATETASK: {
          if ("layout/activity_create_task_0".equals(tag)) {
            return new ActivityCreateTaskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_task is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREDITSPENDINGREQUESTS: {
          if ("layout/activity_credits_pending_requests_0".equals(tag)) {
            return new ActivityCreditsPendingRequestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_credits_pending_requests is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYONBOARDINGPROFILE: {
          if ("layout/activity_my_on_boarding_profile_0".equals(tag)) {
            return new ActivityMyOnBoardingProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_on_boarding_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWSETTINGS: {
          if ("layout/activity_new_settings_0".equals(tag)) {
            return new ActivityNewSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_settings is invalid. Received: " + tag);
        }
        // activity_vignette has two binding classes for the same resource id. The tag on the
        // inflated root records which resource folder was used, and that decides between the
        // sw720dp class and the default class.
        case  LAYOUT_ACTIVITYVIGNETTE: {
          // The two tag strings differ, so the order of these two checks does not change the
          // result. Only a tag matching neither string reaches the throw.
          if ("layout-sw720dp/activity_vignette_0".equals(tag)) {
            return new ActivityVignetteBindingSw720dpImpl(component, view);
          }
          if ("layout/activity_vignette_0".equals(tag)) {
            return new ActivityVignetteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_vignette is invalid. Received: " + tag);
        }
        case  LAYOUT_COVERLAYOUT2: {
          if ("layout/cover_layout_2_0".equals(tag)) {
            return new CoverLayout2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cover_layout_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAPPRATING: {
          if ("layout/dialog_app_rating_0".equals(tag)) {
            return new DialogAppRatingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_app_rating is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUTGOALCARD: {
          if ("layout/fragment_about_goal_card_0".equals(tag)) {
            return new FragmentAboutGoalCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_goal_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADMIN: {
          if ("layout/fragment_admin_0".equals(tag)) {
            return new FragmentAdminBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_admin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHATGOALCARD: {
          if ("layout/fragment_chat_goal_card_0".equals(tag)) {
            return new FragmentChatGoalCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_chat_goal_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTCONTACTINSTRUCTOR: {
          if ("layout/fragment_event_contact_instructor_0".equals(tag)) {
            return new FragmentEventContactInstructorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_event_contact_instructor is invalid. Received: " + tag);
        }
        // Same two-variant choice as activity_vignette: one resource id, with the tag selecting
        // the sw720dp or the default fragment_my_onboarding binding.
        case  LAYOUT_FRAGMENTMYONBOARDING: {
          // For example, the tag "layout-sw720dp/fragment_my_onboarding_0" returns the Sw720dp
          // class, "layout/fragment_my_onboarding_0" returns the default one, and anything else
          // throws.
          if ("layout-sw720dp/fragment_my_onboarding_0".equals(tag)) {
            return new FragmentMyOnboardingBindingSw720dpImpl(component, view);
          }
          if ("layout/fragment_my_onboarding_0".equals(tag)) {
            return new FragmentMyOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_my_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDINGDASHBOARD: {
          if ("layout/fragment_on_boarding_dashboard_0".equals(tag)) {
            return new FragmentOnBoardingDashboardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_on_boarding_dashboard is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTASKSGOALCARD: {
          if ("layout/fragment_tasks_goal_card_0".equals(tag)) {
            return new FragmentTasksGoalCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tasks_goal_card is invalid. Received: " + tag);
        }
        case  LAYOUT_MYSCHOOXTERMS: {
          if ("layout/my_schoox_terms_0".equals(tag)) {
            return new MySchooxTermsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for my_schoox_terms is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWADMINITEM: {
          if ("layout/row_admin_item_0".equals(tag)) {
            return new RowAdminItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_admin_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWADMINSECTION: {
          if ("layout/row_admin_section_0".equals(tag)) {
            return new RowAdminSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_admin_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCREDITSPENDINGREQUESTS: {
          if ("layout/row_credits_pending_requests_0".equals(tag)) {
            return new RowCreditsPendingRequestsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_credits_pending_requests is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWEMPLOYEETYPE: {
          if ("layout/row_employee_type_0".equals(tag)) {
            return new RowEmployeeTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_employee_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWEVENTCONTACTINSTRUCTOR: {
          if ("layout/row_event_contact_instructor_0".equals(tag)) {
            return new RowEventContactInstructorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_event_contact_instructor is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPENDINGREQUESTSWITHACTIONS: {
          if ("layout/row_pending_requests_with_actions_0".equals(tag)) {
            return new RowPendingRequestsWithActionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_pending_requests_with_actions is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPROFILECREDITS: {
          if ("layout/row_profile_credits_0".equals(tag)) {
            return new RowProfileCreditsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_profile_credits is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSETTINGSCHOICE: {
          if ("layout/row_settings_choice_0".equals(tag)) {
            return new RowSettingsChoiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_settings_choice is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSETTINGSINFO: {
          if ("layout/row_settings_info_0".equals(tag)) {
            return new RowSettingsInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_settings_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSETTINGSNEWPAGE: {
          if ("layout/row_settings_new_page_0".equals(tag)) {
            return new RowSettingsNewPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_settings_new_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSETTINGSNEWSWITCH: {
          if ("layout/row_settings_new_switch_0".equals(tag)) {
            return new RowSettingsNewSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_settings_new_switch is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSETTINGSSECTION: {
          if ("layout/row_settings_section_0".equals(tag)) {
            return new RowSettingsSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_settings_section is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWVIGNETTEQUESTIONANSWER: {
          if ("layout/row_vignette_question_answer_0".equals(tag)) {
            return new RowVignetteQuestionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_vignette_question_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWVIGNETTESECTIONANSWER: {
          if ("layout/row_vignette_section_answer_0".equals(tag)) {
            return new RowVignetteSectionAnswerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_vignette_section_answer is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWVIGNETTESECTIONQUESTION: {
          if ("layout/row_vignette_section_question_0".equals(tag)) {
            return new RowVignetteSectionQuestionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_vignette_section_question is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWVIGNETTESECTIONTITLE: {
          if ("layout/row_vignette_section_title_0".equals(tag)) {
            return new RowVignetteSectionTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_vignette_section_title is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from the table. Every positive value stored in
    // INTERNAL_LAYOUT_ID_LOOKUP lies between 1 and 35, and each of those has a case that returns
    // or throws.
    return null;
  }

  /**
   * Overload for layouts inflated into several root views. It returns null for a null or empty
   * array and for an unknown layout. For a known layout it reads only the first view's tag and
   * throws RuntimeException if that tag is null. Every other path also ends in a null return, so
   * no binding object is ever built by this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The same resource-id lookup as the single-view overload, where 0 again means the layout is
    // not handled here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Supplies the other mappers this one relies on, so that the data-binding runtime can consult
   * them as well. The list holds exactly one mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The starting capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Named in full because it has the same simple name, DataBinderMapperImpl, as this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Returns the variable name for a binding variable id, such as 6 giving "viewModel".
   * SparseArray.get yields null for an id that is not in InnerBrLookup, and that null is returned
   * unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Reverse lookup from a view tag string to its R.layout resource id. It returns 0 both for a
   * null tag and for an unknown tag, so callers can treat 0 as "not found" without catching
   * exceptions.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check comes first, before the map is read.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test must happen before unboxing, because an unknown tag gives a null Integer and
    // unboxing it would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Table from binding variable ids to variable names, used only by convertBrIdToString. As a
   * nested static class, it is initialized only on first use, so layouts that never ask for names
   * do not build it.
   */
  private static class InnerBrLookup {
    /**
     * Holds 7 entries for ids 0 to 6, and 7 is also the starting capacity.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Id 0 maps to "_all", which sits apart from the named variables that follow it.
      sKeys.put(0, "_all");
      sKeys.put(1, "instructor");
      sKeys.put(2, "item");
      sKeys.put(3, "request");
      sKeys.put(4, "rule");
      sKeys.put(5, "title");
      sKeys.put(6, "viewModel");
    }
  }

  /**
   * Table from root-view tag strings to layout resource ids, used only by getLayoutId. Like
   * InnerBrLookup, it is initialized lazily on its first access.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 37 entries: one per layout, plus one extra tag each for activity_vignette and
     * fragment_my_onboarding, which have sw720dp variants.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(37);

    static {
      sKeys.put("layout/activity_accept_decline_pending_requests_0", R.layout.activity_accept_decline_pending_requests);
      sKeys.put("layout/activity_add_external_credits_certificates_0", R.layout.activity_add_external_credits_certificates);
      sKeys.put("layout/activity_app_rating_feedback_0", R.layout.activity_app_rating_feedback);
      sKeys.put("layout/activity_chat_new_message_0", R.layout.activity_chat_new_message);
      sKeys.put("layout/activity_create_task_0", R.layout.activity_create_task);
      sKeys.put("layout/activity_credits_pending_requests_0", R.layout.activity_credits_pending_requests);
      sKeys.put("layout/activity_my_on_boarding_profile_0", R.layout.activity_my_on_boarding_profile);
      sKeys.put("layout/activity_new_settings_0", R.layout.activity_new_settings);
      // Both activity_vignette tags map to the same resource id, so getLayoutId cannot tell which
      // variant a tag came from. getDataBinder makes that choice from the tag itself instead.
      sKeys.put("layout-sw720dp/activity_vignette_0", R.layout.activity_vignette);
      sKeys.put("layout/activity_vignette_0", R.layout.activity_vignette);
      sKeys.put("layout/cover_layout_2_0", R.layout.cover_layout_2);
      sKeys.put("layout/dialog_app_rating_0", R.layout.dialog_app_rating);
      sKeys.put("layout/fragment_about_goal_card_0", R.layout.fragment_about_goal_card);
      sKeys.put("layout/fragment_admin_0", R.layout.fragment_admin);
      sKeys.put("layout/fragment_chat_goal_card_0", R.layout.fragment_chat_goal_card);
      sKeys.put("layout/fragment_event_contact_instructor_0", R.layout.fragment_event_contact_instructor);
      // As with activity_vignette, both fragment_my_onboarding tags map to one resource id, and
      // the variant is chosen in getDataBinder by comparing tag strings.
      sKeys.put("layout-sw720dp/fragment_my_onboarding_0", R.layout.fragment_my_onboarding);
      sKeys.put("layout/fragment_my_onboarding_0", R.layout.fragment_my_onboarding);
      sKeys.put("layout/fragment_on_boarding_dashboard_0", R.layout.fragment_on_boarding_dashboard);
      sKeys.put("layout/fragment_tasks_goal_card_0", R.layout.fragment_tasks_goal_card);
      sKeys.put("layout/my_schoox_terms_0", R.layout.my_schoox_terms);
      sKeys.put("layout/row_admin_item_0", R.layout.row_admin_item);
      sKeys.put("layout/row_admin_section_0", R.layout.row_admin_section);
      sKeys.put("layout/row_credits_pending_requests_0", R.layout.row_credits_pending_requests);
      sKeys.put("layout/row_employee_type_0", R.layout.row_employee_type);
      sKeys.put("layout/row_event_contact_instructor_0", R.layout.row_event_contact_instructor);
      sKeys.put("layout/row_pending_requests_with_actions_0", R.layout.row_pending_requests_with_actions);
      sKeys.put("layout/row_profile_credits_0", R.layout.row_profile_credits);
      sKeys.put("layout/row_settings_choice_0", R.layout.row_settings_choice);
      sKeys.put("layout/row_settings_info_0", R.layout.row_settings_info);
      sKeys.put("layout/row_settings_new_page_0", R.layout.row_settings_new_page);
      sKeys.put("layout/row_settings_new_switch_0", R.layout.row_settings_new_switch);
      sKeys.put("layout/row_settings_section_0", R.layout.row_settings_section);
      sKeys.put("layout/row_vignette_question_answer_0", R.layout.row_vignette_question_answer);
      sKeys.put("layout/row_vignette_section_answer_0", R.layout.row_vignette_section_answer);
      sKeys.put("layout/row_vignette_section_question_0", R.layout.row_vignette_section_question);
      // The last entry. Each tag string in this map matches a literal compared in getDataBinder's
      // switch, and each resource id here also appears as a key in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/row_vignette_section_title_0", R.layout.row_vignette_section_title);
    }
  }
}
