package core.schoox.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import core.schoox.R;
import core.schoox.host.Screen;
import core.schoox.host.AppHost;
import core.schoox.utils.Application_Schoox;

/**
 * Help from the home menu: the academy's help options, and the contact form that sends a ticket
 * (with the phone numbers of its description listed apart).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactSupportTest {

    private static List<String> tickets(int from) {
        return Screen.requestsSince(from).stream().filter(r -> r.startsWith("POST /api/v2/tickets ")).collect(Collectors.toList());
    }

    @Test
    public void sendsATicketFromTheContactForm() {
        Activity home = AppHost.signIn();
        AppHost.click(home, R.id.help_relative);
        Activity help = AppHost.follow(home, 10000);
        assertTrue(String.valueOf(help), help instanceof Activity_Help);
        assertTrue(AppHost.visibleTexts(help).toString(), Screen.waitForText(help, "Help Center"));

        Screen.tap(help, "Contact Support");
        Activity form = AppHost.follow(help, 10000);
        assertTrue(String.valueOf(form), form instanceof Activity_ContactSupport);
        // the form comes filled with the member's name and e-mail and the default subject
        assertEquals("Maria Lopez", ((TextView) form.findViewById(R.id.contactsupport_name_et)).getText().toString());
        assertEquals("maria@example.com", ((TextView) form.findViewById(R.id.contactsupport_email_et)).getText().toString());
        assertEquals("A course", ((TextView) form.findViewById(R.id.contactsupport_subject_dropdown)).getText().toString());
        // the phone number in the form's description is offered apart, for calling
        assertTrue(Screen.shows(form, "Phone Support"));
        assertTrue(Screen.listShows(form.findViewById(R.id.phone_support_recycler), "+1 (555) 123-4567"));

        int before = AppHost.requests().size();
        // a question without a valid e-mail address is not sent
        AppHost.type(form, R.id.contactsupport_question_et, "The quiz in Food Safety Basics does not open.");
        AppHost.type(form, R.id.contactsupport_email_et, "maria@");
        AppHost.click(form, R.id.contact_support_send_message);
        AppHost.waitFor(() -> false, 500);
        assertTrue(tickets(before).isEmpty());
        assertFalse(form.isFinishing());

        AppHost.type(form, R.id.contactsupport_email_et, "maria@example.com");
        AppHost.click(form, R.id.contact_support_send_message);
        AppHost.waitFor(form::isFinishing, 10000);

        List<String> sent = tickets(before);
        assertEquals(sent.toString(), 1, sent.size());
        String ticket = sent.get(0);
        assertTrue(ticket, ticket.startsWith("POST /api/v2/tickets ?academyId=" + Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() + " "));
        assertTrue(ticket, ticket.contains("\"message\":\"The quiz in Food Safety Basics does not open.\""));
        assertTrue(ticket, ticket.contains("\"email\":\"maria@example.com\"") && ticket.contains("\"subject\":\"course\"") && ticket.contains("\"origin\":\"Mobile\""));
        assertTrue(form.isFinishing());
    }
}
