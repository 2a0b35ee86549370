/*
 * Lists proposed images in a RecyclerView followed by one extra cell holding a default image that
 * stands for choosing no image. Tapping a cell moves the highlight to it and tells the listener
 * which image, or none, was picked. selectedPosition starts at 0, so the first cell is highlighted
 * at first, yet the listener hears nothing until a tap.
 */
package core.schoox.content_library.save;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.ImageLoader;

import java.util.ArrayList;

public class Adapter_SaveProposedImages extends RecyclerView.Adapter {
  /**
   * Index of the highlighted cell; the last index means the no-image cell.
   */
  private int selectedPosition = 0;
  private final ArrayList<String> images;
  private final Adapter_SaveProposedImages thisAdapter;
  private final ImageLoader imageLoader;
  private final OnImageChangeListener listener;
  private final Context context;

  protected interface OnImageChangeListener {
    void onImageChanged(boolean noImage, String resource);
  }

  public Adapter_SaveProposedImages(Context context, ArrayList<String> images, OnImageChangeListener listener) {
    this.images = images;
    this.listener = listener;
    this.context = context;
    imageLoader = new ImageLoader(context, false);
    thisAdapter = this;
  }

  @Override
  public int getItemCount() {
    // One extra cell for the no-image choice: with 3 images, positions 0 to 2 show images and
    // position 3 shows the default.
    return images.size() + 1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final MyViewHolder myHolder = (MyViewHolder) holder;

    myHolder.position = position;

    if (position == getItemCount() - 1) {
      myHolder.image.setImageResource(R.drawable.library_default_image);
    } else {
      imageLoader.DisplayImage(images.get(position), myHolder.image);
    }

    // The click handler reads the position back from the clicked view's tag.
    myHolder.root.setTag(position);

    // Every bind repaints the frame, so recycled cells never keep an old highlight.
    if (position == selectedPosition) {
      myHolder.frame.setBackgroundColor(Color.parseColor("#169BE6"));
    } else {
      myHolder.frame.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(this.context).inflate(R.layout.save_image_cell, null, false);
    v.setOnClickListener(clickListener);
    MyViewHolder holder = new MyViewHolder(v);
    return holder;
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // notifyDataSetChanged rebinds every cell so the old highlight clears and the new one shows.
      selectedPosition = (int) v.getTag();
      thisAdapter.notifyDataSetChanged();

      // With 2 images, tapping position 2 gives noImage true and a null resource; tapping 0 sends
      // the first image.
      boolean noImage = thisAdapter.selectedPosition == getItemCount() - 1;
      String resource = noImage ? null : images.get(selectedPosition);
      if (listener != null) {
        listener.onImageChanged(noImage, resource);
      }
    }
  };

  protected class MyViewHolder extends RecyclerView.ViewHolder {
    protected ImageView image;
    protected FrameLayout frame;
    protected int position;
    private LinearLayout root;

    public MyViewHolder(View itemView) {
      super(itemView);
      root = (LinearLayout) itemView.findViewById(R.id.linear);
      image = (ImageView) itemView.findViewById(R.id.image);
      frame = (FrameLayout) itemView.findViewById(R.id.frame);
    }
  }
}
