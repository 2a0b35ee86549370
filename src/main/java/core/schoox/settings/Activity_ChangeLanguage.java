/*
 * Lets the user choose a language from the current academy's list and switches the app to it. Two
 * AsyncTasks do the network work: GetLanguage fetches and parses the list, and SetLanguage sends
 * the chosen code and reads the reply. The selected code starts as the user's current language and
 * is replaced when a row is tapped, and Save sends whatever code is held then. A successful change
 * clears the cached translations and hands over to the logging-in activity, finishing this screen.
 */
package core.schoox.settings;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import core.schoox.R;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.JsonParser;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ChangeLanguage extends SchooxActivity {
    /**
     * Held so the inner tasks and listeners can pass this activity as their context.
     */
    private Activity_ChangeLanguage thisActivity;
    private ArrayList<S_Language> languages;
    private String selected_lang_code = "";
    private Adapter_ChangeLanguage adapter_changeLanguage;
    private ListView lv_language;
    private Button btn_save;
    private ProgressBar progress_bar;
    private Application_Schoox application;

    /**
     * Swaps the button background before sending; SetLanguage restores the other background and
     * this listener only when the change fails.
     */
    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btn_save.setBackgroundResource(R.drawable.post_button_background_normal2);
            saveLanguage();
        }
    };

    private class GetLanguage extends AsyncTask<String, Void, ArrayList<S_Language>> {

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            progress_bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<S_Language> doInBackground(String... strings) {
            if (isCancelled()) {
                return null;
            } else {
                // strings[0] is the full request URL built in getLanguages; a null list from the
                // parser is reported with an error crouton in onPostExecute.
                String json = Utils_Network.INSTANCE.doGetRequest(strings[0], true);
                return JsonParser.parseLanguages(json);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<S_Language> result) {
            progress_bar.setVisibility(View.GONE);
            if (result == null) {
                Utils.showErrorCrouton(thisActivity);
            } else {
                languages = result;
                // Save becomes visible only once a list has loaded, since onCreate starts it
                // invisible.
                btn_save.setVisibility(View.VISIBLE);
                adapter_changeLanguage = new Adapter_ChangeLanguage(thisActivity, languages);
                lv_language.setAdapter(adapter_changeLanguage);
            }
        }
    }

    private void getLanguages() {
        // The current academy's id decides which languages the server returns.
        new GetLanguage().execute(Utils.proxyDomain + "mobile/language.php?action=get_languages" + "&acadId=" + application.getCurrentAcademy().getAcademyID());


    }

    private class SetLanguage extends AsyncTask<String, Void, String> {

        /**
         * Filled only when the server sends an error other than the already-selected one; it stays
         * null on a JSON parse failure, so the crouton then receives null.
         */
        String error_message = null;

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            // Removing the listener blocks repeat taps while the request runs; only the failure
            // branch of onPostExecute sets it again.
            btn_save.setOnClickListener(null);
        }

        @Override
        protected String doInBackground(String... strings) {
            if (isCancelled()) {
                return null;
            } else {
                String response = Utils_Network.INSTANCE.doGetRequest(strings[0], true);
                try {
                    JSONObject json_data = new JSONObject(response);

                    if (json_data.has("error")) {
                        // The server reports the current language as an error; treat it as success
                        if (json_data.getString("error").equalsIgnoreCase("already selected language")) {
                            return selected_lang_code;
                        } else {
                            error_message = json_data.getString("error");
                            return null;
                        }
                    } else {
                        // Any non-null code returned here counts as success in onPostExecute; the
                        // value itself is not read there.
                        String lang_code = json_data.getString("language_code");
                        return lang_code;
                    }
                } catch (JSONException e) {
                    Utils.log(e);
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            progress_bar.setVisibility(View.GONE);
            if (result == null) {
                Utils.showCrouton(Activity_ChangeLanguage.this, error_message);
                btn_save.setBackgroundResource(R.drawable.blue_selector_grey);
                btn_save.setOnClickListener(saveListener);

            } else {
                // Clears cached translations before starting the logging-in activity with the
                // light and skipQuickLogin flags set to true; finish then removes this screen.
                application.resetTranslations();
                Intent intent = new Intent(getApplicationContext(), Activity_LoggingIn.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("light", true);
                bundle.putBoolean("skipQuickLogin", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
    }

    private void saveLanguage() {

        // selected_lang_code starts as the user's current language, so saving without tapping a
        // row sends that code, and an already-selected error reply is then treated as success.
        new SetLanguage().execute(Utils.proxyDomain + "mobile/language.php?action=set_language" + "&language_code=" + selected_lang_code);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisActivity = this;

        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.change_language);

        initializeActionBar(Utils.getMobileText("Change Language"));

        lv_language = (ListView) findViewById(R.id.lv_language);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setText(Utils.getMobileText("Save"));
        btn_save.setOnClickListener(saveListener);
        btn_save.setVisibility(View.INVISIBLE);
        progress_bar = (ProgressBar) findViewById(R.id.loading_bar);

        application = (Application_Schoox) thisActivity.getApplication();

        // Initial selection for saving; the list rows are marked selected only by taps, not from
        // this value.
        selected_lang_code = application.getUserLanguageCode(false);
        lv_language.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < languages.size(); i++) {
                    if (i == position) {
                        languages.get(i).setSelected(true);
                        selected_lang_code = languages.get(i).getLanguage_code();
                    } else {
                        languages.get(i).setSelected(false);
                    }
                }
                adapter_changeLanguage.notifyDataSetChanged();
            }
        });
        getLanguages();

    }

}
