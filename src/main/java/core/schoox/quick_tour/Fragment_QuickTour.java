/*
 * Renders one quick-tour page: the page image chosen by the "index" argument, with an "enter now"
 * button overlaid at the image's top-left corner. The image assets, button asset and button
 * padding come from one of three tiers chosen by the display width in pixels. Tapping the button
 * stores HasSeenTour in the "schooxAuth" preferences and then calls enter() on the hosting
 * Activity_QuickTour. This fragment therefore has to be hosted by that activity.
 */
package core.schoox.quick_tour;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import core.schoox.R;

public class Fragment_QuickTour extends Fragment {

	int imageIndex;
	ImageView image;
	ImageView enter;

	/**
	 * The flag is written with apply(), which persists asynchronously, before leaving the tour;
	 * the cast throws ClassCastException under any other host activity.
	 */
	private View.OnClickListener enterListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			SharedPreferences preferences = getActivity().getSharedPreferences("schooxAuth", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("HasSeenTour", true);
			editor.apply();
			((Activity_QuickTour) getActivity()).enter();
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.quick_tour_fragment, container, false);

		// The adapter sets this to a value from 0 to 4.
		imageIndex = getArguments().getInt("index");

		image = (ImageView) v.findViewById(R.id.image);

		enter = (ImageView) v.findViewById(R.id.right_rel);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;

		Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		int width;
		Point size = new Point();
		// Width in pixels for the current rotation, not density-independent units, so the tier
		// thresholds below are pixel counts.
		display.getSize(size);
		width = size.x;

		int firstTime1;
		int firstTime2;
		int firstTime3;
		int firstTime4;
		int firstTime5;
		int enterNow;

		int margin;
		int margin2;
		// Width tiers pick the c, b or a asset sets; for example, a 720 px wide screen fails width
		// >= 1080, passes >= 640, and gets the _b images with margin 35 and margin2 42.
		if (width >= 1080) {
			firstTime1 = R.drawable.first_time_1_c;
			firstTime2 = R.drawable.first_time_2_c;
			firstTime3 = R.drawable.first_time_3_c;
			firstTime4 = R.drawable.first_time_4_c;
			firstTime5 = R.drawable.first_time_5_c;
			enterNow = R.drawable.button_enter_now_c;
			margin = 51;
			margin2 = 73;
		} else if (width >= 640) {
			firstTime1 = R.drawable.first_time_1_b;
			firstTime2 = R.drawable.first_time_2_b;
			firstTime3 = R.drawable.first_time_3_b;
			firstTime4 = R.drawable.first_time_4_b;
			firstTime5 = R.drawable.first_time_5_b;
			enterNow = R.drawable.button_enter_now_b;
			margin = 35;
			margin2 = 42;
		} else {
			firstTime1 = R.drawable.first_time_1_a;
			firstTime2 = R.drawable.first_time_2_a;
			firstTime3 = R.drawable.first_time_3_a;
			firstTime4 = R.drawable.first_time_4_a;
			firstTime5 = R.drawable.first_time_5_a;
			enterNow = R.drawable.button_enter_now_a;
			margin = 17;
			margin2 = 21;
		}

		enter.setImageResource(enterNow);

		// An index outside 0 to 4 leaves the image view without a resource, while the button is
		// still shown.
		switch (imageIndex) {
		case 0:
			image.setImageResource(firstTime1);
			break;
		case 1:
			image.setImageResource(firstTime2);
			break;
		case 2:
			image.setImageResource(firstTime3);
			break;
		case 3:
			image.setImageResource(firstTime4);
			break;

		case 4:
			image.setImageResource(firstTime5);

			break;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Anchoring both left and top to the page image places the button over the image's
		// top-left corner, whatever size the image is.
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.image);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);

		enter.setLayoutParams(params);
		// The padding widens the tap area around the button graphic; in the 1080 tier it is left
		// 73, top 51, right 146 and bottom 102 pixels.
		enter.setPadding(margin2, margin, margin2 * 2, margin * 2);
		enter.setOnClickListener(enterListener);
		
		return v;

	}

}
