package core.schoox.wall;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import core.schoox.Activity_Home;

/**
 * One wall post opened on its own, from an email link or the home page news feed: the post's likes
 * and comments screen for the "stream" extra. When opened from an email ("fromEmail"), going up
 * leads to the home screen instead of back out of the app.
 */
public class Activity_SingleWallPost extends Activity_Comments {

    private boolean fromEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        fromEmail = extras != null && extras.getBoolean("fromEmail", false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && fromEmail) {
            Intent intent = new Intent(this, Activity_Home.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("fromEmail", fromEmail);
    }
}
