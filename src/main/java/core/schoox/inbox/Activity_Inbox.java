package core.schoox.inbox;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;

import org.json.JSONObject;

public class Activity_Inbox extends SchooxActivity implements OnClickListener {

	public static final String ARG_ACTION 					= "action";
	public static final String ACADEMY_ID 				= "academyId";

	public static final String ACTION_GET_INBOX 			= "get_inbox";
	protected static final String ACTION_GET_SENT 			= "get_sent_messages";
	protected static final String ACTION_GET_ARCHIVED 		= "get_archived_messages";
	protected static final String ACTION_GET_TRASH 			= "get_trash_messages";
	protected static final String ACTION_AUTO_RESPONSE 		= "get_auto_response";
	protected static final String ACTION_GET_INBOX_PERMISSIONS = "get_inbox_permissions";

	public static final int		MODE_FOLDERS 	= 0;
	public static final int		MODE_LIST 		= 1;

	private long 					academyId;
	private String 					action;

	private Fragment_Inbox 			inboxFragment;

	private RelativeLayout 			rootInbox, rootSent, rootArchived, rootTrash, rootAutoResponse, oooHeader;
	private LinearLayout 			rootFolders;
	private FloatingActionButton 	btnNewMessage;
	private ProgressBar 			loadingBar;

	private TextView textViewInbox, textViewInboxCounter, textViewSent, textViewArchived, textViewTrash, textViewAutoResponse, textViewOutOfOffice, textViewFolders;

	private FrameLayout 			contentFrame;

