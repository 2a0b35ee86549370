/*
 * Lists the current academy's help menu options in a RecyclerView and routes a tapped option to a
 * link, the accessibility feedback form or the contact support screen. onCreate reads the options,
 * both forms and the title from the help widget of Application_Schoox's current academy. The
 * origin string comes from the intent extras or saved state and is forwarded to contact support.
 * Adapter_HelpSupport calls onMenuOptionSelected on this activity as its ActionListener.
 */
package core.schoox.support;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.util.List;

public class Activity_Help extends SchooxActivity implements Adapter_HelpSupport.ActionListener {

    private String helpTitle;
    private RecyclerView list;
    private Adapter_HelpSupport adapter;
    private List<S_MenuOption> menuOptions;
    private S_Academy currentAcademy;
    private S_ContactForm contactForm;
    private S_AccessibilityForm accessibilityForm;
    private Activity thisActivity;
    private String origin;
    public final static String MOBILE_LOGIN_SUPPORT_FORM = "Mobile Login Support Form";
    /**
     * Origin value that Activity_AccessibilityFeedback sends with its feedback post.
     */
    public final static String MOBILE_ORIGIN = "Mobile";
    public final static String ORIGIN = "origin";
    public final static String ACADEMY_ID = "academy_id";


    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        thisActivity = this;

        if(!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.help);

        // Missing extras are caught and logged, which leaves origin null; that null is then
        // forwarded to contact support.
        if(savedInstanceState == null) {
            try {
                origin = getIntent().getExtras().getString(ORIGIN);
            } catch (Exception e) {
               Utils.log(e);
            }
        }
        else {
           origin = savedInstanceState.getString(ORIGIN);
        }

        currentAcademy = Application_Schoox.getInstance().getCurrentAcademy();
        // The current academy and its help widget must already be set, because this chain
        // dereferences them without checks.
        menuOptions = currentAcademy.getHelpWidget().getMenuDefault().getMenuOptions();

        contactForm = currentAcademy.getHelpWidget().getContactFormDefault();

        accessibilityForm = currentAcademy.getHelpWidget().getAccessibilityFormDefault();

        helpTitle = currentAcademy.getHelpWidget().getMenuDefault().getMenuButtonTitle();
        // Falls back to the localized "Help" title when the menu gives no button title.
        if(Utils.sanitizeString(helpTitle)!=null)
            initializeActionBar(helpTitle);
        else
            initializeActionBar(Utils.getMobileText("Help"));

        list = (RecyclerView) findViewById(R.id.list);
        adapter = new Adapter_HelpSupport(getSupportFragmentManager(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisActivity, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(adapter);
        adapter.setData(menuOptions);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }


    @Override
    public void onMenuOptionSelected(S_MenuOption option, int pos) {

        String optionLink = option.getMenuOptionHref();

        // For both special ids, a non-empty href takes precedence over the built-in screen. Any
        // other id acts only when it has a link; otherwise the tap does nothing.
        if (option.getMenuOptionId().equals("accessibility_feedback")||option.getMenuOptionId().equals("contact_support")) {

            if (Utils.sanitizeString(option.getMenuOptionHref()) != null)
                openSupportLink(optionLink);

            else if (option.getMenuOptionId().equals("accessibility_feedback")) {
                Intent sendFeedback = new Intent(thisActivity, Activity_AccessibilityFeedback.class);
                Bundle b = new Bundle();
                b.putSerializable(Activity_AccessibilityFeedback.ACCESSIBILITY_FORM, accessibilityForm);
                b.putString(Activity_AccessibilityFeedback.ACCESSIBILITY_FORM_TITLE, option.getMenuOptionText());
                sendFeedback.putExtras(b);
                startActivity(sendFeedback);
            }

            else {

                Intent contactSupport = new Intent(thisActivity, Activity_ContactSupport.class);
                Bundle b = new Bundle();
                b.putString(ORIGIN, origin);
                // Origin, academy id and form are passed under plain string keys that
                // Activity_ContactSupport must read with the same names.
                b.putLong(ACADEMY_ID, Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                b.putSerializable("contactSupportForm", contactForm);
                b.putString("contactSupportFormTitle", option.getMenuOptionText());
                contactSupport.putExtras(b);
                startActivity(contactSupport);

            }
        }

        else if (Utils.sanitizeString(optionLink) != null) {
            openSupportLink(optionLink);
        }
    }


    @Override
    public void onResume()
    {    super.onResume();
    }

    private void openSupportLink(String optionLink) {

        // Relative links are resolved against the proxy domain
        String host = Uri.parse(optionLink).getHost();
        // A link with a host is used as is. "/faq" becomes proxyDomain + "faq/", and "faq" also
        // becomes proxyDomain + "faq/"; a trailing slash is always appended to relative links.
        if (Utils.sanitizeString(host) != null) {
        
        } else if (optionLink.startsWith("/"))
            optionLink = Utils.proxyDomain + optionLink.substring(1) + "/";
        
        else optionLink = Utils.proxyDomain + optionLink + "/";

        Intent supportIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(optionLink));
        // If no app can handle the URI, the exception is caught and an error crouton is shown
        // instead of crashing.
        try {
            startActivity(supportIntent);
        } catch(Exception e) {
            Utils.showErrorCrouton(thisActivity);
            Utils.log(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so that a recreated activity restores origin without relying on the intent extras.
        outState.putSerializable(Activity_Help.ORIGIN, origin);
        super.onSaveInstanceState(outState);
    }
}
