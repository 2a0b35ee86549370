/*
 * Parses and holds the settings of the home page calendar block: visibility flags, an admin flag,
 * a first-day number, a show-more link and a list of event colors. fromJSON reads most fields from
 * the nested data object, but reads the show-more title and url from the top-level object. It then
 * derives showMore from whether that url is non-empty. Any parse error is logged and yields null
 * instead of a partial block.
 */
package core.schoox.home_page.calendar;

import core.schoox.home_page.S_Block;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class S_CalendarBlock extends S_Block implements Serializable {

    /**
     * Starts as an empty list, so getColorList is non-null when the response has no colors key.
     */
    private List<S_Color> colorList = new ArrayList<>();
    private int firstDay;
    private boolean show;
    private boolean showMaps;
    private boolean showMore;
    private String showMoreTitle;
    private String showMoreUrl;
    private boolean isAdmin;

    public static S_CalendarBlock fromJSON(String json) {

        if (json == null) {
            return null;
        }

        S_CalendarBlock calendarBlock = new S_CalendarBlock();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // If data is missing, optJSONObject returns null and the next line throws; the catch
            // turns that into a logged null result.
            JSONObject data = jsonObject.optJSONObject("data");
            calendarBlock.setShow(data.optBoolean("show"));
            calendarBlock.setShowMaps(data.optBoolean("showMaps"));
            calendarBlock.setAdmin(data.optBoolean("isAdmin"));
            // firstDay is read as text and parsed, and a numeric JSON 1 becomes "1" and then 1. A
            // missing key gives 0, while non-numeric text throws and discards the whole block.
            calendarBlock.setFirstDay(Integer.parseInt(data.optString("firstDay", "0")));
            if (jsonObject.optJSONObject("showMore") != null) {
                calendarBlock.setShowMoreTitle(jsonObject.optJSONObject("showMore").optString("title"));
                calendarBlock.setShowMoreUrl(jsonObject.optJSONObject("showMore").optString("url"));
            }
            // Must run after the url is set. An absent showMore object leaves the url null and an
            // empty url gives "", both making showMore false; any other url makes it true.
            calendarBlock.setShowMore(calendarBlock.getShowMoreUrl() != null && !calendarBlock.getShowMoreUrl().equals(""));
            if (data.has("colors")) {
                // If colors exists but is not an array, optJSONArray returns null and toString
                // throws, discarding the block.
                calendarBlock.setColorList(S_Color.listFromJSON(data.optJSONArray("colors").toString()));
            }
            return calendarBlock;
        } catch (Exception e) {
            Utils.log(e);
        }

        return null;
    }

    public List<S_Color> getColorList() {
        return colorList;
    }

    public int getFirstDay() {
        return firstDay;
    }

    public String getShowMoreTitle() {
        return showMoreTitle;
    }

    public String getShowMoreUrl() {
        return showMoreUrl;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isShow() {
        return show;
    }

    public boolean isShowMaps() {
        return showMaps;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setColorList(List<S_Color> colorList) {
        this.colorList = colorList;
    }

    public void setFirstDay(int firstDay) {
        this.firstDay = firstDay;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setShowMaps(boolean showMaps) {
        this.showMaps = showMaps;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setShowMoreTitle(String showMoreTitle) {
        this.showMoreTitle = showMoreTitle;
    }

    public void setShowMoreUrl(String showMoreUrl) {
        this.showMoreUrl = showMoreUrl;
    }
}
