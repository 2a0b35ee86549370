/*
 * Static helpers that turn server JSON, given as text or as org.json objects, into the app's model
 * objects: comments, courses and their steps, curricula with sections, events and polls, wall
 * feeds, members, groups, units, languages, library elements and categories, notifications, poll
 * questions and results, on-the-job tasks and link previews. getJSONArrayFromUrlNoAuth fetches a
 * body as text over HTTPS, and that text can then be handed to the parse methods. The class has no
 * fields, so every call depends only on its arguments plus a few app-wide lookups such as the
 * locale, stored preferences and localized texts. Several parsers chain together:
 * parseCurriculumCard goes through parseSectionsJSON and parseSectionFromJSON into
 * parseCoursesJSON, parseFeeds goes through parseComment, and parseTasks builds on
 * parsePerformance. Failures are mostly absorbed, and depending on the method a bad payload yields
 * null, a partial list or an object left with default values.
 */
package core.schoox.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import core.schoox.S_Academy;
import core.schoox.S_Course;
import core.schoox.S_CourseCurriculumInfo;
import core.schoox.S_CourseMandatoryForTpInfo;
import core.schoox.announcements.S_Announcement;
import core.schoox.content_library.S_ElementComment;
import core.schoox.content_library.S_LibraryCategory;
import core.schoox.content_library.S_LibraryElement;
import core.schoox.content_library.S_PendingFile;
import core.schoox.course_card.S_AcademyCategory;
import core.schoox.course_card.S_CExam;
import core.schoox.course_card.S_CInClassTraining;
import core.schoox.course_card.S_CJobTraining;
import core.schoox.course_card.S_CLecture;
import core.schoox.course_card.S_CPoll;
import core.schoox.course_card.S_CPollProgress;
import core.schoox.course_card.S_CVignette;
import core.schoox.course_card.S_ExtraField;
import core.schoox.course_card.S_LectureAbstract;
import core.schoox.course_card.S_LicenseAdvanceInfo;
import core.schoox.course_card.S_RatingData;
import core.schoox.course_card.S_UnlockStep;
import core.schoox.course_card.S_VideoSubtitle;
import core.schoox.curricula.S_Curriculum;
import core.schoox.curricula.S_Section;
import core.schoox.dashboard.employees.S_Member;
import core.schoox.groups.S_Group;
import core.schoox.groups.S_GroupData;
import core.schoox.job_training.S_AcadMember;
import core.schoox.job_training.S_BestOn;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.job_training.S_Task;
import core.schoox.job_training.S_TaskPerformance;
import core.schoox.job_training.S_Training;
import core.schoox.login.S_User;
import core.schoox.polls.S_Poll;
import core.schoox.polls.S_PollAnswer;
import core.schoox.polls.S_PollQuestion;
import core.schoox.polls.S_PollResultAnswer;
import core.schoox.polls.S_PollResultQuestion;
import core.schoox.profile.S_Certification;
import core.schoox.profile.S_CertificationInfo;
import core.schoox.profile.S_PossibleValue;
import core.schoox.push_notifications.S_Inbox;
import core.schoox.push_notifications.S_Notification;
import core.schoox.settings.S_Language;
import core.schoox.wall.S_Comment;
import core.schoox.wall.S_Grouping;
import core.schoox.wall.S_Post;
import core.schoox.wall.S_PostBadge;
import core.schoox.wall.S_PostBookmark;
import core.schoox.wall.S_PostCourse;
import core.schoox.wall.S_PostEvent;
import core.schoox.wall.S_PostFriendship;
import core.schoox.wall.S_PostGroup;
import core.schoox.wall.S_PostImage;
import core.schoox.wall.S_PostLeaderboard;
import core.schoox.wall.S_PostPoll;
import core.schoox.wall.S_PostStatus;
import core.schoox.wall.S_Stream;
import core.schoox.wall.S_UrlData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;

@SuppressLint("SimpleDateFormat")
public class JsonParser {
   /**
    * Delegates with fromReplies false, so a comment parsed this way always has its canDelete flag
    * set to false.
    */
   public static S_Comment parseComment(JSONObject jsonComment) {
      return parseComment(jsonComment, false);
   }

   /**
    * Builds an S_Comment in three guarded stages. A missing or non-integer comment_id leaves id 0
    * instead of failing. The middle stage is all-or-nothing: if any of its required keys is
    * absent, the whole comment is dropped and null is returned, so a list filled from this method
    * can contain null entries. The like status is read last and is optional. When it fails, the
    * error is logged and setLiked is never called.
    */
   public static S_Comment parseComment(JSONObject jsonComment, boolean fromReplies) {
      S_Comment comment = new S_Comment();

      try {
         comment.setId(jsonComment.getInt("comment_id"));
      } catch (Exception e) {
         comment.setId(0);
      }

      try {
         // canDelete comes from the caller's flag and not from the JSON. parseFeeds passes the
         // owning feed's delete-button permission here.
         comment.setCanDelete(fromReplies);
         // Replaces the /t_ path segment with /p_ in the photo URL. For example, .../t_abc.jpg
         // becomes .../p_abc.jpg, and a URL without /t_ is kept as it is.
         comment.setPhoto(jsonComment.getString("commentPhoto").replace("/t_", "/p_"));
         comment.setName(jsonComment.getString("commentName"));
         comment.setUserId(jsonComment.getString("commenterId"));
         comment.setDateAdd(jsonComment.getString("commentUrlDateAdd"));
         // The comment text only has its backslashes removed by unescapeHTMLChars. HTML entities
         // in it are left as they are.
         comment.setCommentText(unescapeHTMLChars(jsonComment.getString("comment")));
         // likes arrives as a string and is converted with Integer.parseInt. A non-numeric value
         // throws NumberFormatException, which is outside the JSONException handler here and so
         // reaches the caller.
         comment.setLikes(Integer.parseInt(jsonComment.getString("likes")));
         comment.setLikesHeader(jsonComment.getString("likesHeader"));
      } catch (JSONException e) {
         return null;
      }

      try {
         // Only the exact integer 1 counts as liked. Any other number gives false, and a missing
         // or non-numeric key is logged without changing the liked flag.
         comment.setLiked(jsonComment.getInt("likeStatus") == 1);
      } catch (Exception e) {
         Utils.log(e);
      }

      return comment;
   }

   /**
    * Reads the boolean more flag of a paged comments response. getBoolean also accepts the strings
    * true and false. Unparseable text, a missing key or any other value all give false, so a
    * caller reading this flag stops asking for more pages instead of failing.
    */
   public static boolean checkForMoreComments(String json) {
      JSONObject jsonObject = null;

      boolean moreComments;
      try {
         jsonObject = new JSONObject(json);
         moreComments = jsonObject.getBoolean("more");
      } catch (JSONException e) {
         moreComments = false;
      }

      return moreComments;
   }

   /**
    * Re-encodes everything after the first &Signature= marker with URLEncoder as UTF-8 and leaves
    * the part before it untouched. For example, x?a=1&Signature=ab+c/= becomes
    * x?a=1&Signature=ab%2Bc%2F%3D. When the marker is absent, indexOf gives -1, substring(0, -1)
    * throws, and the catch returns the original URL.
    */
   private static String encodeUrlSignature(String originalUrl) {
      String updatedUrl = originalUrl;
      int startIndex = originalUrl.indexOf("&Signature=");

      try {
         String firstPart = originalUrl.substring(0, startIndex);
         // Moves the index past the marker, so only the value after it is encoded and the marker
         // text is rebuilt verbatim.
         startIndex += "&Signature=".length();
         String secondPart = originalUrl.substring(startIndex, originalUrl.length());
         updatedUrl = firstPart + "&Signature=" + URLEncoder.encode(secondPart, "UTF-8");
      } catch (Exception e) {
         updatedUrl = originalUrl;
      }

      return updatedUrl;
   }

   /**
    * Downloads a URL body as text. The scheme is forced to HTTPS by a plain string replacement,
    * which also changes any other http: substring in the URL. The method returns null on any I/O
    * failure or when the body contains a known server error phrase. Otherwise it returns the text
    * with one NaN rewrite applied.
    */
   public static String getJSONArrayFromUrlNoAuth(String url) {
      url = url.replace("http:", "https:");
      Utils.log("called:" + url);
      String result;

      try {
         URL input = new URL(url);
         // The connection is wrapped by Firebase Performance instrumentation before use so the
         // request is measured. The cast to HttpURLConnection holds for http and https URLs.
         HttpURLConnection conInput = (HttpURLConnection)FirebasePerfUrlConnection.instrument(input.openConnection());
         conInput.connect();

         try {
            InputStream is = new BufferedInputStream(conInput.getInputStream());
            // The body is read as ISO-8859-1, which maps every byte to exactly one char, so the
            // raw bytes survive for the UTF-8 re-decode below. The 8 is the reader's buffer size
            // in chars.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1), 8);
            StringBuilder sb = new StringBuilder();

            String line;
            while((line = reader.readLine()) != null) {
               // readLine drops line terminators, and each line gets a \n appended. A non-empty
               // body therefore always ends with a newline, and any \r\n line endings become \n.
               sb.append(line + "\n");
            }

            is.close();
            // Converting the text back to ISO-8859-1 bytes recovers the exact body, which is then
            // decoded as UTF-8. For example, the bytes C3 A9 were read as the two chars Ã and ©,
            // and they come back as the single char é.
            result = new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
         } finally {
            // disconnect runs in finally, so the connection is released even when reading the
            // stream throws.
            conInput.disconnect();
         }
      } catch (IOException e) {
         return null;
      }

      // A body carrying this phrase is treated as a server error page and reported as null, the
      // same result a network failure gives.
      if (result.contains("unexpected happened while serving")) {
         return null;
      }

      // Only a NaN value that directly precedes the enrolled key is rewritten. For example,
      // "p":NaN,"enrolled" becomes "p":0,"enrolled", and NaN values before any other key are left
      // as they are.
      return result.replace(":NaN,\"enrolled\"", ":0,\"enrolled\"");
   }

