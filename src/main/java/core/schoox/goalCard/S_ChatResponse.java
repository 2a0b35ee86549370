/*
 * Parses a chat page response string into the page's chat messages, the users listed beside them
 * and a flag saying whether more messages exist. The JSON is read as data.chat.more, then
 * data.chat.data (an array of chat objects passed to S_Chat.fromJSON), then data.users (an array
 * passed to S_UserGoal.fromJSON). Any parse failure along the way discards the whole response and
 * returns null.
 */
package core.schoox.goalCard;

import core.schoox.goalListing.S_UserGoal;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ChatResponse implements Serializable {

    private boolean more;
    private ArrayList<S_Chat> chatList;
    private ArrayList<S_UserGoal> users;

    public S_ChatResponse() {
    }

    public static S_ChatResponse fromJSON(String jsonString){
        S_ChatResponse item = new S_ChatResponse();
        try{

            // getJSONObject throws when "data" or "chat" is absent, so either missing key makes
            // the method return null.
            JSONObject data = new JSONObject(jsonString).getJSONObject("data");
            JSONObject chatData = data.getJSONObject("chat");

            item.setMore(chatData.optBoolean("more", false));

            JSONArray jarChats = chatData.getJSONArray("data");
            ArrayList<S_Chat> chats = new ArrayList<>();

            if(jarChats != null){
                for (int i = 0; i < jarChats.length(); i++) {
                    // S_Chat.fromJSON returns null for an entry it cannot read, and that null is
                    // added to the list as is, so the list always has one entry per array element.
                    S_Chat chat = S_Chat.fromJSON(jarChats.getJSONObject(i));
                    chats.add(chat);
                }
            }

            // "users" is required: a response that has chats but no users array yields null.
            JSONArray jarUsers = data.getJSONArray("users");
            ArrayList<S_UserGoal> users = new ArrayList<>();

            if(jarUsers != null){
                for (int i = 0; i < jarUsers.length(); i++) {
                    S_UserGoal user = S_UserGoal.fromJSON(jarUsers.getJSONObject(i));
                    users.add(user);
                }
            }

            item.setChatList(chats);
            item.setUsers(users);
        }catch (Exception e){
            Utils.log(e);
            item = null;
        }

        return item;
    }

    //Getters


    public ArrayList<S_Chat> getChatList() {
        return chatList;
    }

    public ArrayList<S_UserGoal> getUsers() {
        return users;
    }

    public boolean isMore() {
        return more;
    }

    //Setters


    public void setChatList(ArrayList<S_Chat> chatList) {
        this.chatList = chatList;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public void setUsers(ArrayList<S_UserGoal> users) {
        this.users = users;
    }
}
