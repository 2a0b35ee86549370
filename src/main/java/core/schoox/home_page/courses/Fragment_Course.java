/*
 * Shows one course block as a titled header above a horizontal list of courses. Its State, which
 * holds the block and two ids, travels in the arguments from newInstance. onCreate reads it back,
 * preferring saved state when there is one, and onSaveInstanceState stores it again. onCreateView
 * then builds the adapter from it. The fragment acts as the adapter's ActionListener: tapping a
 * course starts the course card screen, and tapping the more row is passed on to the
 * HomePageActionListener that was given to newInstance.
 */
package core.schoox.home_page.courses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.course_card.Activity_CourseCard;
import core.schoox.home_page.S_Block;
import core.schoox.utils.Utils;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

public class Fragment_Course extends Fragment implements Adapter_Course.ActionListener
{
	/**
	 * Set in onCreate before onCreateView reads it. initView, setupHeader and both click handlers
	 * use it.
	 */
	private State state;

	private TextView header;
	private ImageView headerIcon;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager linearLayoutManager;
	private Adapter_Course adapter;
	/**
	 * Assigned in onCreateView just before initView, which passes it to the adapter as its
	 * listener.
	 */
	private Fragment_Course thisFragment;
	private static final String STATE = "state";
	/**
	 * Held only in this field. Unlike state, it is not put in the arguments or in the saved state.
	 */
	private HomePageActionListener listener;


	/**
	 * Adds the same gap to the right of every item, which spaces out the horizontal cards.
	 */
	private class RightOffsetItemDecoration extends RecyclerView.ItemDecoration
	{

		private final int mRightOffset;

		private RightOffsetItemDecoration(int mRightOffset)
		{
			this.mRightOffset = mRightOffset;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
								   RecyclerView.State state) {
			outRect.right = mRightOffset;
		}
	}

	/**
	 * Any failure during setup is logged and swallowed, which can leave the view only partly set
	 * up.
	 */
	private void initView(View v)
	{
		try
		{

			Context c = getContext();
			mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler);
			adapter = new Adapter_Course(state.data.getCourseList(), state.data, thisFragment);
			mRecyclerView.setAdapter(adapter);
			linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
			mRecyclerView.addItemDecoration(new RightOffsetItemDecoration(Utils.dp(c, 6)));
			mRecyclerView.setLayoutManager(linearLayoutManager);
			header = (TextView) v.findViewById(R.id.tv_header);
			headerIcon = (ImageView) v.findViewById(R.id.iv_header);
			setupHeader(c);

		}
		catch (Exception e)
		{
			Utils.log(e);
		}

	}

	/**
	 * The state goes into the arguments bundle, so it can be read back after recreation. The
	 * listener is set directly on the instance.
	 */
	public static Fragment_Course newInstance(State state, HomePageActionListener listener) {
		Bundle args = new Bundle();
		args.putSerializable(STATE, state);
		Fragment_Course fragment = new Fragment_Course();
		fragment.setArguments(args);
		fragment.listener = listener;
		return fragment;
	}

	private void parseBundle(Bundle b)
	{
		state = (State) b.getSerializable(STATE);
	}

	private void setupHeader(Context context)
	{
		int icon = R.drawable.main_menu_course_icon_phone;
		header.setText(state.data.getTitle());
		headerIcon.setImageDrawable(ContextCompat.getDrawable(context, icon));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the original arguments. Both hold the State under the
		// same key.
		parseBundle(savedInstanceState == null ? getArguments() : savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(
				R.layout.fragment_hp_courses,
				null); // root
		thisFragment = this;

		initView(view);

		return view;
	}

	@Override
	public void onOpenCourse(S_Course data)
	{
		Intent i = new Intent(getActivity(), Activity_CourseCard.class);
		Bundle b = new Bundle();
		b.putInt("courseId", data.getId());
		b.putString("courseTitle", data.getName());
		b.putString("imageUrl", data.getPhoto());
		// Progress is passed only when present, truncated to an int in the same way the adapter
		// does it.
		if(data.getProgress() != null)
			b.putInt("progress", (int)Double.parseDouble(data.getProgress()));
		// Mode 1 is used for in-progress course blocks, and 2 for every other block type.
		b.putInt("mode", state.data.getType() == S_Block.IN_PROGRESS_COURSES ? 1 : 2);
		// The coupon extra is left out when the course has no coupon code.
		if(data.getCouponCode() != null)
			b.putString("coupon", data.getCouponCode());

		i.putExtras(b);
		this.startActivity(i);
	}

	@Override
	public void onOpenMore(S_CourseBlock data)
	{
		// In-progress and overdue blocks call onShowMyCourse, and suggested and promoted blocks
		// call onShowCourse. Any other type does nothing.
		if((state.data.getType() == S_Block.IN_PROGRESS_COURSES || state.data.getType() == S_Block.OVERDUE_COURSES)){
			listener.onShowMyCourse();
		}
		else if(state.data.getType() == S_Block.SUGGESTED_COURSES || state.data.getType() == S_Block.PROMOTED_COURSES) {
			listener.onShowCourse();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putSerializable(STATE, state);
		super.onSaveInstanceState(outState);
	}

	public interface HomePageActionListener
	{
		void onShowCourse();
		void onShowMyCourse();
	}

	/**
	 * Must be Serializable to be put in a Bundle. S_CourseBlock and S_Course both declare
	 * Serializable.
	 */
	public static class State implements Serializable
	{
		final long academyId;
		final long userId;
		final S_CourseBlock data;

		public State(long academyId, long userId, S_CourseBlock data)
		{
			this.academyId = academyId;
			this.userId = userId;
			this.data = data;
		}
	}


}
