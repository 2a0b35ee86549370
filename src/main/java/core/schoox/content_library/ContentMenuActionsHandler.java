/*
 * Turns a chosen menu action for a library element into its effect. Most actions open another
 * screen with the element's details in the extras, saving and the privacy toggle run background
 * requests, the permanent-link action copies to the clipboard, and several actions only forward to
 * the listener for the caller to handle. Screens are launched through the fragment when one was
 * given, though intents always use the activity as context. The listener hears about most actions
 * right after the screen is launched; the privacy toggle reports only after its request returns,
 * and a save reports both immediately and on success.
 */
package core.schoox.content_library;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.StringDef;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.GTM;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Centralizes the behaviour for the elements context menu.
 *
 */
public class ContentMenuActionsHandler {
    /**
     * String keys naming each menu action; handleOption switches on them and hands the same key
     * back to the listener.
     */
    public static final String SHARE_WITH_GROUP = "share_with_group";
    public static final String MAKE_PRIVATE = "make_private";
    public static final String MAKE_PUBLIC = "make_public";
    public static final String SHARE_ADVANCED = "share_advanced";
    public static final String COMMENT = "comment";
    public static final String RATE = "rate";
    public static final String EDIT = "edit";
    public static final String SAVE = "save";
    public static final String COPY_TO_CATEGORY = "copy_to_category";
    public static final String MOVE_TO_CATEGORY = "move_to_category";
    public static final String SHARE = "share";
    public static final String PERMANENT = "permanent";
    public static final String EXPIRATION_DATE = "expiration_date";
    public static final String DELETE = "delete";
    public static final String FAVORITE = "favorite";
    public static final String HISTORY = "history";
    public static final String CATEGORIES = "categories";
    public static final String DOWNLOAD = "download";

    /**
     * Set only by the fragment constructor; when present, it takes precedence for launching
     * screens.
     */
    private Fragment fragment;
    /**
     * Used as the intent context, passed to the save and toggle tasks, and searched for the
     * snackbar anchor.
     */
    private SchooxActivity activity;
    private ContentActionListener contentActionListener;

    /**
     * Activity mode: screens are launched from the activity itself.
     */
    public ContentMenuActionsHandler(SchooxActivity activity, ContentActionListener contentActionListener){
        this.activity = activity;
        this.contentActionListener = contentActionListener;
    }

    public ContentMenuActionsHandler(Fragment fragment, ContentActionListener contentActionListener){
        this.fragment = fragment;
        // Taken from the fragment at construction time, so the fragment must already be attached
        // for this to be non-null.
        this.activity = (SchooxActivity) fragment.getActivity();
        this.contentActionListener = contentActionListener;
    }

    public interface ContentActionListener{
        /**
         * Called when an action has been handled for a content element.
         * @param action the clicked option
         * @param element the element clicked
         */
        void onActionCompleted(@ContentActions String action, S_LibraryElement element);
    }

    /**
     * Source retention means the lint check limits arguments to these keys, but nothing is
     * enforced at run time, so an unknown string just falls through the switch.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({EXPIRATION_DATE, MAKE_PRIVATE, MAKE_PUBLIC, SHARE_WITH_GROUP, SHARE_ADVANCED, COMMENT, RATE, EDIT, SAVE, COPY_TO_CATEGORY, MOVE_TO_CATEGORY, SHARE, PERMANENT, DELETE, FAVORITE, HISTORY, CATEGORIES, DOWNLOAD})
    public @interface ContentActions{}

    /**
     * Launches through the fragment when one was given, or else the activity. Any failure, such as
     * no matching screen, is logged and swallowed, and callers still notify the listener
     * afterwards.
     */
    private void startActivity(Intent intent){
        try {
            if (fragment != null)
                fragment.startActivity(intent);
            else if (activity != null)
                activity.startActivity(intent);
        }
        catch (Exception e){
            Utils.log(e);
        }
    }

