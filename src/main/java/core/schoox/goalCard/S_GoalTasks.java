/*
 * Parses a goal's task page from a response string, reading data.canEdit, data.tasks.more and
 * data.tasks.data, with each array element turned into an S_GoalTask.
 */
package core.schoox.goalCard;

import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_GoalTasks implements Serializable {

    private ArrayList<S_GoalTask> tasks;
    /**
     * This canEdit comes from the page level and is separate from each task's own canEdit flag.
     */
    private boolean canEdit;
    private boolean more;

    public S_GoalTasks() {
    }

    public static S_GoalTasks fromJSON(String jsonString){
        S_GoalTasks item = new S_GoalTasks();
        try{

            // Both "data" and "data.tasks" are required, and if either is missing the exception is
            // logged and null is returned.
            JSONObject data = new JSONObject(jsonString).getJSONObject("data");
            item.setCanEdit(data.optBoolean("canEdit", false));

            JSONObject taskData = data.getJSONObject("tasks");
            item.setMore(taskData.optBoolean("more", false));

            JSONArray jarTasks = taskData.getJSONArray("data");
            ArrayList<S_GoalTask> tasks = new ArrayList<>();

            if(jarTasks != null){
                for (int i = 0; i < jarTasks.length(); i++) {
                    // A task that S_GoalTask.fromJSON cannot read is stored as null, so the list
                    // keeps one entry per array element.
                    S_GoalTask task = S_GoalTask.fromJSON(jarTasks.getJSONObject(i));
                    tasks.add(task);
                }
            }

            item.setTasks(tasks);
        }catch (Exception e){
            Utils.log(e);
            item = null;
        }

        return item;
    }

    //Getters


    public ArrayList<S_GoalTask> getTasks() {
        return tasks;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isMore() {
        return more;
    }

    //Setters


    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setTasks(ArrayList<S_GoalTask> tasks) {
        this.tasks = tasks;
    }
}
