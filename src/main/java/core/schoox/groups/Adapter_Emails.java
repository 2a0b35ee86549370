/*
 * Shows a list of email address strings, each with a delete button that removes that entry. The
 * adapter holds the caller's list object, not a copy, so deletions change that list directly.
 * updateList swaps in a different list and redraws.
 */
package core.schoox.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_Emails extends RecyclerView.Adapter<Adapter_Emails.ViewHolder> {

    /**
     * This is the reference passed to the constructor or to updateList, and deletions edit it in
     * place.
     */
    private ArrayList<String> emails;
    private Context context;

    Adapter_Emails(Context context, ArrayList<String> e) {
        this.context = context;
        this.emails = e;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView email;
        private ImageButton btnDelete;
        private RelativeLayout relDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            email = (TextView) itemView.findViewById(R.id.tv_email);
            btnDelete = (ImageButton) itemView.findViewById(R.id.btn_delete);
            relDelete = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
        }
    }

    @Override
    public Adapter_Emails.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.email_item, parent, false);
        Adapter_Emails.ViewHolder holder = new Adapter_Emails.ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(Adapter_Emails.ViewHolder holder, final int position) {
        holder.email.setText(emails.get(position));
        // The bound position is stored on the button and read back when it is clicked.
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.log("Delete now!!!!!!!!!!!!!!!!!!!!");
                // remove by index, not by value
                emails.remove(((Integer) v.getTag()).intValue());
                // A full refresh rebinds every row so the tags match the new positions. For
                // example, after deleting index 1 of three emails, the third email moves to index
                // 1 and is re-tagged with 1.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    void updateList(ArrayList<String> emails) {
        this.emails = emails;
        notifyDataSetChanged();
    }
}