    /**
     * Runs the action named by option. categories is needed only for copy and move; originCategory
     * preselects categories and goes along with shares; and its name, or originCategoryName when
     * it is null, labels the share event. HISTORY and CATEGORIES have no case, so for them only
     * the log line runs.
     */
    public void handleOption(@ContentActions String option, S_LibraryElement element, ArrayList<S_LibraryCategory> categories, S_LibraryCategory originCategory, String originCategoryName) {
        // The application singleton supplies analytics, the clipboard service and the current
        // academy.
        Application_Schoox app = Application_Schoox.getInstance();

        Utils.log("action:" + option + " pressed for item:" + element.getTitle() + "element id:"+element.getId());
        Intent intent;
        switch (option) {
            case SHARE_WITH_GROUP:{
                Utils.sendGAAction(app, "content", "action", "share with group in schoox");
                intent = new Intent(activity, Activity_Assignments.class);
                Bundle bundle = new Bundle();
                // The id goes in as a long here, while other cases store element ids as int, so
                // each receiving screen must read it with the matching getter.
                bundle.putLong("contentId", element.getId());
                bundle.putString("type", "share");
                bundle.putString("action", SHARE_WITH_GROUP);
                intent.putExtras(bundle);
                startActivity(intent);
                contentActionListener.onActionCompleted(SHARE_WITH_GROUP, element);
                break;
            }

            case MAKE_PRIVATE:
            case MAKE_PUBLIC:{
                Utils.sendGAAction(app, "content", "action", "make private/public");
                // Both directions use the same request; the listener is told only after a non-null
                // response, not here.
                new TogglePublicAsyncTask(option, element, activity, contentActionListener).execute();
                break;
            }

            case SHARE_ADVANCED:  {
                // Prefers the origin category's name and falls back to the passed-in name when no
                // category object is given.
                if (originCategory == null)
                    GTM.sendElementEvent("resource_share", element, originCategoryName);
                else
                    GTM.sendElementEvent("resource_share", element, originCategory.getName());

                Utils.sendGAAction(app, "content", "action", "share in schoox");
                // Same screen and extras as group sharing, apart from the action key, plus the
                // share event sent above.
                intent = new Intent(activity, Activity_Assignments.class);
                Bundle b = new Bundle();
                b.putLong("contentId", element.getId());
                b.putString("type", "share");
                b.putString("action", SHARE_ADVANCED);
                intent.putExtras(b);
                startActivity(intent);

                contentActionListener.onActionCompleted(SHARE_ADVANCED, element);
                break;
            }

            // Comment, rate, delete, favorite and download only forward to the listener, which
            // does the actual work.
            case COMMENT: {
                contentActionListener.onActionCompleted(COMMENT, element);
                break;
            }

            case RATE: {
                contentActionListener.onActionCompleted(RATE, element);
                break;
            }

            case EDIT: {
                Utils.sendGAAction(app, "content", "action", "edit");
                intent = new Intent(activity, Activity_ElementEdit.class);
                Bundle b = new Bundle();
                b.putInt("element_id", element.getId());
                b.putString("description", element.getDescription());
                b.putString("title", element.getTitle());
                b.putString("image", element.getImage());
                // Language goes in as a Serializable and tags as a string list, so the edit screen
                // must read them back with those types.
                b.putSerializable("language", element.getLanguage());
                b.putStringArrayList("tags", element.getTags());
                intent.putExtras(b);
                startActivity(intent);
                contentActionListener.onActionCompleted(EDIT, element);
                break;
            }

            case SAVE: {
                Utils.sendGAAction(app, "content", "action", "save");
                String title = element.getTitle();
                String description = element.getDescription();
                String URL;
                HashMap<String, Object> postParams = new HashMap<>();
                // A null file size selects the bookmark endpoint, which sends the element's URL
                // and thumbnail; otherwise the uploader endpoint saves by library id. libOn is
                // "on" in one branch and "true" in the other.
                if (element.getFileSize() == null) {
                    URL = Utils.proxyDomain + "tools/bookmark/save.php";
                    postParams.put("title", title);
                    postParams.put("description", description);
                    postParams.put("privacy", "on");
                    postParams.put("thumb", element.getImage());
                    postParams.put("url", element.getUrl());
                    postParams.put("libOn", "on");

                } else {
                    URL = Utils.proxyDomain + "uploader/ajax/save.php";
                    postParams.put("title", title);
                    postParams.put("description", description);
                    postParams.put("privacy", "on");
                    postParams.put("library_id", String.valueOf(element.getId()));
                    postParams.put("libOn", "true");
                }
                new SaveInPersonalLibrary(element, activity, contentActionListener, postParams)
                        .execute(URL);
                // Fires before the request finishes; on a non-null response, the task fires SAVE
                // again, so listeners can see it twice.
                contentActionListener.onActionCompleted(SAVE, element);
                break;
            }

            case COPY_TO_CATEGORY: {
                // Without the category list, nothing happens, not even a listener callback.
                if(categories == null) {
                    break;
                }
                Utils.sendGAAction(app, "content", "action", "copy to category");
                intent = new Intent(activity, Activity_ElementEditCategories.class);
                Bundle b = new Bundle();
                b.putString("action", "copy");
                b.putInt("element_id", element.getId());
                b.putSerializable("all_categories", categories);

                // An id of 0 is treated like no origin, which leaves the preselection empty.
                if (originCategory != null && originCategory.getId()!= 0) {
                    ArrayList<S_LibraryCategory> selectedCategories = new ArrayList<>();
                    selectedCategories.add(originCategory);
                    b.putSerializable("selected_categories", selectedCategories);
                } else {
                    b.putSerializable("selected_categories", new ArrayList<S_LibraryCategory>());
                }

                intent.putExtras(b);
                startActivity(intent);
                contentActionListener.onActionCompleted(COPY_TO_CATEGORY, element);
                break;
            }

            case SHARE:{
                if (originCategory == null)
                    GTM.sendElementEvent("resource_share", element, originCategoryName);
                else
                    GTM.sendElementEvent("resource_share", element, originCategory.getName());
                Utils.sendGAAction(app, "content", "action", "share in schoox");
                // The two branches differ only in share_type: a personal share when isMeInSchoox
                // is true, and a standard academy share otherwise.
                if (app.getCurrentAcademy().isMeInSchoox()) {
                    intent = new Intent(activity, Activity_Share.class);
                    Bundle b = new Bundle();
                    b.putSerializable("category", originCategory);
                    b.putSerializable("element", element);
                    b.putInt("elementId", element.getId());
                    b.putInt("share_type", Activity_Share.TYPE_PERSONAL_SHARE);
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    intent = new Intent(activity, Activity_Share.class);
                    Bundle b = new Bundle();
                    b.putSerializable("category", originCategory);
                    b.putSerializable("element", element);
                    b.putInt("elementId", element.getId());
                    b.putInt("share_type", Activity_Share.TYPE_ACADEMY_STANDARD_SHARE);
                    intent.putExtras(b);
                    startActivity(intent);
                }
                contentActionListener.onActionCompleted(SHARE, element);
                break;
            }

            case PERMANENT: {
                Utils.sendGAAction(app, "content", "action", "copy permanent link");
                // The clipboard comes from the application context; the confirmation snackbar
                // needs a view with id coordinator in the activity.
                ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(PERMANENT, element.getPermaLink());
                clipboard.setPrimaryClip(clip);
                Snackbar.make(activity.findViewById(R.id.coordinator), Utils.getMobileText("Link copied"), Snackbar.LENGTH_SHORT).show();
                contentActionListener.onActionCompleted(PERMANENT, element);
                break;
            }

            case EXPIRATION_DATE: {
                intent = new Intent(activity, Activity_EditExpirationDate.class);
                Bundle b = new Bundle();
                // The stored RFC 3339 date is reformatted by the date helper before handoff.
                b.putString(Activity_EditExpirationDate.ARG_EXPIRATION_DATE, Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(element.getExpirationDate()));
                b.putBoolean(Activity_EditExpirationDate.ARG_DELETE_COURSE_FILES, element.isDeleteExpired());
                b.putInt(Activity_EditExpirationDate.ARG_ELEMENT_ID, element.getId());
                intent.putExtras(b);
                startActivity(intent);
                contentActionListener.onActionCompleted(EXPIRATION_DATE, element);
                break;
            }
            case DELETE: {
                contentActionListener.onActionCompleted(DELETE, element);
                break;
            }

            case FAVORITE: {
                contentActionListener.onActionCompleted(FAVORITE, element);
                break;
            }

            case DOWNLOAD:{
                contentActionListener.onActionCompleted(DOWNLOAD, element);
                break;
            }

            case MOVE_TO_CATEGORY: {
                if(categories == null) {
                    break;
                }
                Utils.sendGAAction(app, "content", "action", "move to category");
                intent = new Intent(activity, Activity_ElementEditCategories.class);
                Bundle b = new Bundle();
                b.putString("action", "move");
                b.putInt("element_id", element.getId());
                b.putSerializable("all_categories", categories);

                if (originCategory != null && originCategory.getId()!= 0) {
                    ArrayList<S_LibraryCategory> selectedCategories = new ArrayList<>();
                    selectedCategories.add(originCategory);
                    b.putSerializable("selected_categories", selectedCategories);
                    // Unlike copy, move also sends the origin category id.
                    b.putInt("original_category_id", originCategory.getId());
                } else {
                    b.putSerializable("selected_categories", new ArrayList<S_LibraryCategory>());
                }

                intent.putExtras(b);
                startActivity(intent);
                contentActionListener.onActionCompleted(MOVE_TO_CATEGORY, element);
                break;
            }
        }
    }

