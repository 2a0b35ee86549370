/*
 * Shows a legend of colored entries, one row per entry with its title beside a round bullet tinted
 * with the entry's background color. setData supplies both the list and the Context used to load
 * the bullet drawable, so it must run before any row is bound; each call replaces the list and
 * redraws every row.
 */
package core.schoox.home_page.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter_EventInfo extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty so getItemCount returns 0 until setData swaps in a list.
     */
    private List<S_Color> eventsColors=new ArrayList<>();

    public Adapter_EventInfo() {
    }

    @Override
    public int getItemCount() {
        return eventsColors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View bullet;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            bullet = itemView.findViewById(R.id.bullet);
            title = itemView.findViewById(R.id.title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            S_Color event = eventsColors.get(position);
            viewHolder.title.setText(event.getTitle());
            // Uses the Context stored by setData; binding before setData would pass a null context
            // here.
            Drawable bullet = ContextCompat.getDrawable(context, R.drawable.shape_circle_light_blue);
            if(bullet != null) {
                // Color.parseColor takes strings such as "#1E90FF" and throws
                // IllegalArgumentException on text it cannot parse.
                bullet.setTint(Color.parseColor(event.getColorBg()));
            }
            viewHolder.bullet.setBackground(bullet);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_info, null);
        return new ViewHolder(view);
    }

    public void setData(Context context,List<S_Color> events){
        this.context = context;
        this.eventsColors= events;
        notifyDataSetChanged();
    }

}
