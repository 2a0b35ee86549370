/*
 * Lists one day's events and opens the one the user taps. newInstance puts the events, the date
 * text and the tablet flag in the arguments; onCreate reads them back, and onCreateView builds the
 * list. On phones the fragment runs as a borderless dialog with a date label. In tablet mode
 * Fragment_Calendar embeds it, so it pads its root and hides the label. Tapping an event dismisses
 * this fragment and starts an activity chosen from the event's type, link and subtype.
 */
package core.schoox.home_page.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.emails.Activity_EmailCourseCard;
import core.schoox.emails.Activity_EmailCurriculum;
import core.schoox.events.eventBundle.Activity_EventBundle;
import core.schoox.events.eventCard.Activity_EventCard;
import core.schoox.utils.Application_Schoox;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Events extends AppCompatDialogFragment implements Adapter_Events.ActionListener {

    private List<S_Event> events;
    private RecyclerView recyclerView;
    private TextView date;
    private LinearLayoutManager linearLayoutManager;
    private String title;
    private boolean tabletMode;
    RelativeLayout root;

    /**
     * Spaces the list: the first item gets twice the gap above it and one gap below, and every
     * other item gets one gap below. With the 6 dp used here, the first item has 12 dp above it.
     */
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int mVerticalSpaceHeight;

        private VerticalSpaceItemDecoration(int mVerticalSpaceHeight) {
            this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mVerticalSpaceHeight * 2;
                outRect.bottom = mVerticalSpaceHeight;
            } else {
                outRect.bottom = mVerticalSpaceHeight;
            }
        }
    }

    /**
     * Needs date and recyclerView, which onCreateView finds before calling this.
     */
    private void initView(List<S_Event> events) {

        date.setText(title);
        date.setVisibility(tabletMode ? View.GONE : View.VISIBLE);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dp(getContext(), 6)));
        recyclerView.setAdapter(new Adapter_Events(getContext(), events, this));

    }

    /**
     * Copies the list so later changes to the caller's list do not reach this fragment. The values
     * are kept in the arguments, so a recreated fragment has them.
     */
    public static Fragment_Events newInstance(List<S_Event> events, String date, boolean tabletState) {

        Fragment_Events fragment_events = new Fragment_Events();
        Bundle args = new Bundle();
        args.putSerializable("events", new ArrayList<>(events));
        args.putString("date", date);
        args.putBoolean("tabletMode", tabletState);
        fragment_events.setArguments(args);
        return fragment_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked; newInstance always stores an ArrayList of S_Event under this key.
        events = (List<S_Event>) getArguments().getSerializable("events");
        title = getArguments().getString("date");
        tabletMode = getArguments().getBoolean("tabletMode");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hp_events, null);
        Context localState = getContext();
        root = (RelativeLayout) view.findViewById(R.id.root);
        // Only a fragment shown as a dialog has a Dialog. Its title bar is removed and its window
        // background made transparent.
        if (!tabletMode) {
            Dialog builder = getDialog();
            if (builder != null) {
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        } else {
            root.setPadding(0, Utils.dp(localState, 50), 0, Utils.dp(localState, 20));
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_events);
        date = (TextView) view.findViewById(R.id.tv_date);

        // Taps that reach the root view, outside any child that handles them, dismiss the
        // fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        initView(events);
        return view;
    }

    @Override
    public void onShowEvent(S_Event event) {
        Utils.log(event.toString());
        Intent intent;

        // expDate and dueDate events open an email card: a curriculum card when the link contains
        // "curriculum", and a course card otherwise. Other types open a bundle when the link
        // contains "bundle", and a single event card otherwise.
        if (event.getType().equals("expDate") || event.getType().equals("dueDate")) {
            if (event.getLink().contains("curriculum")) {
                intent = new Intent(getActivity(), Activity_EmailCurriculum.class);
                Bundle bundle = new Bundle();
                bundle.putLong("tpId", event.getId());
                bundle.putLong("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                intent.putExtras(bundle);
            }else {
                intent = new Intent(getActivity(), Activity_EmailCourseCard.class);
                Bundle bundle = new Bundle();
                bundle.putInt("courseid", event.getId());
                bundle.putInt("acadId", Application_Schoox.getInstance().getCurrentAcademy().getAcademyID());
                bundle.putBoolean("fromPush", false);
                intent.putExtras(bundle);
            }
        } else {
            Bundle bun = new Bundle();
            if(event.getLink().contains("bundle")){
                bun.putLong("master_id",event.getId());
                bun.putInt("sequential_index",0);
                // type and eventType are 0 for an "iltEvent" subtype, compared ignoring case, and
                // 1 for any other subtype.
                bun.putInt("type",(event.getSubType().equalsIgnoreCase("iltEvent")? 0 : 1));
                intent = new Intent(getActivity(), Activity_EventBundle.class);

            }else{
                bun.putLong("eventId", event.getId());
                bun.putInt("eventType", (event.getSubType().equalsIgnoreCase("iltEvent")? 0 : 1));
                intent = new Intent(getActivity(), Activity_EventCard.class);
            }
            intent.putExtras(bun);
        }
        // Dismisses before starting the activity, so the list is gone when the user returns.
        dismiss();
        startActivity(intent);
    }
}
