/*
 * Carries the event id, user id, duration and passing score read from a QR code info object, each
 * defaulting to zero when absent.
 */
package core.schoox.events.eventCard;

import java.io.Serializable;

import org.json.JSONObject;

public class S_QRCodeInfo implements Serializable {
    private int duration, passingScore;
    private long eventId, userId;

    public static S_QRCodeInfo fromJSON(JSONObject jsonObject) {
        S_QRCodeInfo qrCodeInfo = new S_QRCodeInfo();

        // Null input yields an instance with all fields zero rather than null, so callers such as
        // S_QRCode always get an object.
        if (jsonObject == null) return qrCodeInfo;

        // optLong and optInt return 0 for missing keys or for values that cannot be read as
        // numbers.
        qrCodeInfo.setEventId(jsonObject.optLong("eventId"));
        qrCodeInfo.setUserId(jsonObject.optLong("userId"));
        qrCodeInfo.setDuration(jsonObject.optInt("duration"));
        qrCodeInfo.setPassingScore(jsonObject.optInt("passingScore"));

        return qrCodeInfo;
    }

    public int getDuration() {
        return duration;
    }

    public long getEventId() {
        return eventId;
    }

    public int getPassingScore() {
        return passingScore;
    }

    public long getUserId() {
        return userId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setPassingScore(int passingScore) {
        this.passingScore = passingScore;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
