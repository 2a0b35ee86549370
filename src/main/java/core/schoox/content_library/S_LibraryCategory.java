/*
 * Holds one library category or subcategory: id, name, web id, the parent's id and name, and
 * shared, delete and writable flags. Parser_Library fills id, webId, name, the parent fields and
 * isWritable. Top-level categories carry parent id -1 and an empty parent name. The class also
 * declares two string constants and an annotation, CustomCategory, that is kept in source only.
 */
package core.schoox.content_library;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class S_LibraryCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name, webId;
    private int id;
    private String parentName;
    private int parentId;
    private boolean isShared;
    private boolean canDelete;
    private boolean isWritable;
    private String customCategory;


    public S_LibraryCategory() {
    }

    /**
     * Sets only id and name; parentId stays 0, not the -1 that Parser_Library gives top-level
     * categories.
     */
    public S_LibraryCategory(int id, String name) {
        this.id = id;
        this.name = name;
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

    /**
     * Debug text; it leaves out canDelete, isWritable and customCategory.
     */
    @Override
    public String toString() {
        return "id:" + id + " name:" + name + " parentId:" + parentId + " parentName:" + parentName + " isShared:" + isShared + " webId:" + webId;
    }

    S_LibraryCategory fromJSON(JSONObject c) {

        return new S_LibraryCategory();
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public boolean isWritable() {
        return isWritable;
    }

    public void setIsWritable(boolean isWritable1) {
        isWritable = isWritable1;
    }

    public String getCustomCategory() {
        return customCategory;
    }

    public void setCustomCategory(String customCategory) {
        this.customCategory = customCategory;
    }

    public static final String ALL_TOPICS = "all_topics";
    public static final String WITHOUT_TOPIC = "without_topic";

    /**
     * SOURCE retention means the annotation is absent at runtime and cannot be read by reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CustomCategory {
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }
}