    /**
     * Posts the prepared form to the URL given to execute and reports the outcome on the UI
     * thread.
     */
    private class SaveInPersonalLibrary extends AsyncTask<String, Void, String> {
        private final S_LibraryElement element;
        private final SchooxActivity activity;
        private final ContentActionListener listener;
        private final HashMap<String, Object> postParams;

        SaveInPersonalLibrary(S_LibraryElement element, SchooxActivity activity, ContentActionListener listener, HashMap<String, Object> postParams){
            this.activity = activity;
            this.listener = listener;
            this.element = element;
            this.postParams = postParams;
        }

        /**
         * params[0] is the endpoint chosen in handleOption, and the prepared params map is sent as
         * a form.
         */
        @Override
        protected String doInBackground(String... params) {
            String URL = null;
            try {
                URL = params[0];
                // Any exception is logged and becomes a null result, which onPostExecute shows as
                // an error.
                return Utils_Network.INSTANCE.doPostRequest(URL, Utils_Network.TYPE_FORM, postParams, null, true);
            } catch (Exception e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.log("RESPONSE" + result);
            try {
                // Any non-null body counts as success; the response is not parsed.
                if (result != null) {
                    Utils.showCrouton(activity, Utils.getMobileText("Item has been saved in your Personal Library"));
                    listener.onActionCompleted(SAVE, element);
                } else {
                    // A null result, from a failed request, shows the generic error and skips the
                    // listener.
                    Utils.showErrorCrouton(activity);
                }
            } catch (Exception e) {
                // A failure while showing the crouton or inside the listener also ends in the
                // error crouton.
                Utils.log(e);
                Utils.showErrorCrouton(activity);
            }
        }
    }

