/*
 * Shows one image with pinch and pan through a PhotoViewAttacher, loading it with Picasso from the
 * "url" argument. That value may be a web URL, a content URI or a local file path. The "fromWall"
 * and "background" values decide how the view is dismissed and whether the loaded image gets a
 * white backdrop. They are taken from the arguments on first creation and from saved state after
 * recreation. A tap on the photo or its container either finishes the host activity with a fade
 * (fromWall) or removes only this fragment. The progress bar stays visible until Picasso reports
 * success.
 */
package core.schoox.quick_tour;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.SchooxFragment;
import core.schoox.utils.Utils;
import core.schoox.utils.photoview.PhotoViewAttacher;

import java.io.File;

public class Fragment_ViewImage extends SchooxFragment {

	protected TextView       tap;
	String                   url;
	private PhotoViewAttacher mAttacher;
	private ImageView         image;
	boolean showBackground;
	private Fragment_ViewImage thisFragment;
	private boolean            fromWall;
	private ProgressBar        progressBar;
	private RelativeLayout     relativeLayout;
	/**
	 * Mirrors the container's click handler, so a tap on the photo itself dismisses the view in
	 * the same way.
	 */
	private PhotoViewAttacher.OnPhotoTapListener listener = new PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (fromWall) {
				thisFragment.getActivity().finish();
				thisFragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				// Clearing the container's listener before the removal stops a second tap from
				// committing another remove while the first is still pending.
				relativeLayout.setOnClickListener(null);
				FragmentTransaction fragmentTransaction = thisFragment.getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(thisFragment);
				fragmentTransaction.commit();
			}
		}
	};

	/**
	 * On success it hides the spinner, applies the background choice and calls update() so the
	 * attacher recomputes its zoom state for the new drawable.
	 */
	private Callback picassoCallback = new Callback() {
		@Override
		public void onSuccess() {
			progressBar.setVisibility(View.GONE);
			image.setBackgroundColor(showBackground ? Color.WHITE : Color.TRANSPARENT);
			mAttacher.update();
		}

		@Override
		public void onError(Exception e) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exam_view_image, container, false);
		tap = (TextView) rootView.findViewById(R.id.hint);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		relativeLayout = (RelativeLayout) rootView.findViewById(R.id.question_image_relative);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (fromWall) {
					thisFragment.getActivity().finish();
					thisFragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					relativeLayout.setOnClickListener(null);
					FragmentTransaction fragmentTransaction = thisFragment.getActivity().getSupportFragmentManager().beginTransaction();
					fragmentTransaction.remove(thisFragment);
					fragmentTransaction.commit();
				}
			}
		});

		// The arguments are read only on first creation; afterwards the bundle from
		// onSaveInstanceState supplies the same three keys.
		if (savedInstanceState == null) {
			url = getArguments().getString("url");
			// A missing "fromWall" key yields false, the same result as getBoolean with a default
			// of false.
			fromWall = getArguments().containsKey("fromWall") && getArguments().getBoolean("fromWall");
			showBackground = getArguments().getBoolean("background", false);
		} else {
			url = savedInstanceState.getString("url");
			fromWall = savedInstanceState.containsKey("fromWall") && savedInstanceState.getBoolean("fromWall");
			showBackground = savedInstanceState.getBoolean("background", false);
		}

		Utils.log(url);
		if (fromWall) {
			tap.setVisibility(View.INVISIBLE);
		}
		image = (ImageView) rootView.findViewById(R.id.question_image);

		mAttacher = new PhotoViewAttacher(image);

		// Remote URLs load directly; otherwise a content URI or a local file path
		if (!url.contains("http")) {

			if (url.contains("content")){
				Picasso.get()
						.load(Uri.parse(url))
						.into(image, picassoCallback);
			}else {
				Picasso.get()
						.load(new File(url))
						.into(image, picassoCallback);
			}
		} else {
			Picasso.get()
					.load(url)
					.into(image, picassoCallback);
		}

		// Both tap handlers dereference thisFragment, which is assigned here on the main thread
		// before the view is returned, so any later tap sees it set.
		mAttacher.setOnPhotoTapListener(listener);
		thisFragment = this;
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves all three values read in onCreateView, so a recreated fragment restores them from
		// savedInstanceState rather than from the arguments.
		outState.putString("url", url);
		outState.putBoolean("background", showBackground);
		outState.putBoolean("fromWall", fromWall);
	}
}
