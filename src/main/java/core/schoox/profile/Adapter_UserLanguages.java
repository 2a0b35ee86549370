/*
 * Shows the user's languages as rows of name and level label, built from a list of
 * S_LanguageProfile read at each bind.
 */
package core.schoox.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;

public class Adapter_UserLanguages extends RecyclerView.Adapter<Adapter_UserLanguages.ViewHolder> {
	public ArrayList<S_LanguageProfile> languages;

	@Override
	public Adapter_UserLanguages.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user_language, parent, false);
		return new Adapter_UserLanguages.ViewHolder(v);
	}

	Adapter_UserLanguages(ArrayList<S_LanguageProfile> languages) {
		this.languages = languages;
	}

	@Override
	public int getItemCount() {
		return languages.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The name gets a trailing colon, so Greek becomes Greek:, and the level label goes in its
		// own view.
		holder.getTvLanguage().setText(String.format("%s:", languages.get(position).getName()));
		holder.getTvLevel().setText(languages.get(position).getLabel());
	}

	/**
	 * Only swaps the list reference; the rows change once a notify method is called on the
	 * adapter.
	 */
	public void setData(ArrayList<S_LanguageProfile> languages) {
		this.languages = languages;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvLanguage;
		private final TextView tvLevel;

		ViewHolder(View itemView) {
			super(itemView);
			tvLanguage = itemView.findViewById(R.id.tv_language);
			tvLevel = itemView.findViewById(R.id.tv_level);
		}

		TextView getTvLanguage() {
			return tvLanguage;
		}

		TextView getTvLevel() {
			return tvLevel;
		}
	}
}
