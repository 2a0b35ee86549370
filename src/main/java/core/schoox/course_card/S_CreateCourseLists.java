/*
 * Parses one JSON response into the option lists for creating a course: levels, languages,
 * marketplace categories and academy categories, each held as Adapter_TreeMenu.Data entries built
 * from an id, a name and a boolean. The two category lists are flattened, with each top-level
 * entry (flag true) followed directly by its subcategories (flag false), so list order carries the
 * tree. An optional "courseInfo" object is passed to S_CourseInfo.parseFromJSON and kept as the
 * course being edited. Any JSONException, from a missing required key or array, discards
 * everything and yields null.
 */
package core.schoox.course_card;

import core.schoox.skillsManualAssessment.Adapter_TreeMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists for create course.
 */
public class S_CreateCourseLists {

    /**
     * Stays null unless the response held a "courseInfo" object that parsed successfully.
     */
    private S_CourseInfo editCourse;

    /**
     * The Levels.
     */
    private List<Adapter_TreeMenu.Data> levels = new ArrayList<>();
    /**
     * The Academy categories.
     */
    private List<Adapter_TreeMenu.Data> academyCategories = new ArrayList<>();
    /**
     * The Marketplace categories.
     */
    private ArrayList<Adapter_TreeMenu.Data> marketplaceCategories = new ArrayList<>();
    /**
     * The Languages.
     */
    private List<Adapter_TreeMenu.Data> languages = new ArrayList<>();


    public S_CreateCourseLists() {
    }

