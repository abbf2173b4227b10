/*
 * Gives typed access to the views of fragment_accept_subscription and carries one bindable
 * BailiwickViewModel. The static inflate and bind calls delegate to ViewDataBinding, which creates
 * the concrete subclass. The subclass constructor stores the three buttons, two containers and the
 * status text in final fields. The model lives in mModel: getModel reads it here, while setModel
 * is abstract so the subclass decides how storing it affects rebinding. getModel returns null
 * until a caller sets a model.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.velvavo.bailiwick.R;
import com.velvavo.bailiwick.viewmodels.BailiwickViewModel;

public abstract class FragmentAcceptSubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnImages;

  @NonNull
  public final MaterialButton btnScan;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final TextView txtStatus;

  @Bindable
  protected BailiwickViewModel mModel;

  /**
   * The parameters are in alphabetical order of field name, and the subclass must pass its
   * resolved views in that same order.
   */
  protected FragmentAcceptSubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnDone, MaterialButton btnImages,
      MaterialButton btnScan, LinearLayout layoutButtons, LinearLayout layoutStatus,
      TextView txtStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.btnImages = btnImages;
    this.btnScan = btnScan;
    this.layoutButtons = layoutButtons;
    this.layoutStatus = layoutStatus;
    this.txtStatus = txtStatus;
  }

  /**
   * Abstract, so the concrete binding decides how a new model is stored. Passing null clears it.
   */
  public abstract void setModel(@Nullable BailiwickViewModel model);

  @Nullable
  public BailiwickViewModel getModel() {
    return mModel;
  }

  /**
   * Uses the default component. root supplies layout parameters, and when attachToRoot is true the
   * new view is also added to it.
   */
  @NonNull
  public static FragmentAcceptSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAcceptSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_accept_subscription and returns the binding for
    // it, cast to this type.
    return ViewDataBinding.<FragmentAcceptSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_accept_subscription, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAcceptSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the caller must attach getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAcceptSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The fixed null parent and false flag keep the result detached.
    return ViewDataBinding.<FragmentAcceptSubscriptionBinding>inflateInternal(inflater, R.layout.fragment_accept_subscription, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_accept_subscription, using the default
   * component.
   */
  public static FragmentAcceptSubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAcceptSubscriptionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when the view came from this layout, because the lookup is keyed on its
    // layout id.
    return (FragmentAcceptSubscriptionBinding)bind(component, view, R.layout.fragment_accept_subscription);
  }
}
