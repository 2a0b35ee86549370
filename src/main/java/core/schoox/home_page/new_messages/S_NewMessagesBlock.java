/*
 * Parses a new-messages home page block from a JSON string into a message list plus an optional
 * show more title and url. fromJSON returns null for a null string or any parse error; otherwise
 * it returns a block.
 */
package core.schoox.home_page.new_messages;

import core.schoox.home_page.S_Block;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_NewMessagesBlock  extends S_Block implements Serializable {

  /**
   * Starts empty, so a block parsed without a "data" array still gives the adapter a list.
   */
  private List<S_NewMessage> messageList = new ArrayList<>();
  private boolean hasShowMore;
  private String showMoreTitle;
  private String showMoreUrl;



  public static S_NewMessagesBlock fromJSON(String data) {
    if (data == null) return null;

    S_NewMessagesBlock block = new S_NewMessagesBlock();

    try {


      JSONObject json = new JSONObject(data);



      JSONObject showMore = null;
      showMore = json.optJSONObject("showMore");
      // hasShowMore becomes true only when a showMore object exists. A missing title or url within
      // it becomes "" through optString.
      if (showMore != null) {
        block.setHasShowMore(true);
        block.setShowMoreTitle(showMore.optString("title"));
        block.setShowMoreUrl(showMore.optString("url"));
      }

      JSONArray dataArray = json.optJSONArray("data");
      if (dataArray != null) {
        // The array is turned back into text and parsed again by S_NewMessage.listFromJSON.
        block.setMessageList(S_NewMessage.listFromJSON(dataArray.toString()));
      }


    } catch (Exception ex) {

      // Any failure, including data that is not a JSON object, returns null without logging.
      return null;
    }


    return block;
  }


  public List<S_NewMessage> getMessageList() {
    return messageList;
  }

  public void setMessageList(List<S_NewMessage> messageList) {
    this.messageList = messageList;
  }

  public boolean isHasShowMore() {
    return hasShowMore;
  }

  public void setHasShowMore(boolean hasShowMore) {
    this.hasShowMore = hasShowMore;
  }

  public String getShowMoreTitle() {
    return showMoreTitle;
  }

  public void setShowMoreTitle(String showMoreTitle) {
    this.showMoreTitle = showMoreTitle;
  }

  public String getShowMoreUrl() {
    return showMoreUrl;
  }

  public void setShowMoreUrl(String showMoreUrl) {
    this.showMoreUrl = showMoreUrl;
  }

}
