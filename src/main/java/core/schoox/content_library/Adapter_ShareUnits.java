/*
 * Shows one titled row per unit and reports a tapped unit to the listener, together with the
 * adapter's fixed type and the row's position; with a null listener, taps do nothing.
 */
package core.schoox.content_library;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.job_training.S_ManageUnit;
import core.schoox.utils.Utils;

import java.util.ArrayList;

public class Adapter_ShareUnits extends RecyclerView.Adapter<Adapter_ShareUnits.ViewHolder> {
    private final ArrayList<S_ManageUnit> list;
    private final OnUnitSelectedListener listener;
    /**
     * Passed back unchanged with every selection, so one listener can tell several adapters apart.
     */
    private final int type;

    public interface OnUnitSelectedListener {
        void onUnitSelected(S_ManageUnit unit, int type, int position);
    }

    public Adapter_ShareUnits(ArrayList<S_ManageUnit> list, OnUnitSelectedListener listener, int type){
        this.list = list;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public Adapter_ShareUnits.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_unit_row, parent, false);
        return new Adapter_ShareUnits.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Kept on the holder and read by the click handler. A new handler is attached on every
        // bind, so its captured position and the holder's both match the latest bind.
        holder.position = position;
        holder.name.setText(list.get(position).getTitle());
        Utils.log(String.valueOf(position));
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onUnitSelected(list.get(holder.position), type, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView name;

        public int position;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            name = view.findViewById(R.id.name);
        }

        /**
         * Appends the shown title in quotes to the default holder description.
         */
        @Override
        public String toString() {
            return super.toString() + " '" + name.getText() + "'";
        }
    }
}
