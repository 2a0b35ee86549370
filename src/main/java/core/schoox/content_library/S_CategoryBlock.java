/*
 * Holds one block of library categories as Parser_Library fills it: id, name, type, academy id and
 * image, display and permission flags, and one flat ordered list of S_LibraryCategory entries in
 * which subcategories follow their parent. Fields are set and read through plain accessors that do
 * no validation. The block can be serialized and shallow-cloned.
 */
package core.schoox.content_library;

import java.io.Serializable;
import java.util.ArrayList;

public class S_CategoryBlock implements Serializable, Cloneable {

    public static final int ALL_GROUPS = 0;// The virtual group used to load elements in all groups
    public static final String SKILLS_TYPE = "skills";// For skills
    public static final String MY_TOPICS = "my_topics";//For My Topics
    public static final String ACADEMY_TOPICS = "academy_topics";//For academy topics
    public static final String GROUPED_SKILLS_TYPE = "grouped_skills";
    private int id;
    private String name;
    private boolean search;
    /**
     * Starts as an empty list so addCategory can append at once; Parser_Library appends categories
     * and their subcategories in order.
     */
    private ArrayList<S_LibraryCategory> categories = new ArrayList<>();
    private boolean alwaysOpen;
    private boolean multiple;
    private String academyImage;
    private String loadMoreURL;
    private int academyId;
    private boolean write;
    private String imageUrl;
    private boolean more;
    private String searchKey;
    private String type;
    /**
     * The only string field that starts as an empty string; the other strings start null.
     */
    private String multiCategoriesIds = "";

    public String getAcademyImage() {
        return academyImage;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<S_LibraryCategory> getCategories() {
        return categories;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the categories list and addCategory
     * on either block changes both. The class implements Cloneable, so the catch branch and its
     * null return are not reached.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isAlwaysOpen() {
        return alwaysOpen;
    }

    /**
     * Recreates the list when setCategories stored null, so adding never fails on a null list.
     */
    public void addCategory(S_LibraryCategory c) {
        if (categories == null)
            categories = new ArrayList<>();
        categories.add(c);
    }

    public int getAcademyId() {
        return academyId;
    }

    /**
     * Backed by the write field, which Parser_Library fills from the JSON key "write".
     */
    public boolean canWrite() {
        return write;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isMore() {
        return more;
    }

    public String getLoadMoreURL() {
        return loadMoreURL;
    }

    public boolean canSearch() {
        return search;
    }

    /**
     * Stores the given reference, not a copy, so later addCategory calls append to the caller's
     * list.
     */
    public void setCategories(ArrayList<S_LibraryCategory> categories) {
        this.categories = categories;
    }

    public void setAcademyId(int academyId) {
        this.academyId = academyId;
    }

    public void setAcademyImage(String academyImage) {
        this.academyImage = academyImage;
    }

    public void setAlwaysOpen(boolean alwaysOpen) {
        this.alwaysOpen = alwaysOpen;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setLoadMoreURL(String loadMoreURL) {
        this.loadMoreURL = loadMoreURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getMultiCategoriesIds() {
        return multiCategoriesIds;
    }

    public void setMultiCategoriesIds(String multiCategoriesIds) {
        this.multiCategoriesIds = multiCategoriesIds;
    }
}
