/*
 * Holds one section of a vignette: its name, its position index, and two lists built from JSON
 * arrays, one of Question and one of Answer, each parsed by its nested fromJSON. A Question refers
 * to an answer through an int field, and an Answer carries an id and a name; nothing here links
 * the two. Parsing logs exceptions and returns the section as filled so far.
 */
package core.schoox.vignettes;

import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_Section extends Data {

    /**
     * Defaults to 0 when "index" is absent.
     */
    private int index;
    private String name;
    private List<Question> questions;
    private List<Answer> answers;

    /**
     * Neither constructor reads JSON. Fields are filled only by fromJSON, so a section built with
     * this constructor has a null name and null lists.
     */
    public S_Section(JSONObject object) {

    }

    public S_Section() {

    }

    public static S_Section fromJSON(JSONObject json) {
        if (json == null) return null;

        S_Section section = new S_Section();
        try {
            section.setName(json.optString("name", ""));
            section.setIndex(json.optInt("index", 0));
            // Answers are parsed before questions. getJSONObject throws on an element that is not
            // an object, which jumps to the catch before setAnswers runs, leaving both lists null.
            if (json.has("answers")) {
                JSONArray array = json.optJSONArray("answers");
                List<Answer> answers = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    answers.add(Answer.fromJSON(item));
                }
                section.setAnswers(answers);
            }
            // Without a "questions" key the list stays null rather than empty, so callers have to
            // check for null.
            if (json.has("questions")) {
                JSONArray array = json.optJSONArray("questions");
                List<Question> questions = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    questions.add(Question.fromJSON(item));
                }
                section.setQuestions(questions);
            }
        } catch (Exception e) {
            Utils.log(e);
        }
        return section;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    /**
     * An answer option identified by id. The id defaults to 0 and the name to "".
     */
    public static class Answer extends Data {

        private int id;
        private String name;

        public static Answer fromJSON(JSONObject json) {
            if (json == null) return null;

            Answer answer = new Answer();
            try {
                answer.setId(json.optInt("id", 0));
                answer.setName(json.optString("name", ""));
            } catch (Exception e) {
                Utils.log(e);
            }
            return answer;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class Question extends Data {

        private int id;
        private int answer;
        private String name;

        public static Question fromJSON(JSONObject json) {
            if (json == null) return null;

            Question question = new Question();
            try {
                question.setId(json.optInt("id", 0));
                question.setName(json.optString("name", ""));
                // Defaults to -1, not 0, when "answer" is absent or is not a number.
                question.setAnswer(json.optInt("answer", -1));
            } catch (Exception e) {
                Utils.log(e);
            }
            return question;
        }

        public int getAnswer() {
            return answer;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
