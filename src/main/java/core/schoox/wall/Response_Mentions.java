/*
 * Wraps the mentions from a server reply: fromJSON reads the "data" array and turns each element
 * into an S_Mention through S_Mention.fromJSON.
 */
package core.schoox.wall;

import core.schoox.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response_Mentions {

    /**
     * Starts empty, so getMentions returns an empty list rather than null when parsing fails.
     */
    private ArrayList<S_Mention> mentions = new ArrayList<>();

    public static Response_Mentions fromJSON(JSONObject object){

        Response_Mentions response = new Response_Mentions();

        // The list is set only after every element parses. Any exception, such as a missing "data"
        // key or a non-object element, is logged, and the response keeps its empty list, so one
        // bad element discards the whole list.
        try{

            ArrayList<S_Mention> mentions = new ArrayList<>();

            JSONArray array = object.getJSONArray("data");

            for(int i = 0; i<array.length(); i++){

                JSONObject mentionsObj = array.getJSONObject(i);
                mentions.add(S_Mention.fromJSON(mentionsObj));

            }

            response.setMentions(mentions);

        } catch (Exception e){

            Utils.log(e);

        }

        return response;
    }

    public ArrayList<S_Mention> getMentions() {
        return mentions;
    }

    public void setMentions(ArrayList<S_Mention> mentions) {
        this.mentions = mentions;
    }
}
