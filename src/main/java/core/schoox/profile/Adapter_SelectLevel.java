/*
 * Lists language levels with radio buttons for single choice. Unlike the language list, the
 * selection lives only in the stored position, never in the level objects. Binding checks the
 * radio button whose position matches it, and taps call selectLevel, which stores the tapped
 * position and rebinds all rows.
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

public class Adapter_SelectLevel extends RecyclerView.Adapter {

  private int selectedLevelPosition;
  private ArrayList<S_LanguageLevel> levels;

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

  Adapter_SelectLevel(ArrayList<S_LanguageLevel> levels, int selectedId) {
    this.levels = levels;
    // Stays -1 when no level has selectedId, so no radio button is checked; getSelectedLabel and
    // getSelectedLevelId need a matched id or a tap first.
    this.selectedLevelPosition = -1;
    for(int i=0; i < levels.size(); i++){
      if(selectedId == levels.get(i).getId()){
        selectedLevelPosition = i;
        break;
      }
    }
  }

  /**
   * Rebinding every row is what unchecks the previously chosen radio button.
   */
  private void selectLevel (int position) {
    this.selectedLevelPosition = position;
    notifyDataSetChanged();
  }

  @Override public int getItemCount() {
    return levels.size();
  }

  public String getSelectedLabel(){
    return levels.get(selectedLevelPosition).getName();
  }

  public int getSelectedLevelId() {
    return levels.get(selectedLevelPosition).getId();
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder vh = (ViewHolder) holder;
    S_LanguageLevel item = levels.get(position);
    vh.tvTitle.setText(item.getName());
    // The checked state comes only from the stored position, so a recycled row never keeps a stale
    // check.
    vh.radioButton.setChecked(position == selectedLevelPosition);

    // The position tag is read back by the click lambdas and passed to selectLevel.
    vh.radioButton.setTag(position);
    vh.radioButton.setOnClickListener(v -> selectLevel((int) v.getTag()));

    vh.root.setTag(position);
    vh.root.setOnClickListener(v -> selectLevel((int) v.getTag()));
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_language, parent, false));
  }
}
