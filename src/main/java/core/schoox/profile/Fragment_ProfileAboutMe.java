/*
 * Shows one user's profile details: basic info, languages, extra attributes, education, experience
 * and units, plus friendship and badge actions when viewing someone else. onCreateView binds the
 * views, then onViewCreated subscribes to the activity-scoped ViewModel_Profile and wires the
 * click handlers. A successful profile response goes to setData, which fills every section and
 * decides what is visible. The floating edit button switches edit mode; edit permissions are
 * fetched on the first switch and cached in editPermissions. Edit screens launch through
 * mStartForResult, and their results replace the stored lists and redraw the matching section.
 * Name changes and edit-mode changes are reported to the optional ActionListener.
 */
package core.schoox.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.groups.Activity_GroupBadges;
import core.schoox.groups.S_GroupMember;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 * Fragment for the profile's details tab. It also implements Dialog_FriendRequest.ActionListener,
 * so the friend-request dialog it opens as a child can hand the typed message back to it.
 */
@SuppressLint("NotifyDataSetChanged")
public class Fragment_ProfileAboutMe extends SchooxFragment implements Dialog_FriendRequest.ActionListener {

    /**
     * Callbacks to the hosting screen. onEnableEdit passes the photo delete and upload
     * permissions, so the host can offer photo actions only while edit mode is on.
     */
    public interface ActionListener {
        void onUpdateName();
        void onEnableEdit(boolean canDeletePhoto, boolean canUploadPhoto);
        void onDisableEdit();
    }

    /**
     * Toggled by each tap on editProfile; cancelEditing resets it to false without animating.
     */
    private boolean editMode;
    private long userId;
    private long academyId;
    /**
     * True when the profile belongs to the signed-in user; it changes which fields show
     * placeholders and which empty sections stay visible.
     */
    private boolean isMyProfile;
    private Adapter_UserLanguages adapterLanguages;
    private Adapter_Education adapterEducation;
    private Adapter_Experience adapterExperiences;
    private Adapter_CustomAttributes adapterCustomAttributes;
    private Adapter_Units adapterUnitsJobs;
    private ViewModel_Profile viewModel;

    /**
     * Taken from the profile response in setData and read by updateBasicInfoViews, so setData must
     * run before that method.
     */
    private S_PermissionsAboutMe permissionsAboutMe;
    private S_ProfileAboutMeResponse profileAboutMe;
    /**
     * Null until the edit-permissions request succeeds. After that it is kept, so later taps on
     * the edit button reuse it without asking again.
     */
    private S_EditPermissions editPermissions;

    /**
     * Replaced by the lists returned from edit screens and sent back out when the next edit screen
     * opens. Each edit therefore starts from the latest local copy.
     */
    private ArrayList<S_LanguageProfile> languagesList;
    private ArrayList<S_LanguageLevel> languageLevels;
    private ArrayList<S_CustomAttribute> customAttributesList;
    private ArrayList<S_Education> educationList;
    private ArrayList<S_Experience> experienceList;

    /**
     * Set only by newInstance and not saved with instance state, so a fragment the system
     * re-creates has none. Every call site reads it into a local and checks for null.
     */
    private ActionListener listener;

    /**
     * Two pairs of 40 ms scale animations: one pair for entering edit mode and one for leaving it.
     * All four share the same scale values.
     */
    private ScaleAnimation openAnimationMenu;
    private ScaleAnimation closeAnimationMenu;
    private ScaleAnimation openAnimationMenuBack;
    private ScaleAnimation closeAnimationMenuBack;

    private View rootView;

    private Button btnEditBasicInfo;
    private Button btnEditLanguage;
    private Button btnEditExtraInfo;
    private Button btnAddNewEducation;
    private Button btnAddNewExperience;
    private Button btnAwardBadge;
    private Button btnAddFriend;
    private Button btnAcceptFriend;
    private Button btnRemoveFriend;

    private TextView tvBasicInfo;
    private TextView tvFirstName;
    private TextView tvLastName;
    private TextView tvPreferredName;
    private TextView tvUserFirstName;
    private TextView tvUserLastName;
    private TextView tvUserPreferredName;
    private TextView tvCountry;
    private TextView tvUserCountry;
    private TextView tvShortBio;
    private TextView tvUserShortBio;
    private TextView tvLanguage;
    private TextView tvUnits;
    private TextView tvExtraInfo;
    private TextView tvEducation;
    private TextView tvExperience;
    private TextView tvEducationEmptyState;
    private TextView tvExperienceEmptyState;
    private TextView tvUnitsEmptyState;
    private TextView tvAwardBadge;
    private TextView tvAddFriend;
    private TextView tvPendingRequest;

    private LinearLayout containerFirstName;
    private LinearLayout containerPreferredName;
    private LinearLayout containerCountry;
    private LinearLayout containerShortBio;
    private LinearLayout containerLanguage;
    private LinearLayout containerExtraInfo;
    private LinearLayout containerUnits;
    private LinearLayout containerEducation;
    private LinearLayout containerExperience;

    private RelativeLayout containerAwardBadge;

    private RelativeLayout containerOtherPerson;

