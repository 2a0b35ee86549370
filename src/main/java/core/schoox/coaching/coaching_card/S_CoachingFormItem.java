/*
 * Parses one question of a coaching form from a JSON object wrapped in textFormItem: its id, type,
 * text, choices and attached files. listFromJSON builds the questions of a whole form from a JSON
 * array string. Choice holds one selectable answer. The response field is never filled by parsing
 * and is only attached later through its setter.
 */
package core.schoox.coaching.coaching_card;

import core.schoox.utils.S_NetworkResponse;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_CoachingFormItem extends S_NetworkResponse implements Serializable {

    /**
     * Values of type; fromJSON falls back to QUESTION_TYPE_OPEN_ENDED when the key is missing.
     */
    public static final int QUESTION_TYPE_OPEN_ENDED = 1;
    public static final int QUESTION_TYPE_CLOSE_ENDED = 2;
    public static final int QUESTION_TYPE_STATEMENT = 3;
    private S_CoachingFormItemResponse coachingFormItemResponse;
    private long id;
    private int type;
    private String question;
    /**
     * Both lists start empty, so the getters return an empty list rather than null when the JSON
     * has no choices or attachments.
     */
    private ArrayList<Choice> formChoices = new ArrayList<>();
    private ArrayList<S_CoachingFile> files = new ArrayList<>();

    public static S_CoachingFormItem fromJSON(JSONObject object) {
        if (object == null) return null;

        S_CoachingFormItem answer = new S_CoachingFormItem();
        try {
            // getJSONObject throws when textFormItem is missing, so such an item parses to null.
            JSONObject textFormItem = object.getJSONObject("textFormItem");
            answer.setId(textFormItem.optLong("formItemId", 0));
            answer.setType(textFormItem.optInt("type", QUESTION_TYPE_OPEN_ENDED));
            answer.setQuestion(textFormItem.optString("text", ""));

            // Checking has together with a non-null optJSONArray skips both a missing key and a
            // value that is not an array.
            if (textFormItem.has("choices") && textFormItem.optJSONArray("choices") != null) {
                JSONArray choices = textFormItem.optJSONArray("choices");
                ArrayList<Choice> list = new ArrayList<>();
                for (int i = 0; i < choices.length(); i++) {
                    // getJSONObject throws on a choice that is not an object, which discards the
                    // whole item.
                    list.add(Choice.fromJSON(choices.getJSONObject(i)));
                }
                answer.setFormChoices(list);
            }

            if (textFormItem.has("attachments") && textFormItem.optJSONArray("attachments") != null) {
                // The array is turned back into text because S_CoachingFile.listFromJSON parses
                // from a string. A bad attachment there becomes a null entry or an empty list and
                // is never thrown here.
                answer.setFiles(S_CoachingFile.listFromJSON(textFormItem.optString("attachments")));
            }

        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
        return answer;
    }

    /**
     * Null, blank or malformed input gives an empty list. An item without textFormItem is added as
     * null.
     */
    public static ArrayList<S_CoachingFormItem> listFromJSON(String values) {
        if (Utils.sanitizeString(values) == null) return new ArrayList<>();

        ArrayList<S_CoachingFormItem> answer = new ArrayList<>();
        try {
            JSONArray objects = new JSONArray(values);
            for (int i = 0; i < objects.length(); i++) {
                answer.add(fromJSON(objects.getJSONObject(i)));
            }
        } catch (Exception e) {
            Utils.log(e);
            return new ArrayList<>();
        }
        return answer;
    }

    public S_CoachingFormItemResponse getCoachingFormItemResponse() {
        return coachingFormItemResponse;
    }

    public ArrayList<S_CoachingFile> getFiles() {
        return files;
    }

    public ArrayList<Choice> getFormChoices() {
        return formChoices;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getType() {
        return type;
    }

    public void setCoachingFormItemResponse(S_CoachingFormItemResponse coachingFormItemResponse) {
        this.coachingFormItemResponse = coachingFormItemResponse;
    }

    public void setFiles(ArrayList<S_CoachingFile> files) {
        this.files = files;
    }

    public void setFormChoices(ArrayList<Choice> formChoices) {
        this.formChoices = formChoices;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class Choice implements Serializable {
        private int choiceId;
        private String choiceTitle;

        /**
         * Unlike the other parsers here, this one logs an error but still returns the partly
         * filled choice, so a non-null object never yields null.
         */
        public static Choice fromJSON(JSONObject object) {
            if (object == null) return null;

            Choice answer = new Choice();
            try {
                // choiceId is 0 when id is missing, and the title is empty when text is missing.
                answer.setChoiceId(object.optInt("id"));
                answer.setChoiceTitle(object.optString("text", ""));
            } catch (Exception e) {
                Utils.log(e);
            }
            return answer;
        }

        public int getChoiceId() {
            return choiceId;
        }

        public String getChoiceTitle() {
            return choiceTitle;
        }

        public void setChoiceId(int choiceId) {
            this.choiceId = choiceId;
        }

        public void setChoiceTitle(String choiceTitle) {
            this.choiceTitle = choiceTitle;
        }
    }
}