	private S_InboxFoldersPermissions folderPermissions = null;
	private int 					fragmentMode			= 0;
	private static final int 		REFRESH_LIST = 100;
	ActivityResultLauncher <Intent> mStartForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
		@Override public void onActivityResult(ActivityResult result) {
			if (result.getResultCode() == REFRESH_LIST) {
				if (inboxFragment != null && fragmentMode == MODE_LIST)
					inboxFragment.loadMessages();
			}
		}
	});


	private void executeAction(String pAction) {


		if (pAction.equalsIgnoreCase(ACTION_AUTO_RESPONSE)) {

			Intent intent = new Intent(this, Activity_OutOfOffice.class);

			Bundle b = new Bundle();
			b.putLong(ACADEMY_ID, academyId);
			intent.putExtras(b);

			startActivity(intent);
			return;
		}

		updateTitle(getTitleFromAction(pAction));

		setFragmentViewMode(MODE_LIST);

		inboxFragment = Fragment_Inbox.newInstance(academyId, pAction);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, inboxFragment);

		transaction.commit();
	}

	private String getTitleFromAction(String pAction) {

		switch (pAction) {
			case ACTION_GET_INBOX:
				return Utils.getMobileText("Inbox");

			case ACTION_GET_SENT:
				return Utils.getMobileText("Sent");

			case ACTION_GET_ARCHIVED:
				return Utils.getMobileText("Archived");

			case ACTION_GET_TRASH:
				return Utils.getMobileText("Trash");
		}
		return "";
	}

	private void initializeListeners() {

		rootInbox.setOnClickListener(this);
		rootSent.setOnClickListener(this);
		rootArchived.setOnClickListener(this);
		rootTrash.setOnClickListener(this);
		rootAutoResponse.setOnClickListener(this);

		btnNewMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Activity_Inbox.this, Activity_NewMessage.class);
				mStartForResult.launch(i);
			}
		});
	}

	private void initializeUI() {

		btnNewMessage 		= (FloatingActionButton) findViewById(R.id.btn_new_message);
		rootFolders 		= (LinearLayout) findViewById(R.id.root_folders);
		rootFolders.setVisibility(View.GONE);

		contentFrame 		= (FrameLayout) 		findViewById(R.id.content_frame);

		oooHeader			= 		(RelativeLayout) findViewById(R.id.ooo_header);


		rootInbox 	        =       (RelativeLayout) findViewById(R.id.root_inbox);
		rootSent 	        = 	    (RelativeLayout) findViewById(R.id.root_sent);
		rootArchived 	    = 	    (RelativeLayout) findViewById(R.id.root_archived);
		rootTrash 	        = 	    (RelativeLayout) findViewById(R.id.root_trash);
		rootAutoResponse 	    = 	    (RelativeLayout) findViewById(R.id.root_auto_response);

		textViewInbox = (TextView) findViewById(R.id.tv_inbox);
		textViewInboxCounter = (TextView) findViewById(R.id.tv_inbox_counter);
		textViewSent= (TextView) findViewById(R.id.tv_sent);
		textViewArchived= (TextView) findViewById(R.id.tv_archived);
		textViewTrash= (TextView) findViewById(R.id.tv_trash);
		textViewAutoResponse= (TextView) findViewById(R.id.tv_auto_response);
		textViewOutOfOffice= (TextView) findViewById(R.id.tv_out_of_office);
		textViewFolders= (TextView) findViewById(R.id.tv_folders);

		loadingBar = (ProgressBar) findViewById(R.id.loading_bar);
	}

	private void parseBundle(Bundle bundle) {

		academyId = bundle.getLong(ACADEMY_ID);
		action = bundle.getString(ARG_ACTION);
	}

	private void setFragmentViewMode(int pMode) {

		if (folderPermissions != null) {
			btnNewMessage.setVisibility(folderPermissions.getNewMessage() ? View.VISIBLE : View.GONE);
		}

		this.fragmentMode = pMode;

		if (pMode == MODE_FOLDERS) {

			updateTitle("Inbox");
			updateUnreadCounter();

			contentFrame.setVisibility(View.GONE);
			showAvailableFolders();
		}
		else if (pMode == MODE_LIST) {
			rootFolders.setVisibility(View.GONE);
			contentFrame.setVisibility(View.VISIBLE);
		} else {
			Utils.log("Unknown view mode: " + pMode);
		}

	}

	private void showAvailableFolders() {

		rootInbox.setVisibility(folderPermissions.getInbox() ? View.VISIBLE : View.GONE);
		rootSent.setVisibility(folderPermissions.getSent() ? View.VISIBLE : View.GONE);
		rootArchived.setVisibility(folderPermissions.getArchived() ? View.VISIBLE : View.GONE);
		rootTrash.setVisibility(folderPermissions.getTrash() ? View.VISIBLE : View.GONE);


		if (folderPermissions.getOutOfOffice() && (Application_Schoox.getInstance().getCurrentAcademy().getAcademyID() != 0)) {
			rootAutoResponse.setVisibility(View.VISIBLE);
			oooHeader.setVisibility(View.VISIBLE);
		} else {

			rootAutoResponse.setVisibility(View.GONE);
			oooHeader.setVisibility(View.GONE);
		}

		rootFolders.setVisibility(View.VISIBLE);
	}

	private void updateTitle(String title) {
		if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
	}

	private void updateUnreadCounter() {

		int cnt = Application_Schoox.getInstance().getCurrentAcademy().getUnreadInbox();

		if (cnt > 0) {
			textViewInboxCounter.setText(String.valueOf(cnt));
			textViewInboxCounter.setVisibility(View.VISIBLE);
		} else {
			textViewInboxCounter.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		String pAction = (String) v.getTag();
		executeAction(pAction);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

		if (!Utils.isTablet())
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_inbox);

		initializeActionBar(Utils.getMobileText("Inbox"));
		Bundle bundle = (savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState;
		parseBundle(bundle);
		initializeUI();
		updateTranslations();

		initializeListeners();
		new Network_Inbox.GetPermissions(ACTION_GET_INBOX_PERMISSIONS, academyId, new Utils_Network.NetworkResponse() {

			@Override
			public void onWaitingFinished() {
				loadingBar.setVisibility(View.GONE);
			}

			@Override
			public void onWaiting() {
				loadingBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(JSONObject result) {
				folderPermissions = S_InboxFoldersPermissions.fromJSON(result.toString());
				rootFolders.setVisibility(View.VISIBLE);

				if (Utils.sanitizeString(action) != null) executeAction(action);
				else
					setFragmentViewMode(MODE_FOLDERS);
			}

			@Override
			public void onFail(String e) {
				Utils.showErrorCrouton(Activity_Inbox.this);

				folderPermissions = new S_InboxFoldersPermissions();
				setFragmentViewMode(MODE_FOLDERS);
			}
		}).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {


		if (item.getItemId() == android.R.id.home) {
			if (inboxFragment != null && fragmentMode != MODE_FOLDERS && !getIntent().getExtras().getBoolean("isHomePrevious", false)) {
				setFragmentViewMode(MODE_FOLDERS);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			if (inboxFragment != null && fragmentMode != MODE_FOLDERS) {
				if (!getIntent().getExtras().getBoolean("isHomePrevious", false)) {
					setFragmentViewMode(MODE_FOLDERS);
					return;
				}
			}
			setEnabled(false);
			getOnBackPressedDispatcher().onBackPressed();
		}

	};

	void updateTranslations() {

		textViewInbox.setText(Utils.getMobileText("Inbox"));
		textViewSent.setText(Utils.getMobileText("Sent"));
		textViewArchived.setText(Utils.getMobileText("Archived"));
		textViewTrash.setText(Utils.getMobileText("Trash"));
		textViewAutoResponse.setText(Utils.getMobileText("Automated Response"));
		textViewOutOfOffice.setText(Utils.getMobileText("Out Of Office"));
		textViewFolders.setText(Utils.getMobileText("Folders"));

	}
}
