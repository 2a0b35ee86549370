/*
 * Holds one academy's settings as parsed from a server JSON object: its id, name and images, a
 * colour theme, many feature-availability flags, the user's role flags, a custom label map and
 * preset values for filter dropdowns. fromJSON is the entry point that fills an instance. It
 * starts from a blank object and calls the setters in a fixed sequence, and some later steps read
 * values set earlier (the id, the custom-labels flag, the three announcement flags), so that
 * sequence carries meaning. Most accessors afterwards return stored fields as they are. The cover
 * accessors and the id-below-1 check derive their answers from academyID, and the label map is
 * created on first use.
 */
package core.schoox;

import core.schoox.general_filtering_sorting_dialog.S_PreSetValues;
import core.schoox.support.S_HelpWidget;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class S_Academy implements Serializable {

	/**
	 * Fixed stream version id, so serialized instances stay readable only while this value is
	 * unchanged.
	 */
	private static final long serialVersionUID = -9063408398646916554L;
	/**
	 * Id value that makes isMeInSchoox() true; it is also what optInt("id") yields when the key is
	 * missing, so an id-less JSON object is treated the same way.
	 */
	public static final int ME_IN_SCHOOX_ID = 0;
	/**
	 * Cover URL that getCover returns in place of the stored cover whenever the academy id is
	 * below 1.
	 */
	public static final String ME_IN_SCHOOX_COVER = 	"https://cdn.example/content/adaptive_blur-gaussian-50-420-210/academies/29/09b8763e42f7213479a0d60d291da596.jpg";
	private int academyID;
	private String academyName;
	private String logo;
	/**
	 * Label key to replacement map; left null until addLabel or getVariations first touches it, so
	 * read it through getVariations rather than directly.
	 */
	private HashMap<String, String> variations;
	private String cover;
	private String blurredCover;
	/**
	 * The colour initialisers below apply only to instances built with new and filled by hand;
	 * fromJSON overwrites every one of them.
	 */
	private String bgColorSection = "#3c4a51";
	private String textColorSection = "#ffffff";
	private String selectedTextColorSection = "#ff0000";
	private String bgColorRow = "#f4f4f4";
	private String textColorRow = "#2e2e2e";
	private String otherSkinColor = "#014876";
	private String selectedTextColorRow = "#ff0000";  
	/**
	 * Pattern string read from academyLabels.originalLabelReplaceRegex; it is only set when custom
	 * labels are on and the label block parses.
	 */
	private String academyLabelsRegex;
	private String defaultInitialScreen;
	private String dutchBrosIntroVideoUrl;
	private String administrationLabel;
	private String zaxbysInfoLabel;
	private String zaxbysInfoUrl;
	private String myTrainingDefaultScreen;
	
	
	/**
	 * Preset ids and titles for the filter dropdowns; fromJSON always assigns an instance here,
	 * even when the JSON has no defaultDropdowns key.
	 */
	private S_PreSetValues defaultDropdowns;
	
	private boolean hasWallAccess;
	private boolean hasCurriculaAccess;
	private boolean hasLibraryAccess;
	private boolean hourlyWorker;
	private boolean hasEvents;
	private boolean hasCreatedCourses;
	private boolean hasPostingPermission;
	private boolean uploadAccess;
	private boolean hasCover;
	private boolean hasLeaderBoard;
	private boolean hasMyDashboard;
	private boolean hasSelfAssessment;
	private boolean hasMyDashboardMetricsAssessments;
	private boolean hasComplianceModule;
	private boolean hasCareerPaths;
	private boolean hasAnnouncements;
	/**
	 * Derived flag, not read from JSON: fromJSON sets it last, from the important, normal and
	 * can-send announcement flags.
	 */
	private boolean showAnnouncements;
	private boolean hasAnnouncementsByOther;
	private boolean canSendAnnouncements;
	private boolean hasImportantAnnouncements;
	private boolean hasInbox;
	private boolean hasPolls;
	private boolean hasGroups;  
	private boolean showFriendships;
	private boolean hasPendingFriendRequests;
	private boolean hasGlobalSearch;
	private boolean hasContentHomePage;
	private boolean hasCommunityAccess;
	private boolean hasNonCorpCreated;
	private boolean canSendMessage;
	private boolean hasCustomLabels;
	private boolean canChangeAcademy;
	private boolean hasNonCorpCourses;
	private boolean hasTraining;
	private boolean hasILTEvents; 
	private boolean hasVCEvents;
	private boolean hasGoals;
	private boolean hasMyGoals;
	private boolean hasTeamGoals;
	private boolean hasOrganizationalGoals;
	private boolean hasGoalsPillars;
	private boolean hasDutchBrosIntroMessage;
	private boolean hasMyTrainingCourses;
	private boolean hasMyTrainingCurricula;
	private boolean hasMytrainingEvents;
	private boolean hasMyTrainingExternalCourses;
	private boolean hasHomePage;
	private boolean showAcademyLogoCell;
	private boolean showAutoWallGeneratedPostsOption;
	
	private boolean hasAdministrationMenu;
	private boolean hasMyCertificates;
	private boolean hasMyOnBoarding;
	private boolean hasLibraryTags;
	private boolean canShowProfile;
	private boolean hasWallOrganizational;
	private boolean ultiproAcademy;
	private boolean hasAllCourses;
	private boolean canCreateCourse;
	private boolean hasCoaching;
	private boolean isCoachOrgSessionVisible;
	private boolean isCoach;
	private boolean hasMyCoachingTopics;
	private boolean hasJobTrainingListing;

	private boolean hasWallPostApprovalOption;
	private boolean showWallPostApprovalWarning;
	
	/**
	 * A count, not a flag, even though fromJSON reads it from the key hasUnreadInbox.
	 */
	private int unreadInbox;
	private S_HelpWidget helpWidget; 
	
	/**
	 * Role flags; they stay false unless the JSON carries a roles object whose entries say
	 * otherwise.
	 */
	private boolean adminRole;
	private boolean trainingManagerRole;
	private boolean contentManagerRole;
	private boolean professionalInstructorRole;
	private boolean hrManagerRole;
	private boolean coachRole;
	private boolean hourlyWorkerRole;

	private String introVideoURL;
	 
	/**
	 * Reads each key with opt* calls, so a missing key gives the stated fallback, or 0, false or
	 * "" where none is given, instead of throwing. Only the nested defaultDropdowns and roles
	 * reads use get*, and each of those sits in its own try block. A failure in one nested block
	 * is logged and the method still returns the partly filled academy.
	 */
	public static S_Academy fromJSON(JSONObject o) {
		S_Academy academy = new S_Academy();
		// Must come first: the skin-colour fallback further down calls isMeInSchoox(), which reads
		// this id; a missing "id" yields 0, which counts as below 1.
		academy.setAcademyID(o.optInt("id"));
		academy.setAcademyName(o.optString("name"));
		academy.setLogo(o.optString("logo"));
		academy.setCover(o.optString("cover"));
		academy.setBlurredCover(o.optString("logoCoverBlur"));
		academy.setHasWallAccess(o.optBoolean("hasWall", false));
		academy.setHasCurriculaAccess(o.optBoolean("hasCurricula", false));
		academy.setHasLibraryAccess(o.optBoolean("hasLibrary", false));
		academy.setHourlyWorker(o.optBoolean("isHourlyWorker", false));
		academy.setHasEvents(o.optBoolean("hasEvents", false));
		// Unlike most flags here, these two carry no explicit fallback, so org.json's default of
		// false applies.
		academy.setHasCreatedCourses(o.optBoolean("hasCreated"));
		academy.setUploadAccess(o.optBoolean("canUpload"));
		// One of the few flags whose fallback is true, so posting stays allowed when the server
		// omits the key.
		academy.setPostingPermission(o.optBoolean("hasPostingPermission", true));
		academy.setHasGlobalSearch(o.optBoolean("hasGlobalSearch", false));
		academy.setHasPolls(o.optBoolean("hasPolls", false));
		academy.setHasGroups(o.optBoolean("hasGroups", false));
		academy.setHasCover(o.optBoolean("hasCover", false));
		academy.setHasAnnouncements(o.optBoolean("hasAnnouncements", false));
		academy.setCanSendAnnouncements(o.optBoolean("canSendAnnouncements", false));
		academy.setHasAllCourses(o.optBoolean("hasAllCourses", false));
		academy.setHasImportantAnnouncements(o.optBoolean("hasImportantAnnouncements", false));
		
		academy.setHasWallPostApprovalOption(o.optBoolean("hasWallPostApprovalOption", false));
		academy.setShowWallPostApprovalWarning(o.optBoolean("showWallPostApprovalWarning", false));
		academy.setIntroVideoURL(o.optString("introVideoURL", ""));
		academy.setHasJobTrainingListing(o.optBoolean("hasJobTrainingListing", false));
		academy.setCanCreateCourse(o.optBoolean("canCreateCourse", false));
		academy.setHasLeaderBoard(o.optBoolean("hasLeaderboard", false));
		academy.setHasMyDashboard(o.optBoolean("hasMyDashboard", false));
		// The setter name has a doubled n while the JSON key does not; both update
		// hasSelfAssessment.
		academy.setHasSelfAssessmennt(o.optBoolean("hasSelfAssessment", false));
		academy.setHasMyDashboardMetricsAssessments(o.optBoolean("hasMyDashboardMetricsAssessments", false));
		academy.setHasComplianceModule(o.optBoolean("hasComplianceModule", false));
		academy.setHasCareerPaths(o.optBoolean("hasCareerPaths", false));
		academy.setHasContentHomePage(o.optBoolean("hasContentHomePage", false));
		// The count comes from the key hasUnreadInbox and falls back to 0 when it is missing or
		// not numeric.
		academy.setUnreadInbox(o.optInt("hasUnreadInbox", 0));
		academy.setHasInbox(o.optBoolean("hasInbox", false));
		academy.setShowFriendships(o.optBoolean("showFriendships", false));
		// The JSON key here is just "community".
		academy.sethasCommunityAccess(o.optBoolean("community", false));
		academy.setHasNonCorpCreated(o.optBoolean("hasNonCorpCreated", false));
		academy.setCanSendMessage(o.optBoolean("canSendMessage", false));
		// Must precede the label block below, which checks this flag to decide whether to parse
		// academyLabels at all.
		academy.setHasCustomLabels(o.optBoolean("hasCustomLabels", false));
		// When the key is absent the start screen falls back to the SETTINGS constant's value.
		academy.setDefaultInitialScreen(o.optString("defaultInitialScreen", InitialScreen.SETTINGS.value));
		academy.setCanChangeAcademy(o.optBoolean("canChangeAcademy", false));
		// These colour reads give no fallback, so a missing key stores "" and the field's hex
		// initialiser is lost; callers may receive an empty colour string.
		academy.setBgColorSection(o.optString("bgColorSection"));
		academy.setTextColorSection(o.optString("textColorSection"));
		academy.setSelectedTextColorSection(o.optString("selectedTextColorSection"));
		academy.setBgColorRow(o.optString("bgColorRow"));
		academy.setTextColorRow(o.optString("textColorRow"));
		// The fallback depends on the id already set: an academy with id 0 or below gets
		// "#76C930", for example id 0 gives "#76C930" while id 5 gives "#014876".
		academy.setOtherSkinColor(o.optString("otherSkinColor", academy.isMeInSchoox() ? "#76C930" : "#014876")); 
		academy.setSelectedTextColorRow(o.optString("selectedTextColorRow"));  
		academy.setHasPendingFriendRequests(o.optBoolean("hasPendingFriendRequests", false));
		academy.setHasNonCorpCourses(o.optBoolean("hasNonCorpCourses", false));
		academy.setHasTraining(o.optBoolean("hasTraining", false));
		academy.setHasILTEvents(o.optBoolean("hasILTEvents", false));
		academy.setHasVCEvents(o.optBoolean("hasVCEvents", false));
		academy.setHasGoals(o.optBoolean("hasGoals", false));
		academy.setHasMyGoals(o.optBoolean("hasMyGoals", false));
		academy.setHasTeamGoals(o.optBoolean("hasTeamGoals", false));
		academy.setHasOrganizationalGoals(o.optBoolean("hasOrganizationalGoals", false));
		academy.setHasGoalsPillars(o.optBoolean("goalsNoPillars", false));
		academy.setHasDutchBrosIntroMessage(o.optBoolean("dutchBrosIntroMessage", false));
		academy.setDutchBrosIntroVideoUrl(o.optString("dutchBrosIntroVideoUrl", ""));
		// These five feature flags default to true, so older payloads without the keys keep the
		// sections visible.
		academy.setHasMyTrainingCourses(o.optBoolean("hasMyTrainingCourses", true));
		academy.setHasMyTrainingCurricula(o.optBoolean("hasMyTrainingCurricula", true));
		academy.setHasMytrainingEvents(o.optBoolean("hasMyTrainingEvents", true));
		academy.setHasMyTrainingExternalCourses(o.optBoolean("hasMyTrainingExternalCourses", true));
		academy.setHasHomePage(o.optBoolean("hasHomePage", true));
		academy.setShowAcademyLogoCell(o.optBoolean("showAcademyLogoCell", false));
		academy.setShowAutoWallGeneratedPostsOption(o.optBoolean("showAutoWallGeneratedPostsOption", true));
		academy.setHasAdministrationMenu(o.optBoolean("hasAdministrationMenu", false));
		academy.setAdministrationLabel(o.optString("administrationLabel", ""));
		academy.setHasMyCertificates(o.optBoolean("hasMyCertificates", false));
		academy.setMyTrainingDefaultScreen(o.optString("myTrainingDefaultScreen", ""));
		academy.setHasMyOnBoarding(o.optBoolean("hasMyOnboarding", false));
		academy.setHasAnnouncementsByOther(o.optBoolean("hasAnnouncementsByOther", false));
		academy.setHasLibraryTags(o.optBoolean("hasLibraryTags", false));
		// Profile visibility comes from the key showGoToProfile and defaults to true.
		academy.setCanShowProfile(o.optBoolean("showGoToProfile", true));
		// Passes whatever optJSONObject returns, which is null when helpWidget is absent;
		// S_HelpWidget.fromJSON decides what that yields.
		academy.setHelpWidget(S_HelpWidget.fromJSON(o.optJSONObject("helpWidget")));
		academy.setHasWallOrganizational(o.optBoolean("hasWallOrganizational", false));
		academy.setUltiproAcademy(o.optBoolean("isUltiproAcademy", false));
		academy.setHasCoaching(o.optBoolean("hasCoaching", false));
		academy.setCoachOrgSessionVisible(o.optBoolean("isCoachOrgSessionVisible", false));
		academy.setCoach(o.optBoolean("isCoach", false));
		academy.setHasMyCoachingTopics(o.optBoolean("hasMyCoachingTopics", false));
		
		// The try wraps the chained lookups: if academyLabels or its labels entry is missing,
		// optJSONObject returns null, the next call throws, and the catch logs it. The academy
		// then has no labels and no regex, but parsing continues.
		try{
			if(academy.hasCustomLabels()){
				// Labels sit two levels deep, under academyLabels.labels; the regex sits one level
				// deep, next to labels.
				JSONObject vari = o.optJSONObject("academyLabels").optJSONObject("labels");
				Iterator<String> it = vari.keys();
				while(it.hasNext()){
					String key = it.next();
					String value = vari.optString(key);
					// Goes through getVariations so the map is created on first use; a repeated
					// key would keep the last value, although JSON keys within one object are
					// normally distinct.
					academy.getVariations().put(key, value);
				}
				academy.setAcademyLabelsRegex(o.optJSONObject("academyLabels").optString("originalLabelReplaceRegex"));
			}
		}catch(Exception e){ Utils.log(e); }
		
		// Only an object value counts; if the key is missing or not an object, the label and URL
		// stay null rather than "".
		if(o.optJSONObject("zaxbysInfo") != null){
			JSONObject obj = o.optJSONObject("zaxbysInfo");
			academy.setZaxbysInfoLabel(obj.optString("label", "")); 
			academy.setZaxbysInfoUrl(obj.optString("url", "")); 
		}
		
		// Created before the check so the academy always ends up with a non-null preset, which
		// getDefaultDropdowns relies on.
		S_PreSetValues preSet = new S_PreSetValues();
		if(o.has("defaultDropdowns")){
			try{
				// getJSONObject throws if the value is not an object; the catch logs it and the
				// empty preset is kept.
				JSONObject obj = o.getJSONObject("defaultDropdowns");
				// Ids are read as strings and default to "0"; titles default to "".
				preSet.setsType(obj.optString("typeId", "0"));
				preSet.setsJob(obj.optString("jobId", "0"));
				preSet.setsAboveUnit(obj.optString("aboveUnitId", "0"));
				preSet.setsUnit(obj.optString("unitId", "0"));
				preSet.setTypeTitle(obj.optString("typeTitle", ""));
				preSet.setJobTitle(obj.optString("jobTitle", ""));
				preSet.setAboveTitle(obj.optString("aboveTitle", ""));
				preSet.setUnitTitle(obj.optString("unitTitle", ""));
			}catch(Exception e){Utils.log(e);}
		}
		academy.setDefaultDropdowns(preSet);
		
		
		// Same pattern as the dropdown block: a non-object roles value throws, is logged, and the
		// role flags stay false.
		if(o.has("roles")){
			try{
				JSONObject obj = o.getJSONObject("roles");
				academy.setAdminRole(obj.optBoolean("admin", false));
				academy.setTrainingManagerRole(obj.optBoolean("training_manager", false));
				academy.setContentManagerRole(obj.optBoolean("content_manager", false));
				academy.setProfessionalInstructorRole(obj.optBoolean("professional_instructor", false));
				academy.setHrManagerRole(obj.optBoolean("hr_manager", false));
				academy.setCoachRole(obj.optBoolean("coach", false));
				academy.setHourlyWorkerRole(obj.optBoolean("hourly_worker", false));
			}catch(Exception e){Utils.log(e);}
		}
		
		// Announcements are shown if any one of the three flags is true; for example important
		// false, normal false, can-send true gives true. It runs after all three setters, so it
		// reads the parsed values.
		academy.setShowAnnouncements(academy.hasImportantAnnouncements() || academy.hasAnnouncements() || academy.canSendAnnouncements());
		return academy;
	}
	
	/**
	 * Creates the map on first use, as getVariations does, so labels can be added before or after
	 * fromJSON; an existing key is overwritten.
	 */
	public void addLabel(String key, String value){
		if(variations == null) variations =  new HashMap<>();
		variations.put(key, value);
	}
	
	public int getAcademyID() {
		return academyID;
	}

	public String getAcademyName() {
		return academyName;
	}

	public String getLogo() {
		return logo;
	}

	public boolean hasWallAccess() {
		return hasWallAccess;
	}

	public boolean hasCurriculaAccess() {
		return hasCurriculaAccess;
	}

	public boolean hasLibraryAccess() {
		return hasLibraryAccess;
	}

	public boolean isHourlyWorker() {
		return hourlyWorker;
	}

	public boolean hasEvents() {
		return hasEvents;
	}

	public boolean hasCreatedCourses() {
		return hasCreatedCourses;
	}

	public boolean hasUploadAccess() {
		return uploadAccess;
	}

	public boolean hasPostingPermission() {
		return hasPostingPermission;
	}

	public void setAcademyID(int academyID) {
		this.academyID = academyID;
	}

	public void setAcademyName(String academyName) {
		this.academyName = academyName;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setHasWallAccess(boolean hasWallAccess) {
		this.hasWallAccess = hasWallAccess;
	}

	public void setHasCurriculaAccess(boolean hasCurriculaAccess) {
		this.hasCurriculaAccess = hasCurriculaAccess;
	}

	public void setHasLibraryAccess(boolean hasLibraryAccess) {
		this.hasLibraryAccess = hasLibraryAccess;
	}

	public void setHourlyWorker(boolean hourlyWorker) {
		this.hourlyWorker = hourlyWorker;
	}

	public void setHasEvents(boolean hasEvents) {
		this.hasEvents = hasEvents;
	}

	/**
	 * Sets the same field as setHasCreatedCourses below; fromJSON uses the other one.
	 */
	public void setCreatedCourses(boolean hasCreatedCourses) {
		this.hasCreatedCourses = hasCreatedCourses;
	}

	public void setHasCreatedCourses(boolean hasCreatedCourses) {
		this.hasCreatedCourses = hasCreatedCourses;
	}

	public void setUploadAccess(boolean uploadAccess) {
		this.uploadAccess = uploadAccess;
	}

	public void setPostingPermission(boolean hasPostingPermission) {
		this.hasPostingPermission = hasPostingPermission;
	}

	/**
	 * Reports a cover for every academy with id below 1, whatever the parsed hasCover flag says.
	 */
	public boolean hasCover() {
		return hasCover || isMeInSchoox();
	}

	public void setHasCover(boolean hasCover) {
		this.hasCover = hasCover;
	}

	/**
	 * For id 0 or below the fixed constant wins even if the JSON supplied its own cover; otherwise
	 * the stored value, possibly "", is returned.
	 */
	public String getCover() {
		if(isMeInSchoox()) return ME_IN_SCHOOX_COVER;
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Filled from the JSON key logoCoverBlur, not from a key named after the field.
	 */
	public String getBlurredCover() {
		return blurredCover;
	}

	public void setBlurredCover(String blurredCover) {
		this.blurredCover = blurredCover;
	}

	public String getBgColorSection() {
		return bgColorSection;
	}

	public void setBgColorSection(String bgColorSection) {
		this.bgColorSection = bgColorSection;
	}

	public String getTextColorSection() {
		return textColorSection;
	}

	public void setTextColorSection(String textColorSection) {
		this.textColorSection = textColorSection;
	}

	public String getBgColorRow() {
		return bgColorRow;
	}

	public void setBgColorRow(String bgColorRow) {
		this.bgColorRow = bgColorRow;
	}

	public String getTextColorRow() {
		return textColorRow;
	}

	public void setTextColorRow(String textColorRow) {
		this.textColorRow = textColorRow;
	}

	public String getSelectedTextColorSection() {
		return selectedTextColorSection;
	}

	public void setSelectedTextColorSection(String selectedTextColorSection) {
		this.selectedTextColorSection = selectedTextColorSection;
	}

	public String getSelectedTextColorRow() {
		return selectedTextColorRow;
	}

	public void setSelectedTextColorRow(String selectedTextColorRow) {
		this.selectedTextColorRow = selectedTextColorRow;
	}
	
	public boolean hasLeaderBoard() {
		return hasLeaderBoard;
	}

	public void setHasLeaderBoard(boolean hasLeaderBoard) {
		this.hasLeaderBoard = hasLeaderBoard;
	}

	public boolean hasSelfAssessment() {
		return hasSelfAssessment;
	}

	public void setHasSelfAssessmennt(boolean hasSelfAssessmennt) {
		this.hasSelfAssessment = hasSelfAssessmennt;
	}

	public boolean hasMyDashboardMetricsAssessments() {
		return hasMyDashboardMetricsAssessments;
	}

	public void setHasMyDashboardMetricsAssessments(boolean hasMyDashboardMetricsAssessments) {
		this.hasMyDashboardMetricsAssessments = hasMyDashboardMetricsAssessments;
	}
	
	/**
	 * Uses a get prefix, unlike most has-style accessors here.
	 */
	public boolean getHasComplianceModule() {
		return hasComplianceModule;
	}

	public void setHasComplianceModule(boolean hasComplianceModule) {
		this.hasComplianceModule = hasComplianceModule;
	}
	
	public boolean hasMyDashboard() {
		return hasMyDashboard;
	}
	
	public void setHasMyDashboard(boolean hasMyDashboard) {
		this.hasMyDashboard = hasMyDashboard;
	}
	
	public boolean hasAnnouncements() {
		return hasAnnouncements;
	}
	
	public void setHasAnnouncements(boolean hasAnnouncements) {
		this.hasAnnouncements = hasAnnouncements;
	}
	
	/**
	 * fromJSON computes this from three other flags; setting it directly does not change those
	 * flags.
	 */
	public void setShowAnnouncements(boolean showAnnouncements) {
		this.showAnnouncements = showAnnouncements;
	}
	
	/**
	 * Reflects the value as of the last fromJSON call or direct set; later changes to the three
	 * source flags do not recompute it.
	 */
	public boolean showAnnouncements() {
		return showAnnouncements;
	}
	
	public boolean hasAnnouncementsByOther() {
		return hasAnnouncementsByOther;
	}
	
	public void setHasAnnouncementsByOther(boolean hasAnnouncementsByOther) {
		this.hasAnnouncementsByOther = hasAnnouncementsByOther;
	}
	
	public boolean hasImportantAnnouncements() {
		return hasImportantAnnouncements;
	}

	public void setHasImportantAnnouncements(boolean hasImportantAnnouncements) {
		this.hasImportantAnnouncements = hasImportantAnnouncements;
	}
	
	/**
	 * Exposes only whether the inbox exists; the unread count is held separately in unreadInbox.
	 */
	public boolean getHasInbox() {
		return hasInbox;
	}

	public void setHasInbox(boolean hasInbox) {
		this.hasInbox = hasInbox;
	}
	
	public boolean hasPolls() {
		return hasPolls;
	}

	public void setHasPolls(boolean hasPolls) {
		this.hasPolls = hasPolls;
	}
	
	public boolean hasGroups() {
		return hasGroups;
	}

	public void setHasGroups(boolean hasGroups) {
		this.hasGroups = hasGroups;
	}
	
	public boolean canSendAnnouncements() {
		return canSendAnnouncements;
	}

	public void setCanSendAnnouncements(boolean canSendAnnouncements) {
		this.canSendAnnouncements = canSendAnnouncements;
	}
	
	public boolean showFriendships() {
		return showFriendships;
	}

	public void setShowFriendships(boolean showFriendships) {
		this.showFriendships = showFriendships;
	}
	
	public boolean hasGlobalSearch() {
		return hasGlobalSearch;
	}

	public void setHasGlobalSearch(boolean hasGlobalSearch) {
		this.hasGlobalSearch = hasGlobalSearch;
	}

	/**
	 * Uses a get prefix like getHasComplianceModule.
	 */
	public boolean getHasCareerPaths() {
		return hasCareerPaths;
	}

	public void setHasCareerPaths(boolean hasCareerPaths) {
		this.hasCareerPaths = hasCareerPaths;
	}

	public boolean hasContentHomePage() {
		return hasContentHomePage;
	}

	public void setHasContentHomePage(boolean hasContentHomePage) {
		this.hasContentHomePage = hasContentHomePage;
	}

	public int getUnreadInbox() {
		return unreadInbox;
	}

	public void setUnreadInbox(int unreadInbox) {
		this.unreadInbox = unreadInbox;
	}

	public boolean hasCommunityAccess() {
		return hasCommunityAccess;
	}

	/**
	 * Note the lower-case has in the setter name; fromJSON calls it with the value of the JSON key
	 * "community".
	 */
	public void sethasCommunityAccess(boolean hasCommunityAccess) {
		this.hasCommunityAccess = hasCommunityAccess;
	}

	public boolean hasNonCorpCreated() {
		return hasNonCorpCreated;
	}

	public void setHasNonCorpCreated(boolean hasNonCorpCreated) {
		this.hasNonCorpCreated = hasNonCorpCreated;
	}
	
	public boolean canSendMessage() {
		return canSendMessage;
	}

	public void setCanSendMessage(boolean canSendMessage) {
		this.canSendMessage = canSendMessage;
	}
	
	public boolean hasCustomLabels() {
		return hasCustomLabels;
	}

	public void setHasCustomLabels(boolean hasCustomLabels) {
		this.hasCustomLabels = hasCustomLabels;
	}
	
	public boolean canChangeAcademy() {
		return canChangeAcademy;
	}

	public void setCanChangeAcademy(boolean canChangeAcademy) {
		this.canChangeAcademy = canChangeAcademy;
	}
	
	/**
	 * Creates and keeps an empty map on first call, so it never returns null; callers receive the
	 * live map and their changes persist in this academy.
	 */
	public HashMap<String, String> getVariations() {
		if(variations == null) variations =  new HashMap<>();
		return variations;
	}
	
	/**
	 * True for id 0 and any negative id, which includes the case where the JSON had no id;
	 * getCover, hasCover and the skin-colour fallback in fromJSON all rely on it.
	 */
	public boolean isMeInSchoox(){
		return getAcademyID() < 1;
	}

	/**
	 * Null unless custom labels were on and academyLabels was present in the JSON.
	 */
	public String getAcademyLabelsRegex() {
		return academyLabelsRegex;
	}

	public void setAcademyLabelsRegex(String academyLabelsRegex) {
		this.academyLabelsRegex = academyLabelsRegex;
	}

	/**
	 * Holds the JSON string as given, or the SETTINGS constant's value when the key was absent.
	 */
	public String getDefaultInitialScreen() {
		return defaultInitialScreen;
	}

	public void setDefaultInitialScreen(String defaultInitialScreen) {
		this.defaultInitialScreen = defaultInitialScreen;
	}

	public boolean hasPendingFriendRequests() {
		return hasPendingFriendRequests;
	}
	
	public void setHasPendingFriendRequests(boolean hasPendingFriendRequests) {
		this.hasPendingFriendRequests = hasPendingFriendRequests;
	}

	/**
	 * Returns the result of copy() on the stored preset; it throws NullPointerException if the
	 * preset was never set, which cannot happen after fromJSON.
	 */
	public S_PreSetValues getDefaultDropdowns() {
		return defaultDropdowns.copy();
	}

	/**
	 * Stores the given reference without copying it.
	 */
	public void setDefaultDropdowns(S_PreSetValues defaultDropdowns) {
		this.defaultDropdowns = defaultDropdowns;
	}

	public boolean hasNonCorpCourses() {
		return hasNonCorpCourses;
	}
	
	public boolean hasTraining() {
		return hasTraining;
	}
	
	public void setHasTraining(boolean hasTraining) {
		this.hasTraining = hasTraining;
	}

	public void setHasNonCorpCourses(boolean hasNonCorpCourses) {
		this.hasNonCorpCourses = hasNonCorpCourses;
	}

	public boolean hasILTEvents() {
		return hasILTEvents;
	}

	public void setHasILTEvents(boolean hasILTEvents) {
		this.hasILTEvents = hasILTEvents;
	}
	
	public boolean hasVCEvents() {
		return hasVCEvents;
	}

	public void setHasVCEvents(boolean hasVCEvents) {
		this.hasVCEvents = hasVCEvents;
	}
	
	public boolean hasGoals() {
		return hasGoals;
	}

	public void setHasGoals(boolean hasGoals) {
		this.hasGoals = hasGoals;
	}

	public boolean hasMyGoals() {
		return hasMyGoals;
	}

	public void setHasMyGoals(boolean hasMyGoals) {
		this.hasMyGoals = hasMyGoals;
	}

	public boolean hasTeamGoals() {
		return hasTeamGoals;
	}

	public void setHasTeamGoals(boolean hasTeamGoals) {
		this.hasTeamGoals = hasTeamGoals;
	}

	public boolean hasOrganizationalGoals() {
		return hasOrganizationalGoals;
	}

	public void setHasOrganizationalGoals(boolean hasOrganizationalGoals) {
		this.hasOrganizationalGoals = hasOrganizationalGoals;
	}

	public boolean hasGoalsPillars() {
		return hasGoalsPillars;
	}

	public void setHasGoalsPillars(boolean hasGoalsPillars) {
		this.hasGoalsPillars = hasGoalsPillars;
	}
	
	public boolean hasDutchBrosIntroMessage() {
		return hasDutchBrosIntroMessage;
	}

	public void setHasDutchBrosIntroMessage(boolean hasDutchBrosIntroMessage) {
		this.hasDutchBrosIntroMessage = hasDutchBrosIntroMessage;
	}
	
	/**
	 * Empty string when the JSON omits the key, since fromJSON passes "" as the fallback.
	 */
	public String getDutchBrosIntroVideoUrl() {
		return dutchBrosIntroVideoUrl;
	}

	public void setDutchBrosIntroVideoUrl(String dutchBrosIntroVideoUrl) {
		this.dutchBrosIntroVideoUrl = dutchBrosIntroVideoUrl;
	}

	public boolean hasMyTrainingCourses() {
		return hasMyTrainingCourses;
	}

	public void setHasMyTrainingCourses(boolean hasMyTrainingCourses) {
		this.hasMyTrainingCourses = hasMyTrainingCourses;
	}

	public boolean hasMyTrainingCurricula() {
		return hasMyTrainingCurricula;
	}

	public void setHasMyTrainingCurricula(boolean hasMyTrainingCurricula) {
		this.hasMyTrainingCurricula = hasMyTrainingCurricula;
	}

	/**
	 * The lower-case t in this accessor and its setter differs from the JSON key
	 * hasMyTrainingEvents that fromJSON reads.
	 */
	public boolean hasMytrainingEvents() {
		return hasMytrainingEvents;
	}

	public void setHasMytrainingEvents(boolean hasMytrainingEvents) {
		this.hasMytrainingEvents = hasMytrainingEvents;
	}

	public boolean hasMyTrainingExternalCourses() {
		return hasMyTrainingExternalCourses;
	}

	public void setHasMyTrainingExternalCourses(boolean hasMyTrainingExternalCourses) {
		this.hasMyTrainingExternalCourses = hasMyTrainingExternalCourses;
	}
	
	public boolean hasHomePage() {
		return hasHomePage;
	}

	public void setHasHomePage(boolean hasHomePage) {
		this.hasHomePage = hasHomePage;
	}

	public boolean showAcademyLogoCell() {
		return showAcademyLogoCell;
	}

	public void setShowAcademyLogoCell(boolean showAcademyLogoCell) {
		this.showAcademyLogoCell = showAcademyLogoCell;
	}
	
	/**
	 * Defaults to true in fromJSON when the key is missing.
	 */
	public boolean isShowAutoWallGeneratedPostsOption() {
		return showAutoWallGeneratedPostsOption;
	}

	public void setShowAutoWallGeneratedPostsOption(boolean showAutoWallGeneratedPostsOption) {
		this.showAutoWallGeneratedPostsOption = showAutoWallGeneratedPostsOption;
	}

	public boolean hasAdministrationMenu() {
		return hasAdministrationMenu;
	}

	public void setHasAdministrationMenu(boolean hasAdministrationMenu) {
		this.hasAdministrationMenu = hasAdministrationMenu;
	}

	/**
	 * "" when absent in the JSON.
	 */
	public String getAdministrationLabel() {
		return administrationLabel;
	}

	public void setAdministrationLabel(String administrationLabel) {
		this.administrationLabel = administrationLabel;
	}

	public boolean hasMyCertificates() {
		return hasMyCertificates;
	}

	public void setHasMyCertificates(boolean hasMyCertificates) {
		this.hasMyCertificates = hasMyCertificates;
	}

	/**
	 * "" when absent, so callers must handle an empty screen name.
	 */
	public String getMyTrainingDefaultScreen() {
		return myTrainingDefaultScreen;
	}

	public void setMyTrainingDefaultScreen(String myTrainingDefaultScreen) {
		this.myTrainingDefaultScreen = myTrainingDefaultScreen;
	}
	
	public boolean hasMyOnBoarding() {
		return hasMyOnBoarding;
	}

	public void setHasMyOnBoarding(boolean hasMyOnBoarding) {
		this.hasMyOnBoarding = hasMyOnBoarding;
	}
	
	public boolean hasLibraryTags() {
		return hasLibraryTags;
	}

	public void setHasLibraryTags(boolean hasLibraryTags) {
		this.hasLibraryTags = hasLibraryTags;
	}
	
	/**
	 * Backed by the JSON key showGoToProfile.
	 */
	public boolean isCanShowProfile() {
		return canShowProfile;
	}

	public void setCanShowProfile(boolean canShowProfile) {
		this.canShowProfile = canShowProfile;
	}
	
	/**
	 * May be whatever S_HelpWidget.fromJSON produced for a missing helpWidget key.
	 */
	public S_HelpWidget getHelpWidget(){
		return helpWidget;
	}

	public void setHelpWidget(S_HelpWidget helpWidget) {
		this.helpWidget = helpWidget;
	}
	
	public boolean isUltiproAcademy() {
		return ultiproAcademy;
	}

	public void setUltiproAcademy(boolean ultiproAcademy) {
		this.ultiproAcademy = ultiproAcademy;
	}

	/**
	 * fromJSON reads this from hasWallOrganizational with a fallback of false.
	 */
	public boolean isHasWallOrganizational() {
		return hasWallOrganizational;
	}

	public void setHasWallOrganizational(boolean hasWallOrganizational) {
		this.hasWallOrganizational = hasWallOrganizational;
	}

	/**
	 * Stays null when the JSON has no object for this key, and is "" when the object lacks a
	 * label.
	 */
	public String getZaxbysInfoLabel() {
		return zaxbysInfoLabel;
	}

	public void setZaxbysInfoLabel(String zaxbysInfoLabel) {
		this.zaxbysInfoLabel = zaxbysInfoLabel;
	}

	/**
	 * Set together with the label; null when the object was absent, "" when only the url entry was
	 * missing.
	 */
	public String getZaxbysInfoUrl() {
		return zaxbysInfoUrl;
	}
	
	public boolean hasAllCourses() {
		return hasAllCourses;
	}

	public void setHasAllCourses(boolean hasAllCourses) {
		this.hasAllCourses = hasAllCourses;
	}
	
	/**
	 * Read from canCreateCourse, which is separate from hasCreatedCourses; the two flags are set
	 * independently.
	 */
	public boolean getCanCreateCourse() {
		return canCreateCourse;
	}

	public void setCanCreateCourse(boolean canCreateCourse) {
		this.canCreateCourse = canCreateCourse;
	}

	public void setZaxbysInfoUrl(String zaxbysInfoUrl) {
		this.zaxbysInfoUrl = zaxbysInfoUrl;
	}
	
	/**
	 * "" when the key is missing, because fromJSON passes an explicit empty fallback.
	 */
	public String getIntroVideoURL() {
		return introVideoURL;
	}

	public void setIntroVideoURL(String introVideoURL) {
		this.introVideoURL = introVideoURL;
	}
	
	public boolean hasJobTrainingListing() {
		return hasJobTrainingListing;
	}

	public void setHasJobTrainingListing(boolean hasJobTrainingListing) {
		this.hasJobTrainingListing = hasJobTrainingListing;
	}

	/**
	 * Read early in fromJSON together with the warning flag below; both default to false.
	 */
	public boolean hasWallPostApprovalOption() {
		return hasWallPostApprovalOption;
	}

	public void setHasWallPostApprovalOption(boolean hasWallPostApprovalOption) {
		this.hasWallPostApprovalOption = hasWallPostApprovalOption;
	}
	
	public boolean showWallPostApprovalWarning() {
		return showWallPostApprovalWarning;
	}

	public void setShowWallPostApprovalWarning(boolean showWallPostApprovalWarning) {
		this.showWallPostApprovalWarning = showWallPostApprovalWarning;
	}
	
	/**
	 * The role getters below report false unless a roles object was parsed successfully.
	 */
	public boolean isAdminRole() {
		return adminRole;
	}

	public void setAdminRole(boolean adminRole) {
		this.adminRole = adminRole;
	}

	public boolean isTrainingManagerRole() {
		return trainingManagerRole;
	}

	public void setTrainingManagerRole(boolean trainingManagerRole) {
		this.trainingManagerRole = trainingManagerRole;
	}

	public boolean isContentManagerRole() {
		return contentManagerRole;
	}

	public void setContentManagerRole(boolean contentManagerRole) {
		this.contentManagerRole = contentManagerRole;
	}

	public boolean isProfessionalInstructorRole() {
		return professionalInstructorRole;
	}

	public void setProfessionalInstructorRole(boolean professionalInstructorRole) {
		this.professionalInstructorRole = professionalInstructorRole;
	}

	public boolean isHrManagerRole() {
		return hrManagerRole;
	}

	public void setHrManagerRole(boolean hrManagerRole) {
		this.hrManagerRole = hrManagerRole;
	}

	public boolean isCoachRole() {
		return coachRole;
	}

	public void setCoachRole(boolean coachRole) {
		this.coachRole = coachRole;
	}

	public boolean isHourlyWorkerRole() {
		return hourlyWorkerRole;
	}

	public void setHourlyWorkerRole(boolean hourlyWorkerRole) {
		this.hourlyWorkerRole = hourlyWorkerRole;
	}
	
	public boolean hasCoaching() {
		return hasCoaching;
	}

	public void setHasCoaching(boolean hasCoaching) {
		this.hasCoaching = hasCoaching;
	}
	
	/**
	 * Set from the top-level isCoach key, separate from coachRole, which comes from roles.coach.
	 */
	public boolean isCoach() {
		return isCoach;
	}

	public void setCoach(boolean isCoach) {
		this.isCoach = isCoach;
	}
	
	/**
	 * Parsed from isCoachOrgSessionVisible with a fallback of false.
	 */
	public boolean isCoachOrgSessionVisible() {
		return isCoachOrgSessionVisible;
	}

	public void setCoachOrgSessionVisible(boolean isCoachOrgSessionVisible) {
		this.isCoachOrgSessionVisible = isCoachOrgSessionVisible;
	}
	
	public boolean hasMyCoachingTopics() {
		return hasMyCoachingTopics;
	}

	public void setHasMyCoachingTopics(boolean hasMyCoachingTopics) {
		this.hasMyCoachingTopics = hasMyCoachingTopics;
	}

	/**
	 * Unlike the other colours, fromJSON gives this one a fallback chosen by the id check, so it
	 * is never "" unless the JSON sends "".
	 */
	public String getOtherSkinColor() {
		return otherSkinColor;
	}

	public void setOtherSkinColor(String otherSkinColor) {
		this.otherSkinColor = otherSkinColor;
	}
}
