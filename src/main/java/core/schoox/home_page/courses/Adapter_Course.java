/*
 * Binds a course block's courses to RecyclerView rows, and adds one trailing "more" row when the
 * block has a show-more link. getItemCount, getItemViewType and onBindViewHolder all use the same
 * test on the last position, so the extra row gets the more layout and is rendered with the block
 * instead of a course. Taps on course rows go through one shared listener that reads the course
 * from the row's tag. Both row kinds report to the ActionListener held by the adapter.
 */
package core.schoox.home_page.courses;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.Utils_DateTime;

import androidx.core.content.ContextCompat;

import java.util.List;

public class Adapter_Course extends RecyclerView.Adapter
{

	/**
	 * View type codes returned by getItemViewType and checked in onCreateViewHolder.
	 */
	private static final int ITEM = 0;
	private static final int MORE = 1;
	private List<S_Course> courseList;
	private S_CourseBlock block;
	private ActionListener actionListener;

	interface ActionListener
	{
		void onOpenCourse(S_Course data);

		void onOpenMore(S_CourseBlock data);

	}

	/**
	 * Shared by every course row. The course is read from the tag that ViewHolder.render sets, and
	 * a view without a tag is ignored.
	 */
	View.OnClickListener courseClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			S_Course d = (S_Course) v.getTag();
			if (d != null)
			{
				actionListener.onOpenCourse(d);
			}
		}
	};

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		onBindViewHolder((BaseViewHolder) holder, position);
	}

	/**
	 * Copies the adapter's listener into the holder on every bind, so a listener changed through
	 * setActionListener reaches recycled rows when they are rebound. Example: with 3 courses and
	 * showMore set, getItemCount is 4, position 3 renders the block, and positions 0 to 2 render
	 * courseList entries.
	 */
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{
		holder.actionListener = actionListener;
		if(block.isShowMore() &&  position == getItemCount() - 1){
			holder.render(block);
		}
		else{

			holder.render(courseList.get(position));
		}
	}

	/**
	 * The more row uses its own layout. Every other view type gets the course row layout.
	 */
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View rowView;
		if(viewType == MORE){
			rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hp_course_more,
					null);
			return new MoreViewHolder(rowView);
		}

		rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_hp_course,
				null);
		return new ViewHolder(rowView);
	}


	/**
	 * Generic base that lets onBindViewHolder call render with either a course or the block. The
	 * default render does nothing.
	 */
	class BaseViewHolder<T> extends RecyclerView.ViewHolder{

		ActionListener actionListener;

		BaseViewHolder(View itemView)
		{
			super(itemView);
		}

		public void render(T data){

		}
	}

	class MoreViewHolder extends BaseViewHolder<S_CourseBlock>
	{

		TextView titleTextView;

		MoreViewHolder(View itemView)
		{
			super(itemView);
			titleTextView = itemView.findViewById(R.id.title_text_view);
		}

		/**
		 * The click listener is set again on each render, so a tap forwards the block that was
		 * bound most recently.
		 */
		public void render(final S_CourseBlock block){
			itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					actionListener.onOpenMore(block);
				}
			});
			titleTextView.setText(block.getShowMoreTitle());
			titleTextView.setGravity(Gravity.CENTER);
		}
	}

	class ViewHolder extends BaseViewHolder<S_Course>
	{
		ImageView imageView;
		TextView titleTextView;
		ProgressBar progressBar;
		ImageView dueDateImage;
		TextView dueDate;
		LinearLayout dueDateContainer;



		public ViewHolder(View itemView)
		{
			super(itemView);
			imageView = itemView.findViewById(R.id.image_view);
			titleTextView = itemView.findViewById(R.id.title_text_view);
			progressBar = itemView.findViewById(R.id.course_progress);
			dueDateImage = itemView.findViewById(R.id.due_date_image_view);
			dueDate = itemView.findViewById(R.id.due_date_text_view);
			dueDateContainer = itemView.findViewById(R.id.due_date_container);
		}


		public void render(S_Course course){
			titleTextView.setText(course.getName());
			String photo = course.getPhoto();
			// Picasso rejects an empty path string, so a missing or empty photo is passed as null
			// instead.
			Picasso.get().load(photo == null || photo.isEmpty() ? null : photo).fit().centerCrop().into(imageView);
			String progress = course.getProgress();
			// Progress arrives as text and may hold a decimal. The cast truncates it, so "42.9"
			// shows as 42.
			int progressValue = progress == null ? 0 : (int)Double.parseDouble(progress);
			itemView.setTag(course);
			itemView.setOnClickListener(courseClickListener);
			// Each branch sets the visibility of both the bar and the due-date container, because
			// a recycled row keeps whatever the previous course left.
			if(!course.isHideProgress()){
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(progressValue);
				// A due date of 0 is what the parser stores when the date is missing, and it hides
				// the container.
				if(course.getDueDate() != 0){
					dueDateContainer.setVisibility(View.VISIBLE);
					dueDate.setText(Utils_DateTime.getDateFormatted(course.getDueDate()));
					dueDateImage.setImageDrawable(course.isOverdue() ? ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_expired) : ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_due_date));
				}
				else{
					dueDateContainer.setVisibility(View.INVISIBLE);
				}
			}
			else{
				progressBar.setVisibility(View.INVISIBLE);
				dueDateContainer.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The listener parameter is typed as the fragment, but it is stored as the ActionListener
	 * interface that the fragment implements.
	 */
	public Adapter_Course(List<S_Course> courseList, S_CourseBlock block, Fragment_Course actionListener)
	{
		this.courseList = courseList;
		this.block = block;
		this.actionListener = actionListener;
	}


	public ActionListener getActionListener()
	{
		return actionListener;
	}

	@Override
	public int getItemCount()
	{
		// One extra row when the more row is shown. For example, 5 courses with showMore give 6
		// rows.
		return courseList.size() + (block.isShowMore() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position)
	{
		return block.isShowMore() &&  position == getItemCount() - 1 ? MORE : ITEM;
	}

	public void setActionListener(ActionListener actionListener)
	{
		this.actionListener = actionListener;
	}
}
