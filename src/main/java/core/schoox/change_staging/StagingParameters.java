package core.schoox.change_staging;

/**
 * The servers the app can talk to. Each carries the web domain (no trailing slash), the token
 * endpoint used for sign-in and the proxy domain (with trailing slash) under which the mobile
 * endpoints live. CUSTOM_DOMAIN starts empty: its values are filled from the address entered in
 * Activity_ChangeStaging and saved as "customDomainIp" in the "schooxAuth" preferences.
 */
public enum StagingParameters {
    LIVE("https://app.lms.example"),
    LIVE_UK("https://uk.lms.example"),
    CUSTOM_DOMAIN("");

    public String schooxDomain;
    public String loginURL;
    public String proxyDomain;

    StagingParameters(String domain) {
        schooxDomain = domain;
        loginURL = domain.isEmpty() ? "" : domain + "/api/v1/token/";
        proxyDomain = domain.isEmpty() ? "" : domain + "/";
    }

    /**
     * The open id (company code) service is served by the same web domain.
     */
    public String getOpenIdDomain() {
        return schooxDomain;
    }

    /**
     * Falls back to LIVE for a name that matches no constant.
     */
    public static StagingParameters findByName(String name) {
        for (StagingParameters parameters : values()) {
            if (parameters.name().equals(name)) {
                return parameters;
            }
        }
        return LIVE;
    }

    /**
     * A domain that none of the fixed servers has is a custom one, so CUSTOM_DOMAIN is returned.
     */
    public static StagingParameters findBySchooxDomain(String schooxDomain) {
        for (StagingParameters parameters : values()) {
            if (!parameters.schooxDomain.isEmpty() && parameters.schooxDomain.equalsIgnoreCase(schooxDomain)) {
                return parameters;
            }
        }
        return CUSTOM_DOMAIN;
    }
}
