/*
 * Holds the parsed getCareerPaths reply: the full list of jobs and the grouped path data, built
 * from JSON by fromJSON.
 */
package core.schoox.career_path.my_career_path;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_GetCareerPath implements Serializable {
    private List<S_Job> allJobs;
    private S_Paths paths;

    public Response_GetCareerPath() {
        allJobs = new ArrayList<>();
        paths = new S_Paths();
    }

    /**
     * Missing allJobs or paths keys leave the constructor defaults, an empty list and an empty
     * S_Paths, so the getters do not return null after parsing. Job order follows the JSON array.
     */
    public static Response_GetCareerPath fromJSON(JSONObject jsonObject) {
        Response_GetCareerPath response_getCareerPath = new Response_GetCareerPath();
        JSONArray jsonArray = jsonObject.optJSONArray("allJobs");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                response_getCareerPath.allJobs.add(S_Job.fromJSON(object));
            }
        }
        JSONObject object = jsonObject.optJSONObject("paths");
        if (object != null) {
            response_getCareerPath.paths = S_Paths.fromJSON(object);
        }
        return response_getCareerPath;
    }

    public List<S_Job> getAllJobs() {
        return allJobs;
    }

    public S_Paths getPaths() {
        return paths;
    }

    public void setAllJobs(List<S_Job> allJobs) {
        this.allJobs = allJobs;
    }

    public void setPaths(S_Paths paths) {
        this.paths = paths;
    }
}
