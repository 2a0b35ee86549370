/*
 * Shows one zoomable image, loaded with Picasso into an ImageView wrapped by a PhotoViewAttacher.
 * newInstance stores the URL and background flag in fields and leaves the argument bundle empty.
 * onSaveInstanceState and onCreateView carry both values across recreation. Once the view exists,
 * onViewCreated loads the image, picking the loader by the URL's scheme, and broadcasts
 * "show-instructions" to the activity. The Picasso callback sets the background on success or
 * swaps in the error image on failure.
 */
package core.schoox.image_viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;
import core.schoox.utils.photoview.PhotoViewAttacher;

import java.io.File;

public class Fragment_ImageViewer extends Fragment
{

	private ImageView imageView;
	private ImageView imageViewErrorImage;
	private String url;

	private PhotoViewAttacher photoViewAttacher;

	private boolean showBackground;

	public interface ActionListener
	{
		void showInstructions();
	}

	private void initializeUi(View view)
	{
		imageView = (ImageView) view.findViewById(R.id.image_viewer_iv);
		imageViewErrorImage = (ImageView) view.findViewById(R.id.image_viewer_error_iv);
		photoViewAttacher = new PhotoViewAttacher(imageView);
	}

	private void loadImage(String url)
	{
		// A null sanitized value shows an error and skips both the load and the broadcast. The
		// scheme checks below test the raw url, not the sanitized one.
		String parsedURL = Utils.sanitizeString(url);

		if (parsedURL == null)
		{
			Utils.showErrorCrouton(getActivity());
		}
		else
		{
			// Remote URLs, content URIs and local file paths are loaded differently
			if (!url.startsWith("http://") && !url.startsWith("https://"))
			{
				if (!url.startsWith("content:"))
				{
					// Any string starting with neither an http(s) nor a content scheme is read as
					// a local file path.
					Picasso.get().load(new File(url)).into(imageView, picassoCallback);
				}
				else
				{
					Picasso.get().load(Uri.parse(url)).into(imageView, picassoCallback);
				}
			}
			else
			{
				Picasso.get().load(url).into(imageView, picassoCallback);
			}
			// Sent as soon as the request is queued, so the activity starts the hint fade whether
			// or not the image later loads.
			sendShowInstructionsBroadCast();
		}
	}

	private Callback picassoCallback = new Callback()
	{
		@Override public void onSuccess()
		{
			imageView.setBackgroundColor(ContextCompat.getColor(imageView.getContext(), showBackground ? R.color.white_background : R.color.transparent_background));
			// Refreshes the attacher so its zoom state matches the newly set drawable.
			photoViewAttacher.update();
		}

		@Override public void onError(Exception e)
		{
			imageView.setVisibility(View.GONE);
			imageViewErrorImage.setVisibility(View.VISIBLE);
		}
	};


	public static Fragment_ImageViewer newInstance(String url, boolean showBackground)
	{
		Fragment_ImageViewer fragment = new Fragment_ImageViewer();
		Bundle arguments = new Bundle();
		fragment.url = url;
		fragment.showBackground = showBackground;
		// The bundle stays empty. The values live only in fields until onSaveInstanceState writes
		// them out.
		fragment.setArguments(arguments);
		return fragment;
	}

	private void sendShowInstructionsBroadCast()
	{
		LocalBroadcastManager.getInstance(Application_Schoox.getInstance()).sendBroadcast(new Intent("show-instructions"));
	}

	@Override public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_image_viewer, null);

		if (savedInstanceState != null)
		{
			// Restores the values written by onSaveInstanceState; a missing url falls back to "",
			// which is then passed to loadImage.
			url = savedInstanceState.getString("url", "");
			showBackground = savedInstanceState.getBoolean("show_background", false);
		}

		initializeUi(view);

		return view;
	}


	@Override public void onDestroyView()
	{
		super.onDestroyView();
		// Releases the attacher tied to this view; initializeUi creates a new one when the view is
		// built again.
		photoViewAttacher.cleanup();
	}

	@Override public void onSaveInstanceState(@NonNull Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putBoolean("show_background", showBackground);
	}

	@Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Runs after initializeUi has found the views, so the Picasso callback can update the
		// ImageViews and the attacher.
		loadImage(url);
	}

}
