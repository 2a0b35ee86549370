/*
 * Lets a user pick another academy from the list cached in Application_Schoox and restarts login
 * for it. The list is shown through Adapter_Academy and, when longer than
 * SEARCH_VISIBLE_THRESHOLD, can be filtered by name or ID from a search box. Choosing an academy
 * with ID 0 goes straight to login. Any other ID first runs CheckIsSigmaAcademy, and its response
 * decides between login and a non-cancelable dialog that points the user to a store listing. Login
 * is started by opening Activity_LoggingIn and finishing this screen.
 */
package core.schoox.change_academy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import core.schoox.R;
import core.schoox.S_Academy;
import core.schoox.login.Activity_LoggingIn;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import androidx.core.content.ContextCompat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_ChangeAcademy extends SchooxActivity implements SchooxAlertDialogFragment.DialogActionListener {
   /**
    * The search bar shows only for strictly more than this many academies: 11 shows it, 10 hides
    * it.
    */
   private static final int SEARCH_VISIBLE_THRESHOLD = 10;
   private static final String SIGMA_ERROR_DIALOG = "sigma_error_dialog";
   public static final String STATE = "state";
   private List<S_Academy> academies;
   private Adapter_Academy adapter;
   private SchooxAlertDialogFragment dialogPass;
   private FrameLayout progressBarContainer;
   private RecyclerView recyclerView;
   private EditText search;
   /**
    * Written to the saved instance state bundle under STATE and read back by parseBundle.
    */
   private Activity_ChangeAcademy.State state;
   private RelativeLayout upperContainer;

   private void changeAcademy(final S_Academy academy) {
      // No server check is made for ID 0; login starts with academyId 0.
      if (academy.getAcademyID() == 0) {
         this.startLoginActivity(0);
      } else {
         (new CheckIsSigmaAcademy(academy.getAcademyID(), new Utils_Network.NetworkResponse() {
            public void onFail(String error) {
               // On a failed check only an error message is shown; the user stays on this list and
               // can pick again.
               Utils.showErrorCrouton(Activity_ChangeAcademy.this);
            }

            public void onSuccess(JSONObject object) {
               // Stays false unless the response lists the exact error academy_legacy_not_enabled,
               // so an empty or absent loginErrors array lets login proceed.
               boolean legacyNotEnabled = false;
               try {
                  JSONArray loginErrors = object.getJSONObject("_embedded").getJSONArray("loginErrors");
                  for (int i = 0; i < loginErrors.length(); i++) {
                     if (((JSONObject) loginErrors.get(i)).getString("error").equals("academy_legacy_not_enabled")) {
                        legacyNotEnabled = true;
                        break;
                     }
                  }
               } catch (Throwable e) {
                  // missing or malformed login errors: log in as usual
               }

               if (legacyNotEnabled) {
                  dialogPass = (new SchooxAlertDialogFragment.Builder()).setId(SIGMA_ERROR_DIALOG).setTitle(Utils.getMobileText("Sorry, this academy isn't available")).setMessage(Utils.getMobileText("This academy switched to our new design. Please get the new Schoox app to gain access.")).setOk(Utils.getMobileText("Get the new Schoox")).setCancel(Utils.getMobileText(Activity_ChangeAcademy.this.getString(R.string.cancel))).build();
                  dialogPass.show(Activity_ChangeAcademy.this.getSupportFragmentManager(), SIGMA_ERROR_DIALOG);
                  // Not cancelable by back press or outside touch, and the early return keeps
                  // login from starting; a positive answer is handled in onDialogActionClicked.
                  dialogPass.setCancelable(false);
                  return;
               }

               startLoginActivity(academy.getAcademyID());
            }

            // The spinner shows only while the check runs.
            public void onWaiting() {
               progressBarContainer.setVisibility(View.VISIBLE);
            }

            public void onWaitingFinished() {
               progressBarContainer.setVisibility(View.GONE);
            }
         })).execute(new Void[0]);
      }
   }

   private void parseBundle(Bundle bundle) {
      this.state = (Activity_ChangeAcademy.State)bundle.getSerializable(STATE);
   }

   private void startLoginActivity(int academyId) {
      // The flags light and skipQuickLogin are always true here, and academyId is the chosen ID,
      // or 0 for the ID-0 row; finish removes this screen so back does not return to the list.
      Intent intent = new Intent(this.getApplicationContext(), Activity_LoggingIn.class);
      Bundle bundle = new Bundle();
      bundle.putBoolean("light", true);
      bundle.putInt("academyId", academyId);
      bundle.putBoolean("skipQuickLogin", true);
      intent.putExtras(bundle);
      this.startActivity(intent);
      this.finish();
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Phones are locked to portrait; tablets keep free rotation.
      if (!Utils.isTablet()) {
         this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }

      this.setContentView(R.layout.activity_change_academy);
      this.academies = Application_Schoox.getInstance().getAllAcademies();
      // An absent cached list is replaced by an empty one, so the adapter and the search filter
      // never see null.
      if (this.academies == null) {
         this.academies = new ArrayList();
      }

      this.initializeActionBar(Utils.getMobileText("Change Academy"));
      this.addXButton();
      this.progressBarContainer = (FrameLayout)this.findViewById(R.id.progress_bar_container);
      this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
      this.upperContainer = (RelativeLayout)this.findViewById(R.id.upper_container);
      this.search = (EditText)this.findViewById(R.id.search);
      this.adapter = new Adapter_Academy();
      this.recyclerView.setAdapter(this.adapter);
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      this.adapter.setListener(new Adapter_Academy.ActionListener() {
         public void academySelected(S_Academy academy) {
            changeAcademy(academy);
         }
      });
      // subList over the whole range hands the adapter a view backed by academies rather than a
      // separate copy.
      this.adapter.refresh(this.academies.subList(0, this.academies.size()));
      DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
      divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider));
      this.recyclerView.addItemDecoration(divider);
      int visibility;
      if (this.academies.size() > SEARCH_VISIBLE_THRESHOLD) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      this.upperContainer.setVisibility(visibility);
      this.search.setHint(Utils.getMobileText("Search"));
      this.search.addTextChangedListener(new TextWatcher() {
         public void afterTextChanged(Editable editable) {
         }

         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence text, int start, int before, int count) {
            // An empty query restores the full list.
            if (TextUtils.isEmpty(text)) {
               List all = academies;
               adapter.refresh(all.subList(0, all.size()));
            } else {
               List all = academies;
               all = all.subList(0, all.size());
               ArrayList filtered = new ArrayList();
               Iterator iterator = all.iterator();

               while(iterator.hasNext()) {
                  S_Academy academy = (S_Academy)iterator.next();
                  // Matches the name case-insensitively, or matches when the decimal ID contains
                  // the query; the else-if adds each academy at most once. Example: query "12"
                  // keeps ID 5123 even when its name has no 12 in it.
                  if (academy.getAcademyName().toLowerCase().contains(String.valueOf(text).toLowerCase())) {
                     filtered.add(academy);
                  } else if (Integer.toString(academy.getAcademyID()).contains(String.valueOf(text).toLowerCase())) {
                     filtered.add(academy);
                  }
               }

               // The filtered list is a new ArrayList on each keystroke, so filtering never
               // changes academies.
               adapter.refresh(filtered);
            }
         }
      });
   }

   public void onDialogActionClicked(String id, boolean positive, Serializable data) {
      // Only the positive answer of the legacy-academy dialog acts; cancel or any other dialog ID
      // does nothing.
      if (SIGMA_ERROR_DIALOG.equals(id) && positive) {
         try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.learnhub")));
         } catch (ActivityNotFoundException e) {
            // When no app handles the store scheme, the same listing opens as a web page instead.
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=example.learnhub")));
         }
      }

   }

   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable(STATE, this.state);
   }

   /**
    * Serializable so it can be stored in a Bundle; holds the academy list by reference.
    */
   public static final class State implements Serializable {
      final List<S_Academy> academies;

      public State(List<S_Academy> academies) {
         this.academies = academies;
      }
   }

   private static class CheckIsSigmaAcademy extends Utils_Network.SchooxAsyncTask {
      private long academyId;

      public CheckIsSigmaAcademy(long academyId, Utils_Network.NetworkResponse response) {
         super(response);
         this.academyId = academyId;
      }

      /**
       * Builds a request for this academy with an empty field list and loginErrors embedded, the
       * part onSuccess reads under _embedded.
       */
      public String doInBackground(Void... params) {
         StringBuilder url = new StringBuilder();
         url.append(Utils.proxyDomain);
         url.append("api/v2/academies/");
         url.append(this.academyId);
         url.append("?fields=&embed=loginErrors");
         return Utils_Network.INSTANCE.doGetRequest(url.toString(), true);
      }

      protected void onPreExecute() {
         super.onPreExecute();
      }
   }
}
