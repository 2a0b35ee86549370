/*
 * Turns exam data from the server into in-app model objects. parseExamJSON reads one response
 * string into an S_Exam, covering sections, dropdown options, the best and last attempts with
 * their dates, button flags and decoded course and message texts. It returns null if any required
 * field is missing or malformed. parseExamQuestions walks a JSONArray of questions, picks
 * question, answer and attempt classes by each element's numeric type, and collects the results in
 * array order. Both parsers are static, keep no shared state and build fresh objects on each call,
 * with getAnswerRatingType as the shared helper that narrows a numbering style code.
 */
package core.schoox.exams;

import core.schoox.utils.JsonParser;
import core.schoox.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and no fields, so every result is built from local variables inside a
 * single call.
 */
public class Parser_Exams {

    /**
     * Returns the code unchanged when it equals one of the two accepted constants and maps every
     * other value to alphabetical. Question parsing passes optInt("answersRatingType"), so a
     * missing key arrives here as 0 and survives only if 0 happens to be one of those two
     * constants. Type 5 and type 99 questions set their rating type without this helper.
     */
    public static int getAnswerRatingType(int type) {
        switch (type) {
            case Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL:
            case Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC:
                return type;
            default:
                return Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL;
        }
    }

    /**
     * Package-private entry that builds an S_Exam from the raw response text. Fields read with
     * get* are required: if one is missing or has the wrong type, JSONException is thrown, and the
     * outer handlers log it and return null, so callers must treat null as an unusable response.
     * Fields read with opt* fall back to the default given in each call. All setters run in order
     * on the same result object, so later steps can read values stored earlier, as the time limit
     * and wait period checks do.
     */
    static S_Exam parseExamJSON(String response) {
        S_Exam result = new S_Exam();
        try {
            JSONObject json = new JSONObject(response);

            // The title alone among the top-level texts may be stored as null when absent.
            result.setTitle(json.optString("name", null));
            // id and description are required, so a missing or non-numeric id fails the whole
            // parse.
            result.setId(json.getInt("id"));
            result.setDescription(json.getString("description"));

            JSONObject typeObj = json.getJSONObject("type");
            result.setTypeId(typeObj.getInt("id"));
            result.setTypeName(typeObj.getString("name"));
            // The inner catch keeps a missing or non-integer max_questions from failing the parse;
            // the exam gets 0 instead.
            try {
                result.setMaxQuestions(typeObj.getInt("max_questions"));
            } catch (JSONException e) {
                result.setMaxQuestions(0);
            }

            // A missing userAttemptsOutOf becomes 0 rather than an error.
            result.setUserAttemptsOutOfLimit(json.optInt("userAttemptsOutOf", 0));
            // attempts is required. The same value is read again into attemptCount, which decides
            // below whether the best and last attempt blocks are parsed at all.
            result.setAttempts(json.getInt("attempts"));
            int attemptCount = json.getInt("attempts");
            // pass_percentage is required here at exam level and is read again for the last
            // attempt further down.
            result.setPassScore(json.getInt("pass_percentage"));
            result.setViewScoreOnce(json.optBoolean("viewScoreOnce", false));
            // optBoolean without a default yields false for a missing or non-boolean key, so these
            // flags and hasPassword all default to false.
            result.setCanViewResults(json.optBoolean("canViewResults"));
            result.setCanViewResultsOnce(json.optBoolean("canViewResultsOnce"));
            result.setPasswordRequired(json.optBoolean("hasPassword"));
            // printUrl and dropdownTitle stay null when absent, unlike the empty-string defaults
            // used for question media fields.
            result.setPrintUrl(json.optString("printUrl", null));
            result.setDropdownTitle(json.optString("dropdownTitle", null));

            //sections
            ArrayList<S_ExamSection> sections = new ArrayList<>();
            // With a sections key present, each array element becomes one section whose id and
            // title default to 0 and an empty string, and an empty array gives an empty section
            // list. If the key holds something other than an array, optJSONArray returns null, the
            // length call throws, and the generic handler makes the whole result null.
            if (json.has("sections")) {
                JSONArray sectionsArray = json.optJSONArray("sections");
                for (int i = 0; i < sectionsArray.length(); i++) {
                    JSONObject sectionJson = sectionsArray.getJSONObject(i);
                    S_ExamSection section = new S_ExamSection();
                    section.setId(sectionJson.optInt("id"));
                    section.setTitle(sectionJson.optString("title"));
                    sections.add(section);
                }
            } else {
                // Without a sections key, the exam gets exactly one section with id 0, titled by
                // whatever Utils.getMobileText returns for that key, so the list holds one entry
                // rather than none.
                sections = new ArrayList<>();
                S_ExamSection defaultSection = new S_ExamSection();
                defaultSection.setId(0);
                defaultSection.setTitle(Utils.getMobileText("Default section"));
                sections.add(defaultSection);
            }
            // Runs after either branch, so a successful parse always replaces the exam's section
            // list.
            result.setExamSections(sections);

            // Dropdown options are read only when hasInfo is true and an options key exists;
            // otherwise setDropDownOptions is not called and the exam keeps its own default. Each
            // option's id is kept as a string, and a missing title or selected flag becomes an
            // empty string or false.
            if (json.optBoolean("hasInfo", false) && json.has("options")) {
                JSONArray options = json.optJSONArray("options");
                ArrayList<S_DropDownOption> dropDownOptions = new ArrayList<>();
                for (int i = 0; i < options.length(); i++) {
                    JSONObject option = options.getJSONObject(i);
                    S_DropDownOption dropDownOption = new S_DropDownOption();
                    dropDownOption.setTitle(option.optString("title"));
                    dropDownOption.setId(option.optString("id"));
                    dropDownOption.setSelected(option.optBoolean("selected"));
                    dropDownOptions.add(dropDownOption);
                }

                result.setDropDownOptions(dropDownOptions);
            }
            // With zero or a negative count, neither best nor last attempt is set, and
            // last_attempt is not required.
            if (attemptCount > 0) {
                // The has check plus optJSONObject treats both a missing key and a value that is
                // not an object, such as JSON null, as no best attempt, and the else branch stores
                // that as an explicit null. Every best-attempt field is optional; attempt_id and
                // resultText default to 0 and an empty string.
                if (json.has("best_attempt") && json.optJSONObject("best_attempt") != null) {

                    JSONObject bestAttemptObj = json.optJSONObject("best_attempt");
                    S_ExamAttempt bestAttempt = new S_ExamAttempt();
                    bestAttempt.setScore(bestAttemptObj.optInt("score"));
                    bestAttempt.setFullScore(bestAttemptObj.optInt("full_score"));
                    bestAttempt.setProgress(bestAttemptObj.optString("progress"));
                    bestAttempt.setAttemptId(bestAttemptObj.optInt("attempt_id", 0));
                    bestAttempt.setResultText(bestAttemptObj.optString("resultText", ""));
                    result.setBestAttempt(bestAttempt);

                } else {
                    result.setBestAttempt(null);
                }

                // Once attempts is positive, last_attempt and all of its score, pass and progress
                // fields are required. Any one of them missing fails the whole exam parse, unlike
                // the lenient best attempt above.
                JSONObject lastAttemptObj = json.getJSONObject("last_attempt");
                S_ExamAttempt lastAttempt = new S_ExamAttempt();
                lastAttempt.setScore(lastAttemptObj.getInt("score"));
                lastAttempt.setFullScore(lastAttemptObj.getInt("full_score"));
                lastAttempt.setLastQuestionId(lastAttemptObj.getInt("last"));
                lastAttempt.setPassScore(lastAttemptObj.getInt("pass_percentage"));
                // getBoolean here also accepts the strings true and false, but any other value
                // fails the parse.
                lastAttempt.setPassResult(lastAttemptObj.getBoolean("pass"));
                lastAttempt.setProgress(lastAttemptObj.getString("progress"));
                lastAttempt.setAttemptId(lastAttemptObj.getInt("attempt_id"));
                try {
                	// The pattern uses kk, an hour-of-day from 1 to 24, and the formatter is set
                	// to GMT, so the text is read as a GMT instant. The GregorianCalendar then
                	// holds that instant in the default time zone. The same formatter is reused
                	// for date_end below.
                	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
					dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
					// A missing date_start throws JSONException, which this try does not catch, so
					// the whole exam fails. A present but unparseable date_start jumps to the
					// ParseException handler, skipping the end date, dateInfo and pending logic,
					// while the last attempt is still stored.
					Date resultDate = dateFormat.parse(lastAttemptObj.getString("date_start"));
					GregorianCalendar resultCalendar = new GregorianCalendar();
					resultCalendar.setTime(resultDate);
                	lastAttempt.setDateStart(resultCalendar);
                
                // A missing or unreadable date_end lands in this handler. The end date and
                // timestamp are reset and the exam is marked pending.
                try {
                    Date resultDateEnd =  dateFormat.parse(lastAttemptObj.getString("date_end"));
                    GregorianCalendar resultCalendarEnd = new GregorianCalendar();
                    resultCalendarEnd.setTime(resultDateEnd);
                    lastAttempt.setDateEnd(resultCalendarEnd);
                    // dateInfo.int is read only after date_end has parsed, so an unfinished
                    // attempt keeps the zero from the handler below. Without dateInfo, the
                    // date_end time stands in.
                    lastAttempt.setDateInfoTimestamp(lastAttemptObj.optJSONObject("dateInfo") != null ? lastAttemptObj.optJSONObject("dateInfo").optInt("int") : (int) (resultDateEnd.getTime() / 1000));
                } catch (JSONException | ParseException e) {  //in case not completed date_end = null
                    lastAttempt.setDateInfoTimestamp(0);
                    lastAttempt.setDateEnd(null);
                    result.setPending(true);
                }
                } catch (ParseException e) {
					e.printStackTrace();
				}
                // Stored whether or not the dates parsed, so a last attempt can end up with no
                // start or end date.
                result.setLastAttempt(lastAttempt);
            }


            // buttons is required, but the print flag is read from the top-level object rather
            // than from buttons, and defaults to false.
            JSONObject buttons = json.getJSONObject("buttons");
            result.setPrintButtonEnabled(json.optBoolean("print", false));
            // All four button flags are required booleans inside buttons; a missing one fails the
            // parse.
            result.setStartButtonEnabled(buttons.getBoolean("start"));
            result.setRestartButtonEnabled(buttons.getBoolean("restart"));
            result.setRetakeButtonEnabled(buttons.getBoolean("retake"));
            result.setResumeButtonEnabled(buttons.getBoolean("resume"));

            // The course object and its id and name are required. The name, like the instructions
            // and messages below, goes through JsonParser.urlDecode before it is stored.
            result.setCourseId(json.getJSONObject("course").getInt("id"));
            result.setCourseName(JsonParser.urlDecode(json.getJSONObject("course").getString("name")));

            // instructions, pass and fail are required top-level strings. These pass and fail
            // values are message texts, separate from the last attempt's pass flag.
            result.setInstructions(JsonParser.urlDecode(json.getString("instructions")));
            result.setPassMessage(JsonParser.urlDecode(json.getString("pass")));
            result.setFailMessage(JsonParser.urlDecode(json.getString("fail")));

            // view_score and ordertype are required, and ordertype is kept as raw text.
            result.setCanViewScore(json.getBoolean("view_score"));
            result.setOrderTypeName(json.getString("ordertype"));

            // Unlike the other boolean flags, a missing or non-boolean seeScore means true,
            // because any exception here is caught and replaced by true.
            try {
                result.setCanSeeScore(json.getBoolean("seeScore"));
            } catch (Exception e) {
                result.setCanSeeScore(true);
            }

            // retake and skip are required top-level booleans, separate from the retake flag
            // inside buttons.
            result.setRetakeMode(json.getBoolean("retake"));
            result.setSkipMode(json.getBoolean("skip"));

            // canSubmitUnfinished defaults to true when absent, and timeLimit stays null when
            // absent.
            result.setCanSubmitUnfinished(json.optBoolean("canSubmitUnfinished", true));
            result.setTimeLimit(json.optString("timeLimit", null));
            // hasTimeLimit is derived from the value just stored, so it must stay after
            // setTimeLimit. A limit counts only when it is non-null and is not the text null in
            // any letter case: "30" gives true, "NULL" gives false.
            result.setHasTimeLimit(result.getTimeLimit() != null && !result.getTimeLimit().equalsIgnoreCase("null"));

            // retake_limit, waitSeconds and remaining_wait_seconds default to 0 when absent, and
            // seeScoreSetting defaults to false.
            result.setRetakeLimit(json.optInt("retake_limit"));
            result.setWaitSeconds(json.optInt("waitSeconds", 0));
            result.setRemainingWaitSeconds(json.optInt("remaining_wait_seconds", 0));
            result.setSeeScoreSetting(json.optBoolean("seeScoreSetting"));

            // a waiting period disables restarting
            if (result.getWaitSeconds() > 0) {
                // This override must run after the buttons block has stored the server's restart
                // flag; if it ran earlier, that flag would overwrite it. Example: waitSeconds 60
                // with buttons.restart true leaves restart disabled.
                result.setRestartButtonEnabled(false);
            }
        } catch (JSONException e) {
            Utils.log(e);
            return null;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }

        // Reached only when every required field was present and well-formed.
        return result;
    }