   /**
    * Fills the caller's S_Announcement from data.announcement.data and returns that same instance.
    * The three nested objects are required, and absent scalar fields fall back to 0, false or an
    * empty string. On any exception the error is logged and null is returned. A failure after some
    * setters have run still leaves the passed object partly updated.
    */
   public static S_Announcement parseAnnouncement(String str, S_Announcement announcement) {
      try {
         JSONObject jsonObject = new JSONObject(str);
         JSONObject data = jsonObject.getJSONObject("data").getJSONObject("announcement").getJSONObject("data");
         announcement.setId(data.optLong("id", 0L));
         announcement.setType(data.optInt("type", 0));
         announcement.setPriority(data.optBoolean("priority", false));
         announcement.setMessage(data.optString("message", ""));
         announcement.setDate(data.optLong("date", 0L));
         announcement.setCanDelete(data.optBoolean("canDelete", false));
         announcement.setCanAttachments(data.optBoolean("canAttachments", false));
         announcement.setCanRecipients(data.optBoolean("canRecipients", false));
         announcement.setDeleteAll(data.optBoolean("deleteAll", false));
         // parent and sender are optional. When present, each must be an object, and its id, name
         // and url fall back to 0 or an empty string.
         if (data.has("parent")) {
            announcement.setParentId(data.getJSONObject("parent").optLong("id", 0L));
            announcement.setParentName(data.getJSONObject("parent").optString("name", ""));
            announcement.setParentUrl(data.getJSONObject("parent").optString("url", ""));
         }

         if (data.has("sender")) {
            announcement.setSenderId(data.getJSONObject("sender").optLong("id", 0L));
            announcement.setSenderName(data.getJSONObject("sender").optString("name", ""));
            announcement.setSenderUrl(data.getJSONObject("sender").optString("url", ""));
         }

         return announcement;
      } catch (Exception e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Builds an S_BestOn from a title, value and avgScore object. A title holding the literal text
    * null becomes empty. A missing value becomes the id string "-1", and a missing average becomes
    * -1.0.
    */
   private static S_BestOn parseBestOn(JSONObject bobjTaskChild) {
      String name = bobjTaskChild.optString("title", "");
      if (name.contentEquals("null")) {
         name = "";
      }

      String id = String.valueOf(bobjTaskChild.optInt("value", -1));
      double avg = bobjTaskChild.optDouble("avgScore", -1.0D);
      String avgScore;
      // A whole average is printed without decimals and any other value with two, using the device
      // locale. For example, 4.0 gives "4" and 3.456 gives "3.46", or "3,46" in a comma-decimal
      // locale. The -1.0 fallback prints as "-1".
      if (avg % 1.0D == 0.0D) {
         avgScore = String.format(Application_Schoox.getInstance().getResources().getConfiguration().locale, "%.0f", avg);
      } else {
         avgScore = String.format(Application_Schoox.getInstance().getResources().getConfiguration().locale, "%.2f", avg);
      }

      return new S_BestOn(name, id, avgScore);
   }

   /**
    * Converts a certifications response into an S_CertificationInfo. A null object gives an info
    * with neither paging nor a list set. Otherwise the list is always set, and it is empty when
    * the certifications array is absent. type chooses which extra key fills the type URL. Because
    * equals is called on type for every entry, a null type throws once at least one certification
    * exists.
    */
   public static S_CertificationInfo parseCertifications(JSONObject jsonObject, String type) {
      S_CertificationInfo mCertInfo = new S_CertificationInfo();
      if (jsonObject != null) {
         mCertInfo.setPaging(jsonObject.optBoolean("paging", false));
         JSONArray jaCertifications = jsonObject.optJSONArray("certifications");
         ArrayList<S_Certification> mCertifications = new ArrayList();
         if (jaCertifications != null) {
            for(int i = 0; i < jaCertifications.length(); ++i) {
               S_Certification cert = new S_Certification();
               // optJSONObject(i) is looked up again for every field. An entry that is not an
               // object yields null there, and the call on it throws NullPointerException, which
               // this method does not catch.
               cert.setExtension(jaCertifications.optJSONObject(i).optString("extension", ""));
               cert.setCredits(jaCertifications.optJSONObject(i).optString("credits", ""));
               cert.setType(jaCertifications.optJSONObject(i).optString("type", ""));
               cert.setName(jaCertifications.optJSONObject(i).optString("name", ""));
               cert.setCompleted(jaCertifications.optJSONObject(i).optString("completedUTC", ""));
               cert.setUrl(jaCertifications.optJSONObject(i).optString("url", ""));
               cert.setBy(jaCertifications.optJSONObject(i).optString("by", ""));
               cert.setExpired(jaCertifications.optJSONObject(i).optBoolean("expired", false));
               if (type.equals("course")) {
                  cert.setTypeUrl(jaCertifications.optJSONObject(i).optString("courseUrl", ""));
               } else if (type.equals("curriculum")) {
                  cert.setTypeUrl(jaCertifications.optJSONObject(i).optString("tpUrl", ""));
               } else if (type.equals("event")) {
                  cert.setTypeUrl(jaCertifications.optJSONObject(i).optString("eventUrl", ""));
               } else if (type.equals("external")) {
                  // For external certifications, a relative url gets Utils.proxyDomain prepended,
                  // while URLs starting with http and empty strings are kept. For example,
                  // "/files/c.pdf" becomes Utils.proxyDomain followed by "/files/c.pdf".
                  String url_ = cert.getUrl();
                  if (!url_.startsWith("http") && !url_.equalsIgnoreCase("")) {
                     cert.setUrl(Utils.proxyDomain + url_);
                  }
               }

               cert.setImage(jaCertifications.optJSONObject(i).optString("image", ""));
               mCertifications.add(cert);
            }
         }

         mCertInfo.setCertifications(mCertifications);
      }

      return mCertInfo;
   }

   /**
    * Parses a full course card, which may be the card itself or wrapped in a courseCard key.
    * Scalar fields use opt calls, so absent keys fall back to 0, false, an empty string, or NaN
    * for optDouble without a default. Each entry of elements becomes one step, chosen by its type
    * string, and unknown types are skipped. A JSONException anywhere is logged and the partly
    * filled S_Course is returned. null comes back only when the text or the courseCard value
    * failed before the course object was created.
    */
   public static S_Course parseCourseCard2(String json) {
      S_Course mCourseInfo = null;

      try {
         JSONObject courseObj = new JSONObject(json);
         if (courseObj.has("courseCard")) {
            courseObj = courseObj.getJSONObject("courseCard");
         }

         mCourseInfo = new S_Course();
         mCourseInfo.setID(courseObj.optInt("id"));
         mCourseInfo.setTitle(courseObj.optString("title"));
         mCourseInfo.setDescription(courseObj.optString("description"));
         mCourseInfo.setImageURL(courseObj.optString("image"));
         // optDouble without a fallback yields NaN for a missing progress, and the same holds for
         // dueDate below.
         mCourseInfo.setProgress(courseObj.optDouble("progress"));
         mCourseInfo.setRating(courseObj.optInt("rating"));
         mCourseInfo.setEnrolled(courseObj.optBoolean("enrolled"));
         mCourseInfo.setHasAlreadyPaid(courseObj.optBoolean("hasAlreadyPaid", false));
         mCourseInfo.setMustEnroll(courseObj.optBoolean("mustEnroll"));
         mCourseInfo.setLecturesNum(courseObj.optInt("lecturesNum"));
         mCourseInfo.setVignettesNum(courseObj.optInt("vignettesNum"));
         mCourseInfo.setExamsNum(courseObj.optInt("examsNum"));
         mCourseInfo.setMaterialsNum(courseObj.optInt("materialsNum"));
         mCourseInfo.setReviewsNum(courseObj.optInt("reviewsNum"));
         mCourseInfo.setMandatory(courseObj.optBoolean("mandatory"));
         mCourseInfo.setFastForward(courseObj.optBoolean("seek"));
         mCourseInfo.setCitation(courseObj.optString("citation"));
         mCourseInfo.setNotes(courseObj.optString("notes"));
         mCourseInfo.setAssigned(courseObj.optBoolean("assigned"));
         mCourseInfo.setPrice(courseObj.optInt("price"));
         mCourseInfo.setEnrollUrl(courseObj.optString("enrollURL"));
         mCourseInfo.setDropOut(courseObj.optBoolean("canShowDropout", false));
         mCourseInfo.setDropOutUrl(courseObj.optString("dropoutURL"));
         mCourseInfo.setDueDate(courseObj.optDouble("dueDate"));
         mCourseInfo.setDiscussions(courseObj.optBoolean("discussions"));
         mCourseInfo.setCanRate(courseObj.optBoolean("canRate"));
         mCourseInfo.setCanSeeRate(courseObj.optBoolean("canSeeRate"));
         mCourseInfo.setLanguage(courseObj.optString("language"));
         mCourseInfo.setMobileCompatible(courseObj.optBoolean("mobileCompatible"));
         mCourseInfo.setEstDuration(courseObj.optInt("est_duration", 0));
         mCourseInfo.setShowRequired(courseObj.optBoolean("showRequired", false));
         mCourseInfo.setRequiredDueDate(courseObj.optLong("dueDate2", 0L));
         mCourseInfo.setArchived(courseObj.optBoolean("isArchived", false));
         mCourseInfo.setCanDownloadDocumentLectures(courseObj.optBoolean("canDownloadDocumentLectures", false));
         mCourseInfo.setPendingTopics(courseObj.optInt("pendingTopics", -1));
         mCourseInfo.setCompleteByAdmin(courseObj.optBoolean("complete_by_admin", false));
         mCourseInfo.setCompleteAsEquivalent(courseObj.optBoolean("complete_as_equivalent", false));
         mCourseInfo.setRetired(courseObj.optBoolean("isRetired", false));
         mCourseInfo.setCanInviteToEnroll(courseObj.optBoolean("canInvite", false));
         mCourseInfo.setInvitePageParamForDropdown(courseObj.optString("invitePageParamForDropdown", ""));
         mCourseInfo.setRequirements(courseObj.optString("requirements", ""));
         // ratingData is passed on in its string form, and S_RatingData.fromJSON parses it.
         if (courseObj.has("ratingData")) {
            mCourseInfo.setRatingData(S_RatingData.fromJSON(courseObj.getString("ratingData")));
         }

         mCourseInfo.setCanAssign(courseObj.optBoolean("canAssign", false));
         mCourseInfo.setCanAssignToEmployees(courseObj.optBoolean("canAssignToEmployees", false));
         mCourseInfo.setCanSendAnnouncements(courseObj.optBoolean("canSendAnnouncements", false));
         mCourseInfo.setHasCertifications(courseObj.optBoolean("hasCertifications", false));
         mCourseInfo.setMandatoryForTp(courseObj.optBoolean("isMandatoryForTp"));
         mCourseInfo.setCanEdit2(courseObj.optBoolean("canEdit2", false));
         mCourseInfo.setCanEdit(courseObj.optBoolean("canEdit", false));
         mCourseInfo.setTotalTime(courseObj.optString("totalTime", ""));
         mCourseInfo.setIsUdemy(courseObj.optBoolean("isUdemy", false));
         mCourseInfo.setIsGo1(courseObj.optBoolean("isGo1", false));
         mCourseInfo.setIsLinkedIn(courseObj.optBoolean("isLinkedin", false));
         JSONArray ja = courseObj.optJSONArray("elements");
         if (ja != null) {
            for(int i = 0; i < ja.length(); ++i) {
               JSONObject jol = ja.getJSONObject(i);
               S_LectureAbstract lessonStep = null;
               // Maps the type string to a step kind: lecture 0, exam 1, otj 2, event 3, poll 4,
               // vignette 5. Any other string leaves -1, so no case below matches and the element
               // is skipped. A missing type key makes getString throw, which ends the whole card
               // parse at this element and leaves later elements and fields unread.
               byte stepKind = -1;
               switch(jol.getString("type")) {
               case "otj":
                  stepKind = 2;
                  break;
               case "exam":
                  stepKind = 1;
                  break;
               case "poll":
                  stepKind = 4;
                  break;
               case "lecture":
                  stepKind = 0;
                  break;
               case "event":
                  stepKind = 3;
                  break;
               case "vignette":
                  stepKind = 5;
                  break;
               }

               switch(stepKind) {
               case 0:
                  S_CLecture cLesson = new S_CLecture();
                  lessonStep = cLesson;
                  lessonStep.setStepType("lecture");
                  cLesson.setLectureId(jol.optInt("id"));
                  cLesson.setCategory(jol.optString("category"));
                  cLesson.setUrl(jol.optString("url"));
                  lessonStep.setDemo(jol.optBoolean("demo"));
                  cLesson.setProgress(jol.optInt("progress"));
                  cLesson.setScormEngine(jol.optBoolean("scormEngine"));
                  cLesson.setImageUrl(jol.optString("image"));
                  cLesson.setIsFile(jol.optBoolean("isFile"));
                  cLesson.setFileSize(jol.optString("fileSize", ""));
                  cLesson.setMobileCompatible(jol.optBoolean("mobileCompatible"));
                  lessonStep.setMaterialNum(jol.optInt("materialNum", -1));
                  // A missing path is stored as an empty string, so the lecture never keeps a path
                  // from anywhere else.
                  if (jol.has("path")) {
                     cLesson.setPath(jol.optString("path"));
                  } else {
                     cLesson.setPath("");
                  }

                  cLesson.setDuration(jol.optInt("duration", 0));
                  cLesson.setPageNumber(jol.optInt("pageNumber", 0));
                  cLesson.setTime(jol.optDouble("time"));
                  cLesson.setHasExam(jol.optBoolean("hasExam"));
                  // The SCORM exam block is read only when hasExam is true, and that requires
                  // scormExamInfo to be an object. Within it, progress falls back to Pending, the
                  // numbers to 0 and finished to false.
                  if (cLesson.hasExam()) {
                     JSONObject scorm = jol.optJSONObject("scormExamInfo");
                     cLesson.setExamStatus(scorm.optString("progress", "Pending"));
                     cLesson.setExamScore(scorm.optInt("score", 0));
                     cLesson.setExamPercent(scorm.optInt("percent", 0));
                     cLesson.setExamFullScore(scorm.optInt("fullScore", 0));
                     cLesson.setExamFinished(scorm.optBoolean("finished", false));
                  }

                  cLesson.setDisplayName(jol.optString("displayTypeName"));
                  // The subtitles array may be absent. optJSONArray then passes null, and
                  // parseSubtitles returns null for the lecture's subtitle list.
                  cLesson.setSubtitlesArray(parseSubtitles(jol.optJSONArray("subtitles")));
                  cLesson.setMasteryScore(jol.optBoolean("masteryScore"));
                  cLesson.setWordingPassed(jol.optString("wordingPassed", ""));
                  cLesson.setWordingFailed(jol.optString("wordingFailed", ""));
                  cLesson.setDownloadUrl(jol.optString("downloadUrl", ""));
                  cLesson.setOriginalFilename(jol.optString("originalFilename", ""));
                  break;
               case 1:
                  S_CExam cExam = new S_CExam();
                  lessonStep = cExam;
                  lessonStep.setStepType("exam");
                  lessonStep.setDemo(jol.optBoolean("demo"));
                  cExam.setSeeScore(jol.optBoolean("seeScore"));
                  cExam.setTotalQuestions(jol.optInt("questionsNum"));
                  cExam.setStatus(jol.optString("progress"));
                  cExam.setImageUrl(jol.optString("image", ""));
                  // Exams default mobileCompatible to true when the key is absent, and so do polls
                  // below, whereas lectures use optBoolean without a default and get false.
                  lessonStep.setMobileCompatible(jol.optBoolean("mobileCompatible", true));
                  cExam.setWordingPassed(jol.optString("wordingPassed", ""));
                  cExam.setWordingFailed(jol.optString("wordingFailed", ""));
                  cExam.setBestAttemptDate(jol.optLong("bestAttemptDate", 0L));
                  cExam.setVideoExam(jol.optBoolean("videoExam", false));
                  break;
               case 2:
                  S_CJobTraining jt = new S_CJobTraining();
                  lessonStep = jt;
                  lessonStep.setStepType("otj");
                  jt.setVisible(jol.optBoolean("visible"));
                  // The JSON flag is isTrainer, so the trainee role is its negation, and a missing
                  // flag means trainee.
                  jt.setTraineeRole(!jol.optBoolean("isTrainer"));
                  // dateAttendance is read as a double and truncated to long. A missing value
                  // gives NaN, which the cast turns into 0.
                  jt.setAttendanceDate((long)jol.optDouble("dateAttendance"));
                  jt.setSeeEvaluation(jol.optBoolean("seeEvaluation"));
                  lessonStep.setCompleted(jol.optBoolean("completed"));
                  jt.setImageUrl(jol.optString("image"));
                  break;
               case 3:
                  S_CInClassTraining cClass = new S_CInClassTraining();
                  lessonStep = cClass;
                  int type = 0;
                  // Only a category of vc_event, in any letter case, gives type 1. Everything
                  // else, including a missing category, gives 0.
                  if (jol.optString("category").equalsIgnoreCase("vc_event")) {
                     type = 1;
                  }

                  lessonStep.setStepType("event");
                  cClass.setBundle(jol.optBoolean("master"));
                  cClass.setType(type);
                  cClass.setCompleted(jol.optBoolean("completed"));
                  cClass.setRegistered(jol.optBoolean("registered"));
                  cClass.setImage(jol.optString("image"));
                  break;
               case 4:
                  S_CPoll cPoll = new S_CPoll();
                  lessonStep = cPoll;
                  lessonStep.setStepType("poll");
                  cPoll.setCompleted(jol.optBoolean("completed"));
                  cPoll.setQuestionsNum(jol.optInt("numOfQuestions"));
                  cPoll.setDescription(jol.optString("description"));
                  cPoll.setImage(jol.optString("image"));
                  cPoll.setShowStats(jol.optBoolean("canViewStats"));
                  cPoll.setMobileCompatible(jol.optBoolean("mobileCompatible", true));
                  cPoll.setOpenEnded(jol.optBoolean("isOpenEnded", false));
                  cPoll.setCanTakePoll(jol.optBoolean("canTakePoll", false));
                  break;
               case 5:
                  // Vignettes are built entirely by S_CVignette.fromJSON, and no step type is set
                  // for them in this method. The shared fields below are still applied.
                  S_CVignette vignette = S_CVignette.fromJSON(jol);
                  lessonStep = vignette;
               }

               // The fields shared by every step kind are set after the kind-specific ones, so id
               // and title here replace any value the vignette parser stored. Steps are added in
               // the order of the elements array, and orderNumber is kept as the incremented
               // index.
               if (lessonStep != null) {
                  lessonStep.setDisabledReason(jol.optString("disabledReason", ""));
                  lessonStep.setId(jol.optInt("id"));
                  lessonStep.setTitle(jol.optString("title"));
                  lessonStep.setIncrementedIndex(jol.optInt("orderNumber"));
                  lessonStep.setDisabled(jol.optBoolean("disabled"));
                  lessonStep.setDaysLocked(jol.optInt("daysLocked", 0));
                  lessonStep.setAllowFileDownload(jol.optBoolean("allowFileDownload", false));
                  mCourseInfo.addStep(lessonStep);
               }
            }
         }

         mCourseInfo.setRetakeMode(courseObj.optBoolean("retake"));
         mCourseInfo.setManaged(courseObj.optBoolean("managed"));
         mCourseInfo.setRestrictAccess(courseObj.optBoolean("restrictAccess"));
         mCourseInfo.setAttendViaCellular(courseObj.optBoolean("canBeAttendedViaCellular"));
         mCourseInfo.setCanEdit(courseObj.optBoolean("canEdit"));
         // academy, academyCategory, instructor and category are optional. When present, each must
         // contain its id and name, and instructor must also contain about. A missing inner key
         // throws, ends the parse and leaves every later field unset.
         if (courseObj.has("academy")) {
            mCourseInfo.setAcademyID(courseObj.getJSONObject("academy").getInt("id"));
            mCourseInfo.setAcademyName(courseObj.getJSONObject("academy").getString("name"));
         }

         if (courseObj.has("academyCategory")) {
            mCourseInfo.setAcademyCategoryId(courseObj.getJSONObject("academyCategory").getInt("id"));
            mCourseInfo.setAcademyCategoryTitle(courseObj.getJSONObject("academyCategory").getString("name"));
         }

         if (courseObj.has("academyCategories")) {
            mCourseInfo.setAcademyCategories(S_AcademyCategory.fromJSONArray(courseObj.getJSONArray("academyCategories")));
         }

         if (courseObj.has("instructor")) {
            mCourseInfo.setInstructorID(courseObj.getJSONObject("instructor").getInt("id"));
            mCourseInfo.setInstructorName(courseObj.getJSONObject("instructor").getString("name"));
            mCourseInfo.setInstructorAbout(courseObj.getJSONObject("instructor").getString("about"));
         }

         mCourseInfo.setShowInstructorInfo(courseObj.optBoolean("showInstructorInfo"));
         // Each extra field is passed in its string form to S_ExtraField.fromJSON and appended to
         // the list the course already holds.
         if (courseObj.has("extraFields")) {
            JSONArray extraFields = courseObj.getJSONArray("extraFields");

            for(int i = 0; i < extraFields.length(); ++i) {
               mCourseInfo.getExtraFields().add(S_ExtraField.fromJSON(extraFields.getString(i)));
            }
         }

         if (courseObj.has("category")) {
            mCourseInfo.setCategoryID(courseObj.getJSONObject("category").getInt("id"));
            mCourseInfo.setCategoryTitle(courseObj.getJSONObject("category").getString("name"));
         }

         mCourseInfo.setHasCertifications(courseObj.optBoolean("hasCertifications", false));
         mCourseInfo.setLicenseLink(courseObj.optString("licenseLink"));
         mCourseInfo.setLicenseImage(courseObj.optString("licenseImage"));
         // The has check together with the null check from optJSONArray skips both a missing key
         // and a value that is not an array.
         if (courseObj.has("licenseAdvancedInfo")) {
            ja = courseObj.optJSONArray("licenseAdvancedInfo");
            if (ja != null) {
               for(int i = 0; i < ja.length(); ++i) {
                  mCourseInfo.getLicenseAdvanceInfos().add(S_LicenseAdvanceInfo.fromJSON(ja.getString(i)));
               }
            }
         }

         mCourseInfo.setPrerequisite(courseObj.optBoolean("isPrerequisite", false));
         mCourseInfo.setAllPrerequisitesCompleted(courseObj.optBoolean("allPrerequisitesCompleted", false));
         mCourseInfo.setPrerequisiteForTpId(courseObj.optInt("prerequisiteForTpId", 0));
         mCourseInfo.setStudent(courseObj.optBoolean("isStudent", false));
         mCourseInfo.setTotalCompletions(courseObj.optInt("totalCompletions", 0));
         mCourseInfo.setHasEquivalents(courseObj.optBoolean("hasEquivalents", false));
         mCourseInfo.setTpLocked(courseObj.optBoolean("isTpLocked", false));
         // goToCurriculum and mandatoryForTpList are optional arrays whose entries are converted
         // one by one and appended to the course's existing lists.
         JSONArray arrayGoToCurriculum = courseObj.optJSONArray("goToCurriculum");
         if (arrayGoToCurriculum != null) {
            for(int i = 0; i < arrayGoToCurriculum.length(); ++i) {
               mCourseInfo.getGoToCurriculum().add(S_CourseCurriculumInfo.fromJSON(arrayGoToCurriculum.optJSONObject(i)));
            }
         }

         JSONArray arrayMandatoryForTpList = courseObj.optJSONArray("mandatoryForTpList");
         if (arrayMandatoryForTpList != null) {
            for(int i = 0; i < arrayMandatoryForTpList.length(); ++i) {
               mCourseInfo.getMandatoryForTpList().add(S_CourseMandatoryForTpInfo.fromJSON(arrayMandatoryForTpList.optJSONObject(i)));
            }
         }

         mCourseInfo.setWaitingEnrollApproval(courseObj.optBoolean("isWaitingEnrollApproval", false));
         mCourseInfo.setShowPendingEnrollRequests(courseObj.optBoolean("showPendingEnrollRequests", false));
      } catch (JSONException e) {
         Utils.log(e);
      }

      return mCourseInfo;
   }

   /**
    * Parses a response holding a courses array into a list for course listings. Null text, blank
    * text, empty-object text or a missing courses array gives null. Inside the loop, optional
    * parts fail softly through their own try blocks. Any exception that escapes them abandons the
    * whole list and returns null, not just the faulty entry.
    */
   public static ArrayList<S_Course> parseCoursesJSON(String json) {
      // Only null and these four exact strings count as empty. Other variants such as "{  }" reach
      // the JSON parser, fail at getJSONArray and also give null.
      if (json != null && !json.equals("{}") && !json.equals("{ }") && !json.equals("") && !json.equals(" ")) {
         ArrayList<S_Course> newCourses = new ArrayList();

         JSONArray jsonArray;
         try {
            jsonArray = (new JSONObject(json)).getJSONArray("courses");
         } catch (JSONException e) {
            e.printStackTrace();
            return null;
         }

         for(int i = 0; i < jsonArray.length(); ++i) {
            S_Course course;
            try {
               course = new S_Course();
               JSONObject jObj = jsonArray.getJSONObject(i);
               // id, title, image and couponCode are required. A missing one throws, and the catch
               // at the end of the loop returns null for the whole list.
               course.setID(jObj.getInt("id"));
               course.setTitle(unescapeHTMLChars(jObj.getString("title")));
               String image = jObj.getString("image");
               // Builds a size segment of the form "-W-H/" from Utils.dp of 94 and 56. If those
               // calls return 188 and 112, the segment is "-188-112/".
               String widthHeight = "-" + Utils.dp(Application_Schoox.getInstance(), 94) + "-" + Utils.dp(Application_Schoox.getInstance(), 56) + "/";
               // Rewrites the image URL in order: spaces become %20, /p_ becomes /, and /original/
               // becomes /adaptive_resize plus the size segment. For example, .../original/p_my
               // pic.jpg becomes .../adaptive_resize-188-112/my%20pic.jpg.
               course.setImageURL(image.replace(" ", "%20").replace("/p_", "/").replace("/original/", "/adaptive_resize" + widthHeight));
               course.setCoupon(jObj.getString("couponCode"));
               course.setCanAssign(jObj.optBoolean("canAssign", false));

               // Each optional sub-object has its own try block, so a missing category, instructor
               // or academy is logged and only leaves those fields unset.
               try {
                  course.setCategoryID(jObj.getJSONObject("category").getInt("id"));
                  course.setCategoryTitle(unescapeHTMLChars(jObj.getJSONObject("category").getString("name")));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setInstructorID(jObj.getJSONObject("instructor").getInt("id"));
                  course.setInstructorName(unescapeHTMLChars(jObj.getJSONObject("instructor").getString("name")));
                  course.setInstructorAbout(unescapeHTMLChars(jObj.getJSONObject("instructor").getString("about")));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setAcademyID(jObj.getJSONObject("academy").getInt("id"));
                  course.setAcademyName(unescapeHTMLChars(jObj.getJSONObject("academy").getString("name")));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setAcademyCategoryId(jObj.getJSONObject("academyCategory").getInt("id"));
                  course.setAcademyCategoryTitle(jObj.getJSONObject("academyCategory").getString("name"));
               } catch (JSONException e) {
                  // A missing academy category is recorded as id -1 with an empty title instead of
                  // being left unset.
                  course.setAcademyCategoryId(-1);
                  course.setAcademyCategoryTitle("");
               }

               try {
                  course.setAcademyCategories(S_AcademyCategory.fromJSONArray(jObj.getJSONArray("academyCategories")));
               } catch (JSONException e) {
                  course.setAcademyCategories(new ArrayList());
               }

               // The current user's id is read from the app's private auth preferences.
               SharedPreferences sharedPreferences = Application_Schoox.getInstance().getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);
               // Retake mode is read only for courses whose instructor is not the current user,
               // and only when the course is enrolled and its progress is exactly 100. Every other
               // case gets false. The stored user id must parse as a long, otherwise the exception
               // reaches the loop's catch and the whole list comes back null.
               if (course.getInstructorID() != Long.parseLong(sharedPreferences.getString("userid", ""))) {
                  // enrolled falls back to the course's current enrolled flag, which is not yet
                  // set from the JSON at this point, because setEnrolled runs further down.
                  if (jObj.optBoolean("enrolled", course.isEnrolled()) && jObj.optDouble("progress", 0.0D) == 100.0D) {
                     // For an enrolled course at 100 percent the retake key is required. If it is
                     // missing, getBoolean throws and the whole list is voided.
                     course.setRetakeMode(jObj.getBoolean("retake"));
                  } else {
                     course.setRetakeMode(false);
                  }
               } else {
                  course.setRetakeMode(false);
               }

               try {
                  course.setDisabled(jObj.getBoolean("disabled"));
               } catch (JSONException e) {
                  course.setDisabled(false);
               }

               if (jObj.has("alert") && jObj.optString("alert") != null) {
                  course.setAlert(jObj.optString("alert", ""));
               }

               try {
                  course.setManaged(jObj.getBoolean("managed"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               // A missing or non-numeric price is stored as -1, which keeps it apart from a real
               // price of 0.
               try {
                  course.setPrice(jObj.getInt("price"));
               } catch (JSONException e) {
                  course.setPrice(-1);
               }

               try {
                  // A progress that is absent or not numeric becomes 0.0.
                  course.setProgress(jObj.getDouble("progress"));
               } catch (Exception e) {
                  course.setProgress(0.0D);
               }

               try {
                  // When enrolled is absent or not a boolean, the course keeps its previous
                  // enrolled value, and the failure is ignored.
                  course.setEnrolled(jObj.getBoolean("enrolled"));
               } catch (JSONException e) {
               }

               try {
                  // dueDate is read with getInt and widened to double, so a fractional value loses
                  // its decimals. A missing dueDate becomes -1.0.
                  course.setDueDate(jObj.getInt("dueDate"));
               } catch (JSONException e) {
                  course.setDueDate(-1.0D);
               }

               // The counters and texts that follow are each optional. A missing one is logged and
               // leaves that field as it was.
               try {
                  course.setLecturesNum(jObj.getInt("lecturesNum"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setExamsNum(jObj.getInt("examsNum"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setStepsNum(jObj.getInt("stepsNum"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setCitation(jObj.getString("citation"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setNotes(jObj.getString("notes"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setAssigned(jObj.getBoolean("assigned"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setEnrollUrl(jObj.getString("enrollURL"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setDropOutUrl(jObj.getString("dropoutURL"));
               } catch (JSONException e) {
                  Utils.log(e);
               }

               try {
                  course.setShowRequired(jObj.optBoolean("showRequired", false));
               } catch (NullPointerException e) {
                  Utils.log(e);
               }

               try {
                  course.setRequiredDueDate(jObj.optLong("dueDate2", 0L));
               } catch (NullPointerException e) {
                  Utils.log(e);
               }

               // tpMaterials is kept as a string and is "0" when absent.
               course.setTpMaterials(jObj.optString("tpMaterials", "0"));
               course.setArchived(jObj.optBoolean("isArchived", false));
               course.setCanDownloadDocumentLectures(jObj.optBoolean("canDownloadDocumentLectures", false));
               course.setPendingTopics(jObj.optInt("pendingTopics", -1));
               course.setCompleteByAdmin(jObj.optBoolean("complete_by_admin", false));
               course.setCompleteAsEquivalent(jObj.optBoolean("complete_as_equivalent", false));
               course.setRetired(jObj.optBoolean("isRetired", false));
               course.setCanInviteToEnroll(jObj.optBoolean("canInvite", false));
               course.setInvitePageParamForDropdown(jObj.optString("invitePageParamForDropdown", ""));
               course.setRequirements(jObj.optString("requirements", ""));
               newCourses.add(course);
            } catch (Exception e) {
               return null;
            }
         }

         return newCourses;
      } else {
         return null;
      }
   }

   /**
    * Parses a curriculum card into curriculum_to_return when one is given, so a later page can be
    * merged into a curriculum parsed earlier; with null, a new S_Curriculum is filled. tpInfo
    * supplies the header fields, tpSections supplies a page of sections merged by id, and events
    * and polls, when present, each become a separate non-course section. A JSONException is logged
    * and null is returned, though the passed curriculum may already have been changed.
    */
   public static S_Curriculum parseCurriculumCard(String jsonString, S_Curriculum curriculum_to_return) {
      S_Curriculum finalReturn = null;

      try {
         JSONObject jObj = new JSONObject(jsonString);
         S_Curriculum curriculum;
         if (curriculum_to_return == null) {
            curriculum = new S_Curriculum();
         } else {
            curriculum = curriculum_to_return;
         }

         // Holds only the newly parsed page of sections, so they can be compared by id with the
         // sections the curriculum already has.
         S_Curriculum curriculumSections2 = new S_Curriculum();
         JSONObject section;
         if (jObj.has("tpInfo")) {
            JSONObject tpInfo = jObj.getJSONObject("tpInfo");
            curriculum.setId(tpInfo.getInt("id"));
            curriculum.setTitle(tpInfo.optString("title"));
            curriculum.setEnrolled(tpInfo.optBoolean("enrolled", false));
            curriculum.setImage(tpInfo.optString("image"));
            // multiSettings is required. The text multicourse, in any letter case, maps to 0, and
            // every other value maps to 1.
            curriculum.setMultisettings(tpInfo.getString("multiSettings").equalsIgnoreCase("multicourse") ? 0 : 1);
            curriculum.setDescription(tpInfo.optString("description", ""));
            curriculum.setRequired(tpInfo.optBoolean("required", false));
            curriculum.setDueDate(tpInfo.optDouble("dueDate", 0.0D));
            curriculum.setOverDue(tpInfo.optBoolean("dueDatePassed", false));
            if (tpInfo.optJSONObject("instructor") != null) {
               curriculum.setInstructorId(tpInfo.optJSONObject("instructor").optLong("id", -1L));
               curriculum.setInstructorName(tpInfo.optJSONObject("instructor").optString("name", ""));
               curriculum.setInstructorAbout(tpInfo.optJSONObject("instructor").optString("about", ""));
            }

            // progress and complete_by_admin are both required inside progressInfo, and any gap
            // resets progress to 0 even when a value was set just before. total_time may still
            // have been stored by then. A positive complete_by_admin forces progress to 100,
            // whatever the reported value.
            try {
               curriculum.setProgress(tpInfo.getJSONObject("progressInfo").getInt("progress"));
               curriculum.setTotalTime(tpInfo.getJSONObject("progressInfo").optInt("total_time", 0));
               int completeByAdmin = tpInfo.getJSONObject("progressInfo").getInt("complete_by_admin");
               if (completeByAdmin > 0) {
                  curriculum.setProgress(100.0F);
               }
            } catch (JSONException e) {
               curriculum.setProgress(0.0F);
            }

            // category is required here. Without it the exception ends the parse and the method
            // returns null.
            curriculum.setCategoryString(tpInfo.getJSONObject("category").getString("name"));
            curriculum.setCategoryId(tpInfo.getJSONObject("category").getInt("id"));
            // The mere presence of permissions sets hasPermission, and each of its flags falls
            // back to false when missing.
            if (tpInfo.has("permissions")) {
               curriculum.setHasPermission(true);
               section = (JSONObject)tpInfo.get("permissions");
               curriculum.setCanSendAnnouncements(section.optBoolean("canSendAnnouncement"));
               curriculum.setCanAssign(section.optBoolean("canAssign"));
               curriculum.setCanUnassing(section.optBoolean("canUnassign"));
            } else {
               curriculum.setHasPermission(false);
            }

            // These flags are only set when their key is present. On a merge they therefore keep
            // the values from the earlier parse instead of being reset to false.
            if (tpInfo.has("allPrerequisitesCompleted")) {
               curriculum.setAllPrerequisitesCompleted(tpInfo.optBoolean("allPrerequisitesCompleted", false));
            }

            if (tpInfo.has("isPrerequisite")) {
               curriculum.setPrerequisite(tpInfo.optBoolean("isPrerequisite", false));
            }

            if (tpInfo.has("isStudent")) {
               curriculum.setStudent(tpInfo.optBoolean("isStudent", false));
            }

            if (tpInfo.has("canManage")) {
               curriculum.setCanManage(tpInfo.optBoolean("canManage", false));
            }

            if (tpInfo.has("mandatory")) {
               curriculum.setMandatory(tpInfo.optBoolean("mandatory", false));
            }
         }

         if (jObj.has("tpSections")) {
            section = jObj.getJSONObject("tpSections");
            curriculum.setHasMore(section.optBoolean("hasMore", false));
            // sectionData is converted back to text for parseSectionsJSON, which leaves out
            // sections without courses. A tpSections object without sectionData adds an empty
            // page.
            if (section.has("sectionData")) {
               curriculumSections2.addSections(parseSectionsJSON(section.optJSONArray("sectionData").toString()));
            } else {
               ArrayList<S_Section> emptySections = new ArrayList();
               curriculumSections2.addSections(emptySections);
            }
         }

         // When the curriculum has no sections yet, the new page is taken as a whole.
         if (curriculum.getSections().isEmpty()) {
            curriculum.setSections(curriculumSections2.getSections());
         } else {
            // merge the new page of sections into the existing ones, appending sections not seen yet
            for(int i = 0; i < curriculumSections2.getSections().size(); ++i) {
               for(int j = 0; j < curriculum.getSections().size(); ++j) {
                  // A section that is already present with the same id gets the page's courses
                  // appended to it. Example: with existing sections 5 and 7 and a page holding 7
                  // and 9, the courses of 7 are added to the existing section 7, and 9 becomes a
                  // new section.
                  if (curriculumSections2.getSections().get(i).getId() == curriculum.getSections().get(j).getId()) {
                     curriculum.getSections().get(j).addCourses(curriculumSections2.getSections().get(i).getCourses());
                     break;
                  }

                  // Reaching the last existing index without an id match means the section is new.
                  // Appending it grows the list, and the break stops the scan from reaching the
                  // section just added in the same pass.
                  if (j == curriculum.getSections().size() - 1) {
                     curriculum.addSection(curriculumSections2.getSections().get(i));
                     break;
                  }
               }
            }
         }

         // The total is recounted from zero after every parse and sums courses only from course
         // sections, so event and poll sections never add to it.
         curriculum.setTotalCourses(0);

         for(S_Section sect : curriculum.getSections()) {
            if (sect.isCourseSection()) {
               curriculum.setTotalCourses(curriculum.getTotalCourses() + sect.getCourses().size());
            }
         }

         JSONArray eventsarray;
         // Events become one section that is not a course section, with the fixed EVENT_SECTION_ID
         // and a localized title. Each event needs id, title, src, partOfBundle, master, completed
         // and type, and a missing key skips just that event. An empty events array sets hasEvents
         // to false, while a missing events key leaves the earlier event values.
         if (jObj.has("events")) {
            eventsarray = jObj.getJSONArray("events");
            if (eventsarray.length() > 0) {
               S_Section s = new S_Section();
               s.setCourseSection(false);
               s.setDefaultSection(false);
               s.setId(S_Section.EVENT_SECTION_ID);
               s.setProgress(0);
               s.setName(Utils.getMobileText("Events"));

               for(int i = 0; i < eventsarray.length(); ++i) {
                  try {
                     S_CInClassTraining ci = new S_CInClassTraining();
                     JSONObject ev = (JSONObject)eventsarray.get(i);
                     ci.setId(ev.getInt("id"));
                     ci.setTitle(ev.getString("title"));
                     ci.setImage(ev.getString("src"));
                     // The bundle and master flags are integers here, and only 1 sets them.
                     // completed is true for any value above 0.
                     ci.setBundle(ev.getInt("partOfBundle") == 1);
                     ci.setMasterOfBundle(ev.getInt("master") == 1);
                     ci.setCompleted(ev.getInt("completed") > 0);
                     int type = 0;
                     // The test is the reverse of the one in the course card: only ilt_event, in
                     // any letter case, gives type 0, and every other type gives 1.
                     if (!ev.getString("type").equalsIgnoreCase("ilt_event")) {
                        type = 1;
                     }

                     ci.setType(type);
                     ci.setStepType("event");
                     s.addEvent(ci);
                  } catch (JSONException e) {
                     Utils.log(e);
                  }
               }

               curriculum.setHasEvents(true);
               s.setSelected(true);
               curriculum.setEventSection(s);
            } else {
               curriculum.setHasEvents(false);
            }
         }

         // Polls follow the same pattern with POLL_SECTION_ID, reusing the eventsarray variable.
         // Their fields are read with opt calls, so missing keys fall back to defaults instead of
         // skipping the poll.
         if (jObj.has("polls")) {
            eventsarray = jObj.getJSONArray("polls");
            if (eventsarray.length() > 0) {
               S_Section pollsSection = new S_Section();
               pollsSection.setCourseSection(false);
               pollsSection.setDefaultSection(false);
               pollsSection.setId(S_Section.POLL_SECTION_ID);
               pollsSection.setProgress(0);
               pollsSection.setName(Utils.getMobileText("Polls"));

               for(int i = 0; i < eventsarray.length(); ++i) {
                  try {
                     S_CPoll cPoll = new S_CPoll();
                     JSONObject pollObj = (JSONObject)eventsarray.get(i);
                     cPoll.setId(pollObj.optInt("id"));
                     cPoll.setStepType(pollObj.optString("type"));
                     cPoll.setCategory(pollObj.optString("category"));
                     cPoll.setTitle(pollObj.optString("title"));
                     cPoll.setImage(pollObj.optString("image"));
                     cPoll.setDescription(pollObj.optString("description"));
                     cPoll.setCompleted(pollObj.optBoolean("completed"));
                     cPoll.setQuestionsNum(pollObj.optInt("numOfQuestions"));
                     cPoll.setShowStats(pollObj.optBoolean("canViewStats"));
                     cPoll.setOpenEnded(pollObj.optBoolean("isOpenEnded"));
                     cPoll.setCanTakePoll(pollObj.optBoolean("canTakePoll"));
                     pollsSection.addPoll(cPoll);
                  } catch (JSONException e) {
                     Utils.log(e);
                  }
               }

               curriculum.setHasPolls(true);
               pollsSection.setSelected(true);
               curriculum.setPollSection(pollsSection);
               pollsSection.setPollSection(true);
            } else {
               curriculum.setHasPolls(false);
            }
         }

         finalReturn = curriculum;
      } catch (JSONException e) {
         Utils.log(e);
      }

      return finalReturn;
   }

   /**
    * Passes each object in items through parseSingleElement. An entry that parseSingleElement
    * cannot parse is added as null, so the list can contain null entries. A missing items array is
    * logged and makes the whole call return null.
    */
   public static ArrayList<S_LibraryElement> parseElements(JSONObject obj) {
      ArrayList<S_LibraryElement> elements = new ArrayList();

      try {
         JSONArray jsonElements = obj.getJSONArray("items");

         for(int i = 0; i < jsonElements.length(); ++i) {
            JSONObject jobe = (JSONObject)jsonElements.get(i);
            S_LibraryElement element = parseSingleElement(jobe);
            elements.add(element);
         }

         return elements;
      } catch (JSONException e) {
         e.printStackTrace();
         Utils.log(e);
         return null;
      }
   }

   /**
    * Parses a wall stream given as a JSON array of feed objects. Null, empty or blank text gives
    * an empty list, and text that is not a JSON array gives null. Feeds flagged default_ are
    * skipped. In every other feed, each post in data is classified by the keys it carries, and a
    * JSONException inside a feed drops only that feed.
    */
   public static ArrayList<S_Stream> parseFeeds(String json) {
      ArrayList<S_Stream> newFeeds = new ArrayList();
      if (json != null && !json.equals("[]") && !json.equals("[ ]") && !json.equals("") && !json.equals(" ")) {
         JSONArray jsonArray;
         try {
            jsonArray = new JSONArray(json);
         } catch (JSONException e) {
            return null;
         }

         for(int i = 0; i < jsonArray.length(); ++i) {
            try {
               JSONObject jObj = jsonArray.getJSONObject(i);
               // default_ is required, and a missing key drops the feed. Only feeds with default_
               // false get past this test, so the setDefaultPost call below always stores false.
               if (!jObj.getBoolean("default_")) {
                  S_Stream feed = new S_Stream();
                  feed.setId(jObj.getInt("id"));
                  feed.setCanPin(jObj.getBoolean("canPin"));
                  feed.setApproved(jObj.getBoolean("approved"));
                  feed.setDeleteButton(jObj.getBoolean("deleteButton"));
                  feed.setAllowComment(jObj.getInt("allowComment") == 1);
                  jObj.getInt("template");
                  // The user name only has its backslashes removed, as for all text passed through
                  // unescapeHTMLChars.
                  feed.setUserName(unescapeHTMLChars(jObj.getString("userName")));
                  feed.setUserPhoto(jObj.getString("userPhoto"));
                  feed.setDateAdd(jObj.getString("dateAdd"));
                  feed.setLikes(Integer.parseInt(jObj.getString("likes")));
                  feed.setDefaultPost(jObj.getBoolean("default_"));
                  ArrayList<String> mobileImages = new ArrayList();

                  // mobile_images is optional. On any failure the list keeps the images added so
                  // far and parsing goes on, and each image URL has /t_ swapped for /p_.
                  try {
                     JSONArray jsonImages = jObj.getJSONArray("mobile_images");

                     for(int l = 0; l < jsonImages.length(); ++l) {
                        String imageUrl = jsonImages.getString(l).replace("/t_", "/p_");
                        mobileImages.add(imageUrl);
                     }
                  } catch (Exception e) {
                  }

                  feed.setImages(mobileImages);

                  // getJSONArray throws instead of returning null, so a missing viaGrouping
                  // reaches the catch and sets the list to null. An entry without name or photo
                  // has the same effect.
                  try {
                     JSONArray jviaGrouping = jObj.getJSONArray("viaGrouping");
                     if (jviaGrouping != null) {
                        ArrayList<S_Grouping> oGroupingList = new ArrayList();

                        for(int i2 = 0; i2 < jviaGrouping.length(); ++i2) {
                           JSONObject jpLevel1Child = jviaGrouping.getJSONObject(i2);
                           S_Grouping groupingEntry = new S_Grouping();
                           groupingEntry.setAcademyName(jpLevel1Child.getString("name"));
                           groupingEntry.setAcademyPhoto(jpLevel1Child.getString("photo"));
                           oGroupingList.add(groupingEntry);
                        }

                        feed.setViaGroupingList(oGroupingList);
                     }
                  } catch (Exception e) {
                     feed.setViaGroupingList(null);
                  }

                  // via, likesText and header may contain HTML markup. Html.fromHtml renders it to
                  // plain text, which removes tags and decodes entities such as &amp;.
                  feed.setVia(Html.fromHtml(jObj.getString("via")).toString());
                  feed.setLikesText(Html.fromHtml(jObj.getString("likesText")).toString());
                  JSONArray postsArray = jObj.getJSONArray("data");
                  ArrayList<S_Post> postsList = new ArrayList();

                  for(int j = 0; j < postsArray.length(); ++j) {
                     JSONObject jpLevel1Child = postsArray.getJSONObject(j);
                     // The post type is chosen by key presence, in this order: status, then
                     // user_link for friendship, ribbon for course, user_name for badge, then
                     // publishedTo with eventType for event, with isPoll for poll, or with neither
                     // for group, and finally provider for bookmark. A post matching none of these
                     // is skipped. Because user_link is tested before user_name, a friendship post
                     // that also has user_name still counts as friendship.
                     if (jpLevel1Child.has("status")) {
                        S_PostStatus status = new S_PostStatus();
                        status.setId(Integer.parseInt(jpLevel1Child.getString("id")));

                        try {
                           status.setStatus(unescapeHTMLChars(jpLevel1Child.getString("status")).replace(jpLevel1Child.getString("url").trim(), ""));
                        } catch (Exception e) {
                           status.setStatus(unescapeHTMLChars(jpLevel1Child.getString("status")));
                        }

                        status.setElementType(jpLevel1Child.getString("elementType"));
                        status.setTitle(unescapeHTMLChars(jpLevel1Child.getString("title")));

                        try {
                           // Only the exact text true sets noThumb, and a missing key defaults to
                           // true.
                           status.setNoThumb(jpLevel1Child.getString("noThumb").equals("true"));
                        } catch (Exception e) {
                           status.setNoThumb(true);
                        }

                        try {
                           // thumb_hd is preferred. thumb is used only when thumb_hd is missing,
                           // and then it is required. The course, event, group and bookmark posts
                           // below use the same pattern.
                           status.setThumb(jpLevel1Child.getString("thumb_hd"));
                        } catch (Exception e) {
                           status.setThumb(jpLevel1Child.getString("thumb"));
                        }

                        status.setDescription(unescapeHTMLChars(jpLevel1Child.getString("description")));
                        // mobile_url is preferred over url, and whichever is chosen then has any
                        // autoplay=1 parameter removed.
                        if (jpLevel1Child.has("mobile_url")) {
                           status.setUrl(jpLevel1Child.getString("mobile_url"));
                        } else {
                           status.setUrl(jpLevel1Child.getString("url"));
                        }

                        status.setUrl(removeTheAutoplay(status.getUrl()));
                        // images is read only when it is present, not JSON null and not an empty
                        // string. Every image field is then required.
                        if (jpLevel1Child.has("images") && !jpLevel1Child.isNull("images") && !jpLevel1Child.getString("images").equals("")) {
                           JSONArray imagesArray = jpLevel1Child.getJSONArray("images");
                           ArrayList<S_PostImage> images = new ArrayList();

                           for(int k = 0; k < imagesArray.length(); ++k) {
                              JSONObject image = imagesArray.getJSONObject(k);
                              S_PostImage postImage = new S_PostImage();
                              postImage.setFilename(image.getString("filename"));
                              postImage.setOriginal(image.getString("original"));
                              postImage.setSize(image.getString("size"));
                              postImage.setThumb_url(image.getString("thumb_url"));
                              postImage.setThumb_original(image.getString("thumb_original"));
                              images.add(postImage);
                           }

                           status.setImages(images);
                        }

                        // Files are stored as S_PostImage entries, like images, but every file
                        // field falls back to an empty string and two extra fields, filepath and
                        // url, are read.
                        if (jpLevel1Child.has("files") && !jpLevel1Child.isNull("files") && !jpLevel1Child.getString("files").equals("")) {
                           JSONArray filesArray = jpLevel1Child.getJSONArray("files");
                           ArrayList<S_PostImage> images = new ArrayList();

                           for(int k = 0; k < filesArray.length(); ++k) {
                              JSONObject file = filesArray.getJSONObject(k);
                              S_PostImage postFile = new S_PostImage();
                              postFile.setFilename(file.optString("filename", ""));
                              postFile.setOriginal(file.optString("original", ""));
                              postFile.setSize(file.optString("size", ""));
                              postFile.setThumb_url(file.optString("thumb_url", ""));
                              postFile.setThumb_original(file.optString("thumb_original", ""));
                              postFile.setFilepath(file.optString("filepath", ""));
                              postFile.setUrl(file.optString("url", ""));
                              images.add(postFile);
                           }

                           status.setFiles(images);
                        }

                        postsList.add(status);
                     } else if (jpLevel1Child.has("user_link")) {
                        S_PostFriendship friendshipPost = new S_PostFriendship();
                        friendshipPost.setId(Integer.parseInt(jpLevel1Child.getString("id")));
                        friendshipPost.setUserName(unescapeHTMLChars(jpLevel1Child.getString("user_name")));
                        friendshipPost.setUserPhoto(jpLevel1Child.getString("user_photo").replace("/t_", "/p_"));
                        postsList.add(friendshipPost);
                     } else {
                        S_PostPoll poll;
                        if (jpLevel1Child.has("ribbon")) {
                           S_PostCourse coursePost = new S_PostCourse();
                           coursePost.setId(Integer.parseInt(jpLevel1Child.getString("id")));
                           coursePost.setTitle(unescapeHTMLChars(jpLevel1Child.getString("title")));
                           coursePost.setDescription(unescapeHTMLChars(jpLevel1Child.getString("description")));
                           coursePost.setUrl(jpLevel1Child.getString("url"));

                           try {
                              coursePost.setThumb(jpLevel1Child.getString("thumb_hd"));
                           } catch (Exception e) {
                              coursePost.setThumb(jpLevel1Child.getString("thumb"));
                           }

                           // acadId arrives as a string and must be numeric for Integer.parseInt,
                           // as in the event and group branches.
                           coursePost.setAcademyId(Integer.parseInt(jpLevel1Child.getString("acadId")));
                           coursePost.setPublishedTo(jpLevel1Child.getString("publishedTo"));
                           postsList.add(coursePost);
                        } else if (jpLevel1Child.has("user_name")) {
                           S_PostBadge badge = new S_PostBadge();
                           badge.setId(Integer.parseInt(jpLevel1Child.getString("id")));
                           badge.setTitle(unescapeHTMLChars(jpLevel1Child.getString("title")));
                           badge.setDescription(unescapeHTMLChars(jpLevel1Child.getString("description")));
                           badge.setImage(jpLevel1Child.getString("image"));
                           badge.setUserName(jpLevel1Child.getString("user_name"));
                           postsList.add(badge);
                        } else {
                           S_PostGroup group;
                           S_PostBookmark bookmark;
                           if (jpLevel1Child.has("publishedTo")) {
                              if (jpLevel1Child.has("eventType")) {
                                 S_PostEvent event = new S_PostEvent();
                                 event.setEventType(jpLevel1Child.getString("eventType"));
                                 event.setId(Integer.parseInt(jpLevel1Child.getString("id")));
                                 event.setTitle(unescapeHTMLChars(jpLevel1Child.getString("title")));
                                 event.setDescription(unescapeHTMLChars(jpLevel1Child.getString("description")));
                                 // An event counts as a bundle whenever bundle is present and not
                                 // an empty string, whatever its text.
                                 if (jpLevel1Child.has("bundle") && !jpLevel1Child.getString("bundle").equals("")) {
                                    event.setBundle(true);
                                 } else {
                                    event.setBundle(false);
                                 }

                                 try {
                                    event.setThumbUrl(jpLevel1Child.getString("thumb_hd"));
                                 } catch (Exception e) {
                                    event.setThumbUrl(jpLevel1Child.getString("thumb"));
                                 }

                                 event.setAcademyId(Integer.parseInt(jpLevel1Child.getString("acadId")));
                                 event.setPublishedTo(jpLevel1Child.getString("publishedTo"));
                                 postsList.add(event);
                              } else if (jpLevel1Child.has("isPoll")) {
                                 poll = new S_PostPoll();
                                 // Poll posts read every field with a fallback, id -1 and the rest
                                 // empty strings, so a poll post is never dropped for a missing
                                 // key.
                                 poll.setId(jpLevel1Child.optInt("id", -1));
                                 poll.setIsPoll(jpLevel1Child.optString("isPoll", ""));
                                 poll.setTitle(jpLevel1Child.optString("title", ""));
                                 poll.setDescription(jpLevel1Child.optString("description", ""));
                                 poll.setUrl(jpLevel1Child.optString("url", ""));
                                 poll.setThumb(jpLevel1Child.optString("thumb", ""));
                                 poll.setRated(jpLevel1Child.optString("rated", ""));
                                 poll.setReview(jpLevel1Child.optString("review", ""));
                                 poll.setAcadId(jpLevel1Child.optString("acadId", ""));
                                 poll.setPublishedTo(jpLevel1Child.optString("publishedTo", ""));
                                 poll.setShare(jpLevel1Child.optString("share", ""));
                                 poll.setSave(jpLevel1Child.optString("save", ""));
                                 poll.setYamit(jpLevel1Child.optString("yamit", ""));
                                 poll.setDeleteIt(jpLevel1Child.optString("deleteit", ""));
                                 postsList.add(poll);
                              } else {
                                 group = new S_PostGroup();
                                 group.setId(Integer.parseInt(jpLevel1Child.getString("id")));
                                 group.setTitle(unescapeHTMLChars(jpLevel1Child.getString("title")));
                                 group.setDescription(unescapeHTMLChars(jpLevel1Child.getString("description")));

                                 try {
                                    group.setThumbUrl(jpLevel1Child.getString("thumb_hd"));
                                 } catch (Exception e) {
                                    group.setThumbUrl(jpLevel1Child.getString("thumb"));
                                 }

                                 group.setAcademyId(Integer.parseInt(jpLevel1Child.getString("acadId")));
                                 group.setPublishedTo(jpLevel1Child.getString("publishedTo"));
                                 postsList.add(group);
                              }
                           } else if (jpLevel1Child.has("provider")) {
                              bookmark = new S_PostBookmark();
                              bookmark.setId(Integer.parseInt(jpLevel1Child.getString("id")));
                              bookmark.setElementId(Integer.parseInt(jpLevel1Child.getString("elId")));

                              try {
                                 bookmark.setThumb(jpLevel1Child.getString("thumb_hd"));
                              } catch (Exception e) {
                                 bookmark.setThumb(jpLevel1Child.getString("thumb"));
                              }

                              bookmark.setDescription(unescapeHTMLChars(jpLevel1Child.getString("description")));
                              bookmark.setTitle(unescapeHTMLChars(jpLevel1Child.getString("title")));
                              bookmark.setProvider(jpLevel1Child.getString("provider"));
                              bookmark.setElementType(jpLevel1Child.getString("elementType"));
                              if (jpLevel1Child.has("mobile_url") && jpLevel1Child.getString("mobile_url") != null && jpLevel1Child.getString("mobile_url").length() > 7 && !jpLevel1Child.getString("mobile_url").contains("jquery.js")) {
                                 bookmark.setUseVideoPlayer(true);
                                 bookmark.setUrl(encodeUrlSignature(jpLevel1Child.getString("mobile_url")));
                              } else {
                                 bookmark.setUseVideoPlayer(false);
                                 bookmark.setUrl(removeTheAutoplay(jpLevel1Child.getString("url")));
                                 bookmark.setUrl(removeTheAutoplay(jpLevel1Child.getString("url")));
                              }

                              // The class value is optional and is stored as null when absent.
                              if (jpLevel1Child.has("class")) {
                                 bookmark.setFileClass(jpLevel1Child.getString("class"));
                              } else {
                                 bookmark.setFileClass(null);
                              }

                              postsList.add(bookmark);
                           }
                        }
                     }

                     // This test runs for every post after the type branches. When the feed itself
                     // has postType, each post in data also yields a leaderboard entry built from
                     // that post's title and thumb, so such a feed can list two entries for one
                     // post. A post without title throws here and drops the feed.
                     if (jObj.has("postType")) {
                        S_PostLeaderboard leaderboard = new S_PostLeaderboard();
                        leaderboard.setType(jObj.getString("postType"));
                        leaderboard.setTitle(jpLevel1Child.getString("title"));
                        if (jObj.has("leaderboardId")) {
                           leaderboard.setLeaderboardId(jObj.getLong("leaderboardId"));
                        }

                        if (jObj.has("userId")) {
                           leaderboard.setUserId(jObj.getLong("userId"));
                        }

                        leaderboard.setImage(jpLevel1Child.optString("thumb", ""));
                        leaderboard.setIconClass(jpLevel1Child.optString("icon_class", ""));
                        postsList.add(leaderboard);
                     }
                  }

                  feed.setPostList(postsList);
                  if (jObj.has("limitTo")) {
                     feed.setLimitTo(jObj.getInt("limitTo"));
                  }

                  // timeAdded is a numeric string and is skipped when it is empty.
                  if (jObj.has("timeAdded") && !jObj.getString("timeAdded").equalsIgnoreCase("")) {
                     feed.setTimeAdded(Long.parseLong(jObj.getString("timeAdded")));
                  }

                  if (jObj.has("publish")) {
                     feed.setPublishDate(jObj.getJSONObject("publish").getString("dateUTC"));
                  }

                  // likeStatus is required, and only 1 counts as liked. pinned is optional and
                  // follows the same rule.
                  feed.setLikeStatus(jObj.getInt("likeStatus") == 1);
                  if (jObj.has("pinned")) {
                     feed.setPinStatus(jObj.getInt("pinned") == 1);
                  }

                  feed.setLikesHeader(jObj.getString("likesHeader"));
                  feed.setHeader(Html.fromHtml(jObj.getString("header")).toString());
                  // commentsCount arrives as a string and is parsed to a double. Comments are read
                  // only when the count is above zero, and then the comments array is required.
                  feed.setCommentsCount(Double.parseDouble(jObj.getString("commentsCount")));
                  ArrayList<S_Comment> comments_list = new ArrayList();
                  if (feed.getCommentsCount() > 0.0D) {
                     JSONArray commentsArray = jObj.getJSONArray("comments");
                     if (commentsArray != null) {
                        for(int jcounter = 0; jcounter < commentsArray.length(); ++jcounter) {
                           // Each comment's canDelete flag follows the feed's delete-button flag.
                           // A comment that parseComment rejects is added as null.
                           S_Comment comment = parseComment(commentsArray.getJSONObject(jcounter), feed.hasDeleteButton());
                           comments_list.add(comment);
                        }
                     }
                  }

                  feed.setCommentList(comments_list);
                  feed.setCanEdit(jObj.optBoolean("canEdit", false));
                  newFeeds.add(feed);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         return newFeeds;
      } else {
         return new ArrayList();
      }
   }

   /**
    * Parses a bare array of text, id, image and already fields into members. id may be a number or
    * a numeric string, because getString returns a number's text form. Spaces in image URLs become
    * %20. Any failure logs the error and returns null for the whole list.
    */
   public static ArrayList<S_AcadMember> parseFriends(String json) {
      ArrayList<S_AcadMember> friends = new ArrayList();

      try {
         JSONArray jsonArray = new JSONArray(json);

         for(int i = 0; i < jsonArray.length(); ++i) {
            S_AcadMember member = new S_AcadMember();
            member.setName(jsonArray.optJSONObject(i).getString("text"));
            member.setUserId(Long.parseLong(jsonArray.optJSONObject(i).getString("id")));
            member.setProfilePhoto(jsonArray.optJSONObject(i).optString("image").replace(" ", "%20"));
            member.setAlready(jsonArray.optJSONObject(i).optBoolean("already", false));
            friends.add(member);
         }

         return friends;
      } catch (Exception e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Wraps each group in an S_Group around an S_GroupData with id, title and photo. The title is
    * set only when name exists and Utils.sanitizeString does not return null for it, otherwise it
    * stays unset. A missing groups array or other JSONException is logged and null is returned.
    */
   public static ArrayList<S_Group> parseGroupsForShare(String json) {
      ArrayList<S_Group> groups = new ArrayList();

      try {
         JSONObject jsonObject = new JSONObject(json);
         JSONArray jsonArray = jsonObject.getJSONArray("groups");
         if (jsonArray != null) {
            int size = jsonArray.length();

            for(int i = 0; i < size; ++i) {
               jsonObject = jsonArray.getJSONObject(i);
               S_Group group = new S_Group();
               S_GroupData gData = new S_GroupData();
               gData.setGroupId(jsonObject.optInt("id", 0));
               if (jsonObject.has("name") && Utils.sanitizeString(jsonObject.optString("name")) != null) {
                  gData.setTitle(jsonObject.optString("name", ""));
               }

               gData.setThumb(jsonObject.optString("photo", ""));
               group.setGroupData(gData);
               groups.add(group);
            }
         }

         return groups;
      } catch (JSONException e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Reads dropdowns.job into units and skips any entry whose id is 0. A JSONException is logged,
    * and the units read up to that point are returned.
    */
   public static ArrayList<S_ManageUnit> parseJobsForShare(String result) {
      ArrayList<S_ManageUnit> units = new ArrayList();

      try {
         JSONObject jsonObject = new JSONObject(result);
         JSONArray jsonArray = jsonObject.getJSONObject("dropdowns").getJSONArray("job");
         int size = jsonArray.length();

         for(int i = 0; i < size; ++i) {
            jsonObject = jsonArray.getJSONObject(i);
            S_ManageUnit unit = new S_ManageUnit();
            unit.setId(jsonObject.getInt("id"));
            if (unit.getId() != 0) {
               unit.setTitle(jsonObject.getString("name"));
               units.add(unit);
            }
         }
      } catch (JSONException e) {
         Utils.log(e);
      }

      return units;
   }

   /**
    * Marks as selected the language whose code equals the app's current user language code, so at
    * most the matching entries are selected. Any JSONException returns null.
    */
   public static ArrayList<S_Language> parseLanguages(String json) {
      JSONObject jsonObject = null;

      try {
         jsonObject = new JSONObject(json);
         JSONArray jsonArray = jsonObject.getJSONArray("languages");
         ArrayList<S_Language> languages = new ArrayList();
         String lang_code = Application_Schoox.getInstance().getUserLanguageCode(true);

         for(int i = 0; i < jsonArray.length(); ++i) {
            jsonObject = jsonArray.getJSONObject(i);
            S_Language language = new S_Language();
            language.setLanguage(jsonObject.getString("title"));
            language.setLanguage_code(jsonObject.getString("code"));
            if (lang_code.equals(language.getLanguage_code())) {
               language.setSelected(true);
            } else {
               language.setSelected(false);
            }

            languages.add(language);
         }

         return languages;
      } catch (JSONException e) {
         return null;
      }
   }

   /**
    * Flattens categories and their subCategories into one list in which each top-level category is
    * directly followed by its subcategories. For example, [A with subs B and C, then D] gives A,
    * B, C, D, where B and C carry A's name and id as parent and A and D carry an empty parent name
    * and parent id -1. The categories may sit under info or at the top level. On errors, whatever
    * was parsed is returned.
    */
   public static ArrayList<S_LibraryCategory> parseLibraryCategorySave(String str) {
      JSONObject jsonObject = null;
      ArrayList<S_LibraryCategory> categories_list = new ArrayList();
      Utils.log(str);

      try {
         jsonObject = new JSONObject(str);
         JSONArray jsonCategories = new JSONArray();
         if (jsonObject.has("info")) {
            jsonCategories = jsonObject.getJSONObject("info").getJSONArray("categories");
         } else {
            jsonCategories = jsonObject.getJSONArray("categories");
         }

         for(int i = 0; i < jsonCategories.length(); ++i) {
            JSONObject jobc = (JSONObject)jsonCategories.get(i);
            S_LibraryCategory category = parseSingleCategory(jobc, "", -1);
            categories_list.add(category);

            try {
               JSONArray jsonSubCategories = jobc.getJSONArray("subCategories");

               for(int j = 0; j < jsonSubCategories.length(); ++j) {
                  JSONObject jobSubc = (JSONObject)jsonSubCategories.get(j);
                  S_LibraryCategory subCategory = parseSingleCategory(jobSubc, category.getName(), category.getId());
                  categories_list.add(subCategory);
               }
            } catch (Exception e) {
               Utils.log(e);
            }
         }

         return categories_list;
      } catch (JSONException e) {
         Utils.log(e);
         return categories_list;
      }
   }

   /**
    * Reads data.members from a response holding a status code. A null object or a non-zero status
    * gives null. Names join name, an optional middlename and surname with single spaces, and a
    * middlename holding the text null is left out. A JSONException returns the members read so
    * far.
    */
   public static ArrayList<S_AcadMember> parseMembers(JSONObject jsonObject) {
      if (jsonObject == null) {
         return null;
      } else {
         ArrayList<S_AcadMember> members = new ArrayList();

         try {
            int status = jsonObject.getInt("status");
            if (status != 0) {
               return null;
            }

            JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("members");
            int size = jsonArray.length();

            for(int i = 0; i < size; ++i) {
               JSONObject jobjMember = jsonArray.getJSONObject(i);
               S_AcadMember member = new S_AcadMember();
               member.setUserId(jobjMember.getLong("id"));
               // For example, name Ann, middlename Lee and surname Roe give "Ann Lee Roe", while a
               // middlename of null gives "Ann Roe".
               if (jobjMember.has("middlename") && jobjMember.optString("middlename") != null && !jobjMember.optString("middlename").equals("null")) {
                  String name = jobjMember.getString("name") + " " + jobjMember.optString("middlename");
                  member.setName(name + " " + jobjMember.getString("surname"));
               } else {
                  member.setName(jobjMember.getString("name") + " " + jobjMember.getString("surname"));
               }

               member.setProfilePhoto(jobjMember.getString("photo"));
               // is_complete may be a boolean or a number. Any boolean, even true, maps to
               // completion date 0, and a number is stored as the date.
               if (jobjMember.get("is_complete") instanceof Boolean) {
                  member.setCompletionDate(0.0D);
               } else {
                  member.setCompletionDate(jobjMember.getDouble("is_complete"));
               }

               member.setAlready(jobjMember.optBoolean("already", false));
               members.add(member);
            }

            return members;
         } catch (JSONException e) {
            return members;
         }
      }
   }

   /**
    * Each member object is turned back into text and parsed by S_Member.parseFromJSON. A response
    * without members gives an empty list, and a JSONException is logged and returns the members
    * collected so far.
    */
   public static List<S_Member> parseMembersForMembersDashboard(String json) {
      List<S_Member> members = new ArrayList();

      try {
         JSONObject jsonObject = new JSONObject(json);
         JSONArray jsonArray = null;
         if (jsonObject.has("members")) {
            jsonArray = (new JSONObject(json)).getJSONArray("members");
            int size = jsonArray.length();

            for(int i = 0; i < size; ++i) {
               JSONObject jobjMember = jsonArray.getJSONObject(i);
               S_Member member = S_Member.parseFromJSON(jobjMember.toString());
               members.add(member);
            }
         }

         return members;
      } catch (JSONException e) {
         Utils.log(e);
         return members;
      }
   }

   /**
    * Handles two response shapes. With members, each entry carries split name parts, a photo, an
    * optional best job and best skill, and optional invite and disabled flags. Otherwise the
    * entries come from lists[0].list or a top-level list and carry a single name. A JSONException
    * returns null, and a response with neither shape gives an empty list.
    */
   public static ArrayList<S_AcadMember> parseMembersForShare(String json) {
      ArrayList<S_AcadMember> members = new ArrayList();
      int i = 0;

      try {
         JSONArray jsonArray;
         JSONObject jobjMember;
         if (new JSONObject(json).has("members")) {
            jsonArray = (new JSONObject(json)).getJSONArray("members");
            int size = jsonArray.length();

            for(i = 0; i < size; ++i) {
               jobjMember = jsonArray.getJSONObject(i);
               S_AcadMember member = new S_AcadMember();
               member.setUserId(jobjMember.getLong("id"));
               if (!jobjMember.has("middlename") || jobjMember.optString("middlename") == null || jobjMember.optString("middlename").equals("null")) {
                  member.setName(jobjMember.getString("name") + " " + jobjMember.getString("surname"));
               } else {
                  String name = jobjMember.getString("name") + " " + jobjMember.optString("middlename");
                  member.setName(name + " " + jobjMember.getString("surname"));
               }

               member.setProfilePhoto(jobjMember.getString("photo"));
               // bestJob and bestSkill go through parseBestOn, so their averages are formatted
               // with the device locale.
               if (jobjMember.has("bestJob")) {
                  member.setBestJob(parseBestOn(jobjMember.getJSONObject("bestJob")));
               }

               if (jobjMember.has("bestSkill")) {
                  member.setBestSkill(parseBestOn(jobjMember.getJSONObject("bestSkill")));
               }

               member.setAlready(jobjMember.optBoolean("already", false));
               if (jobjMember.has("alreadyMember")) {
                  member.setAlreadyMember(jobjMember.optBoolean("alreadyMember", false));
               }

               if (jobjMember.has("alreadyInvited")) {
                  member.setAlreadyInvited(jobjMember.optBoolean("alreadyInvited", false));
               }

               if (jobjMember.has("disabled")) {
                  member.setDisabled(jobjMember.optBoolean("disabled"));
               }

               if (jobjMember.has("disabledType")) {
                  member.setDisabledType(jobjMember.optInt("disabledType"));
               }

               members.add(member);
            }
         } else if (new JSONObject(json).has("lists") || new JSONObject(json).has("list")) {
            // lists is used only when its first entry has a list key. An empty lists array makes
            // getJSONObject(0) throw, and the call then returns null.
            if (new JSONObject(json).has("lists") && new JSONObject(json).getJSONArray("lists").getJSONObject(0).has("list")) {
               jsonArray = (new JSONObject(json)).getJSONArray("lists").getJSONObject(0).getJSONArray("list");
            } else if (new JSONObject(json).has("list")) {
               jsonArray = (new JSONObject(json)).getJSONArray("list");
            } else {
               jsonArray = new JSONArray();
            }

            for(i = 0; i < jsonArray.length(); ++i) {
               jobjMember = jsonArray.getJSONObject(i);
               S_AcadMember member = new S_AcadMember();

               try {
                  // id may be a numeric string or a number. The string route is tried first, and
                  // getLong is the fallback, so for example 12.0 fails parseLong but getLong
                  // truncates it to 12.
                  member.setUserId(Long.parseLong(jobjMember.getString("id")));
               } catch (Exception e) {
                  member.setUserId(jobjMember.getLong("id"));
               }

               member.setName(jobjMember.getString("name"));
               member.setProfilePhoto(jobjMember.getString("photo"));
               member.setAlready(jobjMember.optBoolean("already", false));
               members.add(member);
            }
         }

         return members;
      } catch (JSONException e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Builds an S_Inbox. hasUnreadNotifications and notifications are required, or null is
    * returned. Each notification reads its common fields and then fills a Bundle whose keys depend
    * on its numeric type. A notification that fails at any point, including a missing data key its
    * type needs, is logged and left out, while the others are kept.
    */
   public static S_Inbox parseNotifications(String json) {
      JSONObject obj = null;

      try {
         S_Inbox inbox = new S_Inbox();
         obj = new JSONObject(json);
         inbox.setHasUnreadNotifications(obj.getBoolean("hasUnreadNotifications"));
         JSONArray jsonNotifications = obj.getJSONArray("notifications");
         ArrayList<S_Notification> notifications_list = new ArrayList();

         for(int i = 0; i < jsonNotifications.length(); ++i) {
            try {
               S_Notification notification = new S_Notification();
               JSONObject joN = (JSONObject)jsonNotifications.get(i);
               notification.setId(joN.getString("id"));
               int type = joN.getInt("type");
               notification.setType(type);
               notification.setSenderId(joN.getInt("senderId"));
               notification.setSenderProfileImage(joN.getString("senderProfileImage"));
               notification.setSenderName(joN.getString("senderName"));
               notification.setMessage(joN.getString("message"));
               notification.setUrl(joN.getString("url"));
               // acadId falls back to "0", and the strings null and empty also become "0", so
               // parseInt below only gets those values or the text actually sent.
               String acadId = joN.optString("acadId", "0");
               if (acadId.equals("null") || acadId.equals("")) {
                  acadId = "0";
               }

               notification.setAcadId(Integer.parseInt(acadId));
               // notified, createdAt and parentKey are required for every notification, as are the
               // sender fields, message and url above.
               notification.setNotified(joN.getBoolean("notified"));
               notification.setCreatedTime(joN.getLong("createdAt"));

               try {
                  // recipientId may be a number or a numeric string, and the string form is the
                  // fallback.
                  notification.setRecipientId(joN.getInt("recipientId"));
               } catch (JSONException e) {
                  notification.setRecipientId(Integer.parseInt(joN.getString("recipientId")));
               }

               notification.setParentKey(joN.getString("parentKey"));
               Bundle b = new Bundle();
               JSONObject joData = joN.getJSONObject("data");
               // The nested negated tests form a single dispatch on type, in which each group of
               // type values puts a fixed set of keys into the bundle. A type listed in no group
               // leaves the bundle empty, and the bundle is still attached. For example, type 20
               // stores messageId from data, and type 8 stores contentId parsed from the string
               // data.id.
               if (type != 2 && type != 6 && type != 29 && type != 44 && type != 27) {
                  if (type != 55 && type != 99 && type != 158) {
                     if (type == 183) {
                        b.putInt("acadId", joN.getInt("acadId"));
                        // This branch takes acadId as an int from the notification itself, not
                        // from data.
                        b.putLong("curriculum_id", joData.getLong("curriculum_id"));
                     } else if (type != 3 && type != 25 && type != 113) {
                        if (type == 7) {
                           // Here acadId is a string taken from data.academy_id, while other
                           // branches store it as an int, so code reading the bundle must use the
                           // getter matching each type.
                           b.putString("acadId", joData.getString("academy_id"));
                           b.putString("linker", joData.getString("linker"));
                           b.putString("email", joData.getString("email"));
                           b.putBoolean("yammer", false);
                        } else if (type == 8) {
                           b.putInt("contentId", Integer.parseInt(joData.getString("id")));
                        } else if (type != 31 && type != 32 && type != 33 && type != 35 && type != 36 && type != 37 && type != 38 && type != 40 && type != 45 && type != 46 && type != 48 && type != 56 && type != 57 && type != 58 && type != 59 && type != 41 && type != 47 && type != 117 && type != 122 && type != 49 && type != 69 && type != 70) {
                           if (type != 4 && type != 21) {
                              if (type != 9 && type != 15 && type != 114 && type != 115) {
                                 if (type != 17 && type != 18 && type != 19) {
                                    if (type != 96 && type != 28) {
                                       if (type != 12 && type != 13) {
                                          if (type == 20) {
                                             b.putInt("messageId", joData.getInt("messageId"));
                                          } else if (type == 66) {
                                             b.putInt("pollId", joData.getInt("pollId"));
                                          } else if (type != 102 && type != 103 && type != 104 && type != 105 && type != 106 && type != 107 && type != 108 && type != 109 && type != 110 && type != 112) {
                                             if (type == 133) {
                                                b.putInt("acadId", joN.getInt("acadId"));
                                                b.putInt("jid", joData.getInt("jtId"));
                                                b.putInt("jtType", Integer.parseInt(joData.getString("jtType")));
                                             } else if (type != 71 && type != 60) {
                                                if (type != 134 && type != 140 && type != 139 && type != 159 && type != 160 && type != 151 && type != 152 && type != 154 && type != 155 && type != 156 && type != 157 && type != 163 && type != 165 && type != 164 && type != 166) {
                                                   if (type == 137) {
                                                      // The session type inside data decides what is
                                                      // added: 1 adds sessionId, and any other value sets
                                                      // initialScreen to coaching. The session type itself
                                                      // is stored in both cases.
                                                      int sessionType = joData.getInt("type");
                                                      if (sessionType == 1) {
                                                         b.putInt("acadId", joN.getInt("acadId"));
                                                         b.putLong("sessionId", joData.getLong("sessionId"));
                                                      } else {
                                                         b.putInt("acadId", joN.getInt("acadId"));
                                                         b.putString("initialScreen", "coaching");
                                                      }

                                                      b.putInt("type", sessionType);
                                                   }
                                                } else {
                                                   b.putInt("acadId", joN.getInt("acadId"));
                                                   b.putLong("sessionId", joData.getLong("sessionId"));
                                                }
                                             } else {
                                                b.putInt("acadId", joData.getInt("acadId"));
                                                b.putInt("jid", joData.getInt("jid"));
                                                b.putInt("jtType", Integer.parseInt(joData.getString("jtType")));
                                             }
                                          } else {
                                             // leaderboardId falls back to -1 when missing, so
                                             // these types never fail on it.
                                             b.putLong("leaderboardId", joData.optLong("leaderboardId", -1L));
                                          }
                                       } else {
                                          // course_id is required, while discussion_id and
                                          // source_id are each optional and are logged when
                                          // missing.
                                          b.putString("courseId", joData.getString("course_id"));

                                          try {
                                             b.putString("discussionId", joData.getString("discussion_id"));
                                          } catch (Exception e) {
                                             Utils.log(e);
                                          }

                                          try {
                                             b.putString("lectureId", joData.getString("source_id"));
                                          } catch (Exception e) {
                                             Utils.log(e);
                                          }
                                       }
                                    } else {
                                       b.putString("tpId", joData.getString("curriculum_id"));
                                       b.putString("acadId", acadId);

                                       try {
                                          // The invitation id comes from the invid query parameter
                                          // of the notification URL, and getQueryParameter gives
                                          // null when it is absent. Opaque URIs make
                                          // getQueryParameter throw, and that failure is logged
                                          // without dropping the notification.
                                          Uri uri2 = Uri.parse(notification.getUrl());
                                          b.putString("invId", uri2.getQueryParameter("invid"));
                                       } catch (Exception e) {
                                          Utils.log(e);
                                       }
                                    }
                                 } else {
                                    b.putString("group_id", joData.getString("group_id"));
                                    b.putString("discussionId", joData.getString("discussion_id"));
                                 }
                              } else {
                                 b.putString("group_id", joData.getString("group_id"));
                                 b.putString("stream", joData.getString("stream"));
                              }
                           } else {
                              b.putString("group_id", joData.getString("group_id"));
                           }
                        } else {
                           b.putString("eventId", joData.getString("eventId"));
                           b.putString("event_type", joData.getString("event_type"));
                           b.putBoolean("is_bundle", joData.optBoolean("is_bundle", false));
                        }
                     } else {
                        b.putInt("stream", joData.getInt("stream"));
                     }
                  } else {
                     b.putInt("acadId", joData.getInt("acadId"));
                     b.putLong("announcementId", joData.getLong("announcementId"));
                  }
               } else {
                  b.putInt("courseid", joData.getInt("course_id"));
               }

               notification.setData(b);
               notifications_list.add(notification);
            } catch (Exception e) {
               Utils.log(e);
            }
         }

         inbox.setNotifications(notifications_list);
         return inbox;
      } catch (JSONException e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Returns totalParticipants, read from the poll object when the response has one and from the
    * top level otherwise. It is -1 when the key is absent or on any failure, including a poll
    * value that is not an object.
    */
   public static int parseParticipants(String result) {
      int participants = -1;

      try {
         JSONObject jobj = new JSONObject(result);
         JSONObject jObjPoll;
         if (jobj.has("poll")) {
            jObjPoll = jobj.optJSONObject("poll");
            participants = jObjPoll.optInt("totalParticipants", -1);
         } else {
            participants = jobj.optInt("totalParticipants", -1);
         }

         return participants;
      } catch (Exception e) {
         Utils.log(e);
         return -1;
      }
   }

   /**
    * Parses pendingFiles into S_PendingFile entries. The numeric fields and the thumbnail fall
    * back to defaults, but filepicker_key, filename, type and processed are required. A missing
    * one ends the loop, and the files parsed so far are returned.
    */
   public static ArrayList<S_PendingFile> parsePendingFiles(String json) {
      JSONObject jsonObject = null;
      ArrayList<S_PendingFile> files = new ArrayList();

      try {
         jsonObject = new JSONObject(json);
         JSONArray jsonArray = jsonObject.getJSONArray("pendingFiles");

         for(int i = 0; i < jsonArray.length(); ++i) {
            S_PendingFile file = new S_PendingFile<>();
            jsonObject = jsonArray.getJSONObject(i);

            // The id comes from id, or from a numeric pending_id string when id is missing or not
            // an integer.
            try {
               file.setPendingId(jsonObject.getInt("id"));
            } catch (Exception e) {
               file.setPendingId(Integer.parseInt(jsonObject.getString("pending_id")));
            }

            try {
               file.setFileElementId(Integer.parseInt(jsonObject.getString("file_element_id")));
            } catch (Exception e) {
               file.setFileElementId(0);
            }

            file.setFilepickerFilename(jsonObject.getString("filepicker_key"));
            file.setFilename(jsonObject.getString("filename"));
            file.setType(jsonObject.getString("type"));

            try {
               file.setSize(Double.parseDouble(jsonObject.getString("size")));
            } catch (Exception e) {
               file.setSize(0.0D);
            }

            // processed is compared as text: "0" maps to status 1, "1" to 0, "-1" to 4, and any
            // other value to -2. getString also turns a numeric processed into its text, so 1 and
            // "1" behave alike.
            switch(jsonObject.getString("processed")) {
            case "0":
               file.setStatus(1);
               break;
            case "1":
               file.setStatus(0);
               break;
            case "-1":
               file.setStatus(4);
               break;
            default:
               file.setStatus(-2);
            }

            try {
               file.setElementId(Integer.parseInt(jsonObject.getString("element_id")));
            } catch (Exception e) {
               file.setElementId(0);
            }

            try {
               file.setThumbnailUrl(jsonObject.getString("thumbnail"));
            } catch (Exception e) {
               file.setThumbnailUrl(null);
            }

            files.add(file);
         }

         return files;
      } catch (JSONException e) {
         Utils.log(e);
         return files;
      }
   }

   /**
    * Builds the list of performance choices for tasks, with a placeholder of id 0 named Please
    * choose one inserted at index 0. For example, performances with ids 7 and 9 give ids 0, 7 and
    * 9. Each entry needs id, name and order_id, while date_creation falls back to 0. A
    * JSONException returns null.
    */
   private static ArrayList<S_TaskPerformance> parsePerformance(JSONArray jsonDataPerformances) {
      ArrayList<S_TaskPerformance> performances = new ArrayList();

      try {
         for(int i = 0; i < jsonDataPerformances.length(); ++i) {
            JSONObject jsonObject = jsonDataPerformances.getJSONObject(i);
            if (jsonObject != null) {
               S_TaskPerformance performance = new S_TaskPerformance();
               performance.setId(jsonObject.getInt("id"));
               performance.setName(jsonObject.getString("name"));
               performance.setOrderId(jsonObject.getInt("order_id"));

               try {
                  performance.setCreationDate(jsonObject.getLong("date_creation"));
               } catch (Exception e) {
                  performance.setCreationDate(0L);
               }

               performances.add(performance);
            }
         }

         S_TaskPerformance initialPerformance = new S_TaskPerformance();
         initialPerformance.setId(0);
         initialPerformance.setName("Please choose one");
         performances.add(0, initialPerformance);
         return performances;
      } catch (JSONException e) {
         return null;
      }
   }

   /**
    * Reads every question with its answers, using fallbacks of -1 and empty strings. Each question
    * needs an answers array. When it is missing, the resulting exception is logged, and the list
    * keeps only the questions added before it.
    */
   public static ArrayList<S_PollQuestion> parsePoll(JSONObject object) {
      ArrayList<S_PollQuestion> questions = new ArrayList();

      try {
         JSONArray questionsArray = object.getJSONArray("questions");

         for(int i = 0; i < questionsArray.length(); ++i) {
            S_PollQuestion question = new S_PollQuestion();
            JSONObject jQuestion = questionsArray.getJSONObject(i);
            question.setQuestionId(jQuestion.optInt("id", -1));
            question.setTitle(jQuestion.optString("title", ""));
            question.setSort(jQuestion.optString("sort", ""));
            question.setOpenEnded(jQuestion.optBoolean("isOpenEnded", false));
            JSONArray answersArray = jQuestion.optJSONArray("answers");
            ArrayList<S_PollAnswer> answers = new ArrayList();

            for(int j = 0; j < answersArray.length(); ++j) {
               S_PollAnswer answer = new S_PollAnswer();
               JSONObject jAnswer = answersArray.getJSONObject(j);
               answer.setAnswerId(jAnswer.optInt("id", -1));
               answer.setDescription(jAnswer.optString("description", ""));
               answer.setSort(jAnswer.optString("sort", ""));
               answers.add(answer);
            }

            question.setAnswers(answers);
            questions.add(question);
         }
      } catch (Exception e) {
         Utils.log(e);
      }

      return questions;
   }

   /**
    * Reads the course object of a poll submission response into an S_CPollProgress with -1, false
    * or empty fallbacks. unlockSteps is optional, but each of its entries needs stepId and type. A
    * missing course object or any other failure returns null.
    */
   public static S_CPollProgress parsePollProgress(String json) {
      try {
         JSONObject jchild = new JSONObject(json);
         JSONObject pollData = jchild.optJSONObject("course");
         S_CPollProgress pollProgress = new S_CPollProgress();
         pollProgress.setCourseId(pollData.optInt("courseId", -1));
         pollProgress.setCourseProgress(pollData.optInt("courseProgress", -1));
         pollProgress.setPollId(pollData.optInt("pollId", -1));
         pollProgress.setCompleted(pollData.optBoolean("completed", false));
         pollProgress.setRetake(pollData.optBoolean("retake", false));
         pollProgress.setCanTakePoll(pollData.optBoolean("canTakePoll", false));
         pollProgress.setReloadCourseSteps(pollData.optBoolean("reloadCourseSteps", false));
         pollProgress.setCourseTotalTime(pollData.optString("courseTotalTime", ""));
         pollProgress.setHasCertifications(pollData.optBoolean("hasCertifications", false));
         JSONArray jsonUnlockSteps = pollData.optJSONArray("unlockSteps");
         if (jsonUnlockSteps != null) {
            ArrayList<S_UnlockStep> unlockSteps = new ArrayList();

            for(int i = 0; i < jsonUnlockSteps.length(); ++i) {
               JSONObject unlockStep = jsonUnlockSteps.getJSONObject(i);
               unlockSteps.add(new S_UnlockStep(unlockStep.getInt("stepId"), unlockStep.getString("type")));
            }

            pollProgress.setUnlockSteps(unlockSteps);
         }

         return pollProgress;
      } catch (Exception e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Reads pollStatus into an S_CPoll with fallbacks of -1, false or empty. A missing pollStatus
    * object makes the first call throw, and null is returned.
    */
   public static S_CPoll parsePollStatus(String json) {
      try {
         JSONObject jobj = new JSONObject(json);
         JSONObject finalObj = jobj.optJSONObject("pollStatus");
         S_CPoll pollStatus = new S_CPoll();
         pollStatus.setId(finalObj.optInt("id", -1));
         pollStatus.setTitle(finalObj.optString("title", ""));
         pollStatus.setImage(finalObj.optString("image"));
         pollStatus.setDescription(finalObj.optString("description", ""));
         pollStatus.setCompleted(finalObj.optBoolean("completed", false));
         pollStatus.setQuestionsNum(finalObj.optInt("numOfQuestions", -1));
         pollStatus.setShowStats(finalObj.optBoolean("canViewStats", false));
         pollStatus.setCanTakePoll(finalObj.optBoolean("canTakePoll", false));
         return pollStatus;
      } catch (Exception e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * A null array gives an empty list. Each entry's id and unique_id fall back to -1 and its value
    * to an empty string.
    */
   private static ArrayList<S_PossibleValue> parsePossibleValues(JSONArray jPossibleValues) {
      ArrayList<S_PossibleValue> s_possibleValueArrayList = new ArrayList();
      if (jPossibleValues != null) {
         for(int j = 0; j < jPossibleValues.length(); ++j) {
            S_PossibleValue possibleValue = new S_PossibleValue();
            possibleValue.setId(jPossibleValues.optJSONObject(j).optInt("id", -1));
            possibleValue.setUniqueId(jPossibleValues.optJSONObject(j).optInt("unique_id", -1));
            possibleValue.setValue(jPossibleValues.optJSONObject(j).optString("value", ""));
            s_possibleValueArrayList.add(possibleValue);
         }
      }

      return s_possibleValueArrayList;
   }

   /**
    * Open-ended questions keep only the id and name of each answer. percentage, participants and
    * responsesPerAnswer are read only for closed questions and stay unset otherwise, and the
    * percentage is kept as the text sent. Any failure returns null.
    */
   public static ArrayList<S_PollResultQuestion> parseResults(String json) {
      ArrayList<S_PollResultQuestion> results = new ArrayList();

      try {
         JSONObject obj = new JSONObject(json);
         JSONArray questions = obj.getJSONArray("questions");

         for(int i = 0; i < questions.length(); ++i) {
            JSONObject joQuestion = questions.optJSONObject(i);
            S_PollResultQuestion question = new S_PollResultQuestion();
            question.setId(joQuestion.optInt("id", -1));
            question.setTitle(joQuestion.optString("title"));
            question.setOpenEnded(joQuestion.optBoolean("isOpenEnded", false));
            ArrayList<S_PollResultAnswer> answers = new ArrayList();
            JSONArray jaAnswers = joQuestion.optJSONArray("answers");
            if (jaAnswers != null) {
               for(int j = 0; j < jaAnswers.length(); ++j) {
                  JSONObject joAnswer = jaAnswers.optJSONObject(j);
                  S_PollResultAnswer answer = new S_PollResultAnswer();
                  answer.setId(joAnswer.optInt("id", -1));
                  answer.setName(joAnswer.optString("name", ""));
                  if (!question.isOpenEnded()) {
                     answer.setPercentage(joAnswer.optString("percentage", ""));
                     answer.setParticipants(joAnswer.optInt("participants", -1));
                     answer.setResponsesPerAnswer(joAnswer.optInt("responsesPerAnswer", -1));
                  }

                  answers.add(answer);
               }
            }

            question.setAnswers(answers);
            results.add(question);
         }

         return results;
      } catch (Exception e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Unwraps the poll object and runs parseResults on its text. A missing poll causes a
    * NullPointerException, which is caught and gives null.
    */
   public static ArrayList<S_PollResultQuestion> parseSaveResults(String json) {
      try {
         JSONObject jobj = new JSONObject(json);
         JSONObject finalObj = jobj.optJSONObject("poll");
         return parseResults(finalObj.toString());
      } catch (Exception e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * Parses one section object holding sectionInfo and courses. The whole object text is handed to
    * parseCoursesJSON, which reads its courses key. Only a section named exactly Default Section,
    * with the same letter case, is flagged as default and pre-selected. Any exception gives null.
    */
   private static S_Section parseSectionFromJSON(String json) {
      if (json == null) {
         return null;
      } else {
         S_Section newSection = new S_Section();

         try {
            JSONObject jobj = new JSONObject(json);
            if (jobj.has("sectionInfo")) {
               JSONObject sectionInfo = jobj.getJSONObject("sectionInfo");
               newSection.setId(sectionInfo.optInt("id"));
               newSection.setName(sectionInfo.optString("name"));
               newSection.setProgress(sectionInfo.optInt("progress"));
               newSection.setCourseSection(true);
               newSection.setDefaultSection(newSection.getName().equals("Default Section"));
               newSection.setSelected(newSection.getName().equals("Default Section"));
            }

            if (jobj.has("courses")) {
               ArrayList<S_Course> sCourses = parseCoursesJSON(json);
               newSection.addCourses(sCourses);
            }

            return newSection;
         } catch (Exception e) {
            return null;
         }
      }
   }

   /**
    * Sections are kept in input order, and those that fail to parse or hold no courses are left
    * out. A malformed array is logged, and the sections collected so far are returned.
    */
   public static List<S_Section> parseSectionsJSON(String sectionsJSON) {
      List<S_Section> sections = new ArrayList();

      try {
         JSONArray jSections = new JSONArray(sectionsJSON);

         for(int i = 0; i < jSections.length(); ++i) {
            S_Section newSection = parseSectionFromJSON(jSections.getJSONObject(i).toString());
            if (newSection != null && !newSection.getCourses().isEmpty()) {
               sections.add(newSection);
            }
         }

         return sections;
      } catch (JSONException e) {
         Utils.log(e);
         return sections;
      }
   }

   /**
    * Reads the id, name and photo of each academy. On failure the error is logged and the
    * academies collected so far are returned.
    */
   public static ArrayList<S_Academy> parseShareAcademies(JSONArray jsonAcademies) {
      ArrayList<S_Academy> academies = new ArrayList();

      try {
         for(int i = 0; i < jsonAcademies.length(); ++i) {
            S_Academy academy = new S_Academy();
            JSONObject data = jsonAcademies.getJSONObject(i);
            academy.setAcademyID(data.optInt("id"));
            academy.setAcademyName(data.optString("name"));
            academy.setLogo(data.optString("photo"));
            academies.add(academy);
         }
      } catch (Exception e) {
         Utils.log(e);
      }

      return academies;
   }

   /**
    * The parent name and id come from the caller and are not read from the JSON. A missing id or
    * name is logged, and the partly filled category is still returned, so the result is never
    * null.
    */
   public static S_LibraryCategory parseSingleCategory(JSONObject jobjCategory, String parentName, int parentID) {
      S_LibraryCategory category = new S_LibraryCategory();

      try {
         category.setId(jobjCategory.getInt("id"));
         category.setName(jobjCategory.getString("name"));
         category.setParentId(parentID);
         category.setParentName(parentName);
         return category;
      } catch (JSONException e) {
         Utils.log(e);
         return category;
      }
   }

   /**
    * Builds an S_LibraryElement. id, title, description, image and file_size are required, and a
    * missing one makes the method return null. Most other fields fall back to defaults, and
    * several text fields that Utils.sanitizeString turns into null are stored as null. The
    * optional comments object must hold a data array whose entries carry all their keys.
    */
   public static S_LibraryElement parseSingleElement(JSONObject jobje) {
      try {
         S_LibraryElement element = new S_LibraryElement();
         element.setLoading(false);
         element.setId(jobje.getInt("id"));
         element.setTitle(jobje.getString("title"));
         element.setDescription(jobje.getString("description"));
         element.setImage(jobje.getString("image"));
         element.setViewCount(jobje.optInt("view_count", 0));
         element.setFavorite(jobje.optBoolean("isFavorite", false));
         element.setPersonal(jobje.optBoolean("isPersonal", false));
         element.setExpirationDate(jobje.optString("expirationDateUTC", ""));
         // This is the content-library S_Language, written with its full name because the settings
         // S_Language is imported under the same simple name.
         if (jobje.has("language") && jobje.optJSONObject("language") != null) {
            element.setLanguage(core.schoox.content_library.S_Language.fromJSON(jobje.optJSONObject("language")));
         }

         element.setDeleteExpired(jobje.optBoolean("deleteExpired", false));
         element.setCanFavorite(jobje.optBoolean("can_favorite", false));
         element.setPending(jobje.optBoolean("pending", false));
         element.setPartAsLecture(jobje.optBoolean("partAsLecture", false));
         element.setPartAsMaterial(jobje.optBoolean("partAsMaterial", false));
         element.setDeleted(jobje.optBoolean("deleted", false));
         if (element.getImage() != null && element.getImage().startsWith("//")) {
            element.setImage("https:" + element.getImage());
         }

         // The JSON flag hides the view count, so visibility is its negation, and a missing flag
         // means visible.
         element.setViewCountVisible(!jobje.optBoolean("viewsCountHidden", false));

         try {
            // editable may be an integer, where only 1 counts, or a boolean read by the fallback.
            // getInt on a boolean throws, which sends control to the fallback.
            element.setEditable(jobje.getInt("editable") == 1);
         } catch (Exception e) {
            element.setEditable(jobje.optBoolean("editable", false));
         }

         try {
            // The literal text null for public means public. Otherwise the integer 1 means public,
            // and a boolean fails getInt and is read as a boolean instead. When the key is absent,
            // isPublic is not set.
            if (jobje.has("public")) {
               if (jobje.getString("public").equals("null")) {
                  element.setIsPublic(true);
               } else {
                  element.setIsPublic(jobje.getInt("public") == 1);
               }
            }
         } catch (Exception e) {
            element.setIsPublic(jobje.optBoolean("public"));
         }

         element.setDisplayDate(jobje.optString("display_date"));
         element.setCategoriesLabel(jobje.optString("categoriesLabel", null));

         try {
            // user is optional as a whole. A missing object or any missing required key inside it
            // sets userId to -1, possibly after some user fields were already set.
            JSONObject jobjUser = jobje.getJSONObject("user");
            element.setUserId(Integer.parseInt(jobjUser.getString("id")));
            element.setUserFirstname(jobjUser.getString("firstname"));
            element.setUserLastname(jobjUser.getString("lastname"));
            if (jobjUser.has("image")) {
               element.setUserImage(jobjUser.getString("image"));
            } else {
               element.setUserImage("");
            }
         } catch (Exception e) {
            element.setUserId(-1);
         }

         element.setUrl(jobje.optString("url"));

         element.setPlayable(jobje.optBoolean("playable", true));
         element.setDownloadUrl(jobje.optString("download_url", null));
         if (Utils.sanitizeString(element.getDownloadUrl()) == null) {
            element.setDownloadUrl(null);
         }

         element.setViewClass(jobje.optString("view_class"));
         element.setProviderCode(jobje.optString("provider_code", null));
         if (Utils.sanitizeString(element.getProviderCode()) == null) {
            element.setProviderCode(null);
         }

         element.setProviderName(jobje.optString("provider_name", null));
         if (Utils.sanitizeString(element.getProviderName()) == null) {
            element.setProviderName(null);
         }

         element.setViewTarget(jobje.optString("view_target", null));
         element.setSprite(jobje.optString("file_sprite"));
         element.setDuration(jobje.optInt("duration", 0));
         element.setCanRate(jobje.optBoolean("can_rate", false));
         element.setRating(jobje.optDouble("rating", 0.0D));
         element.setUserRating(jobje.optInt("user_rating", 0));
         element.setUploadedDay(jobje.optString("uploadDateUTC", ""));
         element.setCanShare(jobje.optBoolean("can_share", false));
         element.setShareAdvanced(jobje.optBoolean("share_advanced", false));
         // file_size is required through getString, unlike the other file fields, and a value that
         // sanitizeString rejects is then stored as null.
         element.setFileSize(jobje.getString("file_size"));
         if (Utils.sanitizeString(element.getFileSize()) == null) {
            element.setFileSize(null);
         }

         element.setFileExtension(jobje.optString("file_extension", null));
         if (Utils.sanitizeString(element.getFileExtension()) == null) {
            element.setFileExtension(null);
         }

         element.setSaveUrl(jobje.optString("save_url", null));
         // A save URL that is empty or the word null after trimming is stored as null, and a
         // missing key already gives null from optString.
         if (element.getSaveUrl() != null && (element.getSaveUrl().trim().equals("") || element.getSaveUrl().trim().equals("null"))) {
            element.setSaveUrl(null);
         }

         element.setPermaLink(jobje.optString("perma_link"));

         element.setCommentsNum(jobje.optInt("comments_num", 0));
         // comments is optional, but when it is an object its data array is required, and each
         // comment then needs all eight of its keys.
         JSONObject jobjComments = jobje.optJSONObject("comments");
         JSONArray jsonComments = new JSONArray();
         if (jobjComments != null) {
            jsonComments = jobjComments.getJSONArray("data");
         }

         ArrayList<S_ElementComment> comments = new ArrayList();

         for(int jCounter = 0; jCounter < jsonComments.length(); ++jCounter) {
            JSONObject jobjComment = jsonComments.getJSONObject(jCounter);
            S_ElementComment comment = new S_ElementComment();
            comment.setId(jobjComment.getInt("id"));
            comment.setUserId(jobjComment.getString("user_id"));
            comment.setName(jobjComment.getString("user"));
            comment.setUrl(jobjComment.getString("url"));
            comment.setPhoto(jobjComment.getString("photo"));
            comment.setCommentText(jobjComment.getString("comment"));
            comment.setDelete(jobjComment.getBoolean("delete"));
            comment.setWhen(jobjComment.getString("when"));
            comments.add(comment);
         }

         element.setComments(comments);
         element.setShowTags(jobje.optBoolean("show_tags", false));
         // tags are set only when the key is present. A value that is not an array gives an empty
         // list.
         if (jobje.has("tags")) {
            JSONArray jsonArray = jobje.optJSONArray("tags");
            ArrayList<String> tags = new ArrayList();
            if (jsonArray != null) {
               for(int i = 0; i < jsonArray.length(); ++i) {
                  String tag = jsonArray.getString(i);
                  tags.add(tag);
               }
            }

            element.setTags(tags);
         }

         element.setCanBeAddedTo(jobje.optBoolean("canBeAddedTo", false));
         element.setCanBeAddedToAcademy(jobje.optBoolean("canBeAddedToAcademy", false));
         element.setCanBeSharedWithGroups(jobje.optBoolean("canBeSharedWithGroups", false));
         element.setCanBeSharedWithMembers(jobje.optBoolean("canBeSharedWithMembers", false));
         element.setCanBeSavedInPersonalLibrary(jobje.optBoolean("canBeSavedInPersonalLibrary", false));
         element.setCanHaveExpirationDateEdited(jobje.optBoolean("canHaveExpirationDateEdited", false));
         element.setCanBeSharedWithGroupsOrMembers(jobje.optBoolean("canBeSharedWithGroupsOrMembers", false));
         return element;
      } catch (JSONException e) {
         Utils.log(e);
         return null;
      }
   }

   /**
    * An entry that is not an object is silently skipped. A null array throws on length, so the
    * method returns null instead of a list. src has no fallback, so a missing src leaves the
    * subtitle URL null.
    */
   private static ArrayList<S_VideoSubtitle> parseSubtitles(JSONArray sl) {
      try {
         ArrayList<S_VideoSubtitle> subtitles = new ArrayList();

         for(int i = 0; i < sl.length(); ++i) {
            S_VideoSubtitle subtitle = new S_VideoSubtitle();

            try {
               subtitle.setLangCode(sl.getJSONObject(i).optString("langCode", ""));
               subtitle.setLanguage(sl.getJSONObject(i).optString("language", ""));
               subtitle.setSubtitleUrl(sl.getJSONObject(i).optString("src", null));
               subtitle.setPath(sl.getJSONObject(i).optString("path", ""));
               subtitle.setBucket(sl.getJSONObject(i).optString("bucket", ""));
               subtitles.add(subtitle);
            } catch (JSONException e) {
            }
         }

         return subtitles;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Parses on-the-job tasks from a response holding a status code, and a non-zero status gives
    * null. The performance list is built once and given to every task. Each task gets the entry
    * whose id matches its performance_id, or a new Not evaluated yet entry with id 0. The trainee,
    * canSignOff, is_admin and completed flags and the user come from data, so all tasks share
    * them. A JSONException returns the tasks parsed so far.
    */
   public static ArrayList<S_Task> parseTasks(JSONObject jsonTasks) {
      ArrayList<S_Task> tasks = new ArrayList();

      try {
         int responseStatus = jsonTasks.getInt("status");
         if (responseStatus != 0) {
            return null;
         }

         JSONObject jsonData = jsonTasks.getJSONObject("data");
         ArrayList<S_TaskPerformance> performances = parsePerformance(jsonData.getJSONArray("perfomances"));
         float avgScore = -1.0F;
         // The average is read only when data's assessment_type is 2, and it is applied only to
         // tasks whose own type is 2 or 3. Those tasks get -1 when data's type differs.
         if (jsonData.getInt("assessment_type") == 2) {
            avgScore = (float)jsonData.getDouble("average_score");
         }

         JSONArray jsonDataTasks = jsonData.getJSONArray("tasks");

         S_Task task;
         for(int i = 0; i < jsonDataTasks.length(); ++i) {
            JSONObject jsonTask = jsonDataTasks.getJSONObject(i);
            task = new S_Task();
            task.setId(jsonTask.getInt("id"));
            task.setTrainingId(jsonTask.getInt("job_training_id"));
            task.setName(jsonTask.getString("name"));
            task.setOrderId(jsonTask.getInt("order_id"));
            task.setCreationDate(jsonTask.getDouble("date_creation"));
            task.setHasAssignment(jsonTask.optBoolean("assignment"));
            task.setAssignmentS3Path(jsonTask.optString("assignment_S3_path"));
            task.setAssignmentFilename(jsonTask.optString("assignment_filename"));
            // Any boolean date_trainee or date_trainer maps to 0, and a number is stored as it is.
            if (jsonTask.get("date_trainee") instanceof Boolean) {
               task.setTraineeDate(0.0D);
            } else {
               task.setTraineeDate(jsonTask.getDouble("date_trainee"));
            }

            if (jsonTask.get("date_trainer") instanceof Boolean) {
               task.setTrainerDate(0.0D);
            } else {
               task.setTrainerDate(jsonTask.getDouble("date_trainer"));
            }

            task.setTrainerId(jsonTask.getInt("trainer_id"));
            task.setTrainerName(jsonTask.getString("trainer_name"));
            // A comment that is missing or JSON null is stored as null.
            if (jsonTask.has("comment") && !jsonTask.isNull("comment")) {
               task.setComment(jsonTask.getString("comment"));
            } else {
               task.setComment(null);
            }

            task.setType(jsonTask.getInt("assessment_type"));
            if (task.getType() == 2 || task.getType() == 3) {
               if (jsonTask.get("score") == null) {
                  task.setScore(-1);
               } else {
                  try {
                     task.setScore(jsonTask.getInt("score"));
                  } catch (JSONException e) {
                     task.setScore(-1);
                  }
               }

               task.setAverageScore(avgScore);
            }

            task.setPass(jsonTask.optBoolean("passed"));
            task.setFail(jsonTask.optBoolean("failed"));
            if (jsonData.has("user")) {
               S_User user = new S_User();
               JSONObject jsonUser = jsonData.getJSONObject("user");
               user.setId(jsonUser.getInt("user_id"));
               user.setFirstName(jsonUser.getString("first_name"));
               user.setLastName(jsonUser.getString("last_name"));
               user.setImageURL(jsonUser.getString("image"));
               task.setUser(user);
            }

            // These four flags are required in data. A missing one returns the tasks parsed so
            // far, without the current task.
            task.setTraineeRole(jsonData.getBoolean("trainee"));
            task.setCanSignOff(jsonData.getBoolean("canSignOff"));
            task.setAdmin(jsonData.getBoolean("is_admin"));
            task.setCompleted(jsonData.getBoolean("completed"));
            int performanceId = jsonTask.getInt("performance_id");

            for(S_TaskPerformance performance : performances) {
               // The placeholder with id 0 from parsePerformance takes part in the matching, so a
               // performance_id of 0 picks Please choose one rather than Not evaluated yet.
               if (performance.getId() == performanceId) {
                  task.setPerformance(performance);
                  break;
               }
            }

            if (task.getPerformance() == null) {
               S_TaskPerformance initialPerformance = new S_TaskPerformance();
               initialPerformance.setId(0);
               initialPerformance.setName("Not evaluated yet");
               task.setPerformance(initialPerformance);
            }

            task.setPerformanceList(performances);
            tasks.add(task);
         }

         return tasks;
      } catch (JSONException e) {
         e.printStackTrace();
         return tasks;
      }
   }

   /**
    * Returns a list holding one training built from jt and authorization. Because the add happens
    * last, any failure returns an empty list.
    */
   public static ArrayList<S_Training> parseTrainings2(JSONObject jsonObject) {
      ArrayList<S_Training> trainings = new ArrayList();
      S_Training training = new S_Training();

      try {
         JSONObject jsonTraining = jsonObject.getJSONObject("jt");
         training.setId(jsonTraining.getInt("id"));
         training.setName(jsonTraining.getString("name"));
         training.setEvaluation(jsonTraining.getInt("evaluation"));
         JSONObject jsonAuthorization = jsonObject.getJSONObject("authorization");
         training.setTrainer(jsonAuthorization.getBoolean("isTrainer"));
         training.setStudent(jsonAuthorization.getBoolean("isStudent"));
         training.setHasReportingPermissions(jsonAuthorization.getBoolean("hasReportingPermissions"));
         trainings.add(training);
         return trainings;
      } catch (JSONException e) {
         Utils.log(e);
         return trainings;
      }
   }

   /**
    * isAdmin 0 reads data.jobs and puts a localized Without job entry with id -1 first. Any other
    * value reads data.dropdowns.unit and adds no extra entry. A non-zero status gives null, and a
    * JSONException returns what was read so far without the Without job entry.
    */
   public static ArrayList<S_ManageUnit> parseUnits(JSONObject jsonUnits, int isAdmin) {
      ArrayList<S_ManageUnit> units = new ArrayList();

      try {
         int status = jsonUnits.getInt("status");
         if (status != 0) {
            return null;
         }

         JSONArray mJsonUnits;
         if (isAdmin == 0) {
            mJsonUnits = jsonUnits.getJSONObject("data").getJSONArray("jobs");
         } else {
            mJsonUnits = jsonUnits.getJSONObject("data").getJSONObject("dropdowns").getJSONArray("unit");
         }

         int size = mJsonUnits.length();

         for(int i = 0; i < size; ++i) {
            JSONObject jobjUnit = mJsonUnits.getJSONObject(i);
            S_ManageUnit unit = new S_ManageUnit();
            unit.setId(jobjUnit.getInt("id"));
            unit.setTitle(jobjUnit.getString("name"));
            units.add(unit);
         }

         if (isAdmin == 0) {
            S_ManageUnit unit = new S_ManageUnit();
            unit.setId(-1);
            unit.setTitle(Utils.getMobileText("Without job"));
            units.add(0, unit);
         }

         return units;
      } catch (JSONException e) {
         return units;
      }
   }

   /**
    * Same as parseJobsForShare but reads dropdowns.unit. Entries with id 0 are skipped, and on a
    * JSONException the units read so far are returned.
    */
   public static ArrayList<S_ManageUnit> parseUnitsForShare(String result) {
      ArrayList<S_ManageUnit> units = new ArrayList();

      try {
         JSONObject jsonObject = new JSONObject(result);
         JSONArray jsonArray = jsonObject.getJSONObject("dropdowns").getJSONArray("unit");
         int size = jsonArray.length();

         for(int i = 0; i < size; ++i) {
            jsonObject = jsonArray.getJSONObject(i);
            S_ManageUnit unit = new S_ManageUnit();
            unit.setId(jsonObject.getInt("id"));
            if (unit.getId() != 0) {
               unit.setTitle(jsonObject.getString("name"));
               units.add(unit);
            }
         }
      } catch (JSONException e) {
         Utils.log(e);
      }

      return units;
   }

   /**
    * canonical is optional and becomes an empty string. host, description, title, link, provider
    * and photos are required, and a missing one gives null.
    */
   public static S_UrlData parseUrlData(String json) {
      try {
         JSONObject mJO = new JSONObject(json);
         S_UrlData urlData = new S_UrlData();

         try {
            urlData.setCanonical(mJO.getString("canonical"));
         } catch (JSONException e) {
            urlData.setCanonical("");
         }

         urlData.setHost(mJO.getString("host"));
         urlData.setDescription(mJO.getString("description"));
         urlData.setTitle(mJO.getString("title"));
         urlData.setLink(mJO.getString("link"));
         urlData.setProvider(mJO.getString("provider"));
         JSONArray photos = mJO.getJSONArray("photos");
         ArrayList<String> photosList = new ArrayList();

         for(int i = 0; i < photos.length(); ++i) {
            photosList.add(photos.getString(i));
         }

         urlData.setPhotos(photosList);
         return urlData;
      } catch (JSONException e) {
         return null;
      }
   }

   /**
    * Needs a poll object, otherwise it returns null. The questions are read by parsePoll from the
    * outer object, not from poll, so they must sit next to poll at the top level.
    */
   public static S_Poll parseWholePoll(JSONObject jobj) {
      S_Poll poll = new S_Poll();
      JSONObject jObjPoll = jobj.optJSONObject("poll");
      if (jObjPoll == null) {
         return null;
      } else {
         poll.setPollId(jObjPoll.optInt("id", -1));
         poll.setTitle(jObjPoll.optString("title", ""));
         poll.setDescription(jObjPoll.optString("description", ""));
         poll.setCompleted(jObjPoll.optBoolean("completed", false));
         poll.setQuestionsNum(jObjPoll.optInt("numOfQuestions", -1));
         poll.setShowStats(jObjPoll.optBoolean("canViewStats", false));
         poll.setCanTakePoll(jObjPoll.optBoolean("canTakePoll", false));
         poll.setQuestions(parsePoll(jobj));
         return poll;
      }
   }

   /**
    * Removes an autoplay=1 parameter in three forms, applied in this order. For example,
    * a?autoplay=1&b=2 becomes a?b=2, a?b=2&autoplay=1 becomes a?b=2, and a?autoplay=1 becomes a.
    * The first form must run before the third, otherwise a?autoplay=1&b=2 would lose its ? and
    * become a&b=2.
    */
   private static String removeTheAutoplay(String str) {
      str = str.replace("?autoplay=1&", "?");
      str = str.replace("&autoplay=1", "");
      str = str.replace("?autoplay=1", "");
      return str;
   }

   /**
    * Only removes backslashes, so It\'s becomes It's, and HTML entities such as &amp; are left as
    * they are. A null input throws NullPointerException.
    */
   public static String unescapeHTMLChars(String str) {
      str = str.replace("\\", "");
      return str;
   }

   /**
    * Backslashes are stripped first, then the text is URL-decoded as UTF-8. On failure the
    * backslash-stripped input is returned.
    */
   public static String urlDecode(String example) {
      try {
         example = example.replace("\\", "");
         // URLDecoder also turns + into a space, so a+b%21 becomes "a b!". A malformed escape such
         // as %zz throws IllegalArgumentException and is handled by the catch.
         String employeeDecodedString = URLDecoder.decode(example, "UTF-8");
         return employeeDecodedString;
      } catch (Exception e) {
         Utils.log(e);
         return example;
      }
   }
}
