package core.schoox.career_path.my_career_path;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The user's rank in the academy or in one store (unit). Missing keys parse to "" and 0, and a
 * rank of 0 means unranked.
 */
public class S_Rank implements Serializable {
    private String name;
    private int rank;

    public static S_Rank fromJSON(JSONObject jsonObject) {
        S_Rank s_rank = new S_Rank();
        s_rank.name = jsonObject.optString("name", "");
        s_rank.rank = jsonObject.optInt("rank");
        return s_rank;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
