/*
 * Holds an event's QR code settings: whether the QR code is enabled for the user as employee or as
 * instructor, plus the details in S_QRCodeInfo. fromJSON returns null only for null input and
 * catches nothing.
 */
package core.schoox.events.eventCard;

import java.io.Serializable;

import org.json.JSONObject;

public class S_QRCode implements Serializable {
    private boolean qrCodeEnabledAsEmployee, qrCodeEnabledAsInstructor;
    private S_QRCodeInfo qrCodeInfo;

    public static S_QRCode fromJSON(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        S_QRCode qrCode = new S_QRCode();
        qrCode.setQrCodeEnabledAsEmployee(jsonObject.optBoolean("qrCodeEnabledAsEmployee", false));
        qrCode.setQrCodeEnabledAsInstructor(jsonObject.optBoolean("qrCodeEnabledAsInstructor", false));
        // A missing or non-object "qrCodeInfo" still gives a non-null S_QRCodeInfo with every
        // value zero, because S_QRCodeInfo.fromJSON returns an empty instance for null.
        qrCode.setQrCodeInfo(S_QRCodeInfo.fromJSON(jsonObject.optJSONObject("qrCodeInfo")));

        return qrCode;
    }

    public S_QRCodeInfo getQrCodeInfo() {
        return qrCodeInfo;
    }

    public boolean isQrCodeEnabledAsEmployee() {
        return qrCodeEnabledAsEmployee;
    }

    public boolean isQrCodeEnabledAsInstructor() {
        return qrCodeEnabledAsInstructor;
    }

    public void setQrCodeEnabledAsEmployee(boolean qrCodeEnabledAsEmployee) {
        this.qrCodeEnabledAsEmployee = qrCodeEnabledAsEmployee;
    }

    public void setQrCodeEnabledAsInstructor(boolean qrCodeEnabledAsInstructor) {
        this.qrCodeEnabledAsInstructor = qrCodeEnabledAsInstructor;
    }

    public void setQrCodeInfo(S_QRCodeInfo qrCodeInfo) {
        this.qrCodeInfo = qrCodeInfo;
    }
}
