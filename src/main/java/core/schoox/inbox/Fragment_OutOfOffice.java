/*
 * Shows and edits one user's out-of-office auto-response settings for an academy, then saves them.
 * onCreateView takes the academy id from the arguments or the saved state and creates a blank
 * settings object. It binds the views, sets their texts and installs the listeners, in that order,
 * because the later two steps use the view fields. It then hides the form and requests the current
 * settings. The load callback replaces the shared settings object and fills the form. The switch,
 * the clear button, the date pickers and saveSettings all change that same object. A successful
 * save closes the host activity.
 */
package core.schoox.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import core.schoox.R;
import core.schoox.profile.DatePickerFragment;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;
import core.schoox.utils.Utils_Network;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Fragment_OutOfOffice extends SchooxFragment implements DatePickerFragment.OnDateSetListener{

	/**
	 * The same key is used for the newInstance arguments and for the saved instance state, so
	 * parseBundle can read either bundle.
	 */
	private static final String ACADEMY_ID = "academyId";
	private static final String USER_ID = "userId";
	/**
	 * Request codes for the date picker. DatePickerFragment gets one and onDateSet returns it as
	 * forWhat; dateListener parses the clicked view's String tag, so the date views' tags must be
	 * "1" or "2".
	 */
	private static final int FIRST_DAY = 1;
	private static final int LAST_DAY = 2;

	private View rootView;
	/**
	 * Dates are stored in seconds since the epoch, and 0 means unset. The object is replaced when
	 * settings load, and it is never null after onCreateView.
	 */
	private S_OutOfOfficeSettings outOfOfficeSettings;
	private long academyId;

	private Switch oooSwitch;
	private Button btnSave;
	private EditText editTextSubject;
	private EditText editTextMessage;
	private ImageView clearDate;

	private LinearLayout dataContainer;
	private RelativeLayout root;
	private RelativeLayout progressBar;

	private TextView lastDayDate;
	private TextView firstDayDate;

	private TextView subject;
	private TextView subjectDescription;
	private TextView message;
	private TextView toggleButtonText;
	private TextView firstDay;
	private TextView lastDay;
	private TextView lastDayOptional;
	private TextView firstDayDescription;
	private TextView lastDayDescription;

	private Utils_Network.NetworkResponse getOutOfOfficeSettingsResponseListener;
	private Utils_Network.NetworkResponse setOutOfOfficeSettingsResponseListener;

	public Fragment_OutOfOffice() {
	}

	public static Fragment_OutOfOffice newInstance(long academyId){
		Fragment_OutOfOffice fragment = new Fragment_OutOfOffice();
		Bundle args = new Bundle();
		args.putLong(ACADEMY_ID, academyId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreateView prefers the saved state to the arguments, so the academy id must be written
		// here to survive recreation.
		outState.putLong(ACADEMY_ID, academyId);
	}

	/**
	 * A null bundle leaves academyId at its default of 0.
	 */
	private void parseBundle(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			academyId = savedInstanceState.getLong(ACADEMY_ID);
		}
	}

	/**
	 * Opens a date picker for whichever date view was clicked. It starts on the stored day, or on
	 * today when that day is 0.
	 */
	private final View.OnClickListener dateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DialogFragment dln = new DialogFragment();

			// Clears the hour, minute and second of the current time in the Schoox zone. The
			// milliseconds are not cleared, and the integer division by 1000 drops them, so today
			// is midnight in seconds.
			Calendar d = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());

			d.set(Calendar.HOUR_OF_DAY, 0);
			d.set(Calendar.MINUTE, 0);
			d.set(Calendar.SECOND, 0);

			long today = d.getTimeInMillis()/1000;
			int forWhat = Integer.parseInt((String)v.getTag());

			switch(forWhat){
				case FIRST_DAY:
					// The initial date is passed in seconds and today in milliseconds, so the
					// units differ between the two arguments.
					long firstDay = ((outOfOfficeSettings.getFirstDay()!=0)?outOfOfficeSettings.getFirstDay():today);
					dln = DatePickerFragment.newInstance(Fragment_OutOfOffice.this, firstDay, today * 1000,FIRST_DAY);
					break;
				case LAST_DAY:
					long lastDay = ((outOfOfficeSettings.getLastDay()!=0)?outOfOfficeSettings.getLastDay():today);
					dln = DatePickerFragment.newInstance(Fragment_OutOfOffice.this, lastDay, today * 1000, LAST_DAY);
					break;
			}
			dln.show(getParentFragmentManager(),
					"datePicker");
		}
	};


	private void initializeListeners(){

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSettings();
			}
		});

		// A click listener, not a checked-change listener, so the setChecked call made while
		// loading does not fire it. The container becomes INVISIBLE here, while the load callback
		// uses GONE.
		oooSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				outOfOfficeSettings.setEnabled(oooSwitch.isChecked());
				dataContainer.setVisibility((oooSwitch.isChecked())?View.VISIBLE:View.INVISIBLE);
			}
		});

		clearDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting to 0 restores "no last day", which validation skips and the load
				// callback shows in grey.
				outOfOfficeSettings.setLastDay(0);
				lastDayDate.setText(Utils.getMobileText("No last day"));
				lastDayDate.setTextColor(getResources().getColor(R.color.light_grey_text));
			}
		});

		firstDayDate.setOnClickListener(dateListener);
		lastDayDate.setOnClickListener(dateListener);

		getOutOfOfficeSettingsResponseListener = new Utils_Network.NetworkResponse() {
			@Override
			public void onWaitingFinished() {

			}

			@Override
			public void onSuccess(JSONObject jObject) {
				// For a null response the loader is hidden but root stays GONE, so the form never
				// appears and the settings keep their blank initial values.
				if(jObject == null) {
					Utils.showErrorCrouton(getActivity());
					progressBar.setVisibility(View.GONE);
					return ;
				}
				progressBar.setVisibility(View.GONE);
				root.setVisibility(View.VISIBLE);

				// A null parse result is treated as unusable data: the settings are reset to a
				// blank object, the form is hidden and an error is shown.
				outOfOfficeSettings = S_OutOfOfficeSettings.fromJSON(jObject.toString());

				if(outOfOfficeSettings != null){
					oooSwitch.setChecked(outOfOfficeSettings.getEnabled());
					// Restores the grey borders, removing any red marks left by an earlier
					// validation.
					editTextSubject.setBackgroundResource(R.drawable.grey_border_radius_big);
					editTextMessage.setBackgroundResource(R.drawable.grey_border_radius_big);
					firstDayDate.setBackgroundResource(R.drawable.grey_border_radius_big);
					editTextSubject.setText(outOfOfficeSettings.getSubject());
					editTextMessage.setText(outOfOfficeSettings.getMessage());
					if(outOfOfficeSettings.getFirstDay() != 0){
						// The server value is in seconds, and formatting takes milliseconds, hence
						// the times 1000.
						firstDayDate.setText(Utils_DateTime.getDateFormatted(outOfOfficeSettings.getFirstDay() * 1000));
						firstDayDate.setTextColor(getResources().getColor(R.color.black_text));
					}else{
						// Only a grey placeholder with today's date; the stored first day stays 0,
						// so saving with the switch on is rejected until a date is picked.
						firstDayDate.setText(String.format(Utils.getMobileText("e.g. %s"),Utils_DateTime.getDateFormatted(new Date(System.currentTimeMillis()))));
						firstDayDate.setTextColor(getResources().getColor(R.color.light_grey_text));
					}
					if(outOfOfficeSettings.getLastDay() != 0){
						lastDayDate.setText(Utils_DateTime.getDateFormatted(outOfOfficeSettings.getLastDay() * 1000));
						lastDayDate.setTextColor(getResources().getColor(R.color.black_text));
					}else{
						lastDayDate.setText(Utils.getMobileText("No last day"));
						lastDayDate.setTextColor(getResources().getColor(R.color.light_grey_text));
					}

					// The fields are shown only when the loaded settings are enabled.
					dataContainer.setVisibility((oooSwitch.isChecked())?View.VISIBLE:View.GONE);

				}
				else{
					outOfOfficeSettings = new S_OutOfOfficeSettings();
					root.setVisibility(View.GONE);
					Utils.showErrorCrouton(getActivity());
				}
			}

			@Override
			public void onFail(String msg) {
				Utils.showErrorCrouton(getActivity());
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onWaiting() {

			}
		};


		setOutOfOfficeSettingsResponseListener = new Utils_Network.NetworkResponse() {
			@Override
			public void onWaitingFinished() {

			}

			@Override
			public void onSuccess(JSONObject jObject) {
				// Closes the screen after a successful save. The null check covers a fragment that
				// is no longer attached.
				progressBar.setVisibility(View.GONE);
				if (getActivity() != null) {
					getActivity().finish();
				}
			}

			@Override
			public void onFail(String msg) {
				progressBar.setVisibility(View.GONE);
				Utils.showErrorCrouton(getActivity());
			}

			@Override
			public void onWaiting() {

			}
		};


	}

	private void initializeUI(){

		dataContainer = ((LinearLayout) rootView.findViewById(R.id.data_container));
		root = (RelativeLayout) rootView.findViewById(R.id.root);
		progressBar = (RelativeLayout) rootView.findViewById(R.id.loader);
		oooSwitch = (Switch) rootView.findViewById(R.id.ooo_switch);
		btnSave = (Button) rootView.findViewById(R.id.btn_save);
		clearDate = (ImageView) rootView.findViewById(R.id.clear_date);
		editTextSubject = (EditText) rootView.findViewById(R.id.edittext_subject);
		editTextMessage = (EditText) rootView.findViewById(R.id.edittext_message);
		toggleButtonText = (TextView) rootView.findViewById(R.id.toggle_button_text);
		firstDay = (TextView) rootView.findViewById(R.id.first_day);
		lastDay = (TextView) rootView.findViewById(R.id.last_day);
		lastDayOptional = (TextView) rootView.findViewById(R.id.last_day_optional);
		subject = (TextView) rootView.findViewById(R.id.subject);
		message = (TextView) rootView.findViewById(R.id.message);
		lastDayDate = (TextView) rootView.findViewById(R.id.last_day_date);
		firstDayDate = (TextView) rootView.findViewById(R.id.first_day_date);
		firstDayDescription = (TextView) rootView.findViewById(R.id.first_day_description);
		lastDayDescription = (TextView) rootView.findViewById(R.id.last_day_description);
		subjectDescription = (TextView) rootView.findViewById(R.id.subject_description);

	}

	/**
	 * Copies the subject and message into the settings, resets every border to grey, then
	 * validates only when enabled. A disabled setting is always sent. Example: first day
	 * 1700086400 and last day 1700000000 give first > last, so the first-day field turns red and
	 * nothing is sent. Each failed check marks its own field, so several can turn red at once.
	 */
	private void saveSettings(){
		outOfOfficeSettings.setSubject(editTextSubject.getText().toString());
		outOfOfficeSettings.setMessage(editTextMessage.getText().toString());
		boolean canSave = true;
		editTextSubject.setBackgroundResource(R.drawable.grey_border_radius_big);
		editTextMessage.setBackgroundResource(R.drawable.grey_border_radius_big);
		firstDayDate.setBackgroundResource(R.drawable.grey_border_radius_big);

		if(outOfOfficeSettings.getEnabled()){
			if(outOfOfficeSettings.getFirstDay() == 0){
				canSave = false;
				firstDayDate.setBackgroundResource(R.drawable.red_border_radius_big);
			}else{
				// A last day of 0 means open-ended, so the order check only applies when a last
				// day is set.
				if(outOfOfficeSettings.getLastDay() != 0 && (outOfOfficeSettings.getFirstDay() > outOfOfficeSettings.getLastDay())){
					canSave = false;
					firstDayDate.setBackgroundResource(R.drawable.red_border_radius_big);
				}
			}
			// The subject and message were just set from the EditTexts, so these strings are
			// non-null here.
			if(outOfOfficeSettings.getSubject().isEmpty()){
				canSave = false;
				editTextSubject.setBackgroundResource(R.drawable.red_border_radius_big);
			}
			if(outOfOfficeSettings.getMessage().isEmpty()){
				canSave = false;
				editTextMessage.setBackgroundResource(R.drawable.red_border_radius_big);
			}
		}
		if(canSave) {
			new Network_Inbox.SetOutOfOfficeSettings(academyId, Application_Schoox.getInstance().getStoredUserId(),
					outOfOfficeSettings, setOutOfOfficeSettingsResponseListener).execute();
		}
	}

	/**
	 * Every label and hint comes from Utils.getMobileText, not from the layout.
	 */
	private void updateTranslations(){

		toggleButtonText.setText(Utils.getMobileText("Turn On Automated Response"));
		firstDay.setText(Utils.getMobileText("First Day"));
		lastDay.setText(Utils.getMobileText("Last Day"));
		lastDayOptional.setText(Utils.getMobileText("Optional"));
		firstDayDescription.setText(Utils.getMobileText("The auto response will start on:"));
		lastDayDescription.setText(Utils.getMobileText("The auto response will end on:"));
		subject.setText(Utils.getMobileText("Subject"));
		subjectDescription.setText(Utils.getMobileText("Write a subject for the response"));
		message.setText(Utils.getMobileText("Message"));
		editTextSubject.setHint(Utils.getMobileText("Write a subject…"));
		editTextMessage.setHint(Utils.getMobileText("Senders will see this message"));
		btnSave.setText(Utils.getMobileText("Save"));

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.out_of_office, container, false);

		// After recreation the saved state wins over the arguments. Both carry only ACADEMY_ID.
		Bundle extras = (savedInstanceState == null) ? getArguments() : savedInstanceState;
		parseBundle(extras);

		// Gives the listeners an object to change before the load response arrives.
		outOfOfficeSettings = new S_OutOfOfficeSettings();

		initializeUI();
		updateTranslations();
		initializeListeners();

		// The form stays hidden behind the loader until the get callback shows it.
		root.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		new Network_Inbox.GetOutOfOfficeSettings(academyId, Application_Schoox.getInstance().getStoredUserId(),
				getOutOfOfficeSettingsResponseListener).execute();

		return rootView;
	}

	/**
	 * timestamp arrives in seconds. Multiplying by 1000 gives whole milliseconds, so clearing the
	 * hour, minute and second gives exact midnight in the Schoox zone. Example: a pick at 15:30
	 * that day becomes 00:00 of the same day. The result is stored in seconds and formatted from
	 * milliseconds.
	 */
	@Override
	public void onDateSet(long timestamp, long forWhat) {

		Calendar calendar = Calendar.getInstance(Utils_DateTime.getSchooxTimeZone());

		calendar.setTimeInMillis(timestamp*1000);

		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		timestamp = calendar.getTimeInMillis();
		if(forWhat==FIRST_DAY){
			outOfOfficeSettings.setFirstDay(timestamp/1000);
			firstDayDate.setText(Utils_DateTime.getDateFormatted(timestamp));
			firstDayDate.setTextColor(getResources().getColor(R.color.black));
			// Picking a first day removes any red validation border from it.
			firstDayDate.setBackgroundResource(R.drawable.grey_border_radius_big);
		}else{
			// A request code other than FIRST_DAY or LAST_DAY is ignored.
			if(forWhat==LAST_DAY){
				outOfOfficeSettings.setLastDay(timestamp/1000);
				lastDayDate.setText(Utils_DateTime.getDateFormatted(timestamp));
				lastDayDate.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
}
