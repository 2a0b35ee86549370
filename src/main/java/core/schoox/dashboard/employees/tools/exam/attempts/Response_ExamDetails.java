/*
 * Holds the answer to an exam-details request: an optional refusal message, the parsed questions,
 * the sections and the byAdmin flag. The fragment shows a not-available dialog when the message is
 * non-blank, and otherwise hands the questions and sections to the results screen.
 */
package core.schoox.dashboard.employees.tools.exam.attempts;

import core.schoox.exams.Parser_Exams;
import core.schoox.exams.S_ExamSection;
import core.schoox.exams.S_Question;
import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response_ExamDetails extends S_NetworkResponse {

    private String examDetailsMessage;
    /**
     * Both lists start empty, so a response that stops parsing early still returns empty lists
     * rather than null.
     */
    private ArrayList<S_Question> questions = new ArrayList<>();
    private ArrayList<S_ExamSection> examSections = new ArrayList<>();
    private boolean byAdmin;

    /**
     * The message is read first, so it survives even when "questions" is missing. In that case the
     * exception skips the sections and byAdmin, which stay empty and false.
     */
    public static Response_ExamDetails fromJSON(JSONObject response) {
        Response_ExamDetails examDetailsResponse = new Response_ExamDetails();

        try {
            // message
            if (response.has("message")) {
                examDetailsResponse.setExamDetailsMessage(response.getString("message"));
            }

            // get questions
            ArrayList<S_Question> questions = Parser_Exams.parseExamQuestions(response.getJSONArray("questions"));

            examDetailsResponse.setQuestions(questions);

            // get sections
            if (response.has("sections")) {
                JSONArray sections = response.getJSONArray("sections");
                for (int i = 0; i < sections.length(); i++) {
                    JSONObject section = sections.getJSONObject(i);
                    S_ExamSection examSection = new S_ExamSection();
                    // optInt and optString fall back to 0 and an empty string for a section entry
                    // without an id or title.
                    examSection.setId(section.optInt("id"));
                    examSection.setTitle(section.optString("title"));
                    examDetailsResponse.getExamSections().add(examSection);
                }
            } else {
                // Without a "sections" key, exactly one section with id 0 and a localized default
                // title is added, so there is always at least one section.
                S_ExamSection examSection = new S_ExamSection();
                examSection.setId(0);
                examSection.setTitle(Utils.getMobileText("Default Section"));
                examDetailsResponse.getExamSections().add(examSection);
            }

            // byAdmin
            examDetailsResponse.setByAdmin(response.optBoolean("byAdmin"));
        } catch (JSONException e) {
            Utils.log(e);
        }

        return examDetailsResponse;
    }

    public String getExamDetailsMessage() {
        return examDetailsMessage;
    }

    public ArrayList<S_ExamSection> getExamSections() {
        return examSections;
    }

    public ArrayList<S_Question> getQuestions() {
        return questions;
    }

    public boolean isByAdmin() {
        return byAdmin;
    }

    public void setByAdmin(boolean byAdmin) {
        this.byAdmin = byAdmin;
    }

    public void setExamDetailsMessage(String examDetailsMessage) {
        this.examDetailsMessage = examDetailsMessage;
    }

    public void setExamSections(ArrayList<S_ExamSection> examSections) {
        this.examSections = examSections;
    }

    public void setQuestions(ArrayList<S_Question> questions) {
        this.questions = questions;
    }
}
