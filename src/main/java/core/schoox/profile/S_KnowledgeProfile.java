/*
 * Serializable list of S_Knowledge points, tagged with a type string naming the kind of data they
 * hold. The type field and its accessors carry the KnowledgeType annotation, which limits them to
 * the four string constants declared below. Both the data and the type start null until set.
 */
package core.schoox.profile;

import androidx.annotation.StringDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class S_KnowledgeProfile implements Serializable {

    private List<S_Knowledge> data;
    @S_KnowledgeProfile.KnowledgeType
    private String type;

    public List<S_Knowledge> getData() {
        return data;
    }

    @KnowledgeType
    public String getType() {
        return type;
    }

    public void setData(List<S_Knowledge> data) {
        this.data = data;
    }

    public void setType(@KnowledgeType String type) {
        this.type = type;
    }

    public static final String LEARNING_FOCUS = "learningFocus";
    public static final String COURSE_STRUCTURE = "courseStructure";
    public static final String PROFILE_GRAPH = "profileGraph";
    public static final String SOCIAL_GRAPH = "socialGraph";

    /**
     * With source retention, this limit is checked only by static analysis at build time. At
     * runtime any string, or null, can still be stored in type.
     */
    @StringDef({LEARNING_FOCUS, COURSE_STRUCTURE, PROFILE_GRAPH, SOCIAL_GRAPH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface KnowledgeType {}
}
