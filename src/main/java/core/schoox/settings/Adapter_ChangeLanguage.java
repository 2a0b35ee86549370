/*
 * Shows the language list, one S_Language per row with its name and a check image that is visible
 * only for a selected language. Rows are inflated once and reused through a ViewHolder kept in the
 * row's tag, with a single view type.
 */
package core.schoox.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import core.schoox.R;

import java.util.ArrayList;

class Adapter_ChangeLanguage extends BaseAdapter {

	private LayoutInflater		inflater;
	private ArrayList<S_Language>	languages;
	
	Adapter_ChangeLanguage(Activity_ChangeLanguage activity, ArrayList<S_Language> languages) {
		this.languages = languages;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return languages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the S_Language, so callers must look the language up in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Used only when a row is inflated; for a recycled row it is replaced by the holder in the
		// tag below.
		ViewHolder vh = new ViewHolder();

		if (row == null) {
			row = inflater.inflate(R.layout.change_language_row, null);
			vh.tv_language = (TextView) row.findViewById(R.id.tv_language_name);
			vh.img_selected = (ImageView) row.findViewById(R.id.img_selected);
			row.setTag(vh);
			row.setId(position);
		}

		// Positions past the end of the list are left unbound, keeping the row's old contents.
		if (position < languages.size()) {
			vh = (ViewHolder) row.getTag();
			S_Language subject = languages.get(position);
			vh.tv_language.setText(subject.getLanguage());			
			if(subject.isSelected()){
				vh.img_selected.setVisibility(View.VISIBLE);
				
			}else{
				vh.img_selected.setVisibility(View.GONE);
			}
		}

		return row;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public static class ViewHolder {
		ImageView	img_selected;
		TextView tv_language;

	}

}
