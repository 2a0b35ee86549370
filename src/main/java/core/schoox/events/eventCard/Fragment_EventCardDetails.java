/*
 * Shows the details of one event and lets the user respond to it, register for it, or mark
 * attendance by QR code. onAttach gets the ViewModel_EventCard shared with the host activity.
 * onCreateView reads the event id and type, binds the views and sets their translated labels.
 * onViewCreated observes the event LiveData, and each finished, non-null event goes through
 * setData into updateUI, which fills every section. Button taps and status choices send a GET
 * request through SendAction, which reopens Activity_EventCard when a response arrives. A scanned
 * QR code is checked against mEventId in onActivityResult, which either sends the attendance
 * request or sets a flag that onResume turns into an "invalid code" dialog.
 */
package core.schoox.events.eventCard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.assignments.Activity_Assignments;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.emails.Activity_EmailCurriculum;
import core.schoox.events.Network_Events;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.CircleImageView;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_Permissions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives bottom-sheet choices in onBottomSheetActionSelected and alert-dialog button taps in
 * onDialogActionClicked, routing both by the string tags declared below.
 */
public class Fragment_EventCardDetails extends SchooxFragment implements Fragment_BottomSheetActions.BottomSheetListener, SchooxAlertDialogFragment.DialogActionListener {

	// Bottom Sheet actions
	private static final String INVITE_USER_TAG  		 = "inviteUser";
	/**
	 * Together with INVITE_USER_TAG, these tags are matched in onBottomSheetActionSelected, where
	 * each picks a request type and a role and opens Activity_Assignments.
	 */
	private static final String NOTIFY_USER_TAG			 = "notifyUser";
	private static final String REGISTER_USER_TAG		 = "registerUser";
	private static final String UNREGISTER_USER_TAG		 = "unregisterUser";
	// Bottom Sheet actions
	private static final String CHANGE_STATUS			 = "change_dialog";
	/**
	 * The status button keeps only dropdown entries matching these three values, ignoring case,
	 * and choosing one sends that answer through SendAction; CHANGE_STATUS is the fragment tag the
	 * sheet is shown under.
	 */
	private static final String CHANGE_STATUS_YES		 = "yes";
	private static final String CHANGE_STATUS_NO		 = "no";
	private static final String CHANGE_STATUS_MAYBE		 = "maybe";
	// Dialog actions
	private static final String DIALOG_QR_CODE_SUCCESS		 = "qrCodeSuccess";
	/**
	 * Each dialog tag is used both as the dialog id and as the fragment manager tag in
	 * showAlertDialog, so onDialogActionClicked can tell which dialog a tap came from.
	 */
	private static final String DIALOG_QR_CODE_ERROR		 = "qrCodeError";
	private static final String DIALOG_QR_CODE_INVALID		 = "qrCodeInvalid";
	/**
	 * Handled in onBottomSheetActionSelected by requesting the camera permission before the
	 * scanner opens.
	 */
	private static final String SCAN_QR_CODE		         = "scanCode";

	/**
	 * The same keys are used by newInstance for the arguments and by onSaveInstanceState, so
	 * onCreateView reads either source the same way.
	 */
	private static final String         KEY_EVENT_ID   = "eventId";
	private static final String         KEY_EVENT_TYPE = "eventType";
	/**
	 * Stays 0 when there are neither saved state nor arguments; it goes into request URLs and the
	 * assignments intent, and scanned codes are compared against it.
	 */
	private long mEventId;
	/**
	 * Compared with Activity_EventCard.ILT_EVENT or VC_EVENT to choose URL types, assignment roles
	 * and whether the map button may appear.
	 */
	private int mEventType;

	/**
	 * Null until the first non-loading event reaches setData; generateQRCode, markAsAttendedViaQR,
	 * the success dialog and SendAction.onPostExecute all read it.
	 */
	private S_EventDetails mEvent;

	/**
	 * Set in onActivityResult and read in onResume, which shows the invalid-code dialog once the
	 * fragment is resumed.
	 */
	private boolean showDialogInvalidQRCode = false;

	// RecyclerView
	private RecyclerView instructorsList;
	private RecyclerView customAttributesList;
	/**
	 * Both adapters are rebuilt each time updateInstructors or updateCustomFields runs with a
	 * non-empty list.
	 */
	private Adapter_Instructors adapterInstructors;
	private Adapter_CustomAttributes adapterCustomAttributes;

	/**
	 * Hidden in initializeUI and made visible only as the last step of updateUI, so the layout
	 * appears only after it is filled.
	 */
	private LinearLayout root;
	private LinearLayout courseLayout;
	private LinearLayout curriculumLayout;
	private LinearLayout addressContainer;
	private LinearLayout seatsAvailableContainer;
	private LinearLayout venueContainer;
	private LinearLayout qrCodeContainer;
	private LinearLayout yesNoMaybeContainer;
	private LinearLayout pollsContainer;
	private LinearLayout startJoinContainer;
	/**
	 * Holds the list of dropdown values as its view tag, and the click handler builds the status
	 * sheet from it.
	 */
	private Button       btnStatus;
	private ImageView    qrCodeImage;
	private CircleImageView coursePicture;
	private CircleImageView curriculumPicture;
	private ProgressBar		courseProgress;
	private ProgressBar		curriculumProgress;
	private Button       btnRegister;
	private Button       btnViewOnMap;
	private Button       btnCopyAddress;
	private Button       btnReserve;
	private Button       btnCancel;
	private Button       btnYes;
	private Button       btnMaybe;
	private Button       btnNo;
	private Button       btnJoin;
	private Button       btnStart;
	private TextView     ownerName;
	private TextView     ownerNameLabel;
	private TextView     seatsAvailable;
	private TextView     seatsAvailableLabel;
	private TextView     membersAttending;
	private TextView     membersAttendingLabel;
	private TextView     polls;
	private TextView     pollsLabel;
	private TextView     instructors;
	private TextView     addressLabel;
	private TextView     address;
	private TextView     venueTitle;
	private TextView     venueRoomLabel;
	private TextView     venueRoom;
	private TextView     venueInformationLabel;
	private TextView     venueInformation;
	private TextView     qrCodeLabel;
	private TextView     qrCodeText;
	private TextView     qrCodeTouchToBright;
	private TextView     descriptionLabel;
	private TextView     description;
	private TextView     courseDescription;
	private TextView     courseTitle;
	private TextView     courseProgressText;
	private TextView     goToCourse;
	private TextView     curriculumDescription;
	private TextView     curriculumTitle;
	private TextView     curriculumProgressText;
	private TextView     goToCurriculum;
	private TextView     messageText;
	private TextView     messageLabel;

