/*
 * Declares the typed views of a pending-introduction row (name and detail texts, an actions
 * container, and accept and decline buttons) together with the factories for them. inflate builds
 * a row from R.layout.item_pending_introduction, and bind wraps an existing row of that layout.
 * The undeprecated overloads forward with DataBindingUtil's default component to the deprecated
 * ones, which call ViewDataBinding.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * View holder for item_pending_introduction: name and detail texts and the accept/decline actions.
 * No variables.
 */
public abstract class ItemPendingIntroductionBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnDecline;

  /**
   * Typed as a plain View, so the container can be shown or hidden as a group without depending on
   * its layout class.
   */
  @NonNull
  public final View layoutActions;

  @NonNull
  public final TextView txtDetail;

  @NonNull
  public final TextView txtName;

  protected ItemPendingIntroductionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnAccept, Button btnDecline, View layoutActions,
      TextView txtDetail, TextView txtName) {
    // Every view is set once here. Because the fields are final, a recycled row keeps the same
    // views and only their contents change.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAccept = btnAccept;
    this.btnDecline = btnDecline;
    this.layoutActions = layoutActions;
    this.txtDetail = txtDetail;
    this.txtName = txtName;
  }

  @NonNull
  public static ItemPendingIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Example: for a list row, attachToRoot false lets the list add the view, while parent still
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemPendingIntroductionBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemPendingIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPendingIntroductionBinding>inflateInternal(inflater, R.layout.item_pending_introduction, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPendingIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemPendingIntroductionBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemPendingIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the row's XML layout parameters are not resolved against any container.
    return ViewDataBinding.<ItemPendingIntroductionBinding>inflateInternal(inflater, R.layout.item_pending_introduction, null, false, component);
  }

  public static ItemPendingIntroductionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemPendingIntroductionBinding#bind(View)}
   */
  @Deprecated
  public static ItemPendingIntroductionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds when view is the root of item_pending_introduction, whose registered binding
    // extends this class.
    return (ItemPendingIntroductionBinding)bind(component, view, R.layout.item_pending_introduction);
  }
}
