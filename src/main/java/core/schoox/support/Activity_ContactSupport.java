/*
 * Runs a support contact screen that either shows an information-only header or a form (name,
 * email, subject, message, optional attachment) which is posted as a support ticket. onCreate
 * picks one of three layouts from the S_ContactForm passed in the intent or restored from saved
 * state: no form gives a login-only form, type "information" shows only the header, and any other
 * type shows the full form. Attachments go through a picker, the Utils_Upload singleton and a
 * server-side save step before they appear as finished. Phone numbers found in the header text are
 * listed and open the dialer when tapped.
 */
package core.schoox.support;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import core.schoox.R;
import core.schoox.content_library.S_PendingFile;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.BottomSheetAction;
import core.schoox.utils.Fragment_BottomSheetActions;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_File;
import core.schoox.utils.Utils_Network;
import core.schoox.utils.Utils_String;
import core.schoox.utils.Utils_Upload;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Activity_ContactSupport extends SchooxActivity implements Fragment_BottomSheetActions.BottomSheetListener,
        Adapter_ContactSupportAttachments.ActionListener, Utils_Upload.UploadListener, Adapter_PhoneSupport.ActionListener
{
	public final static String NO_NET_DIALOG_TAG = "noNetDialog";
	public final static String SOURCE = "tickets";
	/**
	 * Sent with SOURCE to the attachment-save request in onCompleted.
	 */
	public final static Integer TYPE = 36;
	public static final String CONTACT_SUPPORT_FORM = "contactSupportForm";
	public static final String CONTACT_SUPPORT_FORM_TITLE = "contactSupportFormTitle";
	public static final String SUBJECTS_DROPDOWN = "subjectsDropdown";
	/**
	 * The last upload reported complete; a failed server save removes this entry from the list.
	 */
	private S_PendingFile lastPendingFileSaving;
	// UI
	private TextView headerTitle, headerDescription, nameTitle, emailTitle, subjectTitle, questionTitle, attachmentsTitle, attachmentsOptionalMessage,
			attachmentsUploadQuestion, phoneSupportTitle, subjectDropdown;
	private EditText usersName, usersEmail, questionText;
	private LinearLayout headerLayout, nameLayout, emailLayout, subjectLayout, questionLayout, attachmentsLayout, phoneSupportLayout;
	private Button uploadAttachmentsButton, sendMessageButton;
	private RecyclerView attachmentsRecycler, phoneSupportRecycler;
	private Adapter_ContactSupportAttachments adapterAttachments;
	private Adapter_PhoneSupport adapterPhones;
	// END UI
	private S_ContactForm contactForm;
	/**
	 * The "Param" fields are copied from the inputs by prepareParams right before sendPost reads
	 * them.
	 */
	private String contactFormTitle, selectedSubject, emailParam, nameParam, questionParam, attachmentParam, origin;
	private long academyId;
	private List<S_ContactFormSubject> subjectsList;
	/**
	 * Filled by retrievePhones and kept across calls, so a number is listed once even if it
	 * appears in the text twice.
	 */
	private ArrayList<String> phones = new ArrayList<>();

	/**
	 * Stays null unless the form allows attachments; at most one finished attachment is kept,
	 * because onCompleted clears the list first.
	 */
	private ArrayList<S_PendingFile> attachmentsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Phones are locked to portrait; tablets may rotate, and onSaveInstanceState then keeps
		// the form across recreation.
		if (!Utils.isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_contact_support);

		if(savedInstanceState == null) {
			// A fresh start requires intent extras; getExtras() is used without a null check.
			origin = getIntent().getExtras().getString("origin");
			academyId = getIntent().getExtras().getLong("academy_id");
			contactFormTitle = getIntent().getExtras().getString(CONTACT_SUPPORT_FORM_TITLE);
			try {
				contactForm = (S_ContactForm) getIntent().getExtras().getSerializable(CONTACT_SUPPORT_FORM);
			} catch (Exception e) {
				Utils.log(e);
			}
		} else {
			origin = savedInstanceState.getString("origin");
			academyId = savedInstanceState.getLong("academy_id");
			contactFormTitle = savedInstanceState.getString(CONTACT_SUPPORT_FORM_TITLE);
			if(savedInstanceState.getSerializable(CONTACT_SUPPORT_FORM) != null) {
				contactForm = (S_ContactForm) savedInstanceState.getSerializable(CONTACT_SUPPORT_FORM);
			}
		}


		initializeUi();

		// A null form, whether absent or unreadable, falls through to the minimal login-only form
		// below.
		if(contactForm != null) {
			if (Utils.sanitizeString(contactForm.getContactFormHeader()) != null) {
				headerTitle.setText(contactForm.getContactFormHeader());
			} else {
				headerTitle.setVisibility(View.GONE);
			}

			// The form type must be non-null, and for non-information forms the origin extra must
			// be non-null too, because equals is called on both.
			if(contactForm.getContactFormType().equals("information")) {
				if (Utils.sanitizeString(contactForm.getContactFormInformationDescription()) != null) {
					Utils.addUrlEnabledMessage(headerDescription, contactForm.getContactFormInformationDescription());
					// retrievePhones reads headerDescription's displayed text, so it must run
					// after the description has been set.
					retrievePhones();
					headerDescription.setVisibility(View.VISIBLE);
					phoneSupportLayout.setVisibility(phones.isEmpty() ? View.GONE : View.VISIBLE);
				} else {
					headerDescription.setVisibility(View.GONE);
					phoneSupportLayout.setVisibility(View.GONE);
				}
				nameLayout.setVisibility(View.GONE);
				emailLayout.setVisibility(View.GONE);
				subjectLayout.setVisibility(View.GONE);
				questionLayout.setVisibility(View.GONE);
				attachmentsLayout.setVisibility(View.GONE);
				sendMessageButton.setVisibility(View.GONE);
			} else {
				if (Utils.sanitizeString(contactForm.getContactFormFormDescription()) != null) {
					Utils.addUrlEnabledMessage(headerDescription, contactForm.getContactFormFormDescription());
					retrievePhones();
					headerDescription.setVisibility(View.VISIBLE);
					phoneSupportLayout.setVisibility(phones.isEmpty() ? View.GONE : View.VISIBLE);
				} else {
					headerDescription.setVisibility(View.GONE);
					phoneSupportLayout.setVisibility(View.GONE);
				}
				nameLayout.setVisibility(View.VISIBLE);
				emailLayout.setVisibility(View.VISIBLE);
				subjectLayout.setVisibility(View.VISIBLE);
				questionLayout.setVisibility(View.VISIBLE);
				attachmentsLayout.setVisibility(contactForm.getContactFormShowUploadAttachment() ? View.VISIBLE : View.GONE);
				sendMessageButton.setVisibility(View.VISIBLE);
				phoneSupportLayout.setVisibility(phones.isEmpty() ? View.GONE : View.VISIBLE);
				// The login origin keeps the form's subjects, adds a "Login" entry and preselects
				// it, and leaves name and email empty instead of prefilling them.
				if(origin.equals("Mobile Login Support Form")) {
					subjectsList = contactForm.getContactFormSubjects();
					S_ContactFormSubject loginSubject = new S_ContactFormSubject();
					loginSubject.setSubjectId("login");
					loginSubject.setSubjectTitle("Login");
					subjectsList.add(loginSubject);
					selectedSubject = loginSubject.getSubjectId();
					subjectDropdown.setText(findSubjectByID(selectedSubject));
				} else {
					if (Utils.sanitizeString(contactForm.getContactFormName()) != null) {
						usersName.setText(contactForm.getContactFormName());
					}
					if (Utils.sanitizeString(contactForm.getContactFormEmail()) != null) {
						usersEmail.setText(contactForm.getContactFormEmail());
					}
					subjectsList = contactForm.getContactFormSubjects();
					selectedSubject = contactForm.getContactFormSubject();
					subjectDropdown.setText(findSubjectByID(selectedSubject));
				}
				if (contactForm.getContactFormShowUploadAttachment()) {
					attachmentsList = new ArrayList<>();
					lastPendingFileSaving = new S_PendingFile();
					uploadAttachmentsButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							checkForStoragePermission();
						}
					});

					// The attachments recycler and adapter exist only in this branch; the upload
					// callbacks that use adapterAttachments assume it was created.
					attachmentsRecycler = (RecyclerView) findViewById(R.id.attachments_recycler);
					LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
					attachmentsRecycler.setLayoutManager(layoutManager);
					adapterAttachments = new Adapter_ContactSupportAttachments(this);
					attachmentsRecycler.setAdapter(adapterAttachments);
				}
				initializeListeners();
			}
		} else {
			// Without a form, the header, attachments and phone sections are hidden and the
			// subject is fixed to a single "Login" entry.
			headerLayout.setVisibility(View.GONE);
			attachmentsLayout.setVisibility(View.GONE);
			phoneSupportLayout.setVisibility(View.GONE);
			subjectsList = new ArrayList<>();
			S_ContactFormSubject loginSubject = new S_ContactFormSubject();
			loginSubject.setSubjectId("login");
			loginSubject.setSubjectTitle("Login");
			subjectsList.add(loginSubject);
			selectedSubject = "login";
			// The list entry keeps the raw title "Login", but the dropdown shows the localized
			// text; picking it again is ignored, so the text does not change.
			subjectDropdown.setText(Utils.getMobileText("Login"));
			initializeListeners();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Binds every view and sets localized labels and hints; contactFormTitle must already be read
	 * because it titles the action bar.
	 */
	private void initializeUi() {
		initializeActionBar(contactFormTitle);
		headerLayout = (LinearLayout) findViewById(R.id.contactsupport_header_ll);
		headerTitle = (TextView) findViewById(R.id.contactsupport_header_title_tv);
		headerDescription = (TextView) findViewById(R.id.contactsupport_header_description_tv);

		nameLayout = (LinearLayout) findViewById(R.id.contactsupport_name_ll);
		nameTitle = (TextView) findViewById(R.id.contactsupport_name_title_tv);
		nameTitle.setText(Utils.getMobileText("Name"));
		usersName = (EditText) findViewById(R.id.contactsupport_name_et);
		usersName.setHint(Utils.getMobileText("Full name"));

		emailLayout = (LinearLayout) findViewById(R.id.contactsupport_email_ll);
		emailTitle = (TextView) findViewById(R.id.contactsupport_email_title_tv);
		emailTitle.setText(Utils.getMobileText("Email"));
		usersEmail = (EditText) findViewById(R.id.contactsupport_email_et);
		usersEmail.setHint(Utils.getMobileText("you@example.com"));

		subjectLayout = (LinearLayout) findViewById(R.id.contactsupport_subject_ll);
		subjectTitle = (TextView) findViewById(R.id.contactsupport_subject_title_tv);
		subjectTitle.setText(Utils.getMobileText("Subject"));
		subjectDropdown = (TextView) findViewById(R.id.contactsupport_subject_dropdown);

		questionLayout = (LinearLayout) findViewById(R.id.contactsupport_question_ll);
		questionTitle = (TextView) findViewById(R.id.contactsupport_question_title_tv);
		questionTitle.setText(Utils.getMobileText("How can we help?"));
		questionText = (EditText) findViewById(R.id.contactsupport_question_et);
		questionText.setHint(Utils.getMobileText("Type your message here"));

		attachmentsLayout = (LinearLayout) findViewById(R.id.attachments_ll);
		attachmentsTitle = (TextView) findViewById(R.id.attachments_title);
		attachmentsTitle.setText(Utils.getMobileText("Upload attachment"));
		attachmentsOptionalMessage = (TextView) findViewById(R.id.attachments_optional_message);
		attachmentsOptionalMessage.setText(Utils.getMobileText("Optional"));
		attachmentsUploadQuestion = (TextView) findViewById(R.id.attachments_upload_question);
		attachmentsUploadQuestion.setText(Utils.getMobileText("Add a photo or file?"));
		uploadAttachmentsButton = (Button) findViewById(R.id.attachments_upload_button);
		uploadAttachmentsButton.setText(Utils.getMobileText("Upload"));

		sendMessageButton = (Button) findViewById(R.id.contact_support_send_message);
		sendMessageButton.setText(Utils.getMobileText("Send Message"));

		phoneSupportLayout = (LinearLayout) findViewById(R.id.phone_support_ll);
		phoneSupportTitle = (TextView) findViewById(R.id.phone_support_title);
		phoneSupportTitle.setText(Utils.getMobileText("Phone Support"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)	{
		outState.putString("origin", origin);
		outState.putLong("academy_id", academyId);
		outState.putString(CONTACT_SUPPORT_FORM_TITLE, contactFormTitle);
		if(contactForm != null) {
			outState.putSerializable(CONTACT_SUPPORT_FORM, contactForm);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Only logs and opens the picker; no permission is requested here.
	 */
	private void checkForStoragePermission() {
		Utils.log("upload file called");
		openUploadFilePicker();
	}

	/**
	 * Grey border marks a field as fine; markUnfilledField's red border flags it as missing or
	 * invalid.
	 */
	private void markFilledField(TextView v) {
		v.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.grey_border_radius_big));
	}

	private void markUnfilledField(TextView v) {
		v.setBackground(ContextCompat.getDrawable(Application_Schoox.getInstance(), R.drawable.red_border_radius_big));
	}

	/**
	 * Linear search over subjectsList; an unknown id gives an empty title, so the dropdown shows
	 * blank text. Each subject id must be non-null.
	 */
	private String findSubjectByID(String id) {
		for (int i = 0; i < subjectsList.size(); i++) {
			if (subjectsList.get(i).getSubjectId().equals(id)) {
				return subjectsList.get(i).getSubjectTitle();
			}
		}
		return "";
	}

	private void openUploadFilePicker() {
		// The picker opens only with a network connection, because the chosen file is uploaded
		// right away; otherwise an alert is shown.
		if (Utils.isNetworkAvailable()) {
			Utils_File.pickFile(requestPickFile);
			return;
		} else {
			SchooxAlertDialogFragment alertDialog = new SchooxAlertDialogFragment.Builder()
					.setMessage(Utils.getMobileText("An internet connection is required")).setOk(Utils.getMobileText("OK")).setData(null).build();
			alertDialog.show(getSupportFragmentManager(), NO_NET_DIALOG_TAG);
		}
	}

	private void initializeListeners() {
		// Each text watcher turns the field's border back to grey on any edit, which clears the
		// red mark left by checkEmptyFields.
		usersName.setTextColor(ContextCompat.getColor(this, R.color.grey_text));
		usersName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				markFilledField(usersName);
			}
		});
		usersEmail.setTextColor(ContextCompat.getColor(this, R.color.grey_text));
		usersEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				markFilledField(usersEmail);
			}
		});
		subjectDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds one bottom-sheet action per subject, with the id as option id and the
				// title as data; the SUBJECTS_DROPDOWN source routes the choice to
				// onBottomSheetActionSelected.
				List<BottomSheetAction> actions = new ArrayList<>();
				for (int i = 0; i < subjectsList.size(); i++) {
					actions.add(new BottomSheetAction(subjectsList.get(i).getSubjectTitle(), String.valueOf(subjectsList.get(i).getSubjectId()),
							subjectsList.get(i).getSubjectTitle()));
				}
				Fragment_BottomSheetActions fragment = Fragment_BottomSheetActions.newInstance(new ArrayList<>(actions), SUBJECTS_DROPDOWN);
				Activity_ContactSupport.this.show(fragment);
			}
		});
		questionText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				markFilledField(questionText);
			}
		});

		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Posts only when all three fields are filled and the email is valid; otherwise
				// checkEmptyFields applies the same rules to mark which fields failed.
				if (readyForPost()) {
					prepareParams();
					sendPost();
				} else {
					checkEmptyFields();
				}
			}
		});
	}

	private void checkEmptyFields() {
		if (usersName.getText().toString().equals("")) {
			markUnfilledField(usersName);
		}
		// An email is marked when empty or when it does not fully match Android's EMAIL_ADDRESS
		// pattern, as readyForPost requires.
		if (usersEmail.getText().toString().equals("") || !validateEmail()) {
			markUnfilledField(usersEmail);
		}
		if (questionText.getText().toString().equals("")) {
			markUnfilledField(questionText);
		}
	}

	private void prepareParams() {
		nameParam = usersName.getText().toString();
		emailParam = usersEmail.getText().toString();
		questionParam = questionText.getText().toString();
		if(attachmentsList != null) {
			// Only the first attachment's server filename is sent. When uploads are disabled the
			// list is null and attachmentParam stays null.
			attachmentParam = (attachmentsList.isEmpty()) ? "" : attachmentsList.get(0).getFilename();
		}
	}

	private boolean readyForPost() {
		return (!usersName.getText().toString().equals("") && !usersEmail.getText().toString().equals("") && !questionText.getText().toString()
				.equals("") && validateEmail());
	}

	private boolean validateEmail() {
		String email = usersEmail.getText().toString();
		Pattern p = Patterns.EMAIL_ADDRESS;
		Matcher m = p.matcher(email);
		if (!m.matches()) {
			return false;
		}
		return true;
	}

	private void sendPost() {
		// Submits the collected fields with origin, academy and subject id; the send button is
		// disabled while the request runs so it cannot be sent twice.
		Network_HelpSupport.SendContactSupportTicket sendPost = new Network_HelpSupport.SendContactSupportTicket(attachmentParam, emailParam,
				questionParam, nameParam, origin, academyId, selectedSubject, new Utils_Network.NetworkResponse() {
			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {
					S_ContactSupportResult res = S_ContactSupportResult.fromJSON(result);
					// The activity closes only when the response parses into a result; a null
					// body, an unparsable body or a failure keeps the form open with an error
					// crouton.
					if(res != null) {
						finish();
					} else {
						Utils.showErrorCrouton(Activity_ContactSupport.this);
					}
				} else {
					Utils.showErrorCrouton(Activity_ContactSupport.this);
				}
			}

			@Override
			public void onFail(String error) {
				Utils.showErrorCrouton(Activity_ContactSupport.this);
			}

			@Override
			public void onWaiting() {
				sendMessageButton.setEnabled(false);
			}

			@Override
			public void onWaitingFinished() {
				sendMessageButton.setEnabled(true);
			}
		});
		sendPost.execute();
	}

	/**
	 * Registered as a field initializer, so registration happens before the activity starts, as
	 * the result API requires.
	 */
	ActivityResultLauncher requestPickFile = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onFilePicked);

	private void onFilePicked(Uri uri) {
		// The GetContent contract delivers null when the user backs out of the picker, and nothing
		// happens then.
		if (uri != null) {
			new Utils_File.ParseFileAsyncTask(this, uri, (mFile) -> parseFileCallback(uri, mFile)).execute();
		}
	}

	private void parseFileCallback(Uri uri, File file) {
		// Posting to the main looper makes the upload start and any crouton run on the main
		// thread, whatever thread the parse callback arrives on.
		new Handler(getMainLooper()).post(() -> uploadPickedFile(file, uri));
	}

	private void uploadPickedFile(File file, Uri uri) {
		String fileName = Utils_String.escapeFilename(file.getName());

		String p = Utils_File.getMIMEType(Application_Schoox.getInstance().getApplicationContext(), uri);
		Utils.log("mime:" + p);
		// An image MIME type is derived only for names containing .jpg, .gif, .jpeg or .png past
		// index 0, from the text after the last dot. For example, "photo.png" gives "png" and
		// "image/png", while "a.jpg.pdf" passes the check but maps "pdf".
		String picMimeType = (fileName.toLowerCase().indexOf(".jpg") > 0 || fileName.toLowerCase().indexOf(".gif") > 0 || fileName.toLowerCase()
				.indexOf(".jpeg") > 0 || fileName.toLowerCase().indexOf(".png") > 0) && fileName.contains(".") ? MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length())) : null;

		// The resolver's type and the extension-based type are checked together; progress and
		// completion return through this activity's UploadListener callbacks.
		if (Utils_File.isAllowedMimeTypeForUpload(p, picMimeType)) {
			Utils_Upload.getInstance().upload(file, fileName, 0, false, false, this, null, "");
		} else {
			Utils.showCrouton(Activity_ContactSupport.this, Utils.getMobileText("File type not supported"));
		}
	}

	private void initializePhoneSupport() {
		// Set up only once retrievePhones has found a number, so adapterPhones stays null when
		// there are none.
		phoneSupportRecycler = (RecyclerView) findViewById(R.id.phone_support_recycler);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
		phoneSupportRecycler.setLayoutManager(layoutManager);
		adapterPhones = new Adapter_PhoneSupport(this);
		phoneSupportRecycler.setAdapter(adapterPhones);
	}

	@Override
	public void onBottomSheetActionSelected(String optionId, String source, Serializable data) {
		// data is the subject title placed as the third BottomSheetAction argument; picking the
		// already selected subject changes nothing.
		if (source.equals(SUBJECTS_DROPDOWN)) {
			if (!optionId.equals(selectedSubject)) {
				selectedSubject = optionId;
				subjectDropdown.setText((String) data);
			}
		}
	}

	@Override
	public void onProgressUpdate(S_PendingFile pendingFile) {
		addAttachmentInList(pendingFile);
	}

	@Override
	public void onStatusChanged(S_PendingFile pendingFile, TransferState state) {
		// Only in-progress and failed transfers refresh the list here; completion comes through
		// onCompleted, and cancellation through onCanceled.
		if (TransferState.IN_PROGRESS.name().equalsIgnoreCase(state.name())
				|| TransferState.FAILED.name().equalsIgnoreCase(state.name())) {
			addAttachmentInList(pendingFile);
		}
	}

	@Override
	public void onCompleted(S_PendingFile pendingFile) {
		// After the file reaches storage, the server is asked to save it as an attachment before
		// it counts as finished.
		lastPendingFileSaving = pendingFile;
		Network_HelpSupport.UploadAttachment network = new Network_HelpSupport.UploadAttachment(pendingFile.getFilename(), SOURCE, TYPE, new Utils_Network.NetworkResponse() {
			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {
					S_SaveAttachmentResult attachment = S_SaveAttachmentResult.fromJSON(result.toString(), pendingFile.getTransferId());
					// The finished entry keeps the picker name, size and local path from the
					// upload but takes its transfer id, filename and thumbnail from the server,
					// with progress 100.
					S_PendingFile file = new S_PendingFile();
					file.setTransferId((int) attachment.getTransferId());
					file.setStatus(8);
					file.setFilepickerFilename(pendingFile.getFilepickerFilename());
					file.setSize(Double.parseDouble(pendingFile.getSize().toString()));
					file.setFilename(attachment.getFile());
					file.setFilePath(pendingFile.getFilePath());
					file.setThumbnailUrl(attachment.getSrc());
					file.setProgress(100);
					// Clearing first keeps only this attachment, and hiding the upload button
					// stops a second one until it is deleted.
					attachmentsList.clear();
					addAttachmentInList(file);
					uploadAttachmentsButton.setVisibility(View.GONE);
				} else {
					// A missing body or a failed request drops the pending row, which shows the
					// upload button again when the list empties.
					removeAttachmentFromList(lastPendingFileSaving);
					Utils.showErrorCrouton(Activity_ContactSupport.this);
				}
			}

			@Override
			public void onFail(String error) {
				removeAttachmentFromList(lastPendingFileSaving);
				Utils.showErrorCrouton(Activity_ContactSupport.this);
			}

			@Override
			public void onWaiting() {

			}

			@Override
			public void onWaitingFinished() {

			}
		});
		network.execute();
	}

	@Override
	public void onDelete(S_PendingFile pendingFile) {
		// User actions also tell the upload manager to drop the transfer; onCanceled only updates
		// the list.
		removeAttachmentFromList(pendingFile);
		Utils_Upload.getInstance().remove(pendingFile.getTransferId());
	}

	@Override
	public void onCancelUpload(S_PendingFile pendingFile) {
		removeAttachmentFromList(pendingFile);
		Utils_Upload.getInstance().remove(pendingFile.getTransferId());
	}

	@Override
	public void onCanceled(S_PendingFile pendingFile) {
		removeAttachmentFromList(pendingFile);
	}

	/**
	 * Removes the first entry with a matching transfer id; an unknown id changes nothing, but the
	 * button state and adapter are still refreshed.
	 */
	private void removeAttachmentFromList(S_PendingFile pendingFile) {
		for (int i = 0; i < attachmentsList.size(); i++) {
			if (attachmentsList.get(i).getTransferId() == pendingFile.getTransferId()) {
				attachmentsList.remove(i);
				break;
			}
		}
		// An empty list brings the upload button back, since onCompleted hid it for the single
		// allowed attachment.
		if (attachmentsList.isEmpty()) {
			uploadAttachmentsButton.setVisibility(View.VISIBLE);
		}
		checkButton(attachmentsList);
		ViewGroup transitionsContainer = (ViewGroup) findViewById(R.id.coordinator);
		TransitionManager.beginDelayedTransition(transitionsContainer);
		adapterAttachments.setData(attachmentsList);
	}

	/**
	 * Upserts by transfer id. A known id is replaced at the same index so its row keeps its place,
	 * and an unknown id is appended. The transition only runs for a new row, so repeated progress
	 * updates do not animate each time.
	 */
	private void addAttachmentInList(S_PendingFile pendingFile) {
		boolean added = false;
		//check if exists
		if (!attachmentsList.isEmpty()) {
			for (int i = 0; i < attachmentsList.size(); i++) {
				if (attachmentsList.get(i).getTransferId() == pendingFile.getTransferId()) {
					attachmentsList.remove(i);
					attachmentsList.add(i, pendingFile);
					added = true;
					break;
				}
			}
			if (!added) {
				attachmentsList.add(pendingFile);
			}
		} else {
			attachmentsList.add(pendingFile);
		}
		checkButton(attachmentsList);
		if (!added) {
			ViewGroup transitionsContainer = (ViewGroup) findViewById(R.id.coordinator);
			TransitionManager.beginDelayedTransition(transitionsContainer);
		}
		adapterAttachments.setData(attachmentsList);
	}

	/**
	 * Sending is blocked while any attachment is below 100% progress. An empty list enables it, so
	 * a removed unfinished upload no longer blocks sending.
	 */
	private void checkButton(ArrayList<S_PendingFile> attachments) {
		for (S_PendingFile file : attachments) {
			if (file.getProgress() < 100) {
				sendMessageButton.setEnabled(false);
				return;
			}
		}
		sendMessageButton.setEnabled(true);
	}

	private void retrievePhones() {
		// Every character other than a digit, hyphen, parenthesis, plus or whitespace becomes a
		// dot, and newlines become dots too. The text is then split on dots, and pieces of 6 to 19
		// characters (counted before trimming) are kept trimmed. For example, "Call +1 (555)
		// 010-2030 today" leaves " +1 (555) 010-2030 ", which is 19 characters and becomes "+1
		// (555) 010-2030".
		String line = headerDescription.getText().toString();
		line = line.replaceAll("[^\\d-()+\\s]", ".");
		line = line.replaceAll("[\\n]", ".");
		String[] linePhones = line.split("\\.");
		for (int i = 0; i < linePhones.length; i++) {
			if (!linePhones[i].equals(".") && linePhones[i].length() > 5 && linePhones[i].length() < 20) {
				if (!phones.contains(linePhones[i].trim())) {
					phones.add(linePhones[i].trim());
				}
			}
		}
		if (!phones.isEmpty()) {
			initializePhoneSupport();
			adapterPhones.setData(phones);
		}
	}

	@Override
	public void onPhoneClicked(String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		String uri = "tel:" + phone.trim();
		intent.setData(Uri.parse(uri));
		startActivity(intent);
	}


}
