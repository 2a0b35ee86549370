package learning.ultipro;

import core.schoox.login.Activity_SamlLogin;

/**
 * The company's sign-in page ("url" extra), shown by the single sign-on web view: the token it
 * hands back is stored and the login goes on in Activity_LoggingIn.
 */
public class Activity_UltiSAML extends Activity_SamlLogin {
}
