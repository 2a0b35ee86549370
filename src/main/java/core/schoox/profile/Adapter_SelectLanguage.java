/*
 * Lists languages with radio buttons for single choice. The selection is kept in two places: the
 * selected flag on each S_LanguageProfile, which drives the checked state, and the stored
 * position, which getSelectedLanguage returns. One shared click listener changes both together and
 * then rebinds every row.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_SelectLanguage extends RecyclerView.Adapter {

  /**
   * Index of the chosen language; onClickListener changes it together with the items' selected
   * flags.
   */
  private int selectedLanguagePosition;
  private ArrayList<S_LanguageProfile> languages;

  public static class ViewHolder extends RecyclerView.ViewHolder {

    private RelativeLayout root;
    private RadioButton radioButton;
    private TextView tvTitle;

    public ViewHolder(View itemView) {
      super(itemView);

      root = itemView.findViewById(R.id.root);
      radioButton = itemView.findViewById(R.id.radio_button);
      tvTitle = itemView.findViewById(R.id.tv_title);
    }
  }

  Adapter_SelectLanguage(ArrayList<S_LanguageProfile> languages) {
    this.languages = languages;
    // Starts at the first flagged item, or position 0 if none is flagged, so getSelectedLanguage
    // needs at least one language.
    this.selectedLanguagePosition = 0;
    for (int i = 0; i < languages.size(); i++) {
      if (languages.get(i).isSelected()) {
        this.selectedLanguagePosition = i;
        break;
      }
    }
  }

  @Override public int getItemCount() {
    return languages.size();
  }

  public S_LanguageProfile getSelectedLanguage() {
    return languages.get(selectedLanguagePosition);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder vh = (ViewHolder) holder;
    S_LanguageProfile item = languages.get(position);
    vh.tvTitle.setText(item.getName());
    vh.radioButton.setChecked(item.isSelected());

    // Both the radio button and the row root carry the row position as a boxed int tag, which
    // onClickListener reads back to learn which row was tapped.
    vh.radioButton.setTag(position);
    vh.radioButton.setOnClickListener(onClickListener);

    vh.root.setTag(position);
    vh.root.setOnClickListener(onClickListener);
  }

  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Clearing every flag before setting one keeps exactly one language marked; with four
      // languages, tapping row 2 leaves only index 2 selected.
      for (S_LanguageProfile item : languages) {
        item.setSelected(false);
      }

      selectedLanguagePosition = (int) v.getTag();
      languages.get(selectedLanguagePosition).setSelected(true);
      // Rebinding all rows refreshes every radio button from the changed flags, including the one
      // that was unchecked.
      notifyDataSetChanged();
    }
  };

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_language, parent, false));
  }
}
