/*
 * Typed handle on the user_button layout, whose only view is an avatar image button, plus a
 * bindable Identity variable named user. The static factories inflate a new tree or wrap an
 * existing view, each non-deprecated one passing DataBindingUtil's default component to a
 * deprecated overload. setUser stores an identity that getUser later returns; the button's image
 * and actions are left to callers.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;
import com.velvavo.bailiwick.models.db.Identity;

public abstract class UserButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnAvatar;

  @Bindable
  protected Identity mUser;

  /**
   * The avatar button is handed in by the subclass after mapping; in this layout it is also the
   * root view.
   */
  protected UserButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAvatar = btnAvatar;
  }

  @NonNull
  public static UserButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link UserButtonBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static UserButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.user_button; root supplies layout parameters and gets the button only when
    // attachToRoot is true.
    return ViewDataBinding.<UserButtonBinding>inflateInternal(inflater, R.layout.user_button, root, attachToRoot, component);
  }

  @NonNull
  public static UserButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link UserButtonBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static UserButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the button is returned unattached, and its layout_ attributes are not
    // applied.
    return ViewDataBinding.<UserButtonBinding>inflateInternal(inflater, R.layout.user_button, null, false, component);
  }

  public static UserButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link UserButtonBinding#bind(View)}
   */
  @Deprecated
  public static UserButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only for a view inflated from user_button; the cast assumes that layout id produces
    // this binding type.
    return (UserButtonBinding)bind(component, view, R.layout.user_button);
  }

  /**
   * Implemented by UserButtonBindingImpl, which records the identity in mUser.
   */
  public abstract void setUser(@Nullable Identity user);

  @Nullable
  public Identity getUser() {
    // Returns the identity last set, or null if setUser was never called.
    return mUser;
  }
}
