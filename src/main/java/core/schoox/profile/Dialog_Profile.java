/*
 * Dialog that shows either the user's languages as a flag list or the details of one badge. Each
 * newInstance stores a type code, 0 for languages and 1 for a badge, with its payload in the
 * arguments. onCreateDialog reads them back, inflates the matching layout into an AlertDialog and
 * lets setUpUIBasedOnType fill it.
 */
package core.schoox.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Dialog_Profile extends AppCompatDialogFragment {
	public static final String TAG = Dialog_Profile.class.getSimpleName();
	private static final String LANGUAGES = "languages";
	private static final String BADGE = "badge";
	private static final String TYPE = "type";
	/**
	 * 0 selects the languages layout; any other value is treated as a badge.
	 */
	private int type;
	private List<S_LanguageProfile> languages;
	private S_Badge badge;

	public static Dialog_Profile newInstance(ArrayList<S_LanguageProfile> languagesList) {
		Dialog_Profile fragment = new Dialog_Profile();
		Bundle args = new Bundle();
		args.putInt(TYPE, 0);
		args.putSerializable(LANGUAGES, languagesList);
		fragment.setArguments(args);
		return fragment;
	}

	public static Dialog_Profile newInstance(S_Badge badge) {
		Dialog_Profile fragment = new Dialog_Profile();
		Bundle args = new Bundle();
		args.putInt(TYPE, 1);
		args.putSerializable(BADGE, badge);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Both branches style the title with the toolbar colors; the badge branch also needs a
	 * non-null badge.
	 */
	private void setUpUIBasedOnType(int type, View view) {
		Context ctx = getContext();
		TextView title;

		switch (type) {
			case 0: // LANGUAGES
				title = view.findViewById(R.id.tv_title);
				title.setBackgroundColor(Utils.getToolbarColor());
				title.setTextColor(Utils.getToolbarTitleColor());
				title.setText(Utils.getMobileText("Your languages"));

				RecyclerView flagsRecycler = view.findViewById(R.id.flags_recycler);
				Adapter_Flags adapter_flags = new Adapter_Flags(languages);
				LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false);
				flagsRecycler.setLayoutManager(layoutManager);
				flagsRecycler.setAdapter(adapter_flags);

				break;

			default: // BADGE
				title = view.findViewById(R.id.tv_title);
				title.setBackgroundColor(Utils.getToolbarColor());
				title.setTextColor(Utils.getToolbarTitleColor());
				title.setText(badge.getName());

				TextView badgeDesc = view.findViewById(R.id.tv_badge_desc);
				ImageView badgeImage = view.findViewById(R.id.image_badge);
				TextView awarded = view.findViewById(R.id.tv_awarded);
				Picasso.get().load(badge.getPhoto()).placeholder(R.drawable.post_default_badge_image).into(badgeImage);

				// An empty description hides its view instead of showing a blank line.
				if (badge.getDescription().equals(""))
					badgeDesc.setVisibility(View.GONE);
				else
					badgeDesc.setText(badge.getDescription());

				// The awarded count is a string. Exactly "1" uses the singular text; anything else
				// goes into the plural template, so "5" gives the Awarded 5 times wording.
				if (badge.getAwarded().equalsIgnoreCase("1")) {
					awarded.setText(Utils.getMobileText("Awarded 1 time"));
				} else {
					awarded.setText(String.format(Utils.getMobileText("Awarded %s times"), badge.getAwarded()));
				}

				break;
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Context ctx = getContext();
		Bundle args = getArguments();

		type = args.getInt(TYPE);
		// Only the payload stored by the chosen newInstance is present, so the other field reads
		// back as null.
		languages = (List<S_LanguageProfile>) args.getSerializable(LANGUAGES);
		badge = (S_Badge) args.getSerializable(BADGE);

		// Inflated with no parent because AlertDialog attaches it through setView. The layout must
		// match the type so that the ids looked up in setUpUIBasedOnType exist.
		View view = LayoutInflater.from(ctx).inflate(type == 0 ? R.layout.dialog_flags : R.layout.dialog_badge, null);
		AlertDialog alertDialog = new AlertDialog.Builder(ctx).setView(view).create();
		setUpUIBasedOnType(type, view);
		return alertDialog;
	}
}