	/**
	 * Its visibility follows event.isLoading() in the LiveData observer.
	 */
	private ProgressBar loadingBar;

	/**
	 * Taken from the activity scope in onAttach, so it is the same instance the host activity and
	 * its other fragments get.
	 */
	private ViewModel_EventCard viewModel;

	/**
	 * Draws the user's check-in code: with eventId 42 and userId 7 the text "?eventId=42&userId=7"
	 * becomes a 512×512 QR bitmap. onActivityResult reads the same two query parameter names, so
	 * both sides must keep them in step.
	 */
	private void generateQRCode() {
		// The section is shown only when the event carries QR data that is enabled for employees;
		// otherwise the whole container is hidden.
		if (mEvent.getQrCode() != null && mEvent.getQrCode().isQrCodeEnabledAsEmployee()) {

			String q = "?eventId=" + mEvent.getQrCode().getQrCodeInfo().getEventId() + "&userId=" + mEvent.getQrCode().getQrCodeInfo().getUserId();

			try {
				MultiFormatWriter writer = new MultiFormatWriter();
				BitMatrix bitMatrix = writer.encode(q, BarcodeFormat.QR_CODE, 512, 512);
				Bitmap bmp = new BarcodeEncoder().createBitmap(bitMatrix);
				qrCodeImage.setImageBitmap(bmp);
			} catch (WriterException e) {
				Utils.log(e);
			}

			qrCodeContainer.setVisibility(View.VISIBLE);
			qrCodeTouchToBright.setVisibility(View.VISIBLE );

			// A tap sets the window brightness to full (1F), making the code easier to scan at the
			// entrance. The getActivity check covers taps after the fragment is detached.
			qrCodeContainer.setOnClickListener(view -> {
				if(getActivity() != null){
					WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
					layout.screenBrightness = 1F;
					getActivity().getWindow().setAttributes(layout);

				}
			});

		} else {
			qrCodeContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the zxing scan in Activity_Scanner for QR codes only, with no beep and orientation
	 * unlocked. The result is parsed in onActivityResult with
	 * IntentIntegrator.parseActivityResult.
	 */
	private void initQRScanner() {
		IntentIntegrator scanIntegrator = new IntentIntegrator(getActivity());
		scanIntegrator.setDesiredBarcodeFormats("QR_CODE");
		scanIntegrator.setBeepEnabled(false);
		scanIntegrator.setCaptureActivity(Activity_Scanner.class);
		scanIntegrator.setOrientationLocked(false);
		scanIntegrator.setCameraId(0);
		scanIntegrator.initiateScan();

	}

	/**
	 * Must run after initializeUI because it dereferences the views bound there; onCreateView
	 * calls the two in that order.
	 */
	private void initializeTranslations() {

		btnRegister.setText(Utils.getMobileText("Register"));
		ownerNameLabel.setText(Utils.getMobileText("Owner name:"));
		seatsAvailableLabel.setText(Utils.getMobileText("Seats Available:"));
		membersAttendingLabel.setText(Utils.getMobileText("Team Members Attending:"));
		pollsLabel.setText(Utils.getMobileText("Polls:"));
		instructors.setText(Utils.getMobileText("Instructors"));
		descriptionLabel.setText(Utils.getMobileText("Description"));
		courseDescription.setText(Utils.getMobileText("Connected Course"));
		goToCourse.setText(Utils.getMobileText("Go to Course"));
		curriculumDescription.setText(Utils.getMobileText("Connected Curriculum"));
		goToCurriculum.setText(Utils.getMobileText("Go to Curriculum"));
		addressLabel.setText(Utils.getMobileText("Address"));
		btnViewOnMap.setText(Utils.getMobileText("View on Map"));
		btnCopyAddress.setText(Utils.getMobileText("Copy Address"));
		venueTitle.setText(Utils.getMobileText("Venue Name"));
		venueRoomLabel.setText(Utils.getMobileText("Room"));
		venueInformationLabel.setText(Utils.getMobileText("Information"));
		qrCodeLabel.setText(Utils.getMobileText("QR code"));
		qrCodeText.setText(Utils.getMobileText("When asked, show this at the entrance"));
		qrCodeTouchToBright.setText(Utils.getMobileText("Touch to make it bright"));
		btnJoin.setText(Utils.getMobileText("Join"));
		btnStart.setText(Utils.getMobileText("Start"));

		btnYes.setText(Utils.getMobileText("Yes"));
		btnNo.setText(Utils.getMobileText("No"));
		btnMaybe.setText(Utils.getMobileText("Maybe"));
		btnReserve.setText(Utils.getMobileText("Add to waiting list"));
		btnCancel.setText(Utils.getMobileText("Unregister"));


	}

	/**
	 * Binds every view field from the inflated layout. Each later update method relies on these
	 * fields being set.
	 */
	private void initializeUI( View v) {

		//---> LinearLayouts
		root = (LinearLayout) v.findViewById(R.id.root);
		// Kept hidden until updateUI has bound an event, so a half-filled screen is never shown.
		root.setVisibility( View.GONE );

		courseLayout = (LinearLayout) v.findViewById(R.id.course_container);
		curriculumLayout = (LinearLayout) v.findViewById(R.id.curriculum_container);
		addressContainer = (LinearLayout) v.findViewById(R.id.address_container);
		seatsAvailableContainer = (LinearLayout) v.findViewById(R.id.seats_available_container);
		venueContainer = (LinearLayout) v.findViewById(R.id.venue_container);
		qrCodeContainer = (LinearLayout) v.findViewById(R.id.qr_code_container);
		yesNoMaybeContainer = (LinearLayout) v.findViewById(R.id.yes_no_maybe_container);
		startJoinContainer = (LinearLayout) v.findViewById(R.id.start_join_container);
		btnStatus = (Button) v.findViewById(R.id.btn_status);

		pollsContainer = (LinearLayout) v.findViewById(R.id.polls_container);

		//<---
		//--->Recyclerviews

		instructorsList = (RecyclerView) v.findViewById(R.id.instructors_list);
		customAttributesList = (RecyclerView) v.findViewById(R.id.custom_attributes_list);

		//<--------
		//--->ImageViews

		qrCodeImage = (ImageView) v.findViewById(R.id.qr_code_image);
		coursePicture = (CircleImageView) v.findViewById(R.id.course_picture);
		curriculumPicture = (CircleImageView) v.findViewById(R.id.curriculum_picture);
		courseProgress = (ProgressBar) v.findViewById(R.id.course_progress);
		curriculumProgress = (ProgressBar) v.findViewById(R.id.curriculum_progress);


		//<---
		//---> Buttons

		btnRegister = (Button) v.findViewById(R.id.btn_register);
		btnViewOnMap = (Button) v.findViewById(R.id.btn_view_on_map);
		btnCopyAddress = (Button) v.findViewById(R.id.btn_copy_address);
		btnReserve = (Button) v.findViewById(R.id.reserve_button);
		btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnYes = (Button) v.findViewById(R.id.yes_button);
		btnMaybe = (Button) v.findViewById(R.id.maybe_button);
		btnNo = (Button) v.findViewById(R.id.no_button);
		btnJoin = (Button) v.findViewById(R.id.join_button);
		btnStart = (Button) v.findViewById(R.id.start_button);


		//<------
		//---> TextViews


		ownerName = (TextView) v.findViewById(R.id.owner_name);
		ownerNameLabel = (TextView) v.findViewById(R.id.owner_name_label);
		seatsAvailable = (TextView) v.findViewById(R.id.seats_available);
		seatsAvailableLabel = (TextView) v.findViewById(R.id.seats_available_label);
		membersAttending = (TextView) v.findViewById(R.id.members_attending);
		membersAttendingLabel = (TextView) v.findViewById(R.id.members_attending_label);
		polls = (TextView) v.findViewById(R.id.polls);
		pollsLabel = (TextView) v.findViewById(R.id.polls_label);
		instructors = (TextView) v.findViewById(R.id.instructors);
		addressLabel = (TextView) v.findViewById(R.id.address_label);
		address = (TextView) v.findViewById(R.id.address);
		venueTitle = (TextView) v.findViewById(R.id.venue_title);
		venueRoomLabel = (TextView) v.findViewById(R.id.venue_room_label);
		venueRoom = (TextView) v.findViewById(R.id.venue_room);
		venueInformationLabel = (TextView) v.findViewById(R.id.venue_information_label);
		venueInformation = (TextView) v.findViewById(R.id.venue_information);
		qrCodeLabel = (TextView) v.findViewById(R.id.qr_code_label);
		qrCodeText = (TextView) v.findViewById(R.id.qr_code_text);
		qrCodeTouchToBright = (TextView) v.findViewById(R.id.qr_code_touch_to_bright);
		descriptionLabel = (TextView) v.findViewById(R.id.description_label);
		description = (TextView) v.findViewById(R.id.description);
		courseDescription = (TextView) v.findViewById(R.id.course_description);
		courseTitle = (TextView) v.findViewById(R.id.course_title);
		courseProgressText = (TextView) v.findViewById(R.id.course_progress_text);
		goToCourse = (TextView) v.findViewById(R.id.go_to_course);
		curriculumDescription = (TextView) v.findViewById(R.id.curriculum_description);
		curriculumTitle = (TextView) v.findViewById(R.id.curriculum_title);
		curriculumProgressText = (TextView) v.findViewById(R.id.curriculum_progress_text);
		goToCurriculum = (TextView) v.findViewById(R.id.go_to_curriculum);
		messageText = (TextView) v.findViewById(R.id.message_text);
		messageLabel = (TextView) v.findViewById(R.id.message_label);



		//<----
		// <---- ProgressBar
		loadingBar = (ProgressBar) v.findViewById(R.id.loading_bar);



	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// parseActivityResult returns null when the request code does not belong to the scanner,
		// and such results go to super in the else branch.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			// handle scan result

			String result = scanResult.getContents();
			// Null contents, as after a cancelled scan, leave the flag unchanged and send nothing.
			if (result != null) {
				Uri uri = Uri.parse(result);

				// Missing parameters leave these at 0, so a code without eventId fails the match
				// below unless mEventId is also 0.
				int eventId = 0;
				long userId = 0;

				String eventIdString = uri.getQueryParameter("eventId");
				String userIdString = uri.getQueryParameter("userId");

				// A non-numeric parameter sets the flag and stops here. The dialog cannot be shown
				// in this callback, so onResume shows it.
				try {
					if (eventIdString != null && !eventIdString.isEmpty()) {
						eventId = Integer.parseInt(eventIdString);
					}

					if (userIdString != null && !userIdString.isEmpty()) {
						userId = Integer.parseInt(userIdString);
					}
				} catch (NumberFormatException e) {
					Utils.log(e);
					showDialogInvalidQRCode = true;
					return;
				}

				// With mEventId 42, "?eventId=41&userId=7" only sets the flag, while
				// "?eventId=42&userId=7" calls markAsAttendedViaQR(42, 7). The int is widened to
				// long for the comparison.
				if (eventId != mEventId) {
					showDialogInvalidQRCode = true;
				} else {
					showDialogInvalidQRCode = false;
					markAsAttendedViaQR(eventId, userId);
				}
			}

		} else {

			// Results that are not scan results are handed to the superclass and clear any pending
			// invalid-code dialog.
			super.onActivityResult(requestCode, resultCode, intent);
			showDialogInvalidQRCode = false;

		}
	}




	/**
	 * Requests the camera permission and starts the QR scanner when it is granted
	 */
	private ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
		@Override
		public void onActivityResult(Boolean result) {
			// When the permission is denied nothing happens here, and the user stays on the
			// details screen.
			if (result) initQRScanner();
		}
	});

	/**
	 * Reads the response as JSON. An "error" field equal to "Success", ignoring case, shows the
	 * success dialog and any other value shows the error dialog. Malformed JSON or a missing
	 * "error" field throws JSONException, which is only logged, so no dialog appears.
	 */
	private Network_Events.CallbackMarkAsAttendedViaQR callbackMarkAsAttendedViaQR = new Network_Events.CallbackMarkAsAttendedViaQR<String, Object>() {
		@Override
		public void onSuccess(AsyncTask asyncTask, String object) {
			try {
				JSONObject jsonObject 	 = new JSONObject(object);
				String     error  = jsonObject.getString("error");
				if ( error.equalsIgnoreCase("Success") ) {
					showAlertDialog(DIALOG_QR_CODE_SUCCESS);
				}else{
					showAlertDialog(DIALOG_QR_CODE_ERROR);
				}
			} catch (JSONException e) {
				Utils.log(e);
			}
		}

		@Override
		public void onCancel(AsyncTask asyncTask) {
		}

		@Override
		public void onFail(AsyncTask response, Object msg) {
		}
	};

	// Network service

	private void markAsAttendedViaQR(int eventId, long employeeId) {
		// The duration and passing score sent come from this event's own QR info, not from the
		// scanned code. Note the argument order: employee id before event id. mEvent must already
		// be set and carry QR info.
		new Network_Events.MarkAsAttendedViaQR(callbackMarkAsAttendedViaQR,employeeId, eventId, mEvent.getQrCode().getQrCodeInfo().getDuration(), mEvent.getQrCode().getQrCodeInfo().getPassingScore()).execute();
	}

	/**
	 * Puts the id and type into the arguments, which onCreateView reads when there is no saved
	 * state.
	 */
	public static Fragment_EventCardDetails newInstance(long eventId, int eventType){
		Fragment_EventCardDetails fragment = new Fragment_EventCardDetails();
		Bundle args = new Bundle();
		args.putLong(KEY_EVENT_ID, eventId);
		args.putInt(KEY_EVENT_TYPE, eventType);
		fragment.setArguments(args);
		return fragment;
	}

	private void openUrl( String url ) {
		// Called with the Join or Start URL stored in the button's tag.
		Intent  browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// Only start when an app can handle the url
		if (browser.resolveActivity(getActivity().getPackageManager()) != null)

			startActivity(browser);
	}

	/**
	 * The only path from the LiveData observer to the views; each emitted event replaces mEvent
	 * and rebinds every section.
	 */
	private void setData(S_EventDetails event) {
		mEvent = event;
		updateUI();
	}

	/**
	 * The tag selects the message and button text, and is also passed as the dialog id so
	 * onDialogActionClicked can route the answer. An unknown tag leaves both strings empty.
	 */
	private void showAlertDialog(String dialogTag) {
		String title = "";
		String okText = "";
		switch (dialogTag) {
			case DIALOG_QR_CODE_INVALID:
				title    = Utils.getMobileText("Invalid QR Code");
				okText   = Utils.getMobileText("Next");
				break;
			case DIALOG_QR_CODE_ERROR:
				title    = Utils.getMobileText("User hasn't been marked as attended. Maybe team member has already attended?");
				okText   = Utils.getMobileText("OK");
				break;
			case DIALOG_QR_CODE_SUCCESS:

				S_QRCodeInfo qrCodeInfo = mEvent.getQrCode().getQrCodeInfo();

				// The duration is split into hours and minutes with /60 and %60: 135 gives "2
				// hours and 15 minutes", and a passing score of 80 prints as "80%", since %% is a
				// literal percent sign.
				title    = String.format(Utils.getMobileText("Marked as attended for %d hours and %d minutes and got the passing score: %d%%"), qrCodeInfo.getDuration() / 60, qrCodeInfo.getDuration() % 60, qrCodeInfo.getPassingScore());
				okText   = Utils.getMobileText("Next");
				break;
		}
		new SchooxAlertDialogFragment.Builder().setId(dialogTag).setMessage(title).setOk(okText).build().show(getActivity().getSupportFragmentManager(), dialogTag);
	}

	/**
	 * Shows the map button only for ILT events with maps enabled and both coordinates present, and
	 * the copy button only when the address survives sanitizeString. The container is hidden when
	 * neither button is visible.
	 */
	private void updateAddress() {

		if (mEventType == Activity_EventCard.ILT_EVENT && mEvent.isShowMaps() && mEvent.getLatitude() != null && mEvent.getLongitude() != null) {
			btnViewOnMap.setVisibility(View.VISIBLE);
			btnViewOnMap.setOnClickListener(view -> {

				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						Uri.parse(String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f", mEvent.getLatitude(), mEvent.getLongitude(), mEvent.getLatitude(), mEvent.getLongitude())));
				// Without an app that handles geo URIs, an alert asks the user to install a map
				// app instead of starting the activity.
				if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(intent);
				} else {
					new SchooxAlertDialogFragment.Builder().setMessage(Utils.getMobileText("Install a map app to continue")).setOk(Utils.getMobileText("OK")).build().show(getActivity().getSupportFragmentManager(), "SchooxAlertDialogFragment");
				}
			});
		} else {
			btnViewOnMap.setVisibility(View.GONE);
		}

		if (Utils.sanitizeString(mEvent.getEventAddress()) != null) {
			address.setText(mEvent.getEventAddress());
			address.setVisibility(View.VISIBLE);
			btnCopyAddress.setVisibility(View.VISIBLE);
			btnCopyAddress.setOnClickListener(view -> {
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the address as it is stored in mEvent, not the text currently shown in
				// the view.
				ClipData         copyData  = ClipData.newPlainText("event address", mEvent.getEventAddress());
				clipboard.setPrimaryClip(copyData);
				Utils.showCrouton(getActivity(), Utils.getMobileText("Event address copied"));
			});
		} else {
			address.setVisibility(View.GONE);
			btnCopyAddress.setVisibility(View.GONE);
		}

		// For example, a VC event with an address hides the map button but shows the copy button,
		// so the container stays visible; with no address as well, it is hidden.
		addressContainer.setVisibility(btnViewOnMap.getVisibility() == View.GONE  && btnCopyAddress.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the message, the label and each action the server enabled, and attaches their
	 * listeners. Each enabled action maps to one SendAction keyword or to a URL opened in a
	 * browser.
	 */
	private void updateButtons() {

		S_EventButtonsInfo   eventButtonsInfo = mEvent.getEventButtonsInfo();
		S_EventButtons eventButtons     = eventButtonsInfo.getEventButtons();

		if (Utils.sanitizeString(eventButtonsInfo.getText()) != null) {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(eventButtonsInfo.getText());
		}

		// A label whose text is the string "false" is treated as absent, just like an empty one.
		if (Utils.sanitizeString(eventButtonsInfo.getLabel().getText()) != null && !eventButtonsInfo.getLabel().getText().equals("false")) {
			messageLabel.setVisibility(View.VISIBLE);
			messageLabel.setText(eventButtonsInfo.getLabel().getText());
		}

		// Cancel and Register disable themselves until SendAction.onPostExecute enables them
		// again, so repeated taps do not send duplicate requests.
		if (eventButtons.isCancel()) {
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(view -> {
				btnCancel.setEnabled(false);
				new SendAction("cancel").execute();
			});
		}

		if (eventButtons.isRegister()) {
			btnRegister.setVisibility(View.VISIBLE);
			btnRegister.setOnClickListener(view -> {
				btnRegister.setEnabled(false);
				new SendAction("register").execute();
			});
		}

		if (eventButtons.isReserveSeat()) {
			btnReserve.setVisibility(View.VISIBLE);
			// Reserving sends the "register" keyword; SendAction builds the same register URL for
			// "register" and "reserve".
			btnReserve.setOnClickListener(view -> new SendAction("register").execute());
		}

		// The status button appears only when there is more than one choice and the current value
		// is not "false". The button shows the current value, and its tag keeps the full list for
		// the click handler.
		if (eventButtonsInfo.getDropDownValues() != null && eventButtonsInfo.getDropDownValues().size() > 1 && !eventButtons.getDropDownValue().equals("false")) {
			btnStatus.setVisibility(View.VISIBLE);
			btnStatus.setText(eventButtons.getDropDownValue());
			btnStatus.setTag(eventButtonsInfo.getDropDownValues());

			btnStatus.setOnClickListener(view -> {

				ArrayList<String> names = (ArrayList<String>) view.getTag();
				ArrayList<BottomSheetAction> actions = new ArrayList<BottomSheetAction>();

				// Entries other than yes, no and maybe are dropped. Matching ignores case, so
				// "Yes" keeps its text but is paired with the lowercase constant that the
				// CHANGE_STATUS_* cases in onBottomSheetActionSelected use.
				for (String action : names) {
					if (action.equalsIgnoreCase(CHANGE_STATUS_NO)) {
						actions.add(new BottomSheetAction(action, CHANGE_STATUS_NO));
					} else if (action.equalsIgnoreCase(CHANGE_STATUS_YES)) {
						actions.add(new BottomSheetAction(action, CHANGE_STATUS_YES));
					} else if (action.equalsIgnoreCase(CHANGE_STATUS_MAYBE)) {
						actions.add(new BottomSheetAction(action, CHANGE_STATUS_MAYBE));
					}
				}

				Fragment_BottomSheetActions sheet = Fragment_BottomSheetActions.newInstance(actions);
				show(sheet, CHANGE_STATUS);

			});
		}

		// The shared container becomes visible when any of the three answers is offered, and then
		// each button is shown only for its own flag.
		if (eventButtons.isYes() || eventButtons.isNo() || eventButtons.isMaybe()) {

			yesNoMaybeContainer.setVisibility(View.VISIBLE);

			if (eventButtons.isYes()) {
				btnYes.setVisibility(View.VISIBLE);
				btnYes.setOnClickListener(view -> new SendAction("yes").execute());
			}

			if (eventButtons.isNo()) {
				btnNo.setVisibility(View.VISIBLE);
				btnNo.setOnClickListener(view -> new SendAction("no").execute());
			}

			if (eventButtons.isMaybe()) {
				btnMaybe.setVisibility(View.VISIBLE);
				btnMaybe.setOnClickListener(view -> new SendAction("maybe").execute());
			}

		}

		// A URL of "#" counts as no link. Join and Start share startJoinContainer, so either one
		// showing makes it visible.
		if (eventButtons.isShowJoinEvent() && !eventButtons.getJoinEventUrl().equals("#")) {
			startJoinContainer.setVisibility(View.VISIBLE);
			btnJoin.setVisibility(View.VISIBLE);
			btnJoin.setTag(eventButtons.getJoinEventUrl());
			btnJoin.setOnClickListener(view -> openUrl((String) view.getTag()));
		}

		if (eventButtons.isShowStartEvent() && !eventButtons.getStartEventUrl().equals("#")) {
			startJoinContainer.setVisibility(View.VISIBLE);
			btnStart.setVisibility(View.VISIBLE);
			btnStart.setTag(eventButtons.getStartEventUrl());
			btnStart.setOnClickListener(view -> openUrl((String) view.getTag()));
		}
	}

	/**
	 * Fills the connected-course card from the event's button data. The course id is stored as an
	 * Integer tag and read back the same way when "Go to Course" is tapped.
	 */
	private void updateConnectedCourse() {

		S_EventButtons connectedCourse = mEvent.getEventButtonsInfo().getEventButtons();

		if (connectedCourse.isConnectedCourse()) {

			courseLayout.setVisibility(View.VISIBLE);
			goToCourse.setTag((int) connectedCourse.getConnectedCourseId());
			courseTitle.setText(connectedCourse.getConnectedTitle());

			// Progress is shown only for an enrolled user when the server asks for it. INVISIBLE
			// rather than GONE keeps the row's space in the layout.
			if ( connectedCourse.isConnectedUserEnrolled() && connectedCourse.isShouldShowConnectedProgress()) {

				courseProgress.setVisibility( View.VISIBLE );
				courseProgress.setProgress( connectedCourse.getConnectedProgress());

				courseProgressText.setVisibility( View.VISIBLE );
				courseProgressText.setText( String.format(Locale.getDefault(), "%d%%", connectedCourse.getConnectedProgress()) );
				// 0 prints "0%" in grey, and 45 prints "45%" in green.
				courseProgressText.setTextColor( connectedCourse.getConnectedProgress() > 0 ? getResources().getColor( R.color.green_text ) : getResources().getColor( R.color.grey_text ) );

			} else {

				courseProgress.setVisibility(View.INVISIBLE);
				courseProgressText.setVisibility(View.INVISIBLE);

			}

			// An empty image URL skips Picasso and leaves whatever the view already shows.
			// Otherwise the default course image is used while loading and on error.
			if ( !connectedCourse.getConnectedImage().isEmpty() ) {
				Picasso.get()
						.load(connectedCourse.getConnectedImage())
						.placeholder( R.drawable.course_default_image_phone )
						.error( R.drawable.course_default_image_phone )
						.into( coursePicture );
			}

			goToCourse.setOnClickListener(v -> {
				Intent intent = new Intent(getActivity(), Activity_EmailCourseCard.class);
				Bundle bundle = new Bundle();
				bundle.putInt("courseid", (Integer) v.getTag());
				bundle.putInt("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
				bundle.putBoolean( "fromPush", false );
				intent.putExtras(bundle);
				startActivity(intent);
			});

		} else {

			courseLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * Same flow as updateConnectedCourse, but it opens Activity_EmailCurriculum and stores the id
	 * in a tag that the click handler casts back to Long.
	 */
	private void updateConnectedCurriculum() {

		S_EventButtons connectedCurriculum = mEvent.getEventButtonsInfo().getEventButtons();

		if (connectedCurriculum.isConnectedCurriculum()) {

			curriculumLayout.setVisibility(View.VISIBLE);
			goToCurriculum.setTag(connectedCurriculum.getConnectedCurriculumId());
			curriculumTitle.setText(connectedCurriculum.getConnectedTitle());

			if (connectedCurriculum.isConnectedUserEnrolled() && connectedCurriculum.isShouldShowConnectedProgress()) {

				curriculumProgress.setVisibility( View.VISIBLE );
				curriculumProgress.setProgress( connectedCurriculum.getConnectedProgress());

				curriculumProgressText.setVisibility( View.VISIBLE );
				curriculumProgressText.setText( String.format(Locale.getDefault(), "%d%%", connectedCurriculum.getConnectedProgress()) );
				curriculumProgressText.setTextColor( connectedCurriculum.getConnectedProgress() > 0 ? getResources().getColor( R.color.green_text ) : getResources().getColor( R.color.grey_text ) );

			} else {

				curriculumProgress.setVisibility(View.INVISIBLE);
				curriculumProgressText.setVisibility(View.INVISIBLE);

			}

			// Loads the curriculum image only when the URL is non-empty, using the default
			// curriculum drawable as placeholder and on error.
			if ( !connectedCurriculum.getConnectedImage().isEmpty() ) {
				Picasso.get()
						.load(connectedCurriculum.getConnectedImage())
						.placeholder( R.drawable.curriculum_default_image )
						.error( R.drawable.curriculum_default_image )
						.into( curriculumPicture );

			}

			goToCurriculum.setOnClickListener(v -> {
				Intent intent = new Intent(getActivity(), Activity_EmailCurriculum.class);
				Bundle bundle = new Bundle();
				bundle.putLong("tpId", (Long) v.getTag());
				bundle.putLong("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
				intent.putExtras(bundle);
				startActivity(intent);
			});

		} else {

			curriculumLayout.setVisibility(View.GONE);

		}

	}

	/**
	 * A non-empty list gets a fresh adapter and a vertical layout manager. Nested scrolling is
	 * turned off so the list scrolls with the page rather than inside it.
	 */
	private void updateCustomFields() {

		if ( mEvent.getCustomFields().size() > 0) {

			adapterCustomAttributes = new Adapter_CustomAttributes(mEvent.getCustomFields());
			customAttributesList.setHasFixedSize(false);
			customAttributesList.setNestedScrollingEnabled(false);
			customAttributesList.setAdapter(adapterCustomAttributes);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			customAttributesList.setLayoutManager(linearLayoutManager);
			customAttributesList.setVisibility( View.VISIBLE);

		} else {

			customAttributesList.setVisibility( View.GONE );

		}

	}

	/**
	 * Like updateCustomFields, but it also shows or hides the "Instructors" heading together with
	 * the list.
	 */
	private void updateInstructors() {

		if ( mEvent.getInstructors().size() > 0) {

			adapterInstructors = new Adapter_Instructors(mEvent.getInstructors());
			instructorsList.setHasFixedSize(false);
			instructorsList.setNestedScrollingEnabled(false);
			instructorsList.setAdapter(adapterInstructors);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
			instructorsList.setLayoutManager(linearLayoutManager);
			instructors.setVisibility(View.VISIBLE);
			instructorsList.setVisibility(View.VISIBLE);

		} else {

			instructors.setVisibility(View.GONE);
			instructorsList.setVisibility( View.GONE );

		}

	}

	/**
	 * Fills the header fields, then each section in turn, and reveals root only after all of them
	 * have run. The QR code comes last because it reads mEvent's QR data, which may be absent.
	 */
	private void updateUI() {

		ownerName.setText(mEvent.getOwnerName());
		membersAttending.setText(String.valueOf(mEvent.getAttendees()));
		Utils.addUrlEnabledMessage(description, mEvent.getDescription());
		// A poll count of 0 or less hides the polls row.
		if (mEvent.getPollsNum() > 0) {
			polls.setText(String.valueOf(mEvent.getPollsNum()));
			pollsContainer.setVisibility(View.VISIBLE);
		} else {
			pollsContainer.setVisibility(View.GONE);
		}

		if (mEvent.isShowAvailableSeats()) {
			seatsAvailable.setText(String.valueOf(mEvent.getSeatsAvailable()));
			seatsAvailableContainer.setVisibility(View.VISIBLE);
		} else {
			seatsAvailableContainer.setVisibility(View.GONE);
		}

		updateButtons();
		updateInstructors();
		updateCustomFields();
		updateConnectedCourse();
		updateConnectedCurriculum();
		updateAddress();
		updateVenue();
		generateQRCode();



		root.setVisibility( View.VISIBLE );

	}

	/**
	 * When title, room and information all fail sanitizeString, the whole venue block is hidden.
	 * Otherwise a missing title falls back to the translated "Venue", and room or information rows
	 * appear only with their values.
	 */
	private void updateVenue() {

		if (Utils.sanitizeString(mEvent.getVenueTitle()) == null && Utils.sanitizeString(mEvent.getVenueInfo()) == null && Utils.sanitizeString(mEvent.getVenueRoom()) == null) {
			venueContainer.setVisibility(View.GONE);
			return;
		}

		venueContainer.setVisibility(View.VISIBLE);

		if (Utils.sanitizeString(mEvent.getVenueTitle()) != null) {
			venueTitle.setText(mEvent.getVenueTitle());
		} else {
			venueTitle.setText(Utils.getMobileText("Venue"));
		}

		if (Utils.sanitizeString(mEvent.getVenueRoom()) != null) {
			venueRoom.setText(mEvent.getVenueRoom());
			venueRoom.setVisibility(View.VISIBLE);
			venueRoomLabel.setVisibility(View.VISIBLE);
		} else {
			venueRoom.setVisibility(View.GONE);
			venueRoomLabel.setVisibility(View.GONE);
		}

		if (Utils.sanitizeString(mEvent.getVenueInfo()) != null) {
			venueInformation.setText(mEvent.getVenueInfo());
			venueInformation.setVisibility(View.VISIBLE);
			venueInformationLabel.setVisibility(View.VISIBLE);
		} else {
			venueInformation.setVisibility(View.GONE);
			venueInformationLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// This must run before onViewCreated, which observes viewModel.eventDetailsLiveData.
		viewModel = new ViewModelProvider(requireActivity()).get(ViewModel_EventCard.class);
	}

	@Override
	public void onBottomSheetActionSelected(String action, String text, Serializable tag) {

		String actionRole = null;
		String requestType = "";

		switch (action) {
			case INVITE_USER_TAG: {
				requestType = "invite";
				actionRole  = mEventType == Activity_EventCard.VC_EVENT ? "virtual" : "event";
				break;
			}

			case NOTIFY_USER_TAG: {
				requestType = "notify";
				actionRole  = mEventType == Activity_EventCard.VC_EVENT ? "virtual_notify" : "event_notify";
				break;
			}

			case REGISTER_USER_TAG: {
				requestType = "assing";
				actionRole  = mEventType == Activity_EventCard.VC_EVENT ? "virtual_assign" : "event_assign";
				break;
			}

			case UNREGISTER_USER_TAG: {
				requestType = "unassign";
				actionRole  = mEventType == Activity_EventCard.VC_EVENT ? "virtual_unassign" : "event_unassign";
				break;
			}

			case SCAN_QR_CODE: {
				// When requestPermission returns true the scanner starts right away; otherwise
				// starting it is left to cameraPermissionLauncher's callback.
				if ( Utils_Permissions.requestPermission( (SchooxActivity) getActivity(), cameraPermissionLauncher, 2 ) )
					initQRScanner();
				break;
			}

			case CHANGE_STATUS_YES: {
				new SendAction("yes").execute();
				break;
			}

			case CHANGE_STATUS_NO: {
				new SendAction("no").execute();
				break;
			}

			case CHANGE_STATUS_MAYBE: {
				new SendAction("maybe").execute();
				break;
			}
		}

		if (actionRole != null) {
			Intent intent = new Intent(getActivity(), Activity_Assignments.class);
			Bundle bundle = new Bundle();
			bundle.putLong("eventId", mEventId);
			bundle.putString("type", actionRole);
			bundle.putString("action", requestType);
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate( R.layout.fragment_event_card_details, null);

		if (savedInstanceState != null) {
			mEventId = savedInstanceState.getLong(KEY_EVENT_ID);
			mEventType = savedInstanceState.getInt(KEY_EVENT_TYPE);
		} else if (getArguments() != null) {
			mEventId = getArguments().getLong(KEY_EVENT_ID);
			mEventType = getArguments().getInt(KEY_EVENT_TYPE);
		}

		initializeUI(view);
		initializeTranslations();

		return view;

	}

	@Override
	public void onDialogActionClicked(String tag, boolean action, Serializable args) {
		switch (tag) {
			case DIALOG_QR_CODE_INVALID:
			case DIALOG_QR_CODE_SUCCESS:
				if (action) {
					initQRScanner();
				}
				break;
			case DIALOG_QR_CODE_ERROR:
				if (action) {
					((SchooxActivity) getActivity()).dismissDialogFragment(DIALOG_QR_CODE_ERROR);
				}
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (showDialogInvalidQRCode) {
			showDialogInvalidQRCode = false;
			showAlertDialog(DIALOG_QR_CODE_INVALID);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong(KEY_EVENT_ID, mEventId);
		outState.putInt(KEY_EVENT_TYPE, mEventType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The observer is tied to the view lifecycle, so it stops when the view is destroyed. A
		// null event shows an error crouton, and a loading event only shows the progress bar
		// without rebinding.
		viewModel.eventDetailsLiveData.observe(getViewLifecycleOwner(), event -> {
			if (event == null) {
				Utils.showErrorCrouton(getActivity());
				return;
			}
			loadingBar.setVisibility(event.isLoading() ? View.VISIBLE : View.GONE);
			if (!event.isLoading()) {
				setData(event);
			}
		});
	}

	/**
	 * Sends one response or registration request in the background. A non-null response reopens
	 * Activity_EventCard for this event and finishes the current activity so the card reloads; a
	 * null response shows an error crouton.
	 */
	private class SendAction extends AsyncTask<String, Void, String> {
		private final String action;
		/**
		 * Stays null when the action matches none of the known keywords.
		 */
		private       String url;

		SendAction(String action) {
			this.action = action;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Records the answer through Utils.sendGAAction before the request is built.
			Utils.sendGAAction(Application_Schoox.getInstance(), "course card", "event", "answer");

			if (action.equalsIgnoreCase("yes")) {
				// Answering yes on ILT event 42 gives proxyDomain +
				// "mobile/events.php?eventId=42&answer=yes&type=ilt_event&action=saveResponse".
				// Any type other than ILT_EVENT is sent as vc_event.
				url = Utils.proxyDomain + "mobile/events.php?eventId=" + mEventId + "&answer=yes&type=" + (mEventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event") + "&action=saveResponse";
			} else if (action.equalsIgnoreCase("no")) {
				url = Utils.proxyDomain + "mobile/events.php?eventId=" + mEventId + "&answer=no&type=" + (mEventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event") + "&action=saveResponse";
			} else if (action.equalsIgnoreCase("maybe")) {
				url = Utils.proxyDomain + "mobile/events.php?eventId=" + mEventId + "&answer=maybe&type=" + (mEventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event") + "&action=saveResponse";
			} else if (action.equalsIgnoreCase("register") || action.equalsIgnoreCase("reserve")) {
				url = Utils.proxyDomain + "mobile/events.php?eventId=" + mEventId + "&type=" + (mEventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event") + "&action=register";
			} else if (action.equalsIgnoreCase("cancel")) {
				url = Utils.proxyDomain + "mobile/events.php?eventId=" + mEventId + "&type=" + (mEventType == Activity_EventCard.ILT_EVENT ? "ilt_event" : "vc_event") + "&action=cancel";
			}

			return Utils_Network.INSTANCE.doGetRequest(url, true);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			Utils.log(s);
			// Register and Cancel are enabled again before the detach check, so they recover
			// whichever way the request ended.
			btnRegister.setEnabled(true);
			btnCancel.setEnabled(true);

			// If the fragment was detached while the request ran, there is no activity to navigate
			// from, so the result is dropped.
			if (getActivity() == null) {
				return;
			}

			if (s != null) {
				Bundle bundle = new Bundle();
				// The event id here comes from the loaded mEvent, not from mEventId, so mEvent
				// must be set by the time the request completes.
				bundle.putLong("eventId", mEvent.getEventId());
				bundle.putInt("eventType", mEventType);
				Intent intent = new Intent(getActivity(), Activity_EventCard.class);
				intent.putExtras(bundle);
				startActivity(intent);
				getActivity().finish();
			} else {
				Utils.showErrorCrouton(getActivity());
				cancel(true);
			}

		}
	}
}
