package core.schoox.support;

import java.io.Serializable;

/**
 * Holds the login screen's menu and contact form with its academy id. It has no JSON parser;
 * fields stay null or 0 until the setters are called.
 */
public class S_LoginHelpWidget implements Serializable {
    private S_Menu loginMenu;
    private S_ContactForm loginContactForm;
    private long academyId;

    public S_LoginHelpWidget() {
    }

    /**
     * Feature's academy id
     *
     * @return the academy id
     */
    public long getAcademyId() {
        return academyId;
    }

    /**
     * The menu data
     *
     * @return the menu
     */
    public S_Menu getLoginMenu() {
        return loginMenu;
    }

    /**
     * The contact form data
     *
     * @return the contact form data
     */
    public S_ContactForm getLoginContactForm() {
        return loginContactForm;
    }

    public void setAcademyId(long academyId) {
        this.academyId = academyId;
    }

    public void setLoginMenu(S_Menu loginMenu) {
        this.loginMenu = loginMenu;
    }


    public void setLoginContactForm(S_ContactForm loginContactForm) {
        this.loginContactForm = loginContactForm;
    }
}
