/*
 * Shows each profile language as a row with its code, its level label and a progress bar filled to
 * its level. The list is taken by reference in the constructor and cannot be replaced, so changes
 * to it appear only after the owner notifies this adapter.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

class Adapter_Flags extends RecyclerView.Adapter<Adapter_Flags.MyViewHolder> {

    private List<S_LanguageProfile> list;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvLangCode, tvLangDesc;
        ProgressBar progress;

        MyViewHolder(View view) {
            super(view);
            // The view named for a language name actually displays the language code.
            tvLangCode = view.findViewById(R.id.tv_language_name);
            tvLangDesc = view.findViewById(R.id.tv_desc);
            progress = view.findViewById(R.id.progress_level);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tvLangCode.setText(list.get(position).getCode());
        holder.tvLangDesc.setText(list.get(position).getLabel());
        // The level is passed to setProgress unchanged, so it is read against the bar's maximum
        // rather than converted.
        holder.progress.setProgress(list.get(position).getLevel());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_language, parent, false);
        return new MyViewHolder(row);
    }

    Adapter_Flags(List<S_LanguageProfile> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
