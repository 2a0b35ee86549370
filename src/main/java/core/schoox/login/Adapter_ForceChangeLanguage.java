/*
 * Lists academy languages as single-choice radio rows for a forced language change. The checked
 * row is always the one whose language equals selectedLanguage. A tap on a row or its radio button
 * changes that selection, redraws the list and reports the new language to the listener.
 */
package core.schoox.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.List;

public class Adapter_ForceChangeLanguage extends RecyclerView.Adapter<Adapter_ForceChangeLanguage.LanguageViewHolder> {

    private Context context;
    private List<S_AcademyLanguage> languages;
    private S_AcademyLanguage selectedLanguage;
    private ForceChangeLanguageListener listener;
    /**
     * Recomputed from selectedLanguage on every bind, so the value set in the click listener is
     * overwritten by the next bind.
     */
    private int lastCheckedPosition = -1;

    public Adapter_ForceChangeLanguage(Context context, List<S_AcademyLanguage> languages, S_AcademyLanguage selectedLanguage, ForceChangeLanguageListener listener) {
        this.context = context;
        this.languages = languages;
        this.selectedLanguage = selectedLanguage;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_force_language, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        // indexOf uses equals. If selectedLanguage is null or not in the list, this is -1 and no
        // row is checked. Example: with selectedLanguage at index 2, only row 2 shows a ticked
        // radio button.
        lastCheckedPosition = languages.indexOf(selectedLanguage);

        holder.tick.setChecked(position == lastCheckedPosition);
        holder.name.setText(languages.get(position).getName());

        // The row and its radio button both carry their position as a tag, which the shared click
        // listener reads back.
        holder.root.setTag(position);
        holder.root.setOnClickListener(languageListener);

        holder.tick.setTag(position);
        holder.tick.setOnClickListener(languageListener);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        View root;
        RadioButton tick;
        TextView name;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView;
            tick = root.findViewById(R.id.radioButton);
            name = root.findViewById(R.id.tv_label);
        }
    }

    public interface ForceChangeLanguageListener {
        void onLanguageSelected(S_AcademyLanguage language);
    }

    private View.OnClickListener languageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position stored as a tag at bind time.
            int position = (int) v.getTag();
            lastCheckedPosition = position;
            notifyDataSetChanged();

            // Changing selectedLanguage is what moves the tick, since every bind recomputes the
            // checked row from it.
            selectedLanguage = languages.get(position);
            notifyDataSetChanged();

            // The listener may be null; the selection still changes on screen but is not reported.
            if (listener != null) {
                listener.onLanguageSelected(selectedLanguage);
            }
        }
    };

}
