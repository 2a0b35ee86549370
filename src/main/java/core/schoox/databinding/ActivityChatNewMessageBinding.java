/*
 * Gives typed access to the views of the activity_chat_new_message layout and to one bindable
 * ViewModel_GoalCard variable. The static inflate and bind methods create or attach the binding
 * through ViewDataBinding, which builds the subclass that hands the views to the protected
 * constructor. The view model is held in mViewModel and returned by getViewModel, while
 * setViewModel is left to the subclass.
 */
package core.schoox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import core.schoox.R;
import core.schoox.goalCard.ViewModel_GoalCard;

public abstract class ActivityChatNewMessageBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout buttonContainer;

  @NonNull
  public final LinearLayout linearButton;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button sendButton;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written only through the subclass's setViewModel and may be null.
   */
  @Bindable
  protected ViewModel_GoalCard mViewModel;

  /**
   * Each view is stored exactly as passed, so a subclass must supply them in this parameter order;
   * _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected ActivityChatNewMessageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout buttonContainer, LinearLayout linearButton,
      EditText messageEditText, RecyclerView recycler, RelativeLayout root, Button sendButton,
      View shadow, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonContainer = buttonContainer;
    this.linearButton = linearButton;
    this.messageEditText = messageEditText;
    this.recycler = recycler;
    this.root = root;
    this.sendButton = sendButton;
    this.shadow = shadow;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable ViewModel_GoalCard viewModel);

  @Nullable
  public ViewModel_GoalCard getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot decides whether the inflated layout is added
   * to root.
   */
  @NonNull
  public static ActivityChatNewMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityChatNewMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take an explicit component and inflate activity_chat_new_message
   * through inflateInternal; the other overloads forward here with the default component.
   */
  @NonNull
  @Deprecated
  public static ActivityChatNewMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityChatNewMessageBinding>inflateInternal(inflater, R.layout.activity_chat_new_message, root, attachToRoot, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static ActivityChatNewMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<ActivityChatNewMessageBinding>inflateInternal(inflater, R.layout.activity_chat_new_message, null, false, bindingComponent);
  }

  /**
   * Attaches to a view that is already inflated, which is expected to be the top view of
   * activity_chat_new_message.
   */
  public static ActivityChatNewMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatNewMessageBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (ActivityChatNewMessageBinding)bind(bindingComponent, view, R.layout.activity_chat_new_message);
  }
}
