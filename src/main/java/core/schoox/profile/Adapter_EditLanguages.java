/*
 * Shows the user's profile languages, with a name, a level label, a preferred marker and a Remove
 * button on each row. Tapping a row opens Activity_AddLanguage in edit mode at the level step,
 * through the result launcher of the hosting Activity_EditLanguages, and passes the chosen
 * language and the full level list. Removing a language changes the shared list in place.
 * updateList then sorts it by name, ignoring case, and moves the primary language to the top
 * before redrawing. The click handlers cast the context, so it must be an Activity_EditLanguages
 * that is also a SchooxActivity.
 */
package core.schoox.profile;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.SchooxActivity;
import core.schoox.utils.SchooxAlertDialogFragment;
import core.schoox.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Adapter_EditLanguages extends RecyclerView.Adapter {

    /**
     * The caller's own list object; removals and sorting here change it in place, so the caller
     * sees the same order and contents.
     */
    private List<S_LanguageProfile> languages;
    private static final String DIALOG_TAG = "dialog";
    private Context context;
    private List<S_LanguageLevel> levels;

    public Adapter_EditLanguages(Context context, List<S_LanguageProfile> languages, List<S_LanguageLevel> levels) {
        this.languages = languages;
        this.levels = levels;
        this.context = context;
    }

    /**
     * Sorts by name, then scans for the first primary entry and moves it to index 0; e.g.
     * [German(primary), arabic, French] sorts to [arabic, French, German] and becomes [German,
     * arabic, French]. Only the first primary found is moved, because the loop breaks there.
     */
    private void updateList() {

        Collections.sort(languages, new LanguageListComparator());

        int index = 0;
        while ( index < languages.size()) {
            if (languages.get(index).isPrimary()) {
                // A primary entry already at index 0 needs no move, but the loop still stops
                // there.
                if (index != 0) {
                    S_LanguageProfile main = languages.get(index);
                    languages.remove(index);
                    languages.add(0, main);
                }
                break;
            } else {
                index++;
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {

        ViewHolder holder = (ViewHolder) holder0;
        S_LanguageProfile language = languages.get(position);
        holder.tvLanguage.setText(language.getName());
        holder.tvUserLevel.setText(language.getLabel());

        //SET THE PREFERRED VIEW
        if (language.isPrimary()) holder.tvPreferred.setVisibility(View.VISIBLE);
        else holder.tvPreferred.setVisibility(View.GONE);


        //CLICK
        holder.mainContainer.setTag(position);
        // Reads the position from the tag set at bind time; removal triggers a full rebind, so
        // tags are refreshed after each change.
        holder.mainContainer.setOnClickListener(view -> {
            int pos = (int) view.getTag();
            Intent intent = new Intent(context, Activity_AddLanguage.class);
            intent.putExtra("mode", Activity_AddLanguage.MODE_EDIT_CURRENT);
            intent.putExtra("step", Activity_AddLanguage.STEP_SELECT_LEVEL);
            intent.putExtra("selected_language", languages.get(pos));
            intent.putExtra("levels", (Serializable) levels);
            ((Activity_EditLanguages) context).mStartForResult.launch(intent);
        });

        //DELETE
        holder.btnDelete.setTag(position);
        holder.btnDelete.setOnClickListener(view -> {
            int pos = (int) view.getTag();
            String info;
            // Removal is refused for the last remaining language or the primary one, and a dialog
            // is shown instead. This means the button can never empty the list or leave it without
            // its primary entry.
            if (languages.size() == 1 || languages.get(pos).isPrimary()) {
                info = String.format(Utils.getMobileText("%s is your preferred language. To remove it, change your preferred language first."), languages.get(pos).getName());
                // create and show dialog
                new SchooxAlertDialogFragment.Builder()
                        .setMessage(info)
                        .setOk(Utils.getMobileText("Ok"))
                        .build()
                        .show(((SchooxActivity) context).getSupportFragmentManager(), DIALOG_TAG);

            } else {
                // Removing shifts later entries down; updateList then re-sorts, re-pins the
                // primary entry and redraws every row.
                languages.remove(pos);
                updateList();
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_language_item, parent, false);
        return new ViewHolder(view);
    }


    static private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvLanguage;
        private TextView tvLevel;
        private TextView tvUserLevel;
        private TextView tvPreferred;
        private RelativeLayout mainContainer;
        private Button btnDelete;

        ViewHolder(View view) {
            super(view);
            tvLanguage = view.findViewById(R.id.tv_user_language);
            tvLevel = view.findViewById(R.id.tv_level);
            tvUserLevel = view.findViewById(R.id.tv_user_level);
            tvPreferred = view.findViewById(R.id.tv_preferred);
            mainContainer = view.findViewById(R.id.main_container);
            btnDelete = view.findViewById(R.id.btn_delete);


            //LABELS
            tvLevel.setText(Utils.getMobileText("Level:"));
            tvPreferred.setText(Utils.getMobileText("Preferred Language"));
            btnDelete.setText(Utils.getMobileText("Remove"));
        }


    }

    /**
     * Swaps in new lists and sorts and reorders the passed languages list itself, not a copy.
     */
    void setData(ArrayList<S_LanguageProfile> languages, ArrayList<S_LanguageLevel> levels) {
        this.languages = languages;
        this.levels = levels;
        updateList();
        notifyDataSetChanged();
    }

    private static class LanguageListComparator implements Comparator<S_LanguageProfile> {
        @Override
        public int compare(S_LanguageProfile a, S_LanguageProfile b) {
            // Case-insensitive, so "english" and "English" compare equal and keep no defined
            // relative order beyond the sort's stability.
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }
}