    /**
     * Parse from json.
     *
     * @param result the result
     * @return the S_ create course lists
     */
    public static S_CreateCourseLists parseFromJSON(String result) {
        // Null input returns null without parsing, as does any parse failure below, so callers
        // must handle null in both cases.
        if (result == null) {
            return null;
        }
        try {
            S_CreateCourseLists createCourseLists = new S_CreateCourseLists();
            JSONObject obj = new JSONObject(result);

            JSONArray jsonArrayLevels;

            // getJSONArray throws when "levels" is missing or is not an array, which ends the
            // whole parse with null. All four arrays are required, unlike courseInfo.
            jsonArrayLevels = obj.getJSONArray("levels");

            for (int i = 0; i < jsonArrayLevels.length(); i++) {
                JSONObject objLevelCategory = jsonArrayLevels.getJSONObject(i);

                // Each entry needs "id" and "name" keys. Entries are appended through the getter,
                // so they go into the list created by the field initializer.
                createCourseLists.getLevels().add(new Adapter_TreeMenu.Data(objLevelCategory.getString("id"), objLevelCategory.getString("name"), true));
            }

            JSONArray jsonArrayLanguages ;

            jsonArrayLanguages = obj.getJSONArray("languages");

            for (int i = 0; i < jsonArrayLanguages.length(); i++) {
                JSONObject objLevelCategory = jsonArrayLanguages.getJSONObject(i);

                createCourseLists.getLanguages().add(new Adapter_TreeMenu.Data(objLevelCategory.getString("id"), objLevelCategory.getString("name"), true));
            }

            JSONArray jsonMarketplaceCategories;
            jsonMarketplaceCategories = obj.getJSONArray("marketplaceCategories");
            for (int i = 0; i < jsonMarketplaceCategories.length(); i++) {
                JSONObject objCat = jsonMarketplaceCategories.getJSONObject(i);

                // Given
                // [{"id":"1","name":"A","subCategories":[{"id":"2","name":"B"}]},{"id":"3","name":"C","subCategories":[]}],
                // the list becomes A(true), B(false), C(true).
                createCourseLists.getMarketplaceCategories().add(new Adapter_TreeMenu.Data(objCat.getString("id"), objCat.getString("name"), true));

                // Every marketplace category must carry a "subCategories" array, even an empty
                // one. Without it the call throws and the method returns null.
                JSONArray jsonArraySubCat = objCat.getJSONArray("subCategories");
                for (int j = 0; j < jsonArraySubCat.length(); j++) {
                    JSONObject objSubCat = jsonArraySubCat.getJSONObject(j);

                    createCourseLists.getMarketplaceCategories().add(new Adapter_TreeMenu.Data(objSubCat.getString("id"), objSubCat.getString("name"), false));
                }
            }

            JSONArray jsonArrayAcademyCategories;

            jsonArrayAcademyCategories = obj.getJSONArray("academyCategories");

            for (int i = 0; i < jsonArrayAcademyCategories.length(); i++) {
                JSONObject objAcademyCategory = jsonArrayAcademyCategories.getJSONObject(i);

                createCourseLists.getAcademyCategories().add(new Adapter_TreeMenu.Data(objAcademyCategory.getString("id"), objAcademyCategory.getString("name"), true));

                // Academy categories follow the same rule: a missing "subCategories" array fails
                // the whole parse.
                JSONArray jsonArayAcademySubCategory = objAcademyCategory.getJSONArray("subCategories");
                for (int j = 0; j < jsonArayAcademySubCategory.length(); j++) {
                    JSONObject objAcademySubCategory = jsonArayAcademySubCategory.getJSONObject(j);

                    createCourseLists.getAcademyCategories().add(new Adapter_TreeMenu.Data(objAcademySubCategory.getString("id"), objAcademySubCategory.getString("name"), false));
                }
            }

            // optJSONObject returns null when the key is absent or not an object, and editCourse
            // then stays null.
            JSONObject courseEditObj = obj.optJSONObject("courseInfo");
            if (courseEditObj != null) {
                // The nested object is turned back into text because S_CourseInfo.parseFromJSON
                // takes a string. That call can itself return null, for example when the object
                // has a non-empty "error" key, which also leaves editCourse null.
                createCourseLists.setEditCourse(S_CourseInfo.parseFromJSON(courseEditObj.toString()));
            }


            return createCourseLists;

        } catch (JSONException e) {
            // After the stack trace is printed, control falls through to the final return null, so
            // a partly filled object is never handed back.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets academy categories.
     *
     * @return the academy categories
     */
    public List<Adapter_TreeMenu.Data> getAcademyCategories() {
        return academyCategories;
    }

    /**
     * Sets academy categories.
     *
     * @param academyCategories the academy categories
     */
    public void setAcademyCategories(List<Adapter_TreeMenu.Data> academyCategories) {
        // Setters replace the list reference outright; parseFromJSON fills the lists through the
        // getters and does not call these.
        this.academyCategories = academyCategories;
    }

    /**
     * Gets languages.
     *
     * @return the languages
     */
    public List<Adapter_TreeMenu.Data> getLanguages() {
        return languages;
    }

    /**
     * Sets languages.
     *
     * @param languages the languages
     */
    public void setLanguages(List<Adapter_TreeMenu.Data> languages) {
        this.languages = languages;
    }

    /**
     * Gets levels.
     *
     * @return the levels
     */
    public List<Adapter_TreeMenu.Data> getLevels() {
        return levels;
    }

    /**
     * Sets levels.
     *
     * @param levels the levels
     */
    public void setLevels(List<Adapter_TreeMenu.Data> levels) {
        this.levels = levels;
    }

    /**
     * Gets marketplace categories.
     *
     * @return the marketplace categories
     */
    public ArrayList<Adapter_TreeMenu.Data> getMarketplaceCategories() {
        // Returns the list itself, so anything a caller adds or removes changes this object's
        // list.
        return marketplaceCategories;
    }

    /**
     * Sets marketplace categories.
     *
     * @param marketplaceCategories the marketplace categories
     */
    public void setMarketplaceCategories(ArrayList<Adapter_TreeMenu.Data> marketplaceCategories) {
        this.marketplaceCategories = marketplaceCategories;
    }

    /**
     * editCourse is left out of this text.
     */
    @Override
    public String toString() {
        return "S_CreateCourseLists{" +
                "academyCategories=" + academyCategories +
                ", marketplaceCategories=" + marketplaceCategories +
                ", languages=" + languages +
                ", levels=" + levels +
                '}';
    }

    /**
     * Gets edit course.
     *
     * @return the edit course
     */
    public S_CourseInfo getEditCourse() {
        return editCourse;
    }

    /**
     * Sets edit course.
     *
     * @param editCourse the edit course
     */
    public void setEditCourse(S_CourseInfo editCourse) {
        this.editCourse = editCourse;
    }
}
