/*
 * Screen that adds one content element to courses (as a lecture or as material), curricula,
 * groups, in-class training or live sessions. It first shows a list of options. Picking an option
 * maps its id to a destination and an addition type, and these go with the element id to a listing
 * fragment that replaces the options in the same container. A successful add shows a
 * non-cancelable alert. Pressing OK on it sends "refresh-element-card" and closes the screen. The
 * Up button goes from the listing back to the options, or closes the screen when the options are
 * showing.
 */
package core.schoox.content_library.content_card;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;

public class Activity_ElementAddTo extends SchooxActivity implements Fragment_AddToOptionsListing.ActionListener, Fragment_AddToListing.ActionListener, SchooxAlertDialogFragment.DialogActionListener {
    public static final String COURSES_DESTINATION = "courses";
    public static final String CURRICULA_DESTINATION = "curricula";
    public static final String DESTINATION_TYPE_CURRICULUM = "curriculum";
    public static final String DESTINATION_TYPE_COURSE = "course";
    public static final String DESTINATION_TYPE_GROUP = "group";
    public static final String DESTINATION_TYPE_IN_CLASS = "In-Class Training";
    public static final String DESTINATION_TYPE_LIVE_SESSION = "Live Session";
    public static final String GROUPS_DESTINATION = "groups";
    public static final String ADDITION_TYPE = "additionType";
    public static final String ADD_TO_COURSES_AS_LECTURE = "courseIdsToAddAsLecture";
    public static final String ADD_TO_COURSES_AS_MATERIAL = "courseIdsToAddAsMaterial";
    public static final String ADD_TO_CURRICULA_AS_SUPPLEMENTAL = "tpIdsToAddAsMaterial";
    public static final String ADD_TO_GROUPS = "groupIdsToAddTo";
    public static final String ADD_TO_LIVE_SESSION = "vcEventIdsToAddAsMaterial";
    public static final String ADD_TO_IN_CLASS_TRAINING = "iltEventIdsToAddAsMaterial";
    public static final String IN_CLASS_DESTINATION = "iltEvents";
    public static final String LIVE_SESSION_DESTINATION = "vcEvents";
    public static final int VISIBILITY_THRESHOLD = 5;
    public static final String TYPE_ADD_TO_LISTING = "add_to_listing";
    public static final String TYPE_ADD_TO_OPTIONS_LISTING = "add_to_options_listing";
    /**
     * Addition ids sent by the options fragment. setDestinationsData maps each one to a
     * destination key and to the key the chosen ids are sent under; for example, 1 gives "courses"
     * and "courseIdsToAddAsMaterial".
     */
    public static final int COURSE_AS_LECTURE = 0;
    public static final int COURSE_AS_MATERIAL = 1;
    public static final int CURRICULA_AS_MATERIAL = 2;
    public static final int GROUPS = 3;

    public static final int IN_CLASS_TRAINING_MATERIAL = 4;
    public static final int LIVE_SESSION_MATERIAL = 5;
    public static final int KEYBOARD_SEARCH_DELAY = 1000;

    private String additionType;
    private long academyId = Application_Schoox.getInstance().getCurrentAcademy().getAcademyID();
    private String destination;

    private int elementId;

    private int offset = 0;
    private String search = "";

    private FragmentManager fragmentManager = getSupportFragmentManager();
    private FragmentTransaction fragmentTransaction;

    /**
     * Called when leaving the listing, so the next pick starts from empty values rather than the
     * previous option's.
     */
    private void clearDestinationData() {
        destination = "";
        additionType = "";
    }

