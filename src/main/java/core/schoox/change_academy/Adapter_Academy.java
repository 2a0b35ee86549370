/*
 * Renders academies as rows of logo and name in a RecyclerView and reports a tapped row's academy
 * to one ActionListener. The list is replaced wholesale through refresh, which must run before the
 * list is laid out because items starts unset.
 */
package core.schoox.change_academy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.S_Academy;

import java.util.List;

public class Adapter_Academy extends RecyclerView.Adapter {
   private List<S_Academy> items;
   private Adapter_Academy.ActionListener listener;

   public int getItemCount() {
      return this.items.size();
   }

   public Adapter_Academy.ActionListener getListener() {
      return this.listener;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The raw base signature forwards to the typed overload; the cast holds because
      // onCreateViewHolder only creates this ViewHolder.
      onBindViewHolder((ViewHolder) holder, position);
   }

   public void onBindViewHolder(ViewHolder holder, int position) {
      holder.render(this.items.get(position));
   }

   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_change_academy, parent, false));
   }

   public void refresh(List<S_Academy> items) {
      // Keeps the caller's list by reference and redraws every row.
      this.items = items;
      this.notifyDataSetChanged();
   }

   public void setListener(Adapter_Academy.ActionListener listener) {
      this.listener = listener;
   }

   public interface ActionListener {
      void academySelected(S_Academy academy);
   }

   class ViewHolder extends RecyclerView.ViewHolder {
      S_Academy academy;
      ImageView logo;
      TextView label;

      ViewHolder(View view) {
         super(view);
         this.logo = (ImageView)view.findViewById(R.id.logo_image_view);
         this.label = (TextView)view.findViewById(R.id.label_text_view);
         view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
               // Reads academy and listener at click time, so a recycled row reports the academy
               // it currently shows.
               listener.academySelected(ViewHolder.this.academy);
            }
         });
      }

      void render(S_Academy academy) {
         this.academy = academy;
         itemView.getContext();
         // Picasso shows default_academy until the logo loads, and fit scales the image to the
         // ImageView's size.
         Picasso.get().load(academy.getLogo()).placeholder(R.drawable.default_academy).fit().into(this.logo);
         this.label.setText(academy.getAcademyName());
      }
   }
}