    /**
     * Builds one question object per array element whose type is 1 to 6 or 99, and skips other
     * types without adding anything. questionNumber is the array position plus one, counted before
     * skipping, so [type 7, type 1] gives a one-element list whose question is number 2. A
     * JSONException from any required field ends the loop, is logged, and the questions finished
     * so far are returned. Other exception types propagate unless an inner handler catches them.
     */
    public static ArrayList<S_Question> parseExamQuestions(JSONArray questions) {
        ArrayList<S_Question> result = new ArrayList<>();
        try {
            // Each element must be a JSON object, since getJSONObject throws otherwise and ends
            // the loop at that element.
            for (int i = 0; i < questions.length(); i++) {
                // type is required; an element without it ends the whole loop. questionObj is the
                // same element fetched a second time.
                int type = questions.getJSONObject(i).getInt("type");
                JSONObject questionObj = questions.getJSONObject(i);
                // Types 1, 2, 3, 5, 6 and 99 all produce S_MultipleQuestion, and only type 4 uses
                // S_FillGapQuestion. Type 1 pairs S_MultipleAnswer choices with an attempt that
                // holds one integer answer.
                if (type == 1) {

                    S_MultipleQuestion question = new S_MultipleQuestion();
                    question.setId(questionObj.getInt("id"));
                    question.setSectionId(questionObj.optInt("sectionId"));
                    // The number comes from the array position, not from the payload.
                    question.setQuestionNumber(i + 1);
                    question.setType(questionObj.getInt("type"));
                    question.setDeleted(questionObj.getBoolean("deleted"));
                    question.setPoints(questionObj.getInt("points"));
                    question.setRandomAnswers(questionObj.optBoolean("randomAnswers", false));
                    question.setText(JsonParser.urlDecode(questionObj.getString("question")));
                    // Goes through getAnswerRatingType, so only the two codes that helper accepts
                    // reach the question.
                    question.setAnswersRatingType(getAnswerRatingType(questionObj.optInt("answersRatingType")));
                    question.setShowNumbering(questionObj.optBoolean("showNumbering", true));
                    question.setVideoExamDisplaySecond(questionObj.optInt("videoExamDisplaySecond", 0));
                    question.setImageThumb(questionObj.optString("imageThumb", ""));
                    question.setVideoThumb(questionObj.optString("videoThumb", ""));
                    question.setRequireCorrectResponse(questionObj.optBoolean("requireCorrectResponse", false));

                    try {
                        // Handles an inline image marker. The first {{ and the first }} are cut
                        // out of the decoded text, and what lay between becomes the image.
                        // Example: "Pick {{a b.png}} one" leaves the text "Pick  one" and the
                        // image "a b.png", which later becomes "a%20b.png". When the first }}
                        // comes before the first {{, the third substring throws before setText,
                        // the catch logs it, and the text keeps its markers. The separate image
                        // key is read only when there are no markers, and a JSON null or the text
                        // null is ignored.
                        if (question.getText().contains("{{") && question.getText().contains("}}")) {
                            int start = question.getText().indexOf("{{");
                            int end = question.getText().indexOf("}}");

                            String s1 = question.getText().substring(0, start);
                            String s2 = question.getText().substring(end + 2, question.getText().length());
                            String s3 = question.getText().substring(start + 2, end);

                            question.setText(s1 + s2);
                            question.setImage(s3);
                        } else if (questionObj.has("image") && !questionObj.get("image").toString().equalsIgnoreCase("null")) {
                            question.setImage(questionObj.getString("image"));
                        }
                        // Only spaces are escaped, as %20; every other character in the image path
                        // passes through unchanged.
                        if (question.getImage() != null) {
                            question.setImage(question.getImage().replace(" ", "%20"));
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                    }

                    // video and the thumbnail fields default to an empty string when absent.
                    question.setVideo(questionObj.optString("video", ""));


                    // answers is required for this type; a missing array ends parsing of the
                    // entire question list at this element.
                    JSONArray answers = questionObj.getJSONArray("answers");
                    ArrayList<S_AbstractAnswer> questionAnswers = new ArrayList<>();

                    for (int j = 0; j < answers.length(); j++) {
                        JSONObject answerObj = answers.getJSONObject(j);
                        S_MultipleAnswer answer = new S_MultipleAnswer();
                        answer.setText(JsonParser.urlDecode(answerObj.getString("answer")));

                        // A missing answer image makes getString throw. The catch logs it and
                        // leaves image null, as the text null also does. Any other value is stored
                        // with spaces escaped.
                        String image = null;
                        try {
                            image = answerObj.getString("image");
                            if (image.equalsIgnoreCase("null"))
                                image = null;
                        } catch (Exception e) {
                            Utils.log(e);
                        }
                        if (image != null) {
                            answer.setImage(image.replace(" ", "%20"));
                        }

                        answer.setImageThumb(answerObj.optString("imageThumb", ""));

                        answer.setVideo(answerObj.optString("video", ""));
                        answer.setVideoThumb(answerObj.optString("videoThumb", ""));

                        // feedback and score are required for every answer.
                        answer.setFeedback(JsonParser.urlDecode(answerObj.getString("feedback")));
                        answer.setScore(answerObj.getInt("score"));
                        // A missing or non-boolean correct flag counts as incorrect.
                        try {
                            if (answerObj.getBoolean("correct"))
                                answer.setCorrect(true);
                            else
                                answer.setCorrect(false);

                        } catch (JSONException e) {
                            answer.setCorrect(false);
                        }
                        questionAnswers.add(answer);
                    }
                    question.setAnswers(questionAnswers);

                    // The attempt is optional. No attempt object, or a missing youranswer, status,
                    // realstatus, points or spendTime, leaves the question with a null attempt
                    // even after earlier fields were read. Here youranswer is read with getInt and
                    // stored at position 0.
                    try {
                        JSONObject attemptObj = questionObj.getJSONObject("attempt");
                        S_MultipleAttempt attempt = new S_MultipleAttempt();
                        attempt.addAnswer(attemptObj.getInt("youranswer"), 0);
                        attempt.setStatus(attemptObj.getInt("status"));
                        attempt.setRealstatus(attemptObj.getInt("realstatus"));
                        attempt.setPointsGained(attemptObj.getInt("points"));
                        attempt.setSpendTime(attemptObj.getInt("spendTime"));

                        question.setAttempt(attempt);
                    } catch (JSONException e) {
                        question.setAttempt(null);
                    }
                    // Added only after the attempt step, so a question that failed a required
                    // field earlier never enters the list.
                    result.add(question);
                } else if (type == 2) {
                    // Type 2 matches type 1 except that isAllOrNothing is read and youranswer may
                    // hold several choices.
                    S_MultipleQuestion question = new S_MultipleQuestion();
                    question.setId(questionObj.getInt("id"));
                    question.setSectionId(questionObj.optInt("sectionId"));
                    question.setQuestionNumber(i + 1);
                    question.setType(questionObj.getInt("type"));
                    question.setText(JsonParser.urlDecode(questionObj.getString("question")));
                    question.setDeleted(questionObj.getBoolean("deleted"));
                    question.setPoints(questionObj.getInt("points"));
                    question.setRandomAnswers(questionObj.optBoolean("randomAnswers", false));
                    // Defaults to false when absent.
                    question.setAllOrNothing(questionObj.optBoolean("isAllOrNothing", false));
                    question.setAnswersRatingType(getAnswerRatingType(questionObj.optInt("answersRatingType")));
                    question.setShowNumbering(questionObj.optBoolean("showNumbering", true));
                    question.setVideoExamDisplaySecond(questionObj.optInt("videoExamDisplaySecond", 0));
                    question.setImageThumb(questionObj.optString("imageThumb", ""));
                    question.setVideoThumb(questionObj.optString("videoThumb", ""));
                    question.setRequireCorrectResponse(questionObj.optBoolean("requireCorrectResponse", false));

                    // Same marker and image rules as type 1.
                    try {
                        if (question.getText().contains("{{") && question.getText().contains("}}")) {
                            int start = question.getText().indexOf("{{");
                            int end = question.getText().indexOf("}}");

                            String s1 = question.getText().substring(0, start);
                            String s2 = question.getText().substring(end + 2, question.getText().length());
                            String s3 = question.getText().substring(start + 2, end);

                            question.setText(s1 + s2);
                            question.setImage(s3);
                        } else if (questionObj.has("image") && !questionObj.get("image").toString().equalsIgnoreCase("null")) {
                            question.setImage(questionObj.getString("image"));
                        }
                        if (question.getImage() != null) {
                            question.setImage(question.getImage().replace(" ", "%20"));
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                    }

                    question.setVideo(questionObj.optString("video", ""));

                    // Answer parsing for this type is identical to type 1.
                    JSONArray answers = questionObj.getJSONArray("answers");
                    ArrayList<S_AbstractAnswer> questionAnswers = new ArrayList<>();

                    for (int j = 0; j < answers.length(); j++) {
                        JSONObject answerObj = answers.getJSONObject(j);

                        S_MultipleAnswer answer = new S_MultipleAnswer();
                        answer.setText(JsonParser.urlDecode(answerObj.getString("answer")));

                        String image = null;
                        try {
                            image = answerObj.getString("image");
                            if (image.equalsIgnoreCase("null"))
                                image = null;
                        } catch (Exception e) {
                            Utils.log(e);
                        }
                        if (image != null) {
                            answer.setImage(image.replace(" ", "%20"));
                        }

                        answer.setImageThumb(answerObj.optString("imageThumb", ""));

                        answer.setVideo(answerObj.optString("video", ""));
                        answer.setVideoThumb(answerObj.optString("videoThumb", ""));

                        answer.setFeedback(JsonParser.urlDecode(answerObj.getString("feedback")));
                        answer.setScore(answerObj.getInt("score"));
                        try {
                            if (answerObj.getBoolean("correct"))
                                answer.setCorrect(true);
                            else
                                answer.setCorrect(false);

                        } catch (JSONException e) {
                            answer.setCorrect(false);
                        }
                        questionAnswers.add(answer);
                    }

                    question.setAnswers(questionAnswers);
                    try {
                        JSONObject attemptObj = questionObj.getJSONObject("attempt");
                        S_MultipleAttempt attempt = new S_MultipleAttempt();
                        // youranswer is tried first as an array, with each element stored at its
                        // own index: [3, 1] puts 3 at position 0 and 1 at position 1. If that
                        // fails, its string form is parsed as one int for position 0, so "2"
                        // stores 2. If that also fails, the answer list is replaced by an empty
                        // one, and status and the remaining fields are still required.
                        try {
                            JSONArray youAnswerArray = attemptObj.getJSONArray("youranswer");
                            for (int k = 0; k < youAnswerArray.length(); k++) {
                                attempt.addAnswer(youAnswerArray.getInt(k), k);
                            }
                        } catch (JSONException e) {
                            try {
                                int youAnswerNumber = Integer.parseInt(attemptObj.getString("youranswer"));
                                attempt.addAnswer(youAnswerNumber, 0);
                            } catch (Exception ex) {
                                attempt.setAnswers(new ArrayList<Integer>());
                            }
                        }
                        attempt.setStatus(attemptObj.getInt("status"));
                        attempt.setRealstatus(attemptObj.getInt("realstatus"));
                        attempt.setPointsGained(attemptObj.getInt("points"));
                        attempt.setSpendTime(attemptObj.getInt("spendTime"));

                        question.setAttempt(attempt);
                    } catch (JSONException e) {
                        question.setAttempt(null);
                    }
                    result.add(question);
                } else if (type == 3) {
                    // Type 3 answers carry only text, feedback, score and the correct flag; no
                    // image or video fields are read for them.
                    S_MultipleQuestion question = new S_MultipleQuestion();
                    question.setId(questionObj.getInt("id"));
                    question.setSectionId(questionObj.optInt("sectionId"));
                    question.setQuestionNumber(i + 1);
                    question.setType(questionObj.getInt("type"));
                    question.setText(JsonParser.urlDecode(questionObj.getString("question")));
                    question.setPoints(questionObj.getInt("points"));
                    question.setRandomAnswers(questionObj.optBoolean("randomAnswers", false));
                    question.setDeleted(questionObj.getBoolean("deleted"));
                    question.setAnswersRatingType(getAnswerRatingType(questionObj.optInt("answersRatingType")));
                    question.setShowNumbering(questionObj.optBoolean("showNumbering", true));
                    question.setVideoExamDisplaySecond(questionObj.optInt("videoExamDisplaySecond", 0));
                    question.setImageThumb(questionObj.optString("imageThumb", ""));
                    question.setVideoThumb(questionObj.optString("videoThumb", ""));
                    question.setRequireCorrectResponse(questionObj.optBoolean("requireCorrectResponse", false));

                    try {
                        if (question.getText().contains("{{") && question.getText().contains("}}")) {
                            int start = question.getText().indexOf("{{");
                            int end = question.getText().indexOf("}}");

                            String s1 = question.getText().substring(0, start);
                            String s2 = question.getText().substring(end + 2, question.getText().length());
                            String s3 = question.getText().substring(start + 2, end);

                            question.setText(s1 + s2);
                            question.setImage(s3);
                        } else if (questionObj.has("image") && !questionObj.get("image").toString().equalsIgnoreCase("null")) {
                            question.setImage(questionObj.getString("image"));
                        }
                        if (question.getImage() != null) {
                            question.setImage(question.getImage().replace(" ", "%20"));
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                    }

                    question.setVideo(questionObj.optString("video", ""));

                    JSONArray answers = questionObj.getJSONArray("answers");
                    ArrayList<S_AbstractAnswer> questionAnswers = new ArrayList<>();

                    for (int j = 0; j < answers.length(); j++) {
                        JSONObject answerObj = answers.getJSONObject(j);
                        S_MultipleAnswer answer = new S_MultipleAnswer();
                        answer.setText(JsonParser.urlDecode(answerObj.getString("answer")));
                        answer.setFeedback(JsonParser.urlDecode(answerObj.getString("feedback")));
                        answer.setScore(answerObj.getInt("score"));
                        try {
                            if (answerObj.getBoolean("correct"))
                                answer.setCorrect(true);
                            else
                                answer.setCorrect(false);
                        } catch (JSONException e) {
                            answer.setCorrect(false);
                        }

                        questionAnswers.add(answer);
                    }

                    question.setAnswers(questionAnswers);
                    try {
                        JSONObject attemptObj = questionObj.getJSONObject("attempt");
                        S_MultipleAttempt attempt = new S_MultipleAttempt();
                        try {
                            // youranswer is first read as an integer. If that fails, the text true
                            // maps to answer 0 and false to answer 1, in any letter case, and any
                            // other text adds nothing. A missing youranswer makes getString throw
                            // JSONException inside this handler, and the outer catch turns that
                            // into a null attempt.
                            attempt.addAnswer(attemptObj.getInt("youranswer"), 0);
                        } catch (Exception e) {
                            if (attemptObj.getString("youranswer").equalsIgnoreCase("true"))
                                attempt.addAnswer(0, 0);
                            else if (attemptObj.getString("youranswer").equalsIgnoreCase("false"))
                                attempt.addAnswer(1, 0);
                        }

                        attempt.setStatus(attemptObj.getInt("status"));
                        attempt.setRealstatus(attemptObj.getInt("realstatus"));
                        attempt.setPointsGained(attemptObj.getInt("points"));
                        attempt.setSpendTime(attemptObj.getInt("spendTime"));

                        question.setAttempt(attempt);
                    } catch (JSONException e) {
                        question.setAttempt(null);
                    }
                    result.add(question);
                } else if (type == 4) {
                    // Type 4 uses S_FillGapQuestion with S_FillGapAnswer entries and reads no
                    // rating type or numbering flag.
                    S_FillGapQuestion question = new S_FillGapQuestion();
                    question.setId(questionObj.getInt("id"));
                    question.setSectionId(questionObj.optInt("sectionId"));
                    question.setQuestionNumber(i + 1);
                    question.setType(questionObj.getInt("type"));
                    question.setDeleted(questionObj.getBoolean("deleted"));
                    question.setPoints(questionObj.getInt("points"));
                    question.setRandomAnswers(questionObj.optBoolean("randomAnswers", false));
                    question.setText(JsonParser.urlDecode(questionObj.getString("question")));
                    // text is required and is stored without url-decoding, unlike the question
                    // field.
                    question.setGapText(questionObj.getString("text"));
                    question.setVideoExamDisplaySecond(questionObj.optInt("videoExamDisplaySecond", 0));
                    question.setImageThumb(questionObj.optString("imageThumb", ""));
                    question.setVideoThumb(questionObj.optString("videoThumb", ""));
                    question.setRequireCorrectResponse(questionObj.optBoolean("requireCorrectResponse", false));

                    // Called after setGapText, so the gap text is in place when it runs, and
                    // before the image marker is stripped from the question text.
                    question.calculateGaps();

                    try {
                        if (question.getText().contains("{{") && question.getText().contains("}}")) {
                            int start = question.getText().indexOf("{{");
                            int end = question.getText().indexOf("}}");

                            String s1 = question.getText().substring(0, start);
                            String s2 = question.getText().substring(end + 2, question.getText().length());
                            String s3 = question.getText().substring(start + 2, end);

                            question.setText(s1 + s2);
                            question.setImage(s3);
                        } else if (questionObj.has("image") && !questionObj.get("image").toString().equalsIgnoreCase("null")) {
                            question.setImage(questionObj.getString("image"));
                        }
                        if (question.getImage() != null) {
                            question.setImage(question.getImage().replace(" ", "%20"));
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                    }

                    question.setVideo(questionObj.optString("video", ""));

                    JSONArray answers = questionObj.getJSONArray("answers");
                    ArrayList<S_AbstractAnswer> questionAnswers = new ArrayList<>();

                    for (int j = 0; j < answers.length(); j++) {
                        S_FillGapAnswer answer = new S_FillGapAnswer();
                        // Each answer entry needs feedback, score and an answer array.
                        answer.setFeedback(JsonParser.urlDecode(((JSONObject) answers.get(j)).getString("feedback")));
                        answer.setScore(((JSONObject) answers.get(j)).getInt("score"));
                        ArrayList<String> possibleAnswers = new ArrayList<>();;

                        // Here the answer key is an array of strings, not the single text used by
                        // the choice types. Each string is url-decoded and kept in order as one of
                        // the answer's possible texts.
                        JSONArray answerTexts = ((JSONObject) answers.get(j)).getJSONArray("answer");
                        for (int k = 0; k < answerTexts.length(); k++) {
                            possibleAnswers.add(JsonParser.urlDecode(answerTexts.getString(k)));
                        }
                        answer.setPossibleTexts(possibleAnswers);
                        questionAnswers.add(answer);
                    }

                    question.setAnswers(questionAnswers);
                    try {
                        JSONObject attemptObj = questionObj.getJSONObject("attempt");
                        S_FillGapAttempt attempt = new S_FillGapAttempt();
                        // The array has one slot per answer entry, so slots the attempt leaves out
                        // stay null: two answers with youranswer ["a"] give {"a", null}.
                        String[] youAnswer = new String[answers.length()];
                        try {
                            JSONArray youAnswerArray = attemptObj.getJSONArray("youranswer");
                            for (int k = 0; k < youAnswerArray.length(); k++) {
                                youAnswer[k] = JsonParser.urlDecode(youAnswerArray.getString(k));
                            }
                            attempt.setAnswers(youAnswer);
                        } catch (Exception e) {
                            try {
                                // When youranswer is not an array, its plain string goes into slot
                                // 0 without url-decoding. If the key is absent, a fresh array of
                                // nulls sized to the answers is stored instead.
                                youAnswer[0] = attemptObj.getString("youranswer");
                                attempt.setAnswers(youAnswer);
                            } catch (JSONException ex) {
                                attempt.setAnswers(new String[answers.length()]);
                            }
                        }
                        // These fields are still required; a missing one drops the whole attempt
                        // to null.
                        attempt.setStatus(attemptObj.getInt("status"));
                        attempt.setRealstatus(attemptObj.getInt("realstatus"));
                        attempt.setPointsGained(attemptObj.getInt("points"));
                        attempt.setSpendTime(attemptObj.getInt("spendTime"));

                        question.setAttempt(attempt);
                    } catch (JSONException e) {
                        question.setAttempt(null);
                    }
                    result.add(question);
                } else if (type == 5) {
                    // Type 5 builds S_MatchingAnswer pairs with left and right texts, and an
                    // attempt whose answer list is indexed by position.
                    S_MultipleQuestion question = new S_MultipleQuestion();
                    question.setId(questionObj.getInt("id"));
                    question.setSectionId(questionObj.optInt("sectionId"));
                    question.setQuestionNumber(i + 1);
                    question.setType(questionObj.getInt("type"));
                    question.setText(JsonParser.urlDecode(questionObj.getString("question")));
                    question.setPoints(questionObj.getInt("points"));
                    question.setRandomAnswers(questionObj.optBoolean("randomAnswers", false));
                    question.setDeleted(questionObj.getBoolean("deleted"));
                    question.setImageThumb(questionObj.optString("imageThumb", ""));
                    question.setVideoThumb(questionObj.optString("videoThumb", ""));
                    question.setRequireCorrectResponse(questionObj.optBoolean("requireCorrectResponse", false));
                   
                    // Only the four listed codes are kept. Any other value, including the 0 that
                    // optInt gives for a missing key unless 0 is one of them, becomes
                    // alphabetical-alphabetical.
                    switch (questionObj.optInt("answersRatingType")) {
                        case Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL_ALPHABETICAL:
                        case Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_NUMERIC:
                        case Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL_NUMERIC:
                        case Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC_ALPHABETICAL:
                            question.setAnswersRatingType(questionObj.optInt("answersRatingType"));
                            break;
                        default:
                            question.setAnswersRatingType(Activity_ExamView.ANSWERS_RATING_TYPE_ALPHABETICAL_ALPHABETICAL);
                    }

                    question.setShowNumbering(questionObj.optBoolean("showNumbering", true));
                    question.setVideoExamDisplaySecond(questionObj.optInt("videoExamDisplaySecond", 0));

                    try {
                        if (question.getText().contains("{{") && question.getText().contains("}}")) {
                            int start = question.getText().indexOf("{{");
                            int end = question.getText().indexOf("}}");

                            String s1 = question.getText().substring(0, start);
                            String s2 = question.getText().substring(end + 2, question.getText().length());
                            String s3 = question.getText().substring(start + 2, end);

                            question.setText(s1 + s2);
                            question.setImage(s3);
                        } else if (questionObj.has("image") && !questionObj.get("image").toString().equalsIgnoreCase("null")) {
                            question.setImage(questionObj.getString("image"));
                        }
                        if (question.getImage() != null) {
                            question.setImage(question.getImage().replace(" ", "%20"));
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                    }

                    question.setVideo(questionObj.optString("video", ""));

                    JSONArray answers = questionObj.getJSONArray("answers");
                    ArrayList<S_AbstractAnswer> questionAnswers = new ArrayList<>();

                    // left, right, feedback and score are required for each pair. Image,
                    // thumbnails and video follow the same optional rules as choice answers.
                    for (int j = 0; j < answers.length(); j++) {
                        S_MatchingAnswer answer = new S_MatchingAnswer();
                        answer.setLeft(JsonParser.urlDecode(answers.getJSONObject(j).getString("left")));
                        answer.setRight(JsonParser.urlDecode(answers.getJSONObject(j).getString("right")));

                        String image = null;
                        try {
                            image = answers.getJSONObject(j).getString("image");
                            if (image.equalsIgnoreCase("null"))
                                image = null;
                        } catch (Exception e) {
                            Utils.log(e);
                        }

                        if (image != null) {
                            answer.setImage(image.replace(" ", "%20"));
                        }

                        answer.setImageThumb(answers.getJSONObject(j).optString("imageThumb", ""));
                        answer.setVideoThumb(answers.getJSONObject(j).optString("videoThumb", ""));

                        answer.setVideo(answers.getJSONObject(j).optString("video", ""));

                        answer.setFeedback(JsonParser.urlDecode(answers.getJSONObject(j).getString("feedback")));
                        answer.setScore(answers.getJSONObject(j).getInt("score"));
                        questionAnswers.add(answer);
                    }

                    question.setAnswers(questionAnswers);
                    // As with the other types, a missing attempt object, or a missing status,
                    // realstatus, points or spendTime, leaves the question with a null attempt.
                    try {
                        JSONObject attemptObj = questionObj.getJSONObject("attempt");
                        S_MultipleAttempt attempt = new S_MultipleAttempt();
                        try {
                            // The matching answer arrives as space-separated indices, one per left
                            // item. "2 0 1" stores 2 at position 0, 0 at position 1 and 1 at
                            // position 2. A missing youranswer or a non-numeric token leaves the
                            // attempt with an empty answer list.
                            String[] youAnswer = attemptObj.getString("youranswer").split(" ");
                            for (int k = 0; k < youAnswer.length; k++) {
                                attempt.addAnswer(Integer.parseInt(youAnswer[k]), k);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            attempt.setAnswers(new ArrayList<Integer>());
                        }

                        attempt.setStatus(attemptObj.getInt("status"));
                        attempt.setRealstatus(attemptObj.getInt("realstatus"));
                        attempt.setPointsGained(attemptObj.getInt("points"));
                        attempt.setSpendTime(attemptObj.getInt("spendTime"));

                        question.setAttempt(attempt);
                    } catch (JSONException e) {
                        question.setAttempt(null);
                    }
                    result.add(question);
                } else if (type == 6) {
                    // Type 6 has no answer list, and its attempt is an S_OpenEndedAttempt that
                    // holds free text.
                    S_MultipleQuestion question = new S_MultipleQuestion();
                    question.setId(questionObj.getInt("id"));
                    question.setSectionId(questionObj.optInt("sectionId"));
                    question.setQuestionNumber(i + 1);
                    question.setType(questionObj.getInt("type"));
                    question.setText(JsonParser.urlDecode(questionObj.getString("question")));
                    question.setPoints(questionObj.getInt("points"));
                    question.setRandomAnswers(questionObj.optBoolean("randomAnswers", false));
                    question.setDeleted(questionObj.getBoolean("deleted"));
                    question.setVideoExamDisplaySecond(questionObj.optInt("videoExamDisplaySecond", 0));
                    question.setImageThumb(questionObj.optString("imageThumb", ""));
                    question.setVideoThumb(questionObj.optString("videoThumb", ""));
                    question.setRequireCorrectResponse(questionObj.optBoolean("requireCorrectResponse", false));


                    try {
                        if (question.getText().contains("{{") && question.getText().contains("}}")) {
                            int start = question.getText().indexOf("{{");
                            int end = question.getText().indexOf("}}");

                            String s1 = question.getText().substring(0, start);
                            String s2 = question.getText().substring(end + 2, question.getText().length());
                            String s3 = question.getText().substring(start + 2, end);

                            question.setText(s1 + s2);
                            question.setImage(s3);
                        } else if (questionObj.has("image") && !questionObj.get("image").toString().equalsIgnoreCase("null")) {
                            question.setImage(questionObj.getString("image"));
                        }
                        if (question.getImage() != null) {
                            question.setImage(question.getImage().replace(" ", "%20"));
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                    }

                    question.setVideo(questionObj.optString("video", ""));

                    // Stored as null, not as an empty list, so code reading answers for this type
                    // has to expect null.
                    question.setAnswers(null);
                    try {
                        JSONObject attemptObj = questionObj.getJSONObject("attempt");
                        S_OpenEndedAttempt attempt = new S_OpenEndedAttempt();

                        // A missing youranswer becomes an empty string rather than dropping the
                        // attempt, and the text is kept without url-decoding.
                        try {
                            attempt.setAnswerText(attemptObj.getString("youranswer"));
                        } catch (JSONException e) {
                            attempt.setAnswerText("");
                        }

                        attempt.setStatus(attemptObj.getInt("status"));
                        attempt.setRealstatus(attemptObj.getInt("realstatus"));

                        attempt.setPointsGained(attemptObj.getInt("points"));
                        attempt.setSpendTime(attemptObj.getInt("spendTime"));


                        question.setAttempt(attempt);
                    } catch (JSONException e) {
                        question.setAttempt(null);
                    }
                    result.add(question);
                } else if (type == 99) {
                    // Type 99 mirrors type 1 with two differences. answersRatingType is taken as
                    // sent, defaulting to numeric, instead of passing through getAnswerRatingType.
                    // Every answer is marked correct.
                    S_MultipleQuestion question = new S_MultipleQuestion();
                    question.setId(questionObj.getInt("id"));
                    question.setSectionId(questionObj.optInt("sectionId"));
                    question.setQuestionNumber(i + 1);
                    question.setType(questionObj.getInt("type"));
                    question.setDeleted(questionObj.getBoolean("deleted"));
                    question.setPoints(questionObj.getInt("points"));
                    question.setRandomAnswers(questionObj.optBoolean("randomAnswers", false));
                    question.setText(JsonParser.urlDecode(questionObj.getString("question")));
                    question.setAnswersRatingType(questionObj.optInt("answersRatingType", Activity_ExamView.ANSWERS_RATING_TYPE_NUMERIC));
                    question.setShowNumbering(questionObj.optBoolean("showNumbering", true));
                    question.setVideoExamDisplaySecond(questionObj.optInt("videoExamDisplaySecond", 0));
                    question.setImageThumb(questionObj.optString("imageThumb", ""));
                    question.setVideoThumb(questionObj.optString("videoThumb", ""));
                    question.setRequireCorrectResponse(questionObj.optBoolean("requireCorrectResponse", false));

                    try {
                        if (question.getText().contains("{{") && question.getText().contains("}}")) {
                            int start = question.getText().indexOf("{{");
                            int end = question.getText().indexOf("}}");

                            String s1 = question.getText().substring(0, start);
                            String s2 = question.getText().substring(end + 2, question.getText().length());
                            String s3 = question.getText().substring(start + 2, end);

                            question.setText(s1 + s2);
                            question.setImage(s3);
                        } else if (questionObj.has("image") && !questionObj.get("image").toString().equalsIgnoreCase("null")) {
                            question.setImage(questionObj.getString("image"));
                        }
                        if (question.getImage() != null) {
                            question.setImage(question.getImage().replace(" ", "%20"));
                        }
                    } catch (Exception e) {
                        Utils.log(e);
                    }

                    question.setVideo(questionObj.optString("video", ""));


                    JSONArray answers = questionObj.getJSONArray("answers");
                    ArrayList<S_AbstractAnswer> questionAnswers = new ArrayList<>();

                    for (int j = 0; j < answers.length(); j++) {
                        JSONObject answerObj = answers.getJSONObject(j);
                        S_MultipleAnswer answer = new S_MultipleAnswer();
                        answer.setText(JsonParser.urlDecode(answerObj.getString("answer")));

                        String image = null;
                        try {
                            image = answerObj.getString("image");
                            if (image.equalsIgnoreCase("null"))
                                image = null;
                        } catch (Exception e) {
                            Utils.log(e);
                        }

                        if (image != null) {
                            answer.setImage(image.replace(" ", "%20"));
                        }

                        answer.setImageThumb(answerObj.optString("imageThumb", ""));

                        answer.setVideo(answerObj.optString("video", ""));
                        answer.setVideoThumb(answerObj.optString("videoThumb", ""));

                        answer.setFeedback(JsonParser.urlDecode(answerObj.getString("feedback")));
                        answer.setScore(answerObj.getInt("score"));
                        // No correct key is read for this type.
                        answer.setCorrect(true);
                        questionAnswers.add(answer);
                    }
                    question.setAnswers(questionAnswers);

                    // One integer answer at position 0, as for type 1; any missing attempt field
                    // gives a null attempt.
                    try {
                        JSONObject attemptObj = questionObj.getJSONObject("attempt");
                        S_MultipleAttempt attempt = new S_MultipleAttempt();
                        attempt.addAnswer(attemptObj.getInt("youranswer"), 0);
                        attempt.setStatus(attemptObj.getInt("status"));
                        attempt.setRealstatus(attemptObj.getInt("realstatus"));
                        attempt.setPointsGained(attemptObj.getInt("points"));
                        attempt.setSpendTime(attemptObj.getInt("spendTime"));

                        question.setAttempt(attempt);
                    } catch (JSONException e) {
                        question.setAttempt(null);
                    }
                    result.add(question);
                }
            }
        } catch (JSONException e) {
            // Logged, not rethrown; the returned list holds every question completed before the
            // failing element.
            Utils.log(e);
        }
        // The list is created up front, so a normal return never gives null, and an empty input
        // array gives an empty list.
        return result;
    }
}
