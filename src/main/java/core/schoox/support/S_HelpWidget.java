/*
 * Builds the help widget's configuration from a JSON object that groups a menu, a contact form and
 * an accessibility form, each split into variants keyed "default" or "login". fromJSON walks those
 * groups and passes each variant object to S_Menu.fromJSON, S_ContactForm.fromJSON or
 * S_AccessibilityForm.fromJSON, then stores the result through the matching setter. Any field
 * whose group or variant is not supplied stays null. Callers read the parsed parts through the
 * getters.
 */
package core.schoox.support;

import core.schoox.utils.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class S_HelpWidget implements Serializable {

    private S_Menu menuDefault;
    private S_Menu menuLogin;
    private S_ContactForm contactFormDefault;
    private S_ContactForm contactFormLogin;
    private S_AccessibilityForm accessibilityFormDefault;

    /**
     * Returns null for null input, or when any nested parse throws, so a caller gets either the
     * whole widget or nothing. A key whose value is not a JSON object, such as "menu": "x", is
     * skipped rather than failing.
     */
    public static S_HelpWidget fromJSON(JSONObject json) {
        S_HelpWidget helpWidget;
        if (json == null) {
            return null;
        }

        helpWidget = new S_HelpWidget();
        try {
            if (json.has("menu") && json.optJSONObject("menu") != null) {
                JSONObject menuObject = json.optJSONObject("menu");
                if (menuObject.has("default") && menuObject.optJSONObject("default") != null) {
                    // S_Menu.fromJSON returns null when the menu object lacks a boolean "visible",
                    // so menuDefault can still end up null even though the key was present.
                    helpWidget.setMenuDefault(S_Menu.fromJSON(menuObject.optJSONObject("default")));
                }

                if (menuObject.has("login") && menuObject.optJSONObject("login") != null) {
                    helpWidget.setMenuLogin(S_Menu.fromJSON(menuObject.optJSONObject("login")));
                }
            }

            if (json.has("contactForm") && json.optJSONObject("contactForm") != null) {
                JSONObject contactFormObject = json.optJSONObject("contactForm");
                if (contactFormObject.has("default") && contactFormObject.optJSONObject("default") != null) {
                    helpWidget.setContactFormDefault(S_ContactForm.fromJSON(contactFormObject.optJSONObject("default")));
                }

                if (contactFormObject.has("login") && contactFormObject.optJSONObject("login") != null) {
                    helpWidget.setContactFormLogin(S_ContactForm.fromJSON(contactFormObject.optJSONObject("login")));
                }
            }

            // Only the "default" variant is read for the accessibility form; a "login" entry under
            // it is ignored, so there is no login accessibility form.
            if (json.has("accessibilityForm") && json.optJSONObject("accessibilityForm") != null) {
                JSONObject accessibilityFormObject = json.optJSONObject("accessibilityForm");
                if (accessibilityFormObject.has("default") && accessibilityFormObject.optJSONObject("default") != null) {
                    helpWidget.setAccessibilityFormDefault(S_AccessibilityForm.fromJSON(accessibilityFormObject.optJSONObject("default")));
                }

            }

        } catch (Exception ex) {
            Utils.log(ex);
            return null;
        }
        return helpWidget;
    }

    public S_Menu getMenuDefault() {
        return menuDefault;
    }

    public void setMenuDefault(S_Menu menuDefault) {
        this.menuDefault = menuDefault;
    }

    public S_Menu getMenuLogin() {
        return menuLogin;
    }

    public void setMenuLogin(S_Menu menuLogin) {
        this.menuLogin = menuLogin;
    }

    public S_ContactForm getContactFormDefault() {
        return contactFormDefault;
    }

    public void setContactFormDefault(S_ContactForm contactFormDefault) {
        this.contactFormDefault = contactFormDefault;
    }

    public S_ContactForm getContactFormLogin() {
        return contactFormLogin;
    }

    public void setContactFormLogin(S_ContactForm contactFormLogin) {
        this.contactFormLogin = contactFormLogin;
    }

    public S_AccessibilityForm getAccessibilityFormDefault() {
        return accessibilityFormDefault;
    }

    public void setAccessibilityFormDefault(S_AccessibilityForm accessibilityFormDefault) {
        this.accessibilityFormDefault = accessibilityFormDefault;
    }
}
