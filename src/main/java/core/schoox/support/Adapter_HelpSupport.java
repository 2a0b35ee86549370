/*
 * Lists help and support menu options in a RecyclerView, each row showing an icon and a title.
 * setData replaces the option list and redraws it. onBindViewHolder fills each row and stores the
 * row's position in its layout tag. A tap reads that tag to find the option and passes both to the
 * ActionListener.
 */
package core.schoox.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Adapter_HelpSupport extends RecyclerView.Adapter {

    public interface ActionListener {

        void onMenuOptionSelected(S_MenuOption menuOption, int position);
    }

    private List<S_MenuOption> menuOptions = new ArrayList<>();
    /**
     * viewHolder and menuOption are overwritten on every bind, so they hold only the row bound
     * most recently.
     */
    private ViewHolder viewHolder;
    private S_MenuOption menuOption;
    private FragmentManager manager;

    private ActionListener listener;

    public Adapter_HelpSupport(FragmentManager manager, ActionListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.menuOptions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // The cast assumes every holder comes from onCreateViewHolder below, which creates only
        // this ViewHolder type.
        this.viewHolder = (ViewHolder) viewHolder;

        menuOption = menuOptions.get(i);

        Utils.setSchooxIcon(this.viewHolder.optionIcon, menuOption.getMenuOptionIcon());
        this.viewHolder.optionTitle.setText(menuOption.getMenuOptionText());

        // The position is stored in the tag at bind time and read back on click. The handler
        // therefore does not depend on the menuOption field, which later binds overwrite.
        this.viewHolder.optionLayout.setTag(i);
        this.viewHolder.optionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (Integer) view.getTag();
                // For example, a tap on the third row reads tag 2 and passes menuOptions.get(2)
                // with position 2.
                listener.onMenuOptionSelected(menuOptions.get(position), (Integer)view.getTag());
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.support_and_help_list_item, null);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    public void setData(List<S_MenuOption> options) {
        menuOptions = options;
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);

            optionIcon = (TextView) view.findViewById(R.id.option_icon);
            optionTitle = (TextView) view.findViewById(R.id.option_title);
            optionLayout = (RelativeLayout) view.findViewById(R.id.option_layout);
        }

        private TextView optionIcon;
        private TextView optionTitle;
        private RelativeLayout optionLayout;
    }
}
