package core.schoox.exams;

/**
 * Student specific extension for <b>S_Question</b>.
 */
public class S_MultipleQuestion extends S_Question {

    private static final long serialVersionUID = 6326076194195210941L;

    /**
     * If set to true, for a question to be considered correct, all the
     * answers must be correct
     */
    private boolean isAllOrNothing = false;
    /**
     * Separate from S_Question's private id and type. The overrides below read and write only
     * these fields, so the base fields stay untouched.
     */
    private int id;
    private int type;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getType() {
        return type;
    }

    public boolean isAllOrNothing() {
        return isAllOrNothing;
    }

    public void setAllOrNothing(boolean isAllOrNothing) {
        this.isAllOrNothing = isAllOrNothing;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }
}
