/*
 * Serializable bean for one lecture: the no-arg constructor leaves every field at its default,
 * callers fill it through setters, and getters read the values back. It can carry an attached
 * S_Exam, and getStringTime turns the float time field into a clock-style string for display.
 */
package core.schoox.course_card;

import core.schoox.exams.S_Exam;

import java.io.Serializable;

public class S_Lecture implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized lecture objects readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -4030821709302401138L;
    private int id;
    private String title = null;
    private String url = null;
    private String path = null;
    private String type;
    private boolean demo;
    /**
     * Duration in seconds, kept as a float; getStringTime truncates each component to whole units.
     */
    private float time;
    private int pagesNum;
    private int lectureNo;
    private int progress;
    private S_Exam examObject;
    private int questionsNum;
    private int noOfLecture;

    public S_Lecture() {
    }

    public S_Exam getExam() {
        return examObject;
    }

    public int getId() {
        return id;
    }

    public int getLectureNo() {
        return lectureNo;
    }

    public int getNoOfLecture() {
        return noOfLecture;
    }

    public int getPagesNum() {
        return pagesNum;
    }

    public String getPath() {
        return path;
    }

    public int getProgress() {
        return progress;
    }

    public int getQuestionsNum() {
        return questionsNum;
    }

    // Formats the time in seconds as HH:MM:SS
    public String getStringTime() {
        // A component gets a leading zero only when its decimal text is one character long, so 100
        // hours or more print in full; for example, 360000 gives "100:00:00".
        String lectureTime = "";

        int intValue = (int) (time / 3600);
        String val = Integer.toString(intValue);
        if (val.length() == 1) {
            val = "0" + val;
        }
        lectureTime += val + ":";

        // Minutes come from what is left after whole hours, and seconds from what is left after
        // whole minutes, with fractions dropped by the int cast. Example: 3725.5 gives 1 hour with
        // 125.5 left, then 2 minutes with 5.5 left, then 5 seconds, so the result is "01:02:05".
        intValue = (int) ((time % 3600) / 60);
        val = Integer.toString(intValue);
        if (val.length() == 1) {
            val = "0" + val;
        }
        lectureTime += val + ":";

        intValue = (int) ((time % 3600) % 60);
        val = Integer.toString(intValue);
        if (val.length() == 1) {
            val = "0" + val;
        }
        lectureTime += val;

        return lectureTime;
    }

    public float getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public void setExam(S_Exam examObject) {
        this.examObject = examObject;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLectureNo(int lectureNo) {
        this.lectureNo = lectureNo;
    }

    public void setNoOfLecture(int noOfLecture) {
        this.noOfLecture = noOfLecture;
    }

    public void setPagesNum(int pagesNum) {
        this.pagesNum = pagesNum;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setQuestionsNum(int questionsNum) {
        this.questionsNum = questionsNum;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The exam is printed through string concatenation, so a lecture with no exam shows
        // examObject=null.
        return "SLecture [id=" + id + ", title=" + title + ", url=" + url
                + ", type=" + type + ", demo=" + demo + ", time=" + time
                + ", pagesNum=" + pagesNum + ", lectureNo=" + lectureNo
                + ", progress=" + progress + ", examObject=" + examObject
                + ", questionsNum=" + questionsNum + "]";
    }

}
