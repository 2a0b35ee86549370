/*
 * Shows one announcement and lets the user delete it, view its recipients, open its course or
 * learning path, and download its attachments. onCreate takes the announcement and tab from the
 * launch extras or saved state, registers the view-model observers, then calls initialize() to
 * fill the views and, if the announcement has attachments, to request them. Deletion goes from the
 * delete button to Dialog_DeleteAnnouncement, back through onItemSelected(String, long) to the
 * view model, and ends in onDeleteAnnouncement. The attachments response arrives in
 * setAttachments, and tapping a listed file comes back through onItemSelected(S_AttachFile).
 */
package core.schoox.announcements;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.curricula.Activity_CurriculumCardNew;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Single announcement item.
 */
public class Activity_Announcement extends SchooxActivity implements Dialog_DeleteAnnouncement.OnDeleteSelectedListener, Adapter_AttachFiles.ActionListener {

    /**
     * Key for the serialized S_Announcement in the launch extras and saved state; it is also
     * forwarded when opening Activity_Recipients.
     */
    public static final String ARG_ANNOUNCEMENT = "announcement";
    /**
     * Key for the tab index; the value is passed unchanged to the view model's delete and
     * attachment requests and forwarded to Activity_Recipients.
     */
    public static final String ARG_TAB = "tab";

    private int tab;
    private S_Announcement announcement;
    private TextView parentLabel, parentTitle, dateText, messageText, deleteLabel, recipientsLabel, attachmentsTitle;
    private RelativeLayout parentLayout;
    private LinearLayout deleteButton, recipientsButton;
    private ProgressBar loadingBar;
    private RecyclerView attachmentsRecycler;
    private Bundle extras;
    /**
     * Last attachment the user tapped, assigned just before its download starts.
     */
    private S_AttachFile downLoadFile;
    /**
     * Attachments parsed from the latest files response; it stays null until a parsable response
     * arrives.
     */
    private ArrayList<S_AttachFile> attachFiles;
    private ViewModel_Announcements viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        viewModel = new ViewModelProvider(this).get(ViewModel_Announcements.class);

