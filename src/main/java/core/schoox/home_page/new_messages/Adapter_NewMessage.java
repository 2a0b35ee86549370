/*
 * Shows a list of S_NewMessage items as rows in a RecyclerView and reports taps back to the host
 * through ActionListener. onCreateViewHolder inflates the row layout with the stored context and
 * caches its views in ViewHolder_NewMessage. onBindViewHolder fills those views from the message
 * at the given position and stores the message as the row's tag. The shared click listener reads
 * that tag back, so the tag set during binding decides which message is opened. The list passed to
 * the constructor is held by reference.
 */
package core.schoox.home_page.new_messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import core.schoox.R;
import core.schoox.utils.RoundedImageView12;
import core.schoox.utils.Utils;
import core.schoox.utils.Utils_DateTime;

import java.util.List;

public class Adapter_NewMessage extends RecyclerView.Adapter<Adapter_NewMessage.ViewHolder_NewMessage> {

  private Context context;
  private List<S_NewMessage> newMessageList;
  private Adapter_NewMessage.ActionListener actionListener;

  @Override
  public void onBindViewHolder(Adapter_NewMessage.ViewHolder_NewMessage holder, int position) {


    S_NewMessage block = newMessageList.get(position);


    // no_user_image is shown while the sender image loads.
    Picasso.get().load(block.getImage()).placeholder(R.drawable.no_user_image).into(holder.userImg);

    holder.userName.setText(block.getSender());

    Utils.addUrlEnabledMessage(holder.messageTitle, block.getSubject());

    Utils.addUrlEnabledMessage(holder.messageBody, block.getText());

    // The date is expected as an RFC 3339 string with a timezone and is converted to display text.
    holder.date.setText(Utils_DateTime.getDateFormattedFromRFC3339WithTimezone(block.getDate()));

    // The tag is reset on every bind, so a recycled row hands the listener its current message
    // rather than the one it showed before.
    holder.itemView.setTag(block);
    holder.itemView.setOnClickListener(messageClickListener);


  }

  @Override
  public Adapter_NewMessage.ViewHolder_NewMessage onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context)
            .inflate(R.layout.row_hp_new_message, parent, false);

    return new Adapter_NewMessage.ViewHolder_NewMessage(view);
  }

  public Adapter_NewMessage(Context context, List<S_NewMessage> newMessageList, Adapter_NewMessage.ActionListener actionListener) {
    this.context = context;
    this.newMessageList = newMessageList;
    this.actionListener = actionListener;

  }

  @Override
  public int getItemCount() {
    return newMessageList.size();
  }

  public class ViewHolder_NewMessage extends RecyclerView.ViewHolder {

    int position;
    TextView userName, messageTitle, messageBody, date;
    RoundedImageView12 userImg;

    public ViewHolder_NewMessage(View view) {
      super(view);

      this.userImg = view.findViewById(R.id.iv_user_img);
      this.userName = view.findViewById(R.id.tv_user_name);
      this.messageTitle = view.findViewById(R.id.tv_new_message_title);
      this.messageBody = view.findViewById(R.id.tv_new_message_body);
      this.date = view.findViewById(R.id.tv_date);

    }
  }

  /**
   * One listener serves every row. It takes the message from the clicked view's tag and does
   * nothing when the tag is null.
   */
  View.OnClickListener messageClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      S_NewMessage clickedMessage = (S_NewMessage) view.getTag();
      if (clickedMessage != null)
        actionListener.onOpenMessage(clickedMessage);

    }
  };

  /**
   * Implemented by the host that opens a message. It has no modifier, so only types in this
   * package can see it.
   */
  interface ActionListener {

    void onOpenMessage(S_NewMessage message);
  }
}