    /**
     * This replace is not put on the back stack, so going back depends on onOptionsItemSelected
     * creating a fresh options fragment.
     */
    private void initializeAddToListing(int additionId) {
        Fragment_AddToListing fragment = Fragment_AddToListing.newInstance(elementId, additionId, destination, additionType, this);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragments_frameLayout, fragment, TYPE_ADD_TO_LISTING);
        fragmentTransaction.commit();
    }

    private void initializeAddToOptionsListing() {
        Fragment_AddToOptionsListing fragment = Fragment_AddToOptionsListing.newInstance(this);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragments_frameLayout, fragment, TYPE_ADD_TO_OPTIONS_LISTING);
        fragmentTransaction.commit();
    }

    private void sendRefreshBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh-element-card"));
    }

    /**
     * An id outside 0 to 5 matches no case and leaves destination and additionType unchanged.
     */
    private void setDestinationsData(int additionId) {
        switch (additionId) {
            case COURSE_AS_LECTURE:
                destination = COURSES_DESTINATION;
                additionType = ADD_TO_COURSES_AS_LECTURE;
                break;

            case COURSE_AS_MATERIAL:
                destination = COURSES_DESTINATION;
                additionType = ADD_TO_COURSES_AS_MATERIAL;
                break;

            case CURRICULA_AS_MATERIAL:
                destination = CURRICULA_DESTINATION;
                additionType = ADD_TO_CURRICULA_AS_SUPPLEMENTAL;
                break;

            case GROUPS:
                destination = GROUPS_DESTINATION;
                additionType = ADD_TO_GROUPS;
                break;

            case IN_CLASS_TRAINING_MATERIAL:
                destination = IN_CLASS_DESTINATION;
                additionType = ADD_TO_IN_CLASS_TRAINING;
                break;

            case LIVE_SESSION_MATERIAL:
                destination = LIVE_SESSION_DESTINATION;
                additionType = ADD_TO_LIVE_SESSION;
                break;
        }
    }

    private void showAlertDialog() {
        String ok = Utils.getMobileText("OK");
        // The id set here is the action string that onDialogActionClicked matches to refresh and
        // finish.
        DialogFragment sad = new SchooxAlertDialogFragment.Builder()
                .setTheme(R.style.AppCompatAlertDialogStyleNoTitleBackground)
                .setId("general_add_to_alert_dialog")
                .setMessage(Utils.getMobileText("We're sharing your content. This may take a few minutes."))
                .setOk(ok)
                .build();

        sad.show(getSupportFragmentManager(), "SchooxAlertDialogFragment");
        // With cancel disabled, the dialog can only be left through OK, so the refresh broadcast
        // is always sent before closing.
        sad.setCancelable(false);
    }

    /**
     * Order matters: newInstance receives destination and additionType as they are at that moment,
     * so they must be set first.
     */
    @Override
    public void onAddToOptionClicked(int additionId) {
        setDestinationsData(additionId);
        initializeAddToListing(additionId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_element_add_to_menu);

        if (savedInstanceState == null) {
            // A fresh launch must carry an element_id extra; on recreation the value saved in
            // onSaveInstanceState is read instead.
            elementId = getIntent().getExtras().getInt("element_id");
        } else {
            elementId = savedInstanceState.getInt("element_id");
        }

       initializeActionBar(Utils.getMobileText("Add to…"));

        initializeAddToOptionsListing();
    }

    @Override
    public void onDialogActionClicked(String action, boolean isPositive, Serializable itemSerializable) {
        // Only the positive button of the add-to alert acts here; other ids and negative answers
        // are ignored.
        if (isPositive) {
            switch (action) {
                case "general_add_to_alert_dialog":
                    sendRefreshBroadcast();
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onHideKeyboard() {
        this.hideKeyboard();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // The listing tag marks the second step. Up then clears the chosen option and
                // shows the options again; from the options it closes the screen.
                if (fragmentManager.findFragmentByTag(Activity_ElementAddTo.TYPE_ADD_TO_LISTING) != null) {
                    fragmentManager.popBackStack();
                    clearDestinationData();
                    initializeAddToOptionsListing();
                } else {
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("element_id", elementId);
    }

    /**
     * Called by the listing fragment once the add succeeds; the screen stays open until the alert
     * is confirmed.
     */
    @Override
    public void onSuccessfulAddTo() {
        showAlertDialog();
    }
}
