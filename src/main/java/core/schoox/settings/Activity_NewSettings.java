/*
 * Builds the settings screen as a RecyclerView of BaseSettingsItem rows and routes each tapped row
 * to an action by its string actionId. generateItems decides which rows appear from the
 * application variant, the academy's help-widget menu, the stored auto-logout preference, the
 * biometrics state and the offline data counts. The list is rebuilt on start, on a local
 * refresh_settings broadcast, after each sync cycle, and when the view model's allDataDeleted
 * emits. Taps arrive in onItemSelected, and the offline-removal confirmation comes back through
 * onDialogActionClicked, which hands off to the view model. The receiver and the sync listener
 * registered in onCreate are both removed in onDestroy.
 */
package core.schoox.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import core.schoox.R;
import core.schoox.Utils_Home;
import core.schoox.change_staging.Activity_ChangeStaging;
import core.schoox.databinding.ActivityNewSettingsBinding;
import core.schoox.db.offline.SyncService;
import core.schoox.login.biometrics.Activity_SetupQuickLogin;
import core.schoox.players.WebsiteViewLollipop;
import core.schoox.quick_tour.Activity_QuickTour;
import core.schoox.support.Activity_Help;
import core.schoox.support.S_Menu;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Offline;
import core.schoox.utils.Utils_VideoLectures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Activity_NewSettings extends SchooxActivity implements BaseSettingsItem.ActionListener, SchooxAlertDialogFragment.DialogActionListener {
    /**
     * Serves as both the dialog's id and its fragment tag, which lets onDialogActionClicked tell
     * which dialog answered.
     */
    private static final String OFFLINE_DIALOG_TAG = "OFFLINE_DIALOG_TAG";
    /**
     * Delay in milliseconds before the list is rebuilt after a sync cycle or a deletion.
     */
    private static final int REFRESH_TIME = 100;

    private ActivityNewSettingsBinding binding;
    private ViewModel_Settings viewModel;
    private Adapter_NewSettings adapter;
    /**
     * Help-widget menu of the current academy; it stays null when there is no academy or no
     * widget, and then no help row is shown.
     */
    private S_Menu defaultMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ViewModel_Settings.class);
        if (!Utils.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_settings);
        binding.setLifecycleOwner(this);
        // Any local broadcast with the action refresh_settings rebuilds the list at once; the
        // matching unregister call is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshSettings, new IntentFilter("refresh_settings"));

        // Each level is null-checked before the next is read, so a missing academy or widget
        // leaves defaultMenu null instead of throwing.
        if (Application_Schoox.getInstance().getCurrentAcademy() != null)
            if (Application_Schoox.getInstance().getCurrentAcademy().getHelpWidget() != null)
                defaultMenu = Application_Schoox.getInstance().getCurrentAcademy().getHelpWidget().getMenuDefault();

        // Runs before initUI builds the first list, and that list's pending-request row reads
        // getUnsubmittedDataCount.
        SyncService.getInstance().updateUnsubmittedData();
        initializeActionBar(Utils.getMobileText("Settings"));

        // initUI creates the adapter that every later refresh path writes to, so it has to run
        // before the observer and the sync listener are attached.
        initUI();
        initViewModelBindings();

        SyncService.getInstance().addSyncCycleListener(syncCycleListener);
    }

    /**
     * Every completed cycle, whether a sync is still ongoing or not, schedules a delayed rebuild
     * so that the pending-request count is re-read.
     */
    private final SyncService.SyncCycleListener syncCycleListener = new SyncService.SyncCycleListener() {
        @Override
        public void onSyncCycleComplete(boolean isSyncOngoing) {
            refresh(REFRESH_TIME);
        }
    };


    /**
     * Reports with a crouton whether Utils.createNewLogFile succeeded.
     */
    private void createLogFile() {
        if (Utils.createNewLogFile())
            Utils.showCrouton(this,"Log session started");
        else Utils.showCrouton(this,"Log session failed");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilding on each start makes the rows reflect changes made while another screen was in
        // front, such as biometrics set up in Activity_SetupQuickLogin.
        refresh(0);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshSettings);
        SyncService.getInstance().removeSyncCycleListener(syncCycleListener);
        super.onDestroy();
    }

    /**
     * Rebuilds the whole row list from current state on each call and caches nothing. The ids -1
     * and -2 mark section headers created with no listener, and every other id is an actionId
     * matched in onItemSelected. Example: with auto logout off, no biometrics set up and biometric
     * hardware present, the session section shows rows 12 and 21; turning auto logout on drops row
     * 21.
     */
    private List<BaseSettingsItem> generateItems() {
        List<BaseSettingsItem> dataSet = new ArrayList<>();
        SharedPreferences prefs = getSharedPreferences("schooxAuth", MODE_PRIVATE);
        String versionName = "";
        // If the package lookup fails, versionName stays empty and the header shows the label with
        // nothing after it.
        try {
            versionName += "" + getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Variants 5, 22 and 26 get the dedicated support row 10 and Rate Us row 11 in place of
        // the help-widget row and the terms and privacy rows. Variant 6 keeps the help-widget row
        // but also drops terms and privacy.
        boolean isNewSupport = Utils.getApplication(this) == 5 || Utils.getApplication(this) == 22 || Utils.getApplication(this) == 26;
        boolean isSixPlus = Utils.getApplication(this) == 6;

        dataSet.add(new SectionSettingsItem("-1", String.format(Utils.getMobileText("Version: %s"), versionName), "", null));

        if (!isNewSupport) {
            // The help row needs a non-null, visible default menu, and it takes its title from
            // that menu.
            if (defaultMenu != null)
                if (defaultMenu.getVisible())
                    dataSet.add(new NewPageSettingsItem("0", defaultMenu.getMenuButtonTitle(), null, this));
        }

        if (isNewSupport)
            dataSet.add(new NewPageSettingsItem("10", Utils.getApplicationName(this) + " Support", null, this));

        if (!isSixPlus) {
            if (!isNewSupport) {
                dataSet.add(new NewPageSettingsItem("2", Utils.getMobileText("Terms of Use"), null, this));
                dataSet.add(new NewPageSettingsItem("4", Utils.getMobileText("Privacy Policy"), null, this));
            }
        }

        dataSet.add(new NewPageSettingsItem("3", Utils.getMobileText("Third-Party licenses"), null, this));

        if (isNewSupport)
            dataSet.add(new NewPageSettingsItem("11", Utils.getMobileText("Rate Us"), null, this));

        // Case 12 flips this same preference key, and the label offers the opposite of the current
        // state.
        boolean autoLogoutOn = prefs.getBoolean("auto_logout", false);
        String autoLogoutText = autoLogoutOn ? Utils.getMobileText("Disable Auto Logout") : Utils.getMobileText("Enable Auto Logout");
        String autoLogoutSubtext = Utils.getMobileText("Automatically log out after you leave the app");
        dataSet.add(new SectionSettingsItem("-1", Utils.getMobileText("Session Settings"), null, null));
        dataSet.add(new NewPageSettingsItem("12", autoLogoutText, autoLogoutSubtext, this));

        // Quick Login is offered only when auto logout is off, biometrics are not yet set up and
        // the device supports them.
        if (!autoLogoutOn)
            if (!Utils.hasSetupBiometrics())
                if (Utils.hasSystemBiometrics())
                    dataSet.add(new NewPageSettingsItem("21", Utils.getMobileText("Enable Quick Login"), Utils.getMobileText("Log in with your fingerprint or Face ID"), this));

        dataSet.add(new SectionSettingsItem("-2", Utils.getMobileText("Offline Settings"), null, null));

        // The row's value is the stored video-lecture size, formatted as a readable file size.
        dataSet.add(new InfoSettingsItem("8", Utils.getMobileText("Remove Offline Content"), null, Utils_File.getReadableFileSize(Utils_VideoLectures.getSize((Application) getApplicationContext())), this));

        // The pending count adds the later-submission URLs, with a null list counted as zero, to
        // the sync service's unsubmitted count; for example, 2 URLs and 3 unsubmitted items show
        // 5.
        ArrayList<String> laterSubmittedUrls = Utils_Offline.getUrlsForLater();
        int unsubmittedListSize = 0;
        if (laterSubmittedUrls != null)
            unsubmittedListSize = laterSubmittedUrls.size();
        unsubmittedListSize += SyncService.getInstance().getUnsubmittedDataCount();

        dataSet.add(new InfoSettingsItem("9", Utils.getMobileText("Sync unsubmitted progress"), Utils.getMobileText("Pending requests"), String.valueOf(unsubmittedListSize), this));

        return dataSet;
    }

    /**
     * Sets up a vertical list with a tinted divider between rows and fills it right away instead
     * of waiting for onStart.
     */
    private void initUI() {
        adapter = new Adapter_NewSettings();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.settingsRecycleView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = Utils.colorDrawable(this, R.drawable.horizontal_divider, Color.parseColor("#cbced0"));
        dividerItemDecoration.setDrawable(dividerDrawable);
        binding.settingsRecycleView.addItemDecoration(dividerItemDecoration);
        binding.settingsRecycleView.setAdapter(adapter);
        adapter.refresh(generateItems());
    }

    private void initViewModelBindings() {
        // Any emitted value, true or false, triggers a delayed rebuild, which re-reads the offline
        // size and the pending count.
        viewModel.allDataDeleted.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                refresh(REFRESH_TIME);
            }
        });
    }

    /**
     * Rebuilds straight away on receipt rather than going through the delayed refresh path.
     */
    private BroadcastReceiver refreshSettings = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.refresh(generateItems());
        }
    };

    /**
     * Posts the rebuild after delay milliseconds through a Handler bound to the calling thread's
     * looper, and runOnUiThread then makes sure the adapter is updated on the main thread. A delay
     * of 0 still defers the rebuild until the current message has finished.
     */
    private void refresh(final int delay) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity_NewSettings.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.refresh(generateItems());
                    }
                });
            }
        }, delay);
    }

    private void viewDownloads() {
        // Opens the system download manager's list of downloads.
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(BaseSettingsItem item) {
        final SharedPreferences prefs = getSharedPreferences("schooxAuth", MODE_PRIVATE);
        switch (item.actionId) {
            // The checks below run in order, and the first match returns: one specific academy on
            // variant 0, then login method 2 on variant 0, then variant 6, then variant 1. Any
            // other case opens Activity_Help with origin Mobile.
            case "0":
                // Open one of the widgets
                Utils.sendGAAction(Application_Schoox.getInstance(), "app", "ticket send", "");
                // Row 0 is added only when generateItems found a current academy with a help
                // widget, so getCurrentAcademy is called here without a null check.
                if (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() == 570859353) {
                    if (Utils.getApplication(Application_Schoox.getInstance()) == 0) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.partner-two.example/hc/en-us/requests/new?ticket_form_id=360000232572")));
                        return;
                    }
                }
                if (Utils.getLoginMethod(Application_Schoox.getInstance()) == 2) {
                    if (Utils.getApplication(Application_Schoox.getInstance()) == 0) {
                        // The support page opens in the in-app web view with the wall and noAuth
                        // flags set and a translated title.
                        Bundle res = new Bundle();
                        res.putBoolean("wall", true);
                        res.putString("nolecture", Utils.getMobileText("Help and Support"));
                        res.putString("url", "https://help.partner-three.example/hc/en-us/categories/360000485591-Contact-Us");
                        res.putBoolean("noAuth", true);
                        Intent supportPage = new Intent(this, WebsiteViewLollipop.class);
                        supportPage.putExtras(res);
                        startActivity(supportPage);
                        return;
                    }
                }

                if (Utils.getApplication(Application_Schoox.getInstance()) == 6) {
                    startActivity(new Intent(this, Activity_HelpPathway.class));
                    return;
                }

                if (Utils.getApplication(Application_Schoox.getInstance()) == 1) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://partner-four.example/")));
                    return;
                }

                Intent supportIntent = new Intent(this, Activity_Help.class);
                Bundle bun = new Bundle();
                bun.putString("origin", "Mobile");
                supportIntent.putExtras(bun);
                startActivity(supportIntent);
                break;
            case "2":
                // Terms of Use
                Intent termsIntent;
                if (Utils.getApplication(Application_Schoox.getInstance()) == 5)
                    termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.partner-one.example/terms.php"));
                else
                    termsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/terms.php"));
                startActivity(termsIntent);
                break;
            case "3":
                // Open source licences
                Intent licencesIntent = new Intent(this, Activity_Terms.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "open");
                licencesIntent.putExtras(bundle);
                startActivity(licencesIntent);
                break;
            case "4":
                // Open privacy policy
                Intent privacyIntent;
                if (Utils.getApplication(Application_Schoox.getInstance()) == 5)
                    privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.partner-one.example/privacy.php"));
                else
                    privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.acme.example/privacy.php"));
                startActivity(privacyIntent);
                break;
            case "5":
                // Show the quick tour again
                SharedPreferences.Editor edit = Utils.getAuthSettings(Application_Schoox.getInstance()).edit();
                edit.remove("HasSeenTour");
                edit.apply();

                if (Utils.getApplication(Application_Schoox.getInstance()) == 0) {
                    Intent resIntent = new Intent(this, Activity_QuickTour.class);
                    Bundle res = new Bundle();
                    res.putBoolean("fromLogin", false);
                    resIntent.putExtras(res);
                    startActivity(resIntent);
                } else if (Utils.getApplication(Application_Schoox.getInstance()) == 1) {
                    Bundle res = new Bundle();
                    res.putBoolean("fromLogin", false);
                    Utils_Home.goToQuickTour(this, res);
                }
                break;
            case "7":
                Intent intentChangeLanguage = new Intent(this, Activity_ChangeLanguage.class);
                startActivity(intentChangeLanguage);
                break;
            case "9":
                // Sync unsubmitted data
                SyncService.getInstance().syncManually(true);
                // sync service refreshes the settings when done
                break;
            case "8":
                // Remove offline Content
                final Context context = getBaseContext();
                // The confirmation carries OFFLINE_DIALOG_TAG as its id, and the deletion itself
                // happens only when onDialogActionClicked gets a positive answer.
                SchooxAlertDialogFragment.Builder builder = new SchooxAlertDialogFragment.Builder();
                builder.setId(OFFLINE_DIALOG_TAG);
                builder.setMessage(Utils.getMobileText("This will delete offline files of you and previously logged in team members. Continue?"));
                builder.setOk(Utils.getMobileText("OK"));
                builder.setCancel(Utils.getMobileText("Cancel"));
                builder.build().show(getSupportFragmentManager(), OFFLINE_DIALOG_TAG);
                break;
            case "10":
                // Support
                Intent supportPage = new Intent(this, Activity_UltiSupport.class);
                startActivity(supportPage);
                break;
            case "11":
                // Rate us
                Uri uri = Uri.parse("market://details?id=" + Application_Schoox.getInstance().getPackageName());
                Intent rateUsIntent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the history stack, and MULTIPLE_TASK
                // with CLEAR_WHEN_TASK_RESET launches it apart from this task.
                rateUsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(rateUsIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + Application_Schoox.getInstance().getPackageName())));
                }
                break;
            case "12":
                // auto logout
                final boolean autoLogoutOn = prefs.getBoolean("auto_logout", false);
                new AlertDialog.Builder(this).setMessage(autoLogoutOn ?
                        Utils.getMobileText("You will stay connected after each session. Someone who has access to this device can use your account. This mode is enabled, possibly due to your work policy. Continue disabling?") :
                        Utils.getMobileText("By turning this on, you’ll be logged out 5 minutes after you leave the app. Quick Login won’t be available")).setPositiveButton(Utils.getMobileText("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // OK stores the inverse of the value read above and clears biometrics
                        // whichever way the switch went, so quick login has to be set up again
                        // after any toggle.
                        prefs.edit().putBoolean("auto_logout", !autoLogoutOn).apply();
                        Utils.clearBiometrics();
                        refresh(0);
                    }
                }).setNegativeButton(Utils.getMobileText("Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setCancelable(false).show();
                break;
            case "16":
                createLogFile();
                break;
            case "17":
                viewDownloads();
                break;
            case "19":
                // Open Course by ID Dialog
                DialogFragment dialog = Dialog_SearchCourseById.newInstance();
                dialog.setCancelable(true);
                dialog.show(getSupportFragmentManager(), "course");
                break;
            case "18":
                // Stop debugging
                Utils.stopLogs();
                break;
            case "20":
                // Open Test module
                Intent testPage = new Intent(this, WebsiteViewLollipop.class);
                Bundle gebit = new Bundle();
                gebit.putBoolean("wall", true);
                gebit.putString("nolecture", Utils.getMobileText("Test"));
                // The test page URL is built on Utils.schooxDomain, so it follows whatever domain
                // is currently set.
                gebit.putString("url", Utils.schooxDomain + "/mobile/test.php");
                testPage.putExtras(gebit);
                startActivity(testPage);
                break;
            case "15":
                // Open staging changer activity
                Intent stageIntent = new Intent(this, Activity_ChangeStaging.class);
                startActivity(stageIntent);
                break;
            case "21":
                // Quick Login
                Intent quickLogin = new Intent(this, Activity_SetupQuickLogin.class);
                Bundle bundleSetup = new Bundle();
                quickLogin.putExtras(bundleSetup);
                startActivity(quickLogin);
            default:
                // DO NOTHING
        }
    }

    @Override
    public void onDialogActionClicked(String id, boolean positive, Serializable data) {
        if (positive && OFFLINE_DIALOG_TAG.equals(id)) {
            viewModel.clearAllDownloads();
        }
    }
}