    private RecyclerView listViewUserLanguages;
    private RecyclerView listViewUserUnitsJobs;
    private RecyclerView listViewUserCustomAttributes;
    private RecyclerView listViewUserEducation;
    private RecyclerView listViewUserExperience;

    private FloatingActionButton editProfile;

    private NestedScrollView mainContainer;

    private ProgressBar loadingBar;

    /**
     * Stores the ids under "userId", "acadId" and "me", the same keys onCreateView reads and
     * onSaveInstanceState writes. The listener is held directly in the field, not in the Bundle.
     */
    public static Fragment_ProfileAboutMe newInstance(long academyId, long userId, boolean isMyProfile, ActionListener listener) {
        Fragment_ProfileAboutMe f = new Fragment_ProfileAboutMe();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putBoolean("me", isMyProfile);
        args.putLong("acadId", academyId);
        f.listener = listener;
        f.setArguments(args);
        return f;
    }

    /**
     * Shrinks the edit button, swaps its icon and tint once the shrink ends, then grows it back.
     * With the 40 ms duration, the swap runs 40 ms after the shrink starts, while the button is at
     * 40% size.
     */
    private void animateButton(final boolean editMode) {
        final Animation anim;
        final Animation anim2;
        // Both animations are picked from the editMode parameter, not the field, so the pair
        // always matches the state the caller just set.
        if (editMode) {
            anim = closeAnimationMenu;
        } else {
            anim = closeAnimationMenuBack;
        }
        if(editMode){
            anim2 = openAnimationMenu;
        }else{
            anim2 = openAnimationMenuBack;
        }
        editProfile.startAnimation(anim);

        // new Handler() binds to the calling thread's looper. This is called from a click handler,
        // so the delayed icon swap runs on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // In edit mode the button becomes a white close icon; leaving edit mode restores
                // the blue edit icon.
                if (editMode) {
                    editProfile.setImageResource(R.drawable.upload_close_phone);
                    editProfile.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
                } else {
                    editProfile.setImageResource(R.drawable.edit_white_phone);
                    editProfile.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_france)));

                }
                editProfile.startAnimation(anim2);
            }
        }, anim.getDuration());

    }

    /**
     * Edit screens report back through the result code, one of Activity_Profile's REFRESH_ codes.
     * A result with no data Intent, or with any other code, leaves the screen unchanged. The
     * REFRESH_LANGUAGES case reuses adapterLanguages, so it relies on setData having built that
     * adapter, which happens only when isCanShowLanguages() is true.
     */
    ActivityResultLauncher<Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @SuppressWarnings("unchecked")
        @Override
        public void onActivityResult(ActivityResult result) {
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            if (data != null) {
                switch (resultCode) {
                    case Activity_Profile.REFRESH_EDUCATION: {
                        // The "list" key matches the extra used when the education editor was
                        // launched, and the returned list replaces the local one before the
                        // section is rebuilt.
                        educationList = (ArrayList<S_Education>) data.getSerializableExtra("list");
                        updateEducation();
                        break;
                    }
                    case Activity_Profile.REFRESH_EXPERIENCE: {
                        experienceList = (ArrayList<S_Experience>) data.getSerializableExtra("list");
                        updateExperience();
                        break;
                    }
                    case Activity_Profile.REFRESH_CUSTOM_ATTRIBUTES: {
                        // Custom attributes use Activity_EditCustomFields.ARG_LIST both when
                        // launching and when reading the result.
                        customAttributesList = (ArrayList<S_CustomAttribute>) data.getSerializableExtra(Activity_EditCustomFields.ARG_LIST);
                        updateCustomAttributes();
                        break;
                    }
                    case Activity_Profile.REFRESH_LANGUAGES: {
                        languagesList = (ArrayList<S_LanguageProfile>) data.getSerializableExtra("languages");
                        adapterLanguages.setData(languagesList);
                        adapterLanguages.notifyDataSetChanged();
                        break;
                    }
                    case Activity_Profile.REFRESH_BASIC_INFO: {
                        // All three basic-info parts are written into the cached response before
                        // redrawing, because updateBasicInfoViews reads only from profileAboutMe.
                        profileAboutMe.setBasicInfo((S_BasicInfo) data.getSerializableExtra("basic_info"));
                        profileAboutMe.setCountry((S_Country) data.getSerializableExtra("country"));
                        profileAboutMe.setBio(data.getStringExtra("bio"));
                        updateBasicInfoViews();
                        // Redrawing also rewrites the stored display name for the signed-in user.
                        // The host is then told the name changed, so it can refresh anything that
                        // shows it.
                        final ActionListener l = listener;
                        if (l != null) {
                            l.onUpdateName();
                        }
                        break;
                    }
                }
            }
        }
    });

    /**
     * Hides every edit control and tells the listener edit mode is off. It also runs from
     * onCreateView before any data arrives; the adapters are still null then, which is why they
     * are checked.
     */
    private void hideEditButtons() {
        final ActionListener l = listener;
        if (l != null) {
            l.onDisableEdit();
        }
        btnEditBasicInfo.setVisibility(View.GONE);
        btnEditLanguage.setVisibility(View.GONE);
        btnEditExtraInfo.setVisibility(View.GONE);
        btnAddNewEducation.setVisibility(View.GONE);
        btnAddNewExperience.setVisibility(View.GONE);
        // Row-level edit controls live inside the adapters, so the lists must rebind to hide them.
        if (adapterEducation != null) {
            adapterEducation.setEditVisibility(View.GONE);
            adapterEducation.notifyDataSetChanged();
        }
        if (adapterExperiences != null) {
            adapterExperiences.setEditVisibility(View.GONE);
            adapterExperiences.notifyDataSetChanged();
        }
    }

    /**
     * Each animation scales around the button's centre, between full size and 0.4. setFillAfter
     * keeps the button at its end size until the next animation starts, so the icon swap happens
     * while it is small.
     */
    private void initializeAnimations() {

        closeAnimationMenu = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimationMenu.setFillAfter(true);
        closeAnimationMenu.setDuration(40);

        openAnimationMenu = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        openAnimationMenu.setFillAfter(true);
        openAnimationMenu.setDuration(40);

        closeAnimationMenuBack = new ScaleAnimation(1.0f, 0.4f, 1.0f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimationMenuBack.setFillAfter(true);
        closeAnimationMenuBack.setDuration(40);

        openAnimationMenuBack = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        openAnimationMenuBack.setFillAfter(true);
        openAnimationMenuBack.setDuration(40);
    }

    /**
     * Must run after initializeUI because it dereferences the bound views. It runs at the end of
     * onViewCreated, after viewModel has been obtained.
     */
    private void initializeListeners() {
        // The badges screen receives a member object with only the id set, plus the academy id.
        btnAwardBadge.setOnClickListener(v -> {
             Intent intent = new Intent(getActivity(), Activity_GroupBadges.class);
             S_GroupMember gm = new S_GroupMember();
             gm.setId(userId);
             Bundle bundle = new Bundle();
             bundle.putLong("academyId", academyId);
             bundle.putSerializable("member", gm);
             intent.putExtras(bundle);
             startActivity(intent);
        });

        // The dialog is shown with the child fragment manager. The message the user enters comes
        // back through onFriendRequestSent.
        btnAddFriend.setOnClickListener(v -> Dialog_FriendRequest.newInstance(academyId, userId).show(getChildFragmentManager(), Dialog_FriendRequest.TAG));

        btnAcceptFriend.setOnClickListener(v -> viewModel.acceptFriendshipRequest(userId));

        // Removing a friend sends the signed-in user's stored id together with the viewed
        // profile's id.
        btnRemoveFriend.setOnClickListener(v -> viewModel.deleteFriend(academyId, Application_Schoox.getInstance().getStoredUserId(), userId));

        // This button becomes visible only in showEditButtons, which needs editPermissions to be
        // set and runs after setData, so profileAboutMe and both permission objects are filled in
        // by the time it is clicked.
        btnEditBasicInfo.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_EditBasicInfo.class);
            intent.putExtra("bio", profileAboutMe.getBio());
            intent.putExtra("basic_info", profileAboutMe.getBasicInfo());
            intent.putExtra("country", profileAboutMe.getCountry());
            // The editor receives one flag per editable field. Name, bio and country flags come
            // from the edit permissions; preferred name and display-name choice come from the
            // profile's own permissions.
            intent.putExtra("canEditBio", editPermissions.isCanEditBio());
            intent.putExtra("canEditName", editPermissions.isCanEditName());
            intent.putExtra("canEditCountry", editPermissions.isCanEditCountry());
            intent.putExtra("canEditPreferred", permissionsAboutMe.isCanEditPreferredName());
            intent.putExtra("canChooseDisplayName", permissionsAboutMe.isCanChooseDisplayName());
            mStartForResult.launch(intent);
        });

        // Sends the current languages and the available levels. The edited list comes back under
        // "languages" with REFRESH_LANGUAGES.
        btnEditLanguage.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_EditLanguages.class);
            intent.putExtra("languages", languagesList);
            intent.putExtra("levels", languageLevels);
            mStartForResult.launch(intent);
        });

        btnEditExtraInfo.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_EditCustomFields.class);
            intent.putExtra(Activity_EditCustomFields.ARG_LIST, customAttributesList);
            mStartForResult.launch(intent);
        });

        // "add" set to true opens the editor to create a new entry. The whole list goes along so
        // the editor can return it complete.
        btnAddNewEducation.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_EditEducation.class);
            intent.putExtra("add", true);
            intent.putExtra("list", educationList);
            mStartForResult.launch(intent);

        });

        btnAddNewExperience.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), Activity_EditExperience.class);
            intent.putExtra("add", true);
            intent.putExtra("list", experienceList);
            mStartForResult.launch(intent);
        });

        // The mode flips before animating, so animateButton gets the new state. On the first
        // switch into edit mode editPermissions is still null: the button is hidden and
        // permissions are requested, and the permissions observer shows the button again and calls
        // showEditButtons. Later switches reuse the cached permissions.
        editProfile.setOnClickListener(v -> {
            editMode = !editMode;
            animateButton(editMode);
            if (editMode) {
                if(editPermissions != null){
                    showEditButtons();
                }else{
                    editProfile.setVisibility(View.GONE);
                    viewModel.getEditPermissions();
                }
            } else {
                hideEditButtons();
            }
        });
    }

    /**
     * Binds every view once per view creation. The main content and the edit button stay hidden
     * until setData shows them.
     */
    private void initializeUI() {
        mainContainer = rootView.findViewById(R.id.main_container);
        mainContainer.setVisibility(View.GONE);
        editProfile = rootView.findViewById(R.id.edit_profile);
        editProfile.setVisibility(View.GONE);

        loadingBar = rootView.findViewById(R.id.loading_bar);

        containerFirstName = rootView.findViewById(R.id.container_first_name);
        containerPreferredName = rootView.findViewById(R.id.container_preferred_name);
        containerShortBio = rootView.findViewById(R.id.container_short_bio);
        containerLanguage = rootView.findViewById(R.id.container_language);
        containerExtraInfo = rootView.findViewById(R.id.container_extra_info);
        containerUnits = rootView.findViewById(R.id.container_units);
        containerEducation = rootView.findViewById(R.id.container_education);
        containerExperience = rootView.findViewById(R.id.container_experience);

        containerOtherPerson = rootView.findViewById(R.id.container_other_person);
        containerAwardBadge = rootView.findViewById(R.id.container_award_badge);
        containerCountry = rootView.findViewById(R.id.container_country);

        btnEditBasicInfo = rootView.findViewById(R.id.btn_edit_basic_info);
        btnEditLanguage = rootView.findViewById(R.id.btn_edit_language);
        btnEditExtraInfo = rootView.findViewById(R.id.btn_edit_extra_info);
        btnAddNewEducation = rootView.findViewById(R.id.btn_add_new_education);
        btnAddNewExperience = rootView.findViewById(R.id.btn_add_new_experience);
        btnAwardBadge = rootView.findViewById(R.id.btn_award_badge);
        btnAddFriend = rootView.findViewById(R.id.btn_add_friend);
        btnAcceptFriend = rootView.findViewById(R.id.btn_accept_request);
        btnRemoveFriend = rootView.findViewById(R.id.btn_remove_friend);

        tvAwardBadge = rootView.findViewById(R.id.tv_award_badge);
        tvAddFriend = rootView.findViewById(R.id.tv_add_friend);
        tvPendingRequest = rootView.findViewById(R.id.tv_pending_request);

        tvBasicInfo = rootView.findViewById(R.id.tv_basic_info);
        tvFirstName = rootView.findViewById(R.id.tv_first_name);
        tvLastName = rootView.findViewById(R.id.tv_last_name);
        tvPreferredName = rootView.findViewById(R.id.tv_preferred_name);
        tvUserFirstName = rootView.findViewById(R.id.tv_user_first_name);
        tvUserLastName = rootView.findViewById(R.id.tv_user_last_name);
        tvUserPreferredName = rootView.findViewById(R.id.tv_user_preferred_name);
        tvCountry = rootView.findViewById(R.id.tv_country);
        tvUserCountry = rootView.findViewById(R.id.tv_user_country);
        tvShortBio = rootView.findViewById(R.id.tv_short_bio);
        tvUserShortBio = rootView.findViewById(R.id.tv_user_short_bio);
        tvLanguage = rootView.findViewById(R.id.tv_language);
        tvExtraInfo = rootView.findViewById(R.id.tv_extra_info);
        tvUnits = rootView.findViewById(R.id.tv_units);
        tvEducation = rootView.findViewById(R.id.tv_education);
        tvExperience = rootView.findViewById(R.id.tv_experience);
        tvEducationEmptyState = rootView.findViewById(R.id.tv_education_empty_state);
        tvExperienceEmptyState = rootView.findViewById(R.id.tv_experience_empty_state);
        tvUnitsEmptyState = rootView.findViewById(R.id.tv_units_empty_state);

        listViewUserLanguages = rootView.findViewById(R.id.list_view_user_languages);
        listViewUserEducation = rootView.findViewById(R.id.list_view_user_education);
        listViewUserExperience = rootView.findViewById(R.id.list_view_user_experience);
        listViewUserUnitsJobs = rootView.findViewById(R.id.list_view_user_units);
        listViewUserCustomAttributes = rootView.findViewById(R.id.list_view_extra_info);

        // Starting visibility only; setData later overrides it from the response's interaction
        // flags.
        containerOtherPerson.setVisibility(isMyProfile ? View.GONE : View.VISIBLE);

    }

    /**
     * Fills the whole screen from a successful response and caches it for the edit screens and
     * later redraws. It is called again after each friendship action reloads the profile, so it
     * first hides every friendship control and then shows only what the new response allows.
     */
    private void setData(S_ProfileAboutMeResponse profile) {

         profileAboutMe = profile;
         permissionsAboutMe = profileAboutMe.getPermissionsAboutMe();
         boolean showContainerOtherUser;

         btnAddFriend.setVisibility(View.GONE);
         btnRemoveFriend.setVisibility(View.GONE);
         btnAcceptFriend.setVisibility(View.GONE);
         tvPendingRequest.setVisibility(View.GONE);
         boolean showAwardBadge = profile.getInteractions().getIsAwardBadge();

         containerAwardBadge.setVisibility(showAwardBadge ? View.VISIBLE : View.GONE);

         // At most one friendship state is shown, checked in this order: pending, accept, add,
         // remove. For example, a response with both pending and add flags set shows only the
         // pending label and no button.
         if (profile.getInteractions().getIsPendingRequest()) {
             tvPendingRequest.setVisibility(View.VISIBLE);
             tvAddFriend.setText(Utils.getMobileText("Add as a Friend"));
             showContainerOtherUser = true;
         } else if (profile.getInteractions().getIsAcceptFriend()) {
             btnAcceptFriend.setVisibility(View.VISIBLE);
             tvAddFriend.setText(Utils.getMobileText("Accept Friendship request"));
             showContainerOtherUser = true;
         } else if (profile.getInteractions().getIsAddFriend()) {
             btnAddFriend.setVisibility(View.VISIBLE);
             tvAddFriend.setText(Utils.getMobileText("Add as a Friend"));
             showContainerOtherUser = true;
         } else if (profile.getInteractions().getIsRemoveFriend()) {
             btnRemoveFriend.setVisibility(View.VISIBLE);
             tvAddFriend.setText(Utils.getMobileText("Remove Academy Friend"));
             showContainerOtherUser = true;
         } else {
             showContainerOtherUser = showAwardBadge;
         }

         containerOtherPerson.setVisibility(showContainerOtherUser ? View.VISIBLE : View.GONE);

         // The edit button is shown only on the user's own profile, and only once data has loaded.
         if (isMyProfile) {
             editProfile.setVisibility(View.VISIBLE);
         }
         updateBasicInfoViews();

        // Languages and levels are stored only when the section may be shown. The languages
        // adapter exists only in that case.
        if (permissionsAboutMe.isCanShowLanguages()) {
            languagesList = profileAboutMe.getLanguageInfo().getLanguages();
            languageLevels = profileAboutMe.getLanguageInfo().getLevels();

            adapterLanguages = new Adapter_UserLanguages(languagesList);
            // Nested scrolling is turned off because each list sits inside the NestedScrollView
            // and should scroll with the page.
            listViewUserLanguages.setHasFixedSize(false);
            listViewUserLanguages.setNestedScrollingEnabled(false);
            listViewUserLanguages.setAdapter(adapterLanguages);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            listViewUserLanguages.setLayoutManager(manager);
            containerLanguage.setVisibility(View.VISIBLE);
        } else {
            containerLanguage.setVisibility(View.GONE);
        }

        //custom attributes
        if (profileAboutMe.getCustomAttributes() != null) {
            customAttributesList = profileAboutMe.getCustomAttributes();
            updateCustomAttributes();

        } else {
            containerExtraInfo.setVisibility(View.GONE);
        }

        //education
        if (permissionsAboutMe.isCanShowAbout() && permissionsAboutMe.isCanShowEducations() && Utils.getApplication(Application_Schoox.getInstance()) != 5) {
            educationList = profileAboutMe.getEducations();
            updateEducation();
        } else {
            containerEducation.setVisibility(View.GONE);
        }

        //experience
        if (permissionsAboutMe.isCanShowAbout() && permissionsAboutMe.isCanShowExperiences() && Utils.getApplication(Application_Schoox.getInstance()) != 5) {
            experienceList = profileAboutMe.getExperiences();
            updateExperience();
        } else {
            containerExperience.setVisibility(View.GONE);
        }

        //units
        if (permissionsAboutMe.isCanShowUnitsJobs() && profileAboutMe.getUnits() != null) {
            if (profileAboutMe.getUnits().size() == 0) {
                listViewUserUnitsJobs.setVisibility(View.GONE);
                tvUnitsEmptyState.setVisibility(View.VISIBLE);
                containerUnits.setVisibility(View.VISIBLE);
            } else {
                adapterUnitsJobs = new Adapter_Units(profileAboutMe.getUnits());

                listViewUserUnitsJobs.setAdapter(adapterUnitsJobs);
                LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                listViewUserUnitsJobs.setHasFixedSize(false);
                listViewUserUnitsJobs.setNestedScrollingEnabled(false);
                listViewUserUnitsJobs.setLayoutManager(manager);
                containerUnits.setVisibility(View.VISIBLE);
            }
        } else {
            containerUnits.setVisibility(View.GONE);
        }

        // The content is revealed last, after every section has its final visibility.
        mainContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Requires editPermissions to be non-null; both callers make sure of that first.
     */
    private void showEditButtons() {
        btnEditBasicInfo.setVisibility(View.VISIBLE);
        btnEditLanguage.setVisibility(editPermissions.isCanEditLanguage() ? View.VISIBLE : View.GONE);
        // Basic info can be edited if at least one of name, bio or country is editable.
        btnEditBasicInfo.setVisibility(editPermissions.isCanEditName() || editPermissions.isCanEditBio() || editPermissions.isCanEditCountry() ? View.VISIBLE : View.GONE);
        final ActionListener l = listener;
        if (l != null) {
            l.onEnableEdit(editPermissions.isCanDeletePhoto(), editPermissions.isCanUploadPhoto());
        }
        // Extra info is editable when any single attribute is. For example, with three attributes
        // where only the second is editable, the button shows and the loop stops at index 1.
        btnEditExtraInfo.setVisibility(View.GONE);
        if(customAttributesList != null){
            for(int i = 0; i < customAttributesList.size(); i++){
                if(customAttributesList.get(i).isEditable()){
                    btnEditExtraInfo.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }


        // When the list is empty, the adapter is null and only the add button appears.
        if (editPermissions.isCanEditEducation()) {
            btnAddNewEducation.setVisibility(View.VISIBLE);
            if (adapterEducation != null) {
                adapterEducation.setEditVisibility(View.VISIBLE);
                adapterEducation.notifyDataSetChanged();
            }
        }
        if (editPermissions.isCanEditExperience()) {
            btnAddNewExperience.setVisibility(View.VISIBLE);
            if (adapterExperiences != null) {
                adapterExperiences.setEditVisibility(View.VISIBLE);
                adapterExperiences.notifyDataSetChanged();
            }
        }

    }

    /**
     * Redraws name, country and bio from profileAboutMe and permissionsAboutMe. It runs on first
     * load and after a basic-info edit.
     */
    private void updateBasicInfoViews() {
        tvUserLastName.setText(profileAboutMe.getBasicInfo().getLastname());
        // On the user's own profile the first name always shows. The preferred-name row shows only
        // when it can be edited, with a grey placeholder when it is empty.
        if (this.isMyProfile) {
            tvUserFirstName.setText(profileAboutMe.getBasicInfo().getFirstname());
            containerFirstName.setVisibility(View.VISIBLE);
            if (permissionsAboutMe.isCanEditPreferredName()) {
                if(profileAboutMe.getBasicInfo().getPreferredName().isEmpty()){
                    tvUserPreferredName.setTextColor(getResources().getColor(R.color.grey_text));
                    tvUserPreferredName.setText(Utils.getMobileText("No info to show"));
                }else{
                    tvUserPreferredName.setTextColor(getResources().getColor(R.color.black_text));
                    tvUserPreferredName.setText(profileAboutMe.getBasicInfo().getPreferredName());
                }
                containerPreferredName.setVisibility(View.VISIBLE);
            } else {
                containerPreferredName.setVisibility(View.GONE);
            }
            // Stores the display name in the auth settings as preferred or first name plus
            // surname. For example, preferred "Jo" with surname "Doe" and the preferred flag set
            // gives "Jo Doe".
            SharedPreferences.Editor sp = Utils.getAuthSettings(getContext()).edit();
            if (profileAboutMe.getBasicInfo().isUsePreferredName()) {
                sp.putString("name", profileAboutMe.getBasicInfo().getPreferredName() + " " + profileAboutMe.getBasicInfo().getLastname());
            } else {
                sp.putString("name", profileAboutMe.getBasicInfo().getFirstname() + " " + profileAboutMe.getBasicInfo().getLastname());
            }
            sp.apply();
        } else {
            // On another user's profile the preferred name replaces the first name only when it is
            // flagged for use and is not empty.
            if (profileAboutMe.getBasicInfo().isUsePreferredName() && !profileAboutMe.getBasicInfo().getPreferredName().isEmpty()) {
                tvUserPreferredName.setText(profileAboutMe.getBasicInfo().getPreferredName());
                containerPreferredName.setVisibility(View.VISIBLE);
                containerFirstName.setVisibility(View.GONE);
            } else {
                tvUserFirstName.setText(profileAboutMe.getBasicInfo().getFirstname());
                containerFirstName.setVisibility(View.VISIBLE);
                containerPreferredName.setVisibility(View.GONE);
            }
        }
        // A country id of 0 means no country. Your own profile shows a grey prompt; another user's
        // profile hides the row.
        if (profileAboutMe.getCountry().getId() == 0) {
            if (isMyProfile) {
                tvUserCountry.setText(Utils.getMobileText("No Country Selected"));
                tvUserCountry.setTextColor(getResources().getColor(R.color.grey_text));
                containerCountry.setVisibility(View.VISIBLE);
            } else {
                containerCountry.setVisibility(View.GONE);
            }
        } else {
            tvUserCountry.setText(profileAboutMe.getCountry().getName());
            tvUserCountry.setTextColor(getResources().getColor(R.color.black_text));
            containerCountry.setVisibility(View.VISIBLE);
        }
        // The sanitized value decides whether a bio exists, but the raw bio is what gets
        // displayed.
        String bio = Utils.sanitizeString(profileAboutMe.getBio());
        if (isMyProfile) {
            if (bio == null) {
                tvUserShortBio.setText(Utils.getMobileText("Write a few words about yourself"));
                tvUserShortBio.setTextColor(getResources().getColor(R.color.grey_text));
            } else {
                tvUserShortBio.setText(profileAboutMe.getBio());
                tvUserShortBio.setTextColor(getResources().getColor(R.color.black_text));
            }
            // On your own profile the bio row, placeholder included, shows only when both the
            // about and bio permissions allow it.
            containerShortBio.setVisibility(permissionsAboutMe.isCanShowAbout() && permissionsAboutMe.isCanShowBio() ? View.VISIBLE : View.GONE);
        } else {
            if (bio != null) {
                tvUserShortBio.setText(profileAboutMe.getBio());
                containerShortBio.setVisibility(permissionsAboutMe.isCanShowAbout() && permissionsAboutMe.isCanShowBio() ? View.VISIBLE : View.GONE);
            } else {
                containerShortBio.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The emptiness test reads the list held by profileAboutMe, while the adapter is built from
     * customAttributesList. After an edit result (REFRESH_CUSTOM_ATTRIBUTES) the adapter shows the
     * returned list, but whether the section is visible still follows the list that was loaded with
     * the profile.
     */
    private void updateCustomAttributes() {
        if (profileAboutMe.getCustomAttributes().size() > 0) {
            adapterCustomAttributes = new Adapter_CustomAttributes(customAttributesList);
            listViewUserCustomAttributes.setHasFixedSize(false);
            listViewUserCustomAttributes.setNestedScrollingEnabled(false);
            listViewUserCustomAttributes.setAdapter(adapterCustomAttributes);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            listViewUserCustomAttributes.setLayoutManager(manager);
            containerExtraInfo.setVisibility(View.VISIBLE);
        } else {
            containerExtraInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new adapter from the current educationList. The new adapter starts with
     * row edit controls hidden, and only showEditButtons turns them on.
     */
    private void updateEducation() {
        // An empty list keeps the section with its empty-state text only on your own profile;
        // another user's profile hides it entirely.
        if (educationList.size() == 0) {
            if (isMyProfile) {
                listViewUserEducation.setVisibility(View.GONE);
                tvEducationEmptyState.setVisibility(View.VISIBLE);
                containerEducation.setVisibility(View.VISIBLE);
            } else {
                containerEducation.setVisibility(View.GONE);
            }
        } else {
            listViewUserEducation.setVisibility(View.VISIBLE);
            tvEducationEmptyState.setVisibility(View.GONE);
            adapterEducation = new Adapter_Education(educationList, this);
            adapterEducation.setEditVisibility(View.GONE);
            listViewUserEducation.setHasFixedSize(false);
            listViewUserEducation.setNestedScrollingEnabled(false);
            listViewUserEducation.setAdapter(adapterEducation);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            listViewUserEducation.setLayoutManager(manager);
            containerEducation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as updateEducation, applied to experienceList and adapterExperiences.
     */
    private void updateExperience() {
        if (experienceList.size() == 0) {
            if (isMyProfile) {
                tvExperienceEmptyState.setVisibility(View.VISIBLE);
                listViewUserExperience.setVisibility(View.GONE);
                containerExperience.setVisibility(View.VISIBLE);
            } else {
                containerExperience.setVisibility(View.GONE);
            }

        } else {
            tvExperienceEmptyState.setVisibility(View.GONE);
            listViewUserExperience.setVisibility(View.VISIBLE);
            adapterExperiences = new Adapter_Experience(experienceList, this);
            adapterExperiences.setEditVisibility(View.GONE);
            listViewUserExperience.setHasFixedSize(false);
            listViewUserExperience.setNestedScrollingEnabled(false);
            listViewUserExperience.setAdapter(adapterExperiences);
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            listViewUserExperience.setLayoutManager(manager);
            containerExperience.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets every static label through Utils.getMobileText, using the English text as the lookup
     * key.
     */
    private void updateTranslations() {
        tvBasicInfo.setText(Utils.getMobileText("Basic Info"));
        tvFirstName.setText(Utils.getMobileText("First name"));
        tvLastName.setText(Utils.getMobileText("Surname"));
        tvPreferredName.setText(Utils.getMobileText("Preferred name"));
        tvCountry.setText(Utils.getMobileText("Country"));
        tvShortBio.setText(Utils.getMobileText("Short Bio"));
        tvLanguage.setText(Utils.getMobileText("Language"));
        tvExtraInfo.setText(Utils.getMobileText("Extra Info"));
        tvUnits.setText(Utils.getMobileText("Units / Jobs"));
        tvEducation.setText(Utils.getMobileText("Education"));
        tvExperience.setText(Utils.getMobileText("Experience"));
        tvAwardBadge.setText(Utils.getMobileText("Award a Badge"));
        tvPendingRequest.setText(Utils.getMobileText("Pending Request"));

        tvEducationEmptyState.setText(Utils.getMobileText("No Education to show"));
        tvExperienceEmptyState.setText(Utils.getMobileText("No Experience to show"));
        tvUnitsEmptyState.setText(Utils.getMobileText("No Units to show"));

        btnAwardBadge.setText(Utils.getMobileText("Award"));
        btnAddFriend.setText(Utils.getMobileText("Add"));
        btnAcceptFriend.setText(Utils.getMobileText("Accept"));
        btnRemoveFriend.setText(Utils.getMobileText("Remove"));

        String edit = Utils.getMobileText("Edit");
        btnEditBasicInfo.setText(edit);
        btnEditLanguage.setText(edit);
        btnEditExtraInfo.setText(edit);
        String addNew = Utils.getMobileText("Add New");
        btnAddNewEducation.setText(addNew);
        btnAddNewExperience.setText(addNew);
    }

    /**
     * Resets the button icon directly, without animation, and leaves edit mode. Through
     * hideEditButtons this also tells the listener edit mode is off.
     */
    protected void cancelEditing() {
        editProfile.setImageResource(R.drawable.edit_white_phone);
        editProfile.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.blue_france)));
        editMode = false;
        hideEditButtons();
    }

    /**
     * Opens the editor on the whole list with the row index to edit. The updated list comes back
     * with result code Activity_Profile.REFRESH_EDUCATION.
     */
    protected void editEducation(int position) {
        Intent intent = new Intent(getActivity(), Activity_EditEducation.class);
        // A position with "add" set to false tells the editor to change an existing row instead of
        // appending one.
        intent.putExtra("position", position);
        intent.putExtra("add", false);
        intent.putExtra("list", educationList);
        mStartForResult.launch(intent);
    }

    /**
     * Same as editEducation for experience; the updated list comes back with result code
     * Activity_Profile.REFRESH_EXPERIENCE.
     */
    protected void editExperience(int position) {
        Intent intent = new Intent(getActivity(), Activity_EditExperience.class);
        intent.putExtra("position", position);
        intent.putExtra("add", false);
        intent.putExtra("list", experienceList);
        mStartForResult.launch(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved state is checked before the arguments; both use the same three keys.
        rootView = inflater.inflate(R.layout.fragment_profile_about_me, container, false);

        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
            academyId = savedInstanceState.getLong("acadId");
            isMyProfile = savedInstanceState.getBoolean("me");
        } else if (getArguments() != null) {
            Bundle bundle = getArguments();
            userId = bundle.getLong("userId");
            academyId = bundle.getLong("acadId");
            isMyProfile = bundle.getBoolean("me");
        }

        // initializeUI must come first, because the next three calls use the views it binds.
        // hideEditButtons also tells the listener that editing is off from the start.
        initializeUI();
        initializeAnimations();
        hideEditButtons();
        updateTranslations();

        return rootView;
    }

    @Override
    public void onFriendRequestSent(long userId, String message) {
        // Uses the user id the dialog hands back; the result arrives on
        // sendFriendRequestResponseLiveData.
        viewModel.sendFriendRequest(userId, message);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the ids so a re-created fragment can restore them without the original arguments.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putLong("userId", userId);
        savedInstanceState.putLong("acadId", academyId);
        savedInstanceState.putBoolean("me", isMyProfile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The view model is scoped to the activity, so it shares its requests and data with
        // anything else that uses the same activity scope. Observers follow the view lifecycle and
        // stop when the view is destroyed.
        viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_Profile.class);
        viewModel.profileAboutMeResponseLiveData.observe(getViewLifecycleOwner(), response -> {
            if (response == null) {
                Utils.showErrorCrouton(getActivity());
                return;
            }
            // Each response first drives the loading bar. Results are handled only once loading
            // has finished.
            loadingBar.setVisibility(response.isLoading() ? View.VISIBLE : View.GONE);
            if (!response.isLoading()) {
                // Profile loading counts 200 as success, while the other responses in this method
                // count 0 as success.
                if (response.getStatus() == 200) {
                    setData(response);
                } else {
                    Utils.showErrorCrouton(getActivity());
                }
            }
        });
        viewModel.acceptFriendshipResponseLiveData.observe(getViewLifecycleOwner(), res -> {
            loadingBar.setVisibility(res.isLoading() ? View.VISIBLE : View.GONE);
            if (res.isLoading()) {
                return;
            }
            if (res.getStatus() == 0) {
                // A successful accept reloads the profile, and setData then shows the new
                // friendship state.
                viewModel.getProfileAboutMe();
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        });
        viewModel.deleteFriendResponseLiveData.observe(getViewLifecycleOwner(), res -> {
            loadingBar.setVisibility(res.isLoading() ? View.VISIBLE : View.GONE);
            if (res.isLoading()) {
                return;
            }
            if (res.getStatus() == 0) {
                viewModel.getProfileAboutMe();
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        });
        viewModel.sendFriendRequestResponseLiveData.observe(getViewLifecycleOwner(), res -> {
            loadingBar.setVisibility(res.isLoading() ? View.VISIBLE : View.GONE);
            if (res.isLoading()) {
                return;
            }
            // A sent request shows a confirmation and reloads the profile, which normally switches
            // the panel to its pending state.
            if (res.getStatus() == 0) {
                Utils.showCrouton(getActivity(), Utils.getMobileText("Request Sent"));
                viewModel.getProfileAboutMe();
            } else {
                Utils.showErrorCrouton(getActivity());
            }
        });
        viewModel.editPermissionsResponseLiveData.observe(getViewLifecycleOwner(), res -> {
            loadingBar.setVisibility(res.isLoading() ? View.VISIBLE : View.GONE);
            if (res.isLoading()) {
                return;
            }
            // The edit button was hidden while permissions loaded and comes back in both outcomes.
            // Only a success caches the permissions and shows the edit controls.
            if (res.getStatus() == 0) {
                editProfile.setVisibility(View.VISIBLE);
                editPermissions = res;
                showEditButtons();
            } else {
                editProfile.setVisibility(View.VISIBLE);
                Utils.showErrorCrouton(getActivity());
            }
        });
        // Click handlers are attached only after viewModel is assigned, because several of them
        // call it.
        initializeListeners();
    }
}
