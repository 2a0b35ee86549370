package core.schoox.host;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.schoox.utils.Utils;

/** Diagnostic: opens every screen of the manifest after sign-in, records what crashes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSweepTest {
    private static final Map<String, Object[]> EXTRAS = new HashMap<>();

    private static void ex(String cls, Object... kv) {
        EXTRAS.put(cls, kv);
    }

    static {
        ex("core.schoox.announcements.Activity_Announcement", "tab", 1);
        ex("core.schoox.announcements.Activity_Announcements", "announcementId", 1L);
        ex("core.schoox.announcements.Activity_Recipients", "tab", 1);
        ex("core.schoox.assignments.Activity_Assignments", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "org_filter_type_title", "1", "org_filter_above_unit_title", "1", "org_filter_unit_title", "1", "org_filter_job_title", "1", "courseId", 1L, "curriculumId", 1L, "eventId", 1L, "badgeId", 1L, "groupId", 1L, "contentId", 1L, "ojtId", 1L, "jtType", 1L);
        ex("core.schoox.assignments.metrics.Activity_FiltersSelection", "categoryId", 1L, "categoryName", "1", "type", 1L, "typeName", "1");
        ex("core.schoox.assignments.metrics.Activity_GroupedSingleMetrics", "groupId", 1L, "groupName", "1");
        ex("core.schoox.award_badges.Activity_AwardBadges", "academyId", 1L);
        ex("core.schoox.coaching.coaching_card.Activity_CoachingCard", "selectedSection", 1, "sessionId", 1L);
        ex("core.schoox.coaching.coaching_card.Activity_CoachingNote", "sessionId", 1L, "noteId", 1L);
        ex("core.schoox.coaching.coaching_card.Activity_CoachingQuestion", "sessionId", 1L, "formId", 1L, "questionIndex", 1, "selectedSection", 1);
        ex("core.schoox.coaching.coaching_new_session.Activity_CoachingCheckSchedule", "coachId", 1L, "coacheeId", 1L, "coacheeName", "1", "selectedTimestamp", 1L);
        ex("core.schoox.coaching.coaching_new_session.Activity_CoachingNewSession", "selectedUserId", 1L, "selectedUserName", "1", "selectedTimestamp", 1L);
        ex("core.schoox.coaching.coaching_new_session.Activity_CoachingSelectForm", "topicId", 1L);
        ex("core.schoox.coaching.coaching_new_session.Activity_CoachingSelectUsers", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "org_filter_type_title", "1", "org_filter_above_unit_title", "1", "org_filter_unit_title", "1", "org_filter_job_title", "1", "selectedDate", 1L);
        ex("core.schoox.content_library.Activity_EditExpirationDate", "element_id", 1);
        ex("core.schoox.content_library.Activity_ElementEdit", "element_id", 1, "title", "1");
        ex("core.schoox.content_library.Activity_ElementEditCategories", "element_id", 1, "original_category_id", 1);
        ex("core.schoox.content_library.Activity_FilesInProcess", "source_id", 1, "acadId", 1, "groupId", 1);
        ex("core.schoox.content_library.Activity_GroupContent", "groupId", 1);
        ex("core.schoox.content_library.Activity_Share", "elementId", 1, "share_type", 1);
        ex("core.schoox.content_library.content_card.Activity_AddToAcademy", "element_id", 1);
        ex("core.schoox.content_library.content_card.Activity_ElementAddTo", "element_id", 1);
        ex("core.schoox.content_library.content_card.Activity_ElementCard", "element_id", 1);
        ex("core.schoox.content_library.content_card.Activity_ElementShare", "category_name", "1");
        ex("core.schoox.content_library.save.Activity_Save", "groupId", 1, "title", "1", "elementId", "1", "fileElementId", "1", "pendingId", "1", "filename", "1");
        ex("core.schoox.course_card.Activity_CourseAnnouncement", "courseId", 1, "curriculumId", 1);
        ex("core.schoox.course_card.Activity_CourseCard", "courseId", 1, "courseAcademyId", 1L, "courseTitle", "1", "progress", 1, "mode", 1);
        ex("core.schoox.course_card.Activity_EditCourse", "courseId", 1);
        ex("core.schoox.course_card.Activity_StepsConfigurator", "courseId", 1);
        ex("core.schoox.course_card.enrollRequests.Activity_SelectMember", "acadId", 1L, "courseId", 1);
        ex("core.schoox.credits.admin_user_list_requests.Activity_SelectMember", "acadId", 1L);
        ex("core.schoox.curricula.Activity_CurriculumCardNew", "id", 1L, "progress", 1.0, "invId", 1L);
        ex("core.schoox.dashboard.credits.Activity_CreditsDashboard", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "org_filter_type_title", "1", "org_filter_above_unit_title", "1", "org_filter_unit_title", "1", "org_filter_job_title", "1");
        ex("core.schoox.dashboard.credits.Activity_RuleUsers", "ruleTitle", "1", "ruleId", 1L, "cycle", 1);
        ex("core.schoox.dashboard.employees.career_path.Activity_CareerPathsDashboardMembersListing", "careerName", "1", "careerId", 1);
        ex("core.schoox.dashboard.employees.course.Activity_CourseDashboardMembersListing", "courseName", "1", "courseId", 1, "complianceDashboard", 1);
        ex("core.schoox.dashboard.employees.course.Activity_CoursesDashboard", "complianceDashboard", 1);
        ex("core.schoox.dashboard.employees.curricula.Activity_CurriculumDashboardMembersListing", "curriculumName", "1", "curriculumId", 1);
        ex("core.schoox.dashboard.employees.curricula.Activity_CurriculumsDashboard", "complianceDashboard", 1);
        ex("core.schoox.dashboard.employees.event.Activity_EventsDashboardMembersListing", "eventName", "1", "eventId", 1, "eventType", 1);
        ex("core.schoox.dashboard.employees.exam.Activity_ExamsDashboardMembersListing", "examName", "1", "examId", 1);
        ex("core.schoox.dashboard.employees.job_training.Activity_JobTrainingDashboard", "jobTrainingId", 1, "jobTrainingTasks", 1, "jobTrainingName", "1", "courseId", 1L, "jtType", 1, "selectedFilter", 1);
        ex("core.schoox.dashboard.employees.job_training.Activity_JobTrainingDashboardMembersListing", "jobTrainingName", "1", "jobTrainingId", 1, "jobTrainingTasks", 1, "courseId", 1L, "jtType", 1);
        ex("core.schoox.dashboard.employees.job_training.matrix_view.Activity_MatrixView", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "title", "1", "jt_id", 1L, "due_date", 1, "jtType", 1);
        ex("core.schoox.dashboard.employees.member.Activity_MembersDashboard", "acadMembersStatus", 1, "complianceByEmployeeType", 1);
        ex("core.schoox.dashboard.employees.member.course.Activity_MemberDashboardCourses", "memberId", 1L, "acadMembersStatus", 1);
        ex("core.schoox.dashboard.employees.member.course.Activity_MemberDashboardPastCompletion", "memberId", 1L, "courseId", 1L, "memberType", 1);
        ex("core.schoox.dashboard.employees.member.curriculum.Activity_CurriculumPastCompletions", "memberId", 1L, "curriculumId", 1L, "memberType", 1);
        ex("core.schoox.dashboard.employees.member.curriculum.Activity_MemberDashboardCurriculum", "memberId", 1L, "acadMembersStatus", 1);
        ex("core.schoox.dashboard.employees.member.event.Activity_MemberDashboardEvents", "memberId", 1L);
        ex("core.schoox.dashboard.employees.member.exams.Activity_MemberDashboardExams", "memberId", 1L);
        ex("core.schoox.dashboard.employees.member.job_training.Activity_MemberDashboardJobTraining", "memberId", 1L);
        ex("core.schoox.dashboard.employees.member.vignette.Activity_MemberDashboardVignettes", "memberId", 1L);
        ex("core.schoox.dashboard.employees.tools.course.Activity_DashboardCourseTools", "courseId", 1L, "userId", 1L);
        ex("core.schoox.dashboard.employees.tools.curriculum.Activity_DashboardCurriculumTools", "curriculumId", 1L, "userId", 1L);
        ex("core.schoox.dashboard.employees.tools.exam.Activity_DashboardExamTools", "examId", 1L, "userId", 1L);
        ex("core.schoox.dashboard.employees.vignette.Activity_VignettesDashboardMembersListing", "vignetteName", "1", "vignetteId", 1);
        ex("core.schoox.dashboard.onboarding.employee.Activity_Employees", "profileName", "1", "memberStatus", 1, "selectedPeriod", 1, "selectedPeriodType", 1);
        ex("core.schoox.dashboard.onboarding.profile.Activity_OnBoardingProfile", "profileId", "1", "profileName", "1", "lastUpdate", 1L);
        ex("core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsByEmployees", "title", "1", "reviewProfileId", 1);
        ex("core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsSelectJob", "title", "1", "employeeName", "1", "employeeId", 1L);
        ex("core.schoox.dashboard.performance_reviews.reviewCard.Activity_PerformanceReviewsReviewCard", "title", "1", "employeeId", 1L, "reviewProfileId", 1, "employeeName", "1", "employeeJobId", "1", "employeeJobTitle", "1");
        ex("core.schoox.dashboard.performance_reviews.reviewCard.review.general_comment.Activity_PerformanceReviewsGeneralComment", "employeeId", 1L, "reviewerId", "1", "reviewerName", "1", "reviewId", 1, "reviewProfileId", 1, "employeeName", "1", "employeeJobId", "1");
        ex("core.schoox.dashboard.performance_reviews.reviewCard.review.goals.Activity_PerformanceReviewsGoals", "employeeId", 1L, "reviewerId", "1", "reviewId", 1, "reviewInstanceId", 1, "reviewProfileId", 1, "employeeJobId", "1");
        ex("core.schoox.dashboard.performance_reviews.reviewCard.review.performanceAreas.Activity_PerformanceReviewsPerformanceAreas", "employeeId", 1L, "reviewerId", "1", "reviewerName", "1", "reviewId", 1, "reviewInstanceId", 1, "reviewProfileId", 1, "employeeName", "1", "employeeJobId", "1");
        ex("core.schoox.discussion.Activity_Comments", "courseId", 1, "lectureId", 1, "discussionId", 1, "topicTitle", "1", "groupId", 1);
        ex("core.schoox.discussion.Activity_Topics", "groupId", 1);
        ex("core.schoox.emails.Activity_EmailAcademyBadges", "acadId", 1);
        ex("core.schoox.emails.Activity_EmailAnnouncements", "acadId", 1, "announcementId", 1L);
        ex("core.schoox.emails.Activity_EmailBase", "acadId", 1L, "notificationId", "1");
        ex("core.schoox.emails.Activity_EmailCoachingCard", "acadId", 1, "sessionId", 1L);
        ex("core.schoox.emails.Activity_EmailConfirm", "userId", "1", "acadId", 1);
        ex("core.schoox.emails.Activity_EmailCourseCard", "courseid", 1, "acadId", 1);
        ex("core.schoox.emails.Activity_EmailCourseDashboard", "course_id", 1, "curriculumId", 1, "exam_id", 1, "acadId", 1);
        ex("core.schoox.emails.Activity_EmailEvent", "id", 1L, "event_type", 1, "acadId", 1L);
        ex("core.schoox.emails.Activity_EmailGoalCard", "acadId", 1, "goalId", 1L);
        ex("core.schoox.emails.Activity_EmailGroupCard", "group_id", 1, "acadId", 1, "stream", 1, "discussionId", 1);
        ex("core.schoox.emails.Activity_EmailGroupRequests", "group_id", 1);
        ex("core.schoox.emails.Activity_EmailGroups", "acadId", 1L);
        ex("core.schoox.emails.Activity_EmailHomeMenuOptions", "acadId", 1);
        ex("core.schoox.emails.Activity_EmailJobTraining", "acadId", 1, "jtType", 1, "jid", 1);
        ex("core.schoox.emails.Activity_EmailJoinAcademy", "acadId", "1");
        ex("core.schoox.emails.Activity_EmailLeaderboardDashboard", "leaderboardId", 1L, "userId", 1L, "academyId", 1);
        ex("core.schoox.emails.Activity_EmailPoll", "pollId", 1, "acadId", 1L);
        ex("core.schoox.emails.Activity_EmailSingleContent", "id", 1, "acadId", 1L);
        ex("core.schoox.emails.Activity_EmailSingleThread", "messageId", 1, "acadId", 1L);
        ex("core.schoox.emails.Activity_EmailWallPost", "stream", 1, "acadId", 1);
        ex("core.schoox.emails.Activity_JoinAcademy", "acad_id", "1");
        ex("core.schoox.events.eventBundle.Activity_ContactInstructor", "eventId", 1, "eventType", 1);
        ex("core.schoox.events.eventCard.Activity_EventCard", "eventId", 1L, "eventType", 1);
        ex("core.schoox.events.eventCard.Activity_WaitingList", "event_id", 1L, "event_type", 1, "course_connected", 1L);
        ex("core.schoox.exams.Activity_CreateEditAttempt", "examId", 1L, "userId", 1L, "attemptId", 1L, "date_timestamp", 1L);
        ex("core.schoox.exams.Activity_ExamInfoView2", "examid", 1);
        ex("core.schoox.exams.Activity_QuestionResultDetails", "position", 1);
        ex("core.schoox.goalCard.Activity_CascadedGoals", "goal_id", 1L, "progress_value", 1L);
        ex("core.schoox.goalCard.Activity_ChatNewMessage", "goal_id", 1L);
        ex("core.schoox.goalCard.Activity_CreateTask", "goal_id", 1L);
        ex("core.schoox.goalCard.Activity_EditGoalMaterials", "goal_id", 1L);
        ex("core.schoox.goalCard.Activity_GoalCard", "goal_id", 1L, "user_id", 1L, "goal_title", "1", "user_name", "1");
        ex("core.schoox.goalListing.Activity_TeamGoals", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "org_filter_type_title", "1", "org_filter_above_unit_title", "1", "org_filter_unit_title", "1", "org_filter_job_title", "1", "goal_id", 1L, "progress_value", 1L, "numberTasks", 1, "goalId", 1L);
        ex("core.schoox.groups.Activity_AwardBadge", "badgeId", 1, "userId", 1L);
        ex("core.schoox.groups.Activity_EditGroup", "groupId", 1);
        ex("core.schoox.groups.Activity_GroupBadges", "academyId", 1L, "groupId", 1);
        ex("core.schoox.groups.Activity_GroupCard", "acadId", 1);
        ex("core.schoox.groups.Activity_Invite", "type", 1);
        ex("core.schoox.groups.Activity_PendingRequests", "groupId", 1);
        ex("core.schoox.image_viewer.Activity_ImageViewer", "position", 1);
        ex("core.schoox.inbox.Activity_Inbox", "academyId", 1L);
        ex("core.schoox.inbox.Activity_OutOfOffice", "academyId", 1L);
        ex("core.schoox.inbox.Activity_SingleThread", "messageId", 1, "senderName", "1");
        ex("core.schoox.job_training.Activity_SelectMember", "training_title", "1", "training_id", 1, "action_bar_title", "1");
        ex("core.schoox.job_training.Activity_Tasks", "trainingId", 1, "trainingTitle", "1", "action_bar_title", "1", "courseId", 1L);
        ex("core.schoox.job_training_new.Activity_JobTrainingMembers", "jtId", 1, "actionBarTitle", "1", "jtType", 1);
        ex("core.schoox.job_training_new.Activity_JobTrainingPastCompletions", "jtId", 1, "memberId", 1L, "jtType", 1);
        ex("core.schoox.job_training_new.Activity_JobTrainingTaskTrainee", "jobTrainingTitle", "1", "jtId", 1, "memberId", 1L, "jtType", 1);
        ex("core.schoox.job_training_new.Activity_JobTrainingTaskTrainer", "jobTrainingTitle", "1", "jtId", 1, "memberId", 1L, "jtType", 1);
        ex("core.schoox.job_training_new.Activity_JobTrainingTasks", "jtId", 1, "jtTitle", "1", "actionBarTitle", "1", "memberName", "1", "pastCompletionCount", 1, "memberId", 1L, "jtType", 1);
        ex("core.schoox.job_training_new.job_training_card.Activity_JobTraining", "id", 1L, "jt_type", 1L, "trainee_id", 1L, "pastCompletions", 1);
        ex("core.schoox.leaderboard.Activity_Leaderboard", "leaderboardId", 1L);
        ex("core.schoox.leaderboard.Activity_LeaderboardDashboard", "leaderboardId", 1L);
        ex("core.schoox.login.Activity_LoggingIn", "academyId", 1);
        ex("core.schoox.login.Activity_SamlLogin", "title", "1");
        ex("core.schoox.my_onboarding.Activity_MyOnBoardingProfile", "onBoardingTitle", "1", "onBoardingId", "1");
        ex("core.schoox.organize_filters.Activity_OrganizeFilters", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "org_filter_onboarding_id", "1");
        ex("core.schoox.pending_enrollment_request.Activity_PendingEnrollmentRequest", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "org_filter_type_title", "1", "org_filter_above_unit_title", "1", "org_filter_unit_title", "1", "org_filter_job_title", "1", "curriculum_id", 1L, "course_id", 1L);
        ex("core.schoox.players.Player_Audio", "courseid", 1, "lecture_id", 1, "lecture_index", 1, "lecture_title", "1", "userId", 1L);
        ex("core.schoox.players.Player_ScormOffline", "courseId", 1L, "lectureId", 1L, "registrationId", "1");
        ex("core.schoox.players.WebsiteViewLollipop", "course_id", 1, "lecture_id", 1);
        ex("core.schoox.players.WebsiteViewLollipopPreventFF", "course_id", 1, "lecture_id", 1, "progress", 1);
        ex("core.schoox.prerequisites.Activity_Prerequisites", "mode", 1, "courseId", 1, "academyId", 1, "tpId", 1, "eventId", 1);
        ex("core.schoox.profile.Activity_AddLanguage", "mode", 1, "step", 1);
        ex("core.schoox.profile.Activity_Certifications", "userId", 1L, "type", 1);
        ex("core.schoox.profile.Activity_EditEducation", "position", 1);
        ex("core.schoox.profile.Activity_EditExperience", "position", 1);
        ex("core.schoox.profile.Activity_HowToEarnCredits", "gameId", 1L);
        ex("core.schoox.profile.Activity_ImageViewing", "position", 1);
        ex("core.schoox.profile.Activity_MemberList", "mode", 1, "userId", 1L, "academyId", 1L);
        ex("core.schoox.profile.Activity_Profile", "userId", 1L, "acadId", 1L);
        ex("core.schoox.settings.my_settings.Activity_MySettings", "settingId", 1L);
        ex("core.schoox.settings.my_settings.password_recovery_questions.Activity_PasswordRecoveryQuestions", "acadId", 1L, "userId", 1L);
        ex("core.schoox.settings.permission_list.Activity_PermissionList", "settingId", 1L);
        ex("core.schoox.skillsAndJobsPerformance.Activity_SkillsAndJobsPerformance", "academyId", 1L);
        ex("core.schoox.skillsAndJobsPerformance.selectMember.Activity_SelectMember", "acadId", 1L, "mode", 1);
        ex("core.schoox.skillsManualAssessment.Activity_PerformAssessment", "metricId", 1L, "metricName", "1", "ratingType", 1, "maxStars", 1);
        ex("core.schoox.skillsManualAssessment.metricsAssessments.Activity_MetricsAssessmentsDetails", "metricName", "1", "metricId", 1L);
        ex("core.schoox.skillsRequestAssessment.selectMember.Activity_SelectMember", "acadId", 1L);
        ex("core.schoox.skillsTrackRequest.Activity_TrackRequests", "academyId", 1L);
        ex("core.schoox.skillsTrackRequest.Activity_TrackRequestsList", "academyId", 1L);
        ex("core.schoox.skillsTrackRequest.selectMember.Activity_SelectMember", "acadId", 1L, "date", 1L, "id", 1);
        ex("core.schoox.skillsUserPerformance.selectMember.Activity_SelectMember", "org_filter_type_id", "1", "org_filter_above_unit_id", "1", "org_filter_unit_id", "1", "org_filter_job_id", "1", "org_filter_type_title", "1", "org_filter_above_unit_title", "1", "org_filter_unit_title", "1", "org_filter_job_title", "1");
        ex("core.schoox.standalone_polls.Activity_StandalonePolls", "groupId", 1, "acadId", 1);
        ex("core.schoox.supplemental_materials.Activity_Supplemental", "course_id", 1, "curriculum_id", 1);
        ex("core.schoox.support.Activity_AccessibilityFeedback", "accessibilityFormTitle", "1");
        ex("core.schoox.support.Activity_ContactSupport", "academy_id", 1L, "contactSupportFormTitle", "1");
        ex("core.schoox.wall.Activity_Comments", "groupId", 1);
        ex("core.schoox.wall.Activity_EditPost", "postId", 1, "groupId", 1);
        ex("core.schoox.wall.Activity_EditPublishingDate", "postId", 1, "groupId", 1);
        ex("core.schoox.wall.Activity_Feeds", "groupId", 1, "groupPostsPendingApproval", 1, "groupScheduledPosts", 1);
        ex("core.schoox.wall.Activity_NewWallPost", "groupId", 1);
        exs("core.schoox.announcements.Activity_Announcement", "announcement", M("core.schoox.announcements.S_Announcement"));
        exs("core.schoox.announcements.Activity_Recipients", "announcement", M("core.schoox.announcements.S_Announcement"));
        exs("core.schoox.app_rating.Activity_AppRatingFeedback", "state", M("core.schoox.app_rating.Activity_AppRatingFeedback$State"));
        exs("core.schoox.assignments.Activity_Assignments", "preSetValuesGoals", M("core.schoox.general_filtering_sorting_dialog.S_PreSetValues"));
        exs("core.schoox.assignments.metrics.Activity_Filters", "selectedFilter", M("core.schoox.assignments.metrics.S_Filter"));
        exs("core.schoox.assignments.metrics.Activity_ReviewAssignment", "selectedEmployees", L("core.schoox.job_training.S_AcadMember"), "selectedMetrics", L("core.schoox.assignments.metrics.S_Metric"));
        exs("core.schoox.career_path.choose.Activity_ChooseCareerPath", "allJobs", M("core.schoox.career_path.choose.Fragment_ChooseCareerPath$State"));
        exs("core.schoox.career_path.preview_path.Activity_PreviewPath", "state", M("core.schoox.career_path.preview_path.Fragment_PreviewPath$State"));
        exs("core.schoox.change_academy.Activity_ChangeAcademy", "state", M("core.schoox.change_academy.Activity_ChangeAcademy$State"));
        exs("core.schoox.coaching.coaching_card.Activity_CoachingEditSession", "selectedTopic", M("core.schoox.coaching.coaching_new_session.S_SelectionItem"), "selectedForm", M("core.schoox.coaching.coaching_new_session.S_SelectionItem"), "edit_session_data", M("core.schoox.coaching.coaching_card.S_CoachingEditSessionData"));
        exs("core.schoox.coaching.coaching_card.Activity_CoachingQuestion", "form", M("core.schoox.coaching.coaching_card.S_CoachingFormItem"), "formItemResponse", M("core.schoox.coaching.coaching_card.S_CoachingFormItemResponse"));
        exs("core.schoox.content_library.Activity_ElementEdit", "language", M("core.schoox.content_library.S_Language"));
        exs("core.schoox.content_library.Activity_ElementEditCategories", "all_categories", L("core.schoox.content_library.S_LibraryCategory"), "selected_categories", L("core.schoox.content_library.S_LibraryCategory"));
        exs("core.schoox.content_library.save.Activity_Save", "images", L("java.lang.String"), "categories", L("core.schoox.content_library.S_LibraryCategory"));
        exs("core.schoox.dashboard.credits.Activity_RuleUsers", "filters", M("core.schoox.general_filtering_sorting_dialog.S_PreSetValues"));
        exs("core.schoox.dashboard.employees.member.Activity_MembersDashboard", "courseStatusList", L("core.schoox.dashboard.employees.member.S_SortingMemberCourseStatus"));
        exs("core.schoox.dashboard.onboarding.employee.Activity_Employees", "profile", M("core.schoox.dashboard.onboarding.model.S_OnBoardingProfileDashboard"), "activity", M("core.schoox.dashboard.onboarding.model.S_Activity"));
        exs("core.schoox.dashboard.performance_reviews.reviewByEmployees.Activity_PerformanceReviewsSelectJob", "employeeJobs", L("core.schoox.dashboard.performance_reviews.S_PerformanceReviewsEmployeeJob"));
        exs("core.schoox.exams.Activity_CreateEditAttempt", "settings", M("core.schoox.exams.S_Settings"));
        exs("core.schoox.exams.Activity_ExamView", "exam", M("core.schoox.exams.S_Exam"), "attemptNow", M("core.schoox.exams.S_AbstractAttempt"));
        exs("core.schoox.exams.Activity_QuestionResultDetails", "question", M("core.schoox.exams.S_Question"), "sections", L("core.schoox.exams.S_ExamSection"));
        exs("core.schoox.exams.Activity_QuestionResults", "exam", L("core.schoox.exams.S_Question"), "sections", L("core.schoox.exams.S_ExamSection"));
        exs("core.schoox.globalSearch.Activity_GlobalSearch", "state", M("core.schoox.globalSearch.Fragment_GlobalSearch$State"));
        exs("core.schoox.goalCard.Activity_CascadedGoals", "cascaded_goals", L("core.schoox.goalListing.S_GoalCascaded"));
        exs("core.schoox.goalCard.Activity_ChatNewMessage", "users", L("core.schoox.goalListing.S_UserGoal"));
        exs("core.schoox.goalListing.Activity_TeamGoals", "users_team_goals", M("core.schoox.goalListing.S_UserTeamsGoal"), "filteringSortingList", L("core.schoox.general_filtering_sorting_dialog.S_Filters"), "preSetValuesGoals", M("core.schoox.general_filtering_sorting_dialog.S_PreSetValues"));
        exs("core.schoox.groups.Activity_GroupCard", "newGroup", M("core.schoox.groups.S_Group"));
        exs("core.schoox.home_page.Activity_HomePage", "homePage", M("core.schoox.home_page.Fragment_HomePage$State"));
        exs("core.schoox.image_viewer.Activity_ImageViewer", "images", L("core.schoox.course_card.image_viewer.S_Image"), "image", M("core.schoox.course_card.image_viewer.S_Image"));
        exs("core.schoox.job_training_new.Activity_JobTrainingTaskTrainee", "task", M("core.schoox.job_training_new.S_Task"));
        exs("core.schoox.job_training_new.Activity_JobTrainingTaskTrainer", "task", M("core.schoox.job_training_new.S_Task"), "allPerformances", L("core.schoox.job_training_new.S_Performance"));
        exs("core.schoox.leaderboard.Activity_Leaderboard", "state", M("core.schoox.leaderboard.Activity_Leaderboard$State"));
        exs("core.schoox.offline.course_card.Activity_CourseCardDownloads", "state", M("core.schoox.offline.course_card.Activity_CourseCardDownloads$State"));
        exs("core.schoox.organize_filters.Activity_OrganizeFiltersDropdown", "selected_filter", M("core.schoox.organize_filters.S_OrganizeFilter"));
        exs("core.schoox.pdfPlayer.Activity_PdfPlayer", "state", M("core.schoox.pdfPlayer.Activity_PdfPlayer$State"));
        exs("core.schoox.pending_enrollment_request.Activity_PendingEnrollmentRequest", "preSetValuesGoals", M("core.schoox.general_filtering_sorting_dialog.S_PreSetValues"));
        exs("core.schoox.players.Player", "subtitles", L("core.schoox.course_card.S_VideoSubtitle"));
        exs("core.schoox.polls.Activity_Poll", "poll", M("core.schoox.polls.S_Poll"));
        exs("core.schoox.profile.Activity_Certifications", "certifications", L("core.schoox.profile.S_Certification"), "types", L("core.schoox.profile.S_Credits$Type"));
        exs("core.schoox.profile.Activity_EditBasicInfo", "basic_info", M("core.schoox.profile.S_BasicInfo"), "country", M("core.schoox.profile.S_Country"));
        exs("core.schoox.profile.Activity_EditCustomFields", "customAttributes", L("core.schoox.profile.S_CustomAttribute"));
        exs("core.schoox.profile.Activity_EditLanguages", "languages", L("core.schoox.profile.S_LanguageProfile"), "levels", L("core.schoox.profile.S_LanguageLevel"), "selected_language", M("core.schoox.profile.S_LanguageProfile"));
        exs("core.schoox.profile.Activity_FriendRequests", "friendRequests", M("core.schoox.profile.S_FriendRequests"));
        exs("core.schoox.profile.Activity_ImageViewing", "images", L("core.schoox.wall.S_PostImage"));
        exs("core.schoox.profile.Activity_KnowledgeChart", "knowledgeProfile", M("core.schoox.profile.S_KnowledgeProfile"));
        exs("core.schoox.profile.Activity_SystemBadges", "level", L("core.schoox.profile.S_SystemBadgeLevels"));
        exs("core.schoox.skillsAndJobsPerformance.selectMember.Activity_SelectMember", "performanceInfo", M("core.schoox.skillsAndJobsPerformance.S_PerformanceInfo"), "selectedEmployees", L("core.schoox.skillsAndJobsPerformance.selectMember.S_AcadMember"));
        exs("core.schoox.skillsManualAssessment.Activity_ManualAssessment", "viewModel", M("core.schoox.skillsManualAssessment.ViewModel_ManualAssessment"));
        exs("core.schoox.skillsManualAssessment.Activity_ManualAssessmentList", "viewModel", M("core.schoox.skillsManualAssessment.ViewModel_ManualAssessmentList"));
        exs("core.schoox.skillsRequestAssessment.Activity_RequestAssessment", "employees", L("core.schoox.skillsRequestAssessment.selectMember.S_AcadMember"));
        exs("core.schoox.skillsTrackRequest.Activity_TrackRequestsList", "TrackRequestsFilter", M("core.schoox.skillsTrackRequest.TrackRequestFilters"));
        exs("core.schoox.skillsUserPerformance.Activity_UserPerformance", "academyMember", M("core.schoox.job_training.S_AcadMember"), "userPerformance", M("core.schoox.skillsUserPerformance.S_UserPerformance"));
        exs("core.schoox.skillsUserPerformance.Activity_UserPerformanceStats", "academyMember", M("core.schoox.skillsUserPerformance.Activity_UserPerformanceStats$AcademyMember"), "userPerformanceTimeline", M("core.schoox.skillsUserPerformance.S_UserPerformanceTimeline"), "performanceInfo", M("core.schoox.skillsUserPerformance.S_PerformanceInfo"));
        exs("core.schoox.support.Activity_AccessibilityFeedback", "accessibilityForm", M("core.schoox.support.S_AccessibilityForm"));
        exs("core.schoox.vignettes.Activity_Vignette", "state", M("core.schoox.vignettes.Activity_Vignette$State"));
        exs("core.schoox.wall.Activity_Comments", "stream", M("core.schoox.wall.S_Stream"));
        exs("core.schoox.assignments.Activity_Assignments", "action", "notify", "type", "course");
        exs("core.schoox.assignments.metrics.Activity_ReviewAssignment", "action", "assign");
        exs("core.schoox.exams.Activity_CreateEditAttempt", "action", "create");
        exs("core.schoox.assignments.metrics.Activity_Filters", "filterType", "filterType");
        exs("core.schoox.discussion.Activity_Comments", "topicInfo", "", "topicTitle", "1");
        exs("core.schoox.wall.Activity_EditPublishingDate", "publishingDate", "2026-12-20T10:00:00+00:00");
        exs("core.schoox.support.Activity_Help", "origin", "menu");
        for (String u : new String[]{"core.schoox.login.Activity_HSLogin", "core.schoox.login.Activity_Password",
                "core.schoox.login.mfa.Activity_WebAuth", "learning.ultipro.Activity_UltiSAML", "core.schoox.players.Player",
                "core.schoox.players.WebsiteViewLollipop", "core.schoox.players.WebsiteViewLollipopPreventFF", "core.schoox.login.Activity_SamlLogin"}) {
            exs(u, "url", "https://127.0.0.1/", "title", "1", "code", "1", "lecture_url", "https://127.0.0.1/");
        }
        for (String s : new String[]{"core.schoox.course_card.image_viewer.Activity_OfflineImageViewer",
                "core.schoox.credits.accept_decline_pending_requests.Activity_AcceptDeclinePendingRequests",
                "core.schoox.credits.add.Activity_AddExternalCreditsCertificates",
                "core.schoox.credits.pending_requests.Activity_CreditsPendingRequests",
                "core.schoox.settings.my_settings.Activity_MySettings",
                "core.schoox.settings.permission_list.Activity_PermissionList"}) {
            exs(s, "state", M(s + "$State"));
        }
        exs("core.schoox.content_library.Activity_ElementEditCategories", "action", "move");
        exs("core.schoox.exams.Activity_CreateEditAttempt", "pointsGet", "1", "pointsAll", "2", "statusValue", "1", "statusText", "1", "comment", "1");
        exs("core.schoox.groups.Activity_GroupCard", "group", M("core.schoox.groups.S_Group"));
        exs("core.schoox.job_training_new.Activity_PerformanceLevelsDescriptions", "performances", L("core.schoox.job_training_new.S_Performance"));
        exs("core.schoox.wall.Activity_SingleWallPost", "stream", M("core.schoox.wall.S_Stream"));
    }

    private static final List<String> late = new ArrayList<>();

    @Test
    public void sweep() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            synchronized (late) {
                late.add(describe(e) + " [thread " + t.getName() + "]");
            }
        });
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"").matcher(manifest);
        List<String> acts = new ArrayList<>();
        while (m.find()) acts.add(m.group(1));
        String only = System.getProperty("sweep.only");
        if (System.getProperty("sweep.log") != null) org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity home = AppHost.signIn();
        String userId = Utils.getAuthSettings(home).getString("userid", "");
        Path out = Paths.get(System.getProperty("sweep.out", "target/sweep.txt"));
        Files.createDirectories(out.toAbsolutePath().getParent());
        StringBuilder sb = new StringBuilder();
        int ok = 0, fail = 0;
        for (String a : acts) {
            if (only != null && !a.matches(only)) continue;
            if (a.equals("core.schoox.Activity_Home")) {
                // The first screen: opened by the sign-in itself. A second copy logs out by the
                // app's version-code check (manifest versionCode 1 < 201).
                sb.append(a).append(" : OK (opened by sign-in)\n");
                ok++;
                continue;
            }
            synchronized (late) {
                late.clear();
            }
            String result;
            int reqBefore = AppHost.requests().size();
            ActivityController<? extends Activity> c = null;
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(a);
                Intent intent = new Intent(home, cls);
                Object[] kv = EXTRAS.get(a);
                intent.putExtra("sweep", true);
                if (kv != null) for (int i = 0; i < kv.length; i += 2) put(intent, (String) kv[i], realize(kv[i + 1]));
                c = Robolectric.buildActivity(cls, intent);
                c.setup();
                AppHost.waitFor(() -> false, 300);
                result = "OK";
            } catch (Throwable e) {
                result = "FAIL " + describe(e);
                trace(a, e);
            }
            synchronized (late) {
                if (!late.isEmpty()) result += " | LATE " + String.join(" ; ", late);
            }
            List<String> reqs = AppHost.requests();
            java.util.LinkedHashSet<String> missing = new java.util.LinkedHashSet<>();
            for (int r = reqBefore; r < reqs.size(); r++) {
                String m404 = notFound(reqs.get(r));
                if (m404 != null) missing.add(m404);
            }
            if (!missing.isEmpty()) result += " | 404: " + String.join(", ", missing);
            if (result.startsWith("OK") && !result.contains("LATE")) ok++;
            else fail++;
            if (c != null) {
                try {
                    c.pause().stop().destroy();
                } catch (Throwable e) {
                    result += " | DESTROY " + describe(e);
                }
            }
            for (int n = 0; n < 5; n++) {
                try {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                    break;
                } catch (Throwable e) {
                    result += " | AFTER " + describe(e);
                    trace(a + " AFTER", e);
                }
            }
            try {
                String now = Utils.getAuthSettings(home).getString("userid", "");
                if (!userId.equals(now)) {
                    result += " | SIGNED OUT";
                    home.getSharedPreferences("schooxAuth", 0).edit().remove("forceLogoutVersionCode").commit();
                    home = AppHost.signIn();
                }
            } catch (Throwable e) {
                result += " | RESIGN " + describe(e);
            }
            sb.append(a).append(" : ").append(result).append('\n');
            Files.write(Paths.get(out + ".traces"), traces.toString().getBytes(StandardCharsets.UTF_8));
            Files.write(out, (sb + "# ok " + ok + " fail " + fail + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void put(Intent i, String k, Object v) {
        if (v == null) return;
        if (v instanceof Integer) i.putExtra(k, (int) (Integer) v);
        else if (v instanceof Long) i.putExtra(k, (long) (Long) v);
        else if (v instanceof Double) i.putExtra(k, (double) (Double) v);
        else if (v instanceof Float) i.putExtra(k, (float) (Float) v);
        else if (v instanceof Boolean) i.putExtra(k, (boolean) (Boolean) v);
        else if (v instanceof String) i.putExtra(k, (String) v);
        else if (v instanceof Serializable) i.putExtra(k, (Serializable) v);
        else throw new IllegalArgumentException(k);
    }


    private static final class Mk {
        final String cls;
        final boolean list;

        Mk(String cls, boolean list) {
            this.cls = cls;
            this.list = list;
        }
    }

    private static Mk M(String cls) {
        return new Mk(cls, false);
    }

    private static Mk L(String cls) {
        return new Mk(cls, true);
    }

    /** Adds to (not replaces) the extras of a screen. */
    private static void exs(String cls, Object... kv) {
        Object[] old = EXTRAS.get(cls);
        if (old == null) {
            EXTRAS.put(cls, kv);
            return;
        }
        Object[] n = new Object[old.length + kv.length];
        System.arraycopy(old, 0, n, 0, old.length);
        System.arraycopy(kv, 0, n, old.length, kv.length);
        EXTRAS.put(cls, n);
    }

    /** A model object made by its own constructor with plain values, its empty fields filled. */
    static Object mk(Class<?> c, int depth) {
        if (c == int.class || c == Integer.class) return 1;
        if (c == long.class || c == Long.class) return 1L;
        if (c == double.class || c == Double.class) return 1.0;
        if (c == float.class || c == Float.class) return 1f;
        if (c == boolean.class || c == Boolean.class) return false;
        if (c == short.class || c == Short.class) return (short) 1;
        if (c == byte.class || c == Byte.class) return (byte) 1;
        if (c == char.class || c == Character.class) return 'a';
        if (c == String.class || c == CharSequence.class) return "1";
        if (c.isAssignableFrom(ArrayList.class)) return new ArrayList<>();
        if (c.isAssignableFrom(HashMap.class)) return new HashMap<>();
        if (c.isAssignableFrom(java.util.HashSet.class)) return new java.util.HashSet<>();
        if (c.isEnum()) return c.getEnumConstants().length > 0 ? c.getEnumConstants()[0] : null;
        if (c.isArray()) return java.lang.reflect.Array.newInstance(c.getComponentType(), 0);
        if (depth > 3 || c.isInterface() || java.lang.reflect.Modifier.isAbstract(c.getModifiers())) return null;
        if (!c.getName().startsWith("core.schoox") && !c.getName().startsWith("java.util")) return null;
        java.lang.reflect.Constructor<?>[] cs = c.getDeclaredConstructors();
        java.util.Arrays.sort(cs, java.util.Comparator.comparingInt(java.lang.reflect.Constructor::getParameterCount));
        for (java.lang.reflect.Constructor<?> k : cs) {
            try {
                k.setAccessible(true);
                Class<?>[] ps = k.getParameterTypes();
                Object[] args = new Object[ps.length];
                for (int i = 0; i < ps.length; i++) args[i] = mk(ps[i], depth + 1);
                Object o = k.newInstance(args);
                fill(o, depth);
                return o;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    private static void fill(Object o, int depth) {
        for (Class<?> c = o.getClass(); c != null && c.getName().startsWith("core.schoox"); c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
                try {
                    f.setAccessible(true);
                    if (f.get(o) == null) {
                        Object v = mk(f.getType(), depth + 1);
                        if (v != null) f.set(o, v);
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static Object realize(Object v) throws ClassNotFoundException {
        if (!(v instanceof Mk)) return v;
        Mk m = (Mk) v;
        Object one = mk(Class.forName(m.cls), 0);
        if (!m.list) return one;
        ArrayList<Object> l = new ArrayList<>();
        if (one != null) l.add(one);
        return l;
    }

    private static String notFound(String line) {
        String[] p = line.split(" ", 4);
        if (p.length < 3) return null;
        String method = p[0], path = p[1], query = p[2].startsWith("?") ? p[2].substring(1) : "";
        String body = p.length > 3 ? p[3] : "";
        String action = param(query, "action");
        if (action == null && method.equals("POST")) action = param(body, "action");
        String rel = path.replaceAll("^/+", "").replaceAll("/+$", "");
        String base = action == null ? rel : rel + "/" + action.replaceAll("[^A-Za-z0-9_.-]", "_");
        Path data = Paths.get("stubs/server/data");
        if (Files.isRegularFile(data.resolve(base + "." + method + ".json")) || Files.isRegularFile(data.resolve(base + ".json"))) return null;
        return method + " " + base;
    }

    private static String param(String query, String name) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return pair.substring(eq + 1);
        }
        return null;
    }

    private static final StringBuilder traces = new StringBuilder();

    private static void trace(String a, Throwable e) {
        java.io.StringWriter w = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(w));
        String[] ls = w.toString().split("\n");
        traces.append("== ").append(a).append('\n');
        int n = 0;
        for (String l : ls) {
            if (l.contains("at org.robolectric") || l.contains("at java.") || l.contains("at jdk.") || l.contains("at org.junit") || l.contains("at org.apache")) continue;
            traces.append(l).append('\n');
            if (++n > 60) break;
        }
    }

    private static String describe(Throwable e) {
        Throwable root = e;
        while (root.getCause() != null && root.getCause() != root) root = root.getCause();
        String s = e.getClass().getSimpleName() + ": " + oneLine(e.getMessage());
        if (root != e) s += " <- " + root.getClass().getSimpleName() + ": " + oneLine(root.getMessage());
        return s + " @ " + appFrame(root) + (root != e ? " / " + appFrame(e) : "");
    }

    private static String oneLine(String s) {
        if (s == null) return "null";
        s = s.replace('\n', ' ');
        return s.length() > 220 ? s.substring(0, 220) + "..." : s;
    }

    private static String appFrame(Throwable e) {
        for (StackTraceElement f : e.getStackTrace()) {
            String c = f.getClassName();
            if ((c.startsWith("core.schoox.") && !c.startsWith("core.schoox.host.")) || c.startsWith("learning.")) return f.getClassName() + "." + f.getMethodName() + ":" + f.getLineNumber();
        }
        StackTraceElement[] st = e.getStackTrace();
        return st.length > 0 ? "(no app frame) " + st[0] : "?";
    }
}
