/*
 * Shows images full screen in a ViewPager2, either one S_Image or a list that is paged by swiping.
 * onCreate reads the settings from the intent extras or the saved state, builds the adapter, and
 * moves to the starting page. The adapter creates one Fragment_ImageViewer for each page. Each
 * fragment broadcasts "show-instructions" when it starts a load. The receiver, registered in
 * onResume and unregistered in onDestroy, fades the zoom hint once, and the shown-flag is saved so
 * the hint does not come back after recreation.
 */
package core.schoox.image_viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import core.schoox.R;
import core.schoox.course_card.image_viewer.S_Image;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.List;

public class Activity_ImageViewer extends SchooxActivity
{
	public static final String IMAGES = "images";
	public static final String IMAGE = "image";
	public static final String POSITION = "position";
	public static final String SHOW_INSTRUCTIONS = "show_instructions";
	public static final String SINGLE_IMAGE = "single_image";
	public static final String SHOW_BACKGROUND = "show_background";
	public static final String URL = "url";
	/**
	 * Both values are in milliseconds: the hint stays fully visible for one second and then fades
	 * out over one second.
	 */
	private static final int ANIMATION_DURATION = 1000;
	private static final int ANIMATION_START_OFFSET = 1000;
	private Activity_ImageViewer thisActivity;

	private Toolbar toolbar;

	private RelativeLayout instructionsLayout;
	private TextView instructionsMessage;
	private ViewPager2 viewPager;

	private Animation instructionsAnimation;

	private List<S_Image> images;
	private S_Image image;
	private ImageViewerAdapter imageViewerAdapter;


	private int position;

	private boolean showInstructions;
	private boolean singleImage;
	private boolean showBackground;


	/**
	 * Enabled from the start, so the back action always closes the viewer.
	 */
	private final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed() {
			finish();
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);
		getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

		if (savedInstanceState == null)
		{
			// The intent must carry extras, or getExtras returns null and this line throws; the
			// casts are unchecked.
			images = (List<S_Image>) getIntent().getExtras().getSerializable(IMAGES);
			image = (S_Image) getIntent().getExtras().getSerializable(IMAGE);
			position = getIntent().getExtras().getInt(POSITION, 0);
			showInstructions = getIntent().getExtras().getBoolean(SHOW_INSTRUCTIONS, true);
			// Single-image mode is the default. A caller that passes a list must also pass
			// SINGLE_IMAGE as false, or only IMAGE is shown.
			singleImage = getIntent().getExtras().getBoolean(SINGLE_IMAGE, true);
			showBackground = getIntent().getExtras().getBoolean(SHOW_BACKGROUND, false);
		}
		else
		{
			images = (List<S_Image>) savedInstanceState.getSerializable(IMAGES);
			image = (S_Image) savedInstanceState.getSerializable(IMAGE);
			position = savedInstanceState.getInt(POSITION, 0);
			showInstructions = savedInstanceState.getBoolean(SHOW_INSTRUCTIONS, true);
			singleImage = savedInstanceState.getBoolean(SINGLE_IMAGE, true);
			showBackground = savedInstanceState.getBoolean(SHOW_BACKGROUND, false);
		}
		thisActivity = this;
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		instructionsLayout = (RelativeLayout) findViewById(R.id.instructions_layout);
		instructionsMessage = (TextView) findViewById(R.id.instructions_text);
		instructionsMessage.setText(Utils.getMobileText("Pinch Out to Zoom In"));
		viewPager = (ViewPager2) findViewById(R.id.image_view_pager);

		initializeAnimation();

		if (!singleImage)
		{
			// Keeps every page's fragment alive. An empty list gives a limit of 0, which
			// ViewPager2 rejects, so list mode needs at least one image.
			viewPager.setOffscreenPageLimit(images.size());
			imageViewerAdapter = new ImageViewerAdapter(Activity_ImageViewer.this, images);
		}
		else
		{
			imageViewerAdapter = new ImageViewerAdapter(Activity_ImageViewer.this, image);
		}

		viewPager.setAdapter(imageViewerAdapter);

		if (singleImage)
		{
			viewPager.setCurrentItem(position);
		}
		else
		{
			// Position 0 is already the first page, and out-of-range values are ignored. With 3
			// images, position 2 opens the third page and position 5 stays on the first.
			if (position > 0 && position < images.size())
			{
				viewPager.setCurrentItem(position);
			}
		}

	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		LocalBroadcastManager.getInstance(thisActivity).unregisterReceiver(showInstructionsBroadCaster);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override protected void onResume()
	{
		super.onResume();
		LocalBroadcastManager.getInstance(thisActivity).registerReceiver(showInstructionsBroadCaster, new IntentFilter("show-instructions"));
		initializeActionBar();
	}

	@Override protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The literal keys match the IMAGES, IMAGE, POSITION, SHOW_INSTRUCTIONS, SINGLE_IMAGE and
		// SHOW_BACKGROUND constants that onCreate reads. The list cast needs a serializable List
		// implementation.
		outState.putSerializable("images", (Serializable) images);
		outState.putSerializable("image", image);
		outState.putInt("position", position);
		outState.putBoolean("show_instructions", showInstructions);
		outState.putBoolean("single_image", singleImage);
		outState.putBoolean("show_background", showBackground);
	}


	private void initializeActionBar()
	{
		// The status-bar color is set only on versions before Android 15 (Vanilla Ice Cream).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM)
		{
			getWindow().setStatusBarColor(ContextCompat.getColor(thisActivity, R.color.dark_black_background));
		}
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_bar_bt);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	private void initializeAnimation()
	{
		// Fades from fully opaque to transparent. The listener sets the layout's visibility
		// directly, because a view animation without fill-after would leave the hint fully visible
		// again when it ends.
		instructionsAnimation = new AlphaAnimation(1.0f, 0.0f);
		instructionsAnimation.setDuration(ANIMATION_DURATION);
		instructionsAnimation.setStartOffset(ANIMATION_START_OFFSET);
		instructionsAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				instructionsLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				instructionsLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
		});
	}

	// Fades out the zoom hint once, after the first image has been loaded
	private BroadcastReceiver showInstructionsBroadCaster = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Later broadcasts from other pages find the flag cleared and do nothing.
			if (showInstructions)
			{
				instructionsLayout.startAnimation(instructionsAnimation);
				showInstructions = false;
			}
		}
	};

	/**
	 * Only one of the two fields is set, depending on the constructor. The activity's singleImage
	 * flag decides which field createFragment and getItemCount read, so the flag and the
	 * constructor must agree.
	 */
	private class ImageViewerAdapter extends FragmentStateAdapter
	{
		private List<S_Image> images;
		private S_Image image;

		private ImageViewerAdapter(FragmentActivity activity, List<S_Image> images)
		{
			super(activity);
			this.images = images;
		}

		private ImageViewerAdapter(FragmentActivity activity, S_Image image)
		{
			super(activity);
			this.image = image;
		}


		@Override
		public Fragment createFragment(int position)
		{
			if (!singleImage)
			{
				// Each page gets only the URL of its image and the activity-wide background
				// setting.
				return Fragment_ImageViewer.newInstance(images.get(position).url, showBackground);
			}
			else
			{
				return Fragment_ImageViewer.newInstance(image.url, showBackground);
			}
		}

		@Override
		public int getItemCount()
		{
			if (singleImage)
			{
				return 1;
			}
			else
			{
				return images.size();
			}
		}
	}

}
