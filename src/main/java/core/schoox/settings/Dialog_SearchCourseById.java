/*
 * Shows a dialog that asks for a course id. The dialog has its own layout, a transparent
 * background and no title, and its labels come from Utils.getMobileText. Cancel dismisses it. OK
 * parses the field as an int and opens the course card screen for that id. If parsing fails, a
 * message is written into the same field.
 */
package core.schoox.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import core.schoox.R;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.utils.Utils;

public class Dialog_SearchCourseById extends AppCompatDialogFragment {

	private EditText courseid;
					    private TextView save;
	/**
	 * Returns the field assigned in onCreateDialog, so it is null until the dialog has been built.
	 */
	private EditText getCourseId() {
		return courseid;
}
	public static Dialog_SearchCourseById newInstance() {
Bundle args = new Bundle();
Dialog_SearchCourseById fragment = new Dialog_SearchCourseById();
fragment.setArguments(args);
return fragment;
}


@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {

		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		final View dialogLayout = inflater.inflate(R.layout.dialog_search_course, null);
		AlertDialog.Builder builder =
		new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
		builder.setView(dialogLayout);
		final Dialog dialog = builder.create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv_title = (TextView) dialogLayout.findViewById(R.id.title);
		tv_title.setText(Utils.getMobileText("Type course id (number)"));
		courseid = (EditText) dialogLayout.findViewById(R.id.course_id);
		TextView cancel = (TextView) dialogLayout.findViewById(R.id.cancel);
		cancel.setText(Utils.getMobileText("Cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

		dismiss();
		}
		});
		save = (TextView) dialogLayout.findViewById(R.id.ok);
		save.setText(Utils.getMobileText("OK"));
		save.setOnClickListener(new View.OnClickListener() {

@Override
public void onClick(View v) {

		try {
		// Example: "123" opens course 123. Empty text or "12a" throws NumberFormatException and
		// goes to the catch below.
		int course = Integer.parseInt(getCourseId().getText().toString());
		Intent intent = new Intent(getContext(), Activity_EmailCourseCard.class);
		Bundle bundle = new Bundle();
		bundle.putInt("courseid", course);
		bundle.putBoolean("fromPush", false);
		intent.putExtras(bundle);
		startActivity(intent);

		} catch (Exception e) {
		// The message replaces the typed text in the input field itself, and the dialog stays
		// open.
		getCourseId().setText("Please type only the course id");

		}

		}
		});

		return dialog;
		}
		}
