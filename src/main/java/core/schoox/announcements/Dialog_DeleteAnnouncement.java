/*
 * Shows a bottom sheet with up to two delete choices for an announcement. Each choice reports a
 * method string, "delete_for_me" or "delete_for_all", with the announcement id to
 * OnDeleteSelectedListener, then closes the sheet. onCreate reads the flags and the id from the
 * arguments, so they are ready when onCreateView uses them to show or hide each row. The listener
 * comes from the constructor or, on a recreated sheet, from onAttach.
 */
package core.schoox.announcements;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import core.schoox.R;
import core.schoox.utils.Utils;

public class Dialog_DeleteAnnouncement extends BottomSheetDialogFragment {
    
    private LinearLayout deleteMyself;
    private LinearLayout deleteEveryone;
    
    private TextView deleteMyselfTv;
    private TextView deleteEveryoneTv;
    
    private OnDeleteSelectedListener listener;
    private boolean delete;
    private boolean deleteAll;
    private long announcementId;
    
    /**
     * The system uses this constructor when it recreates the sheet, so the listener stays null
     * until onAttach finds one.
     */
    public Dialog_DeleteAnnouncement() {
    }

    /**
     * delete shows the "Remove for Myself" row, and deleteAll shows the "Delete for Everyone" row.
     * announcementId is passed back unchanged with either choice. The flags and id are kept in the
     * arguments, and a fragment listener as the target fragment, so a recreated sheet has them.
     */
    Dialog_DeleteAnnouncement(OnDeleteSelectedListener listener, boolean delete, boolean deleteAll, long announcementId){
        this.listener = listener;
        if (listener instanceof Fragment) {
            setTargetFragment((Fragment) listener, 0);
        }
        Bundle args = new Bundle();
        args.putBoolean("delete", delete);
        args.putBoolean("deleteAll", deleteAll);
        args.putLong("announcementId", announcementId);
        setArguments(args);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The target fragment is checked before the context. For example, a sheet opened from a
        // fragment listener goes back to that fragment, not to the activity.
        if (listener == null && getTargetFragment() instanceof OnDeleteSelectedListener) {
            listener = (OnDeleteSelectedListener) getTargetFragment();
        } else if (listener == null && context instanceof OnDeleteSelectedListener) {
            listener = (OnDeleteSelectedListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the values here, not in the constructor, lets a recreated sheet get them back
        // from the restored arguments.
        delete = getArguments().getBoolean("delete");
        deleteAll = getArguments().getBoolean("deleteAll");
        announcementId = getArguments().getLong("announcementId");
    }
    
    private void bind(View view){
        deleteMyself = view.findViewById(R.id.delete_myself);
        deleteEveryone = view.findViewById(R.id.delete_everyone);
    
        deleteMyselfTv = view.findViewById(R.id.delete_myself_tv);
        deleteEveryoneTv = view.findViewById(R.id.delete_everyone_tv);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_announcements_bottom_sheet, container,false);
        bind(v);
        
        deleteMyselfTv.setText(Utils.getMobileText("Remove for Myself"));
        // When a flag is false its row is GONE; if both are false the sheet shows neither choice.
        deleteMyself.setVisibility(delete ? View.VISIBLE : View.GONE);
        deleteMyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The method string tells the listener which choice was made; the id is the one
                // passed in at construction.
                listener.onItemSelected("delete_for_me",announcementId);
                dismiss();
            }
        });
    
        deleteEveryoneTv.setText(Utils.getMobileText("Delete for Everyone"));
        deleteEveryone.setVisibility(deleteAll ?  View.VISIBLE : View.GONE);
        deleteEveryone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemSelected("delete_for_all",announcementId);
                dismiss();
            }
        });
        return v;
    }
    
    
    public interface OnDeleteSelectedListener{
        void onItemSelected(String method, long id);
    }
}
