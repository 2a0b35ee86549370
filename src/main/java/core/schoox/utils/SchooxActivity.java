package core.schoox.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import core.schoox.R;

/**
 * Base of the app's screens: the action bar in the academy's colours with a back (or close)
 * button, the keyboard, dialog fragments, and the background tasks that end with the screen.
 */
public class SchooxActivity extends AppCompatActivity {

    private final List<AsyncTask<?, ?, ?>> tasks = new ArrayList<>();

    /**
     * Sets up the action bar (the layout's R.id.toolbar when it has one) with the title, a back
     * button and the academy's colours.
     */
    protected void initializeActionBar(String title) {
        initializeActionBar(title, true);
    }

    /**
     * As initializeActionBar(title); with academyColors false the bar keeps the theme's colours
     * (screens shown before an academy is known).
     */
    protected void initializeActionBar(String title, boolean academyColors) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout's toolbar becomes the action bar unless the theme already gives the window one.
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        if (toolbar != null) {
            if (academyColors) {
                Utils.setToolbarColor(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (academyColors) {
                actionBar.setHomeAsUpIndicator(Utils.getBackButtonImage());
                actionBar.setBackgroundDrawable(new ColorDrawable(Utils.getToolbarColor()));
                SpannableString text = new SpannableString(title == null ? "" : title);
                text.setSpan(new ForegroundColorSpan(Utils.getToolbarTitleColor()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                actionBar.setTitle(text);
            } else {
                actionBar.setTitle(title);
            }
        } else {
            setTitle(title);
        }
        if (academyColors) {
            Utils.setStatusBarColor(this, true);
        }
    }

    /**
     * Shows a close (X) button in place of the back button.
     */
    protected void addXButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(Utils.colorDrawable(this, R.drawable.abc_ic_clear_material, Utils.getToolbarTitleColor()));
        }
    }

    /**
     * The home (back or close) button goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Keeps a started task so that it is cancelled when the screen is destroyed.
     */
    public void addTask(AsyncTask<?, ?, ?> task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    /**
     * Puts the fragment in the container, in place of any fragment there.
     */
    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    public void show(DialogFragment dialogFragment) {
        show(dialogFragment, String.valueOf(System.currentTimeMillis()));
    }

    public void show(DialogFragment dialogFragment, String tag) {
        dialogFragment.show(getSupportFragmentManager(), tag);
    }

    /**
     * Closes the dialog fragment shown with the tag, if any.
     */
    public void dismissDialogFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application_Schoox.getInstance().fixMargins(getWindow());
    }

    @Override
    protected void onDestroy() {
        for (AsyncTask<?, ?, ?> task : tasks) {
            if (task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
            }
        }
        tasks.clear();
        super.onDestroy();
    }
}