        initializeActionBar(Utils.getMobileText("Announcement"));
        // A fresh launch reads the intent extras; after recreation the saved bundle holds the same
        // two keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
        } else {
            extras = savedInstanceState;
        }
        // Every later step dereferences this object, so the launcher must supply it under
        // ARG_ANNOUNCEMENT.
        announcement = (S_Announcement) extras.getSerializable(ARG_ANNOUNCEMENT);
        tab = extras.getInt(ARG_TAB);

        // Observers are registered before initialize(), which may start the attachments request.
        // All three delete streams share one handler, so the outcome is handled the same way
        // whichever list the delete ran against.
        viewModel.getDeleteReceivedAnnouncementsLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onDeleteAnnouncement(s);
            }
        });
        viewModel.getDeleteSentAnnouncementsLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onDeleteAnnouncement(s);
            }
        });
        viewModel.getDeleteOthersAnnouncementsLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onDeleteAnnouncement(s);
            }
        });
        viewModel.getAnnouncementFilesLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setAttachments(s);
            }
        });
        initialize();
    }

    /**
     * Called by the delete dialog with the chosen option and announcement id; the boolean argument
     * selects deleting for everyone rather than only for this user.
     */
    @Override
    public void onItemSelected(String option, long id) {
        // The spinner is hidden again in onDeleteAnnouncement; an option matching neither case
        // still shows it but sends no request.
        loadingBar.setVisibility(View.VISIBLE);
        switch (option) {
            case "delete_for_me":
                viewModel.deleteAnnouncement(tab, id, false);
                break;
            case "delete_for_all":
                viewModel.deleteAnnouncement(tab, id, true);
                break;
        }
    }

    @Override
    public void onItemSelected(S_AttachFile file) {
        downLoadFile = file;
        downloadFile(file);
    }

    /**
     * Shows a "download started" crouton, then hands the file's URL and name to
     * Utils.downloadExternal.
     */
    private void downloadFile(S_AttachFile attachFile) {
        Utils.showCrouton(this, Utils.getMobileText("Download started…"));
        Utils.downloadExternal(this, attachFile.getFile(), attachFile.getName(), null, true);
    }

    /**
     * Maps the announcement type to its header label: 1 academy, 2 course, 3 learning path, and
     * anything else to an empty string.
     */
    private String getParentLabel (int parentType){
        String parentLabel;
        switch (parentType){
            case 1:
                parentLabel = Utils.getMobileText("For the academy:");
                break;
            case 2:
                parentLabel = Utils.getMobileText("For the course:");
                break;
            case 3:
                parentLabel = Utils.getMobileText("For the learning path:");
                break;
            default:
                parentLabel = "";
                break;
        }

        return parentLabel;
    }

    private void initialize() {
        parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        parentLabel = (TextView) findViewById(R.id.tv_parent_label);
        parentTitle = (TextView) findViewById(R.id.tv_parent_title);
        // Only course (2) and learning-path (3) announcements get a parent row. For example, type
        // 2 with a parent name shows "For the course:" plus the name and opens the course card on
        // tap. When sanitizeString gives null for the name, the row is hidden and the title is
        // blank.
        if(announcement.getType() == 2 || announcement.getType() == 3){
            parentLayout.setVisibility(Utils.sanitizeString(announcement.getParentName()) == null ? View.GONE : View.VISIBLE);
            parentLabel.setText(getParentLabel(announcement.getType()));
            parentTitle.setText(Utils.sanitizeString(announcement.getParentName()) == null ? "" : announcement.getParentName());

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type is checked again at click time to pick the course card or the
                    // curriculum card.
                    if(announcement.getType() == 2){
                        openCourse(announcement);
                    }else if(announcement.getType() == 3){
                        openCurriculum(announcement);
                    }
                }
            });
        }else{
            parentLayout.setVisibility(View.GONE);
        }

        dateText = (TextView) findViewById(R.id.tv_date);
        // getDate() is in seconds and Date expects milliseconds. The long literal keeps the
        // product in long range: 1,700,000,000 s becomes 1,700,000,000,000 ms.
        dateText.setText(String.format(Utils.getMobileText("Sent on %s"), Utils_DateTime.getDateFormatted(new Date(announcement.getDate() * 1000L))));
        messageText = (TextView) findViewById(R.id.tv_message);
        Utils.addUrlEnabledMessage(messageText, announcement.getMessage());
        deleteButton = (LinearLayout) findViewById(R.id.delete_button);
        deleteLabel = (TextView) findViewById(R.id.delete_label);
        deleteLabel.setText(Utils.getMobileText("Delete"));
        // Shown if either delete-for-me or delete-for-all is permitted. INVISIBLE rather than GONE
        // keeps the button's space in the layout.
        deleteButton.setVisibility(announcement.canDelete() || announcement.isDeleteAll() ? View.VISIBLE : View.INVISIBLE);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClicked(announcement);
            }
        });

        recipientsButton = (LinearLayout) findViewById(R.id.recipients_button);
        recipientsLabel = (TextView) findViewById(R.id.tv_recipients);
        recipientsLabel.setText(Utils.getMobileText("Recipients"));
        recipientsButton.setVisibility(announcement.canRecipients() ? View.VISIBLE : View.INVISIBLE);
        recipientsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recipients screen with the same announcement and tab this screen
                // received.
                Intent intent = new Intent(Activity_Announcement.this, Activity_Recipients.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ARG_ANNOUNCEMENT, announcement);
                bundle.putInt(ARG_TAB, tab);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Both response handlers hide this spinner.
        loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
        attachmentsTitle = (TextView) findViewById(R.id.attachments_title);
        attachmentsTitle.setText(Utils.getMobileText("Attachments"));
        attachmentsRecycler = (RecyclerView) findViewById(R.id.attachments_recycler);
        attachmentsRecycler.setNestedScrollingEnabled(false);
        // With attachments, the title and spinner show while the list stays hidden until
        // setAttachments receives the response.
        if (announcement.canAttachments()) {
            attachmentsTitle.setVisibility(View.VISIBLE);
            attachmentsRecycler.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            viewModel.getAnnouncementFiles(tab, announcement.getId());
        }else{
            attachmentsTitle.setVisibility(View.GONE);
            attachmentsRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * Any response that sanitizeString does not reduce to null counts as success. On success it
     * broadcasts "refreshAnnouncements" with refresh=true so the list screen reloads its current
     * tab, then closes this screen. Otherwise it shows an error and stays open.
     */
    private void onDeleteAnnouncement(String response) {
        loadingBar.setVisibility(View.GONE);
        if (Utils.sanitizeString(response) != null) {
            Intent intent = new Intent("refreshAnnouncements");
            intent.putExtra("refresh", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            finish();
        } else {
            Utils.showErrorCrouton(this);
        }
    }

    /**
     * The dialog gets both permissions so it can offer the matching options; the user's choice
     * returns through onItemSelected(String, long).
     */
    private void onDeleteClicked(S_Announcement announcement) {
        Dialog_DeleteAnnouncement dialog = new Dialog_DeleteAnnouncement(this, announcement.canDelete(), announcement.isDeleteAll(), announcement.getId());
        dialog.show(getSupportFragmentManager(), "");
    }

    private void openCourse(S_Announcement announcement){
        Intent intent = new Intent(this, Activity_CourseCard.class);
        Bundle bundle = new Bundle();
        // The course card takes an int id, so the long parent id is narrowed here, while
        // openCurriculum passes it as a long.
        bundle.putInt("courseId", (int) announcement.getParentId());
        bundle.putString("courseTitle", announcement.getParentName());
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private void openCurriculum(S_Announcement announcement){
        Intent intent = new Intent(this, Activity_CurriculumCardNew.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", announcement.getParentId());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The list is made visible even when the response fails or has no files. The expected shape is
     * {"data":{"attachments":...}}, with the attachments value read as a string and parsed by
     * S_AttachFile.listFromJSON. A missing key throws and ends in the catch below.
     */
    private void setAttachments(String response){
        loadingBar.setVisibility(View.GONE);
        attachmentsRecycler.setVisibility(View.VISIBLE);

        if(Utils.sanitizeString(response) != null){
            try{
                JSONObject json = new JSONObject(response);
                json = json.getJSONObject("data");
                attachFiles = S_AttachFile.listFromJSON(json.getString("attachments"));
                // A null or empty list leaves the recycler with no adapter and shows no error.
                if(attachFiles != null && !attachFiles.isEmpty()){
                    Adapter_AttachFiles attachFilesAdapter = new Adapter_AttachFiles(this);
                    attachmentsRecycler.setAdapter(attachFilesAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    attachmentsRecycler.setLayoutManager(layoutManager);
                    attachFilesAdapter.setItems(attachFiles);

                    // Rows are separated by the horizontal_divider drawable tinted with
                    // frame_grey.
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, layoutManager.getOrientation());
                    Drawable horizontalDivider = ContextCompat.getDrawable(this, R.drawable.horizontal_divider);
                    DrawableCompat.setTint(horizontalDivider, ContextCompat.getColor(this, R.color.frame_grey));
                    dividerItemDecoration.setDrawable(horizontalDivider);
                    attachmentsRecycler.addItemDecoration(dividerItemDecoration);
                    attachFilesAdapter.notifyDataSetChanged();
                }
            } catch(Exception ignored){
                Utils.log(ignored);
                Utils.showErrorCrouton(this);
            }
        }else{
            Utils.showErrorCrouton(this);
        }
    }

    /**
     * Saves the same two keys onCreate reads, so a recreated screen rebuilds without its original
     * intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_ANNOUNCEMENT, announcement);
        outState.putInt(ARG_TAB, tab);
    }

}
