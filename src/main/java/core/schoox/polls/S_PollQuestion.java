/*
 * Serializable poll question with an id, a sort string, a title, an open-ended flag and its answer
 * options; the id field is exposed as getQuestionId, which PollsFragmentPagerAdapter matches
 * against attempt question ids.
 */
package core.schoox.polls;

import java.io.Serializable;
import java.util.ArrayList;

public class S_PollQuestion implements Serializable {
    private int id;
    private String sort;
    private String title;
    private ArrayList<S_PollAnswer> answers;
    private boolean openEnded;

    /**
     * Null until setAnswers is called; the list itself is returned, not a copy.
     */
    public ArrayList<S_PollAnswer> getAnswers() {
        return answers;
    }

    public int getQuestionId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public boolean isOpenEnded() {
        return openEnded;
    }

    public void setAnswers(ArrayList<S_PollAnswer> answers) {
        this.answers = answers;
    }

    public void setOpenEnded(boolean openEnded) {
        this.openEnded = openEnded;
    }

    public void setQuestionId(int id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
