/*
 * Backs a grid that either lists photo albums or shows the pictures of one album, chosen by the
 * mode byte: mode 1 counts the album list, and mode -1 renders photo cells. Album cells show a
 * cover image and a title with the photo count, and tapping one reports the album to the listener.
 * Photo cells load each image with Glide and report taps and long taps. Selection state is stored
 * on the album's photos, and the listener's reply to a tap decides whether a photo becomes
 * selected.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

/**
 *
 * A Gallery Image Adapter that lists the albums names and the album image inside them.
 * 
 */
class Adapter_GalleryImage extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity_GalleryPreview context;
	private ArrayList<S_PhotoAlbum> albums;					//Album list
	private S_PhotoAlbum album;								//Single selected album to display its content
	private onImageSelectedListener listener;
	/**
	 * Mode 1 counts the albums list and mode -1 draws photo cells; other values fall back to
	 * albums in getView but to the single album in getCount.
	 */
	private byte mode;
	private boolean isProfile;
	/**
	 * Album cover height, computed once here by Utils.dp and applied to each newly inflated album
	 * cell.
	 */
	private int resizedHeight;

	/**
	 * Implemented by the hosting activity; the boolean from onImageSelected becomes the photo's
	 * new selected flag when not in profile mode.
	 */
	interface onImageSelectedListener{
		public boolean onImageSelected(S_PhotoAlbum album, int position, boolean isProfileMode);
		public boolean onAlbumSelected(S_PhotoAlbum albuma,int position);
		public void onImageLongSelected(String albumImgURL);
	}

	Adapter_GalleryImage(Activity_GalleryPreview context, byte mode, ArrayList<S_PhotoAlbum> albums, S_PhotoAlbum photoAlbum, boolean isProfile) {
		this.context = context;
		// The activity passed in must implement onImageSelectedListener, because it is assigned to
		// that field type and receives every callback.
		listener=context;
		album = photoAlbum;
		this.albums = albums;
		this.mode = mode;
		this.isProfile = isProfile;
		resizedHeight = Utils.dp(context, 250);
		inflater = this.context.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// Album mode needs albums to be non-null and photo mode needs album to be non-null, since
		// the unused one is never read here.
		return (mode == (byte)1 ?  albums.size() : album.getAlbum().size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object, so callers must look items up in
		// albums or album themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {	
		private ImageView imgAlbum;
		private TextView albumTitle;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if(mode == (byte)-1)
			vi = makeLayoutForPhotos(position, convertView);
		else
			vi = makeLayoutForAlbums(position, convertView);
		return vi;
	}
	
	private View makeLayoutForAlbums(final int position, View convertView)
	{
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photo_album_grid_item, null);
			holder=new ViewHolder();
			holder.imgAlbum = (ImageView) convertView.findViewById(R.id.img_album);
			holder.imgAlbum.getLayoutParams().height = resizedHeight;
			holder.albumTitle = (TextView)convertView.findViewById(R.id.album_title);
			holder.albumTitle.setTypeface(Utils.fontChange);
			convertView.setTag(holder);
		} 
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		displayAlbums(holder, position, convertView);
		return convertView;
	}

	private View makeLayoutForPhotos(final int position, View convertView)
	{
		final ImageView picturesView;
		if (convertView == null) {
			picturesView = new ImageView(context);
			picturesView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Cell height is one third of the screen width, giving roughly square cells when the
			// grid has three columns.
			picturesView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, Utils.getScreenWidth(context)/3));
		} 
		else {
			picturesView = (ImageView) convertView;
		}
		Glide.with(context).load(album.getAlbum().get(position).getPath()).placeholder(R.color.dark_grey).centerCrop().into(picturesView);
		changeLayoutBasedOnSelection(position, picturesView);

		picturesView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In profile mode the selection flag is left untouched and no border is drawn; the
				// listener alone handles the pick.
				if(isProfile)
					listener.onImageSelected(album, position, true);
				else {
					// The listener's answer is stored first and then the border is redrawn on this
					// view directly, without a full data-set refresh.
					album.getAlbum().get(position).setSelected(listener.onImageSelected(album, position, isProfile));
					changeLayoutBasedOnSelection(position, picturesView);
				}
			}});

		picturesView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				listener.onImageLongSelected(album.getAlbum().get(position).getPath());
				// Returning false leaves the long press unconsumed, so Android may still deliver
				// the click on release.
				return false;
			}
		});
		return picturesView;
	}
	
	/**
	 * This method displays the album folder using Glide bitmap loader library. 
	 * In addition it has a setOnClickListener which notifies the listener whenever the user clicks on the album.
	 */
	private void displayAlbums(ViewHolder holder, final int position,View v){
		holder.imgAlbum.setVisibility(ImageView.VISIBLE);
		holder.albumTitle.setVisibility(View.VISIBLE);
		
		// Uses the album's first image as its cover, so an album with no images would fail here.
		Glide.with(context).load(albums.get(position).getAlbumImage(0).getPath()).placeholder(R.color.dark_grey).centerCrop().into(holder.imgAlbum);
		
		// An album named Trips holding 12 photos shows the title "Trips (12)".
		holder.albumTitle.setText(albums.get(position).getName() + " (" + albums.get(position).getAlbum().size() + ")");
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAlbumSelected(albums.get(position), position);
			}
		});
	}
	
	
	/**
	 * This method shows a blue border around the image when it is selected and removes it otherwise.
	 */
	private void changeLayoutBasedOnSelection(int position, ImageView pictureView){
		if(album.getAlbum().get(position).isSelected()){
			pictureView.setBackgroundResource(R.drawable.blue_border);
			// The 9 px padding keeps the border background visible around the picture, and the
			// else branch resets it to zero for recycled views.
			pictureView.setPadding(9, 9, 9, 9);
		}
		else{
			pictureView.setBackgroundResource(android.R.color.transparent);
			pictureView.setPadding(0, 0, 0, 0);
		}
	}
}
