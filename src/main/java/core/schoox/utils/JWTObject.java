package core.schoox.utils;

/**
 * The access and refresh tokens that the token endpoint returned for one sign-in, kept apart from
 * the stored ones of the logged-in user.
 */
public class JWTObject {

    private String token;
    private String refreshToken;

    public String getToken() {
        return token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
