/*
 * Groups the materials attached to a goal: files, links and courses, each section with its own
 * canEdit flag, plus a list of cascaded goals. fromJSON reads the files, links and courses
 * sections in that order, handing each array element to that type's own fromJSON, then reads the
 * top-level goals array. On success all four lists are set to non-null ArrayLists, possibly empty.
 * A failure outside the goals step returns null for the whole object.
 */
package core.schoox.goalListing;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_GoalMaterials implements Serializable {

    /**
     * Section-level edit permissions, each read from its section's canEdit and false when absent;
     * S_Link also carries a per-link canEdit.
     */
    private boolean filesCanEdit, linksCanEdit, coursesCanEdit;
    private ArrayList<S_File> files;
    private ArrayList<S_Link> links;
    private ArrayList<S_GoalCourse> courses;
    private ArrayList<S_GoalCascaded> goals;

    /**
     * The files, links and courses objects are each required through getJSONObject. If one is
     * missing, or any array element is not an object, the whole result is discarded and null is
     * returned. Inside a present section, a missing or non-array list gives an empty list.
     */
    public static S_GoalMaterials fromJSON(JSONObject object) {
        S_GoalMaterials json = new S_GoalMaterials();
        try {
            JSONObject files = object.getJSONObject("files");
            json.setFilesCanEdit(files.optBoolean("canEdit", false));
            ArrayList<S_File> list_f = new ArrayList<>();
            JSONArray files_list = files.optJSONArray("files");
            if (files_list != null) {
                for (int i = 0; i < files_list.length(); i++) {
                    S_File file = S_File.fromJSON(files_list.getJSONObject(i));
                    list_f.add(file);
                }
            }
            json.setFiles(list_f);

            JSONObject links = object.getJSONObject("links");
            json.setLinksCanEdit(links.optBoolean("canEdit", false));
            ArrayList<S_Link> list_l = new ArrayList<>();
            JSONArray links_list = links.optJSONArray("links");
            if (links_list != null) {
                for (int i = 0; i < links_list.length(); i++) {
                    S_Link link = S_Link.fromJSON(links_list.getJSONObject(i));
                    list_l.add(link);
                }
            }
            json.setLinks(list_l);

            JSONObject courses = object.getJSONObject("courses");
            json.setCoursesCanEdit(courses.optBoolean("canEdit", false));
            ArrayList<S_GoalCourse> list_c = new ArrayList<>();
            JSONArray courses_list = courses.optJSONArray("courses");
            if (courses_list != null) {
                for (int i = 0; i < courses_list.length(); i++) {
                    S_GoalCourse course = S_GoalCourse.fromJSON(courses_list.getJSONObject(i));
                    list_c.add(course);
                }
            }
            json.setCourses(list_c);

            // goals sits at the top level, not inside a section, and has its own try, so a failure
            // here keeps the files, links and courses already parsed. Entries read before the
            // failure remain: with three goals where the second is not an object, the list keeps
            // only the first.
            ArrayList<S_GoalCascaded> list_g = new ArrayList<>();
            try {
                JSONArray goals = object.optJSONArray("goals");
                if (goals != null) {
                    for (int i = 0; i < goals.length(); i++) {
                        S_GoalCascaded goal = S_GoalCascaded.fromJSON(goals.getJSONObject(i));
                        list_g.add(goal);
                    }
                }
            } catch (Exception e) {
                Utils.log(e);
            }
            // Runs even after a caught goals failure, so goals is never null when the method
            // returns an object.
            json.setGoals(list_g);

            return json;
        } catch (Exception e) {
            Utils.log(e);
            return null;
        }
    }

    public ArrayList<S_GoalCourse> getCourses() {
        return courses;
    }

    public ArrayList<S_File> getFiles() {
        return this.files;
    }

    public ArrayList<S_GoalCascaded> getGoals() {
        return goals;
    }

    public ArrayList<S_Link> getLinks() {
        return this.links;
    }

    public boolean isCoursesCanEdit() {
        return coursesCanEdit;
    }

    public boolean isFilesCanEdit() {
        return this.filesCanEdit;
    }

    public boolean isLinksCanEdit() {
        return this.linksCanEdit;
    }

    public void setCourses(ArrayList<S_GoalCourse> courses) {
        this.courses = courses;
    }

    public void setCoursesCanEdit(boolean coursesCanEdit) {
        this.coursesCanEdit = coursesCanEdit;
    }

    public void setFiles(ArrayList<S_File> files) {
        this.files = files;
    }

    public void setFilesCanEdit(boolean filesCanEdit) {
        this.filesCanEdit = filesCanEdit;
    }

    public void setGoals(ArrayList<S_GoalCascaded> goals) {
        this.goals = goals;
    }

    public void setLinks(ArrayList<S_Link> links) {
        this.links = links;
    }

    public void setLinksCanEdit(boolean linksCanEdit) {
        this.linksCanEdit = linksCanEdit;
    }
}
