package core.schoox.curricula;

import java.io.Serializable;

/**
 * What every curriculum step holds, whatever its kind: the step parsers (course, event, poll)
 * fill these from the step's JSON and its "section" object, and S_StepsSection reuses them for
 * the section itself.
 */
public class S_Step implements Serializable {

    private long id;
    private String title;
    private String description;
    private String type;
    private String image;
    private long sectionId;
    private String sectionName;
    private double sectionProgress;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public double getSectionProgress() {
        return sectionProgress;
    }

    public void setSectionProgress(double sectionProgress) {
        this.sectionProgress = sectionProgress;
    }
}