    /**
     * Sends a GET for the element's id and, once a response arrives, sets the element's public
     * flag from the requested action.
     */
    private class TogglePublicAsyncTask extends AsyncTask<String, Void, String> {
        private final String action;
        /**
         * The element id is appended directly; for example, id 42 gives a URL ending in
         * toggle_public.php?id=42.
         */
        private String URL = Utils.proxyDomain + "library/ajax/v2/toggle_public.php?id=";
        private final S_LibraryElement element;
        private final SchooxActivity activity;
        private final ContentActionListener listener;

        TogglePublicAsyncTask(String action, S_LibraryElement element, SchooxActivity activity, ContentActionListener listener) {
            this.action = action;
            this.element = element;
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Runs off the UI thread; the response body is only checked for null.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                String url = URL + element.getId();
                String response = Utils_Network.INSTANCE.doGetRequest(url, true);
                Utils.log("RESPONSE:" + response);
                if (response != null)
                    return response;
            } catch (NullPointerException e) {
                Utils.log(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result is ignored silently: no error is shown and the listener is not called.
            if (result != null) {
                try {
                    // The flag follows the action, not the response: MAKE_PRIVATE sets it to false
                    // and MAKE_PUBLIC to true.
                    element.setIsPublic(action.equals(MAKE_PUBLIC));
                    listener.onActionCompleted(action, element);
                } catch (Exception e) {
                    Utils.log(e);
                    Utils.showErrorCrouton(activity);
                }
            }
        }
    }

}
