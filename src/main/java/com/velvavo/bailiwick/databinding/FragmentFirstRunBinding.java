/*
 * Holds typed references to the welcome text and the sign-up and use-key buttons of
 * fragment_first_run, and offers static factories that create the binding. Each overload that
 * takes no component fills in DataBindingUtil's default component and forwards to the overload
 * that does. That overload passes the fragment_first_run layout id to ViewDataBinding, which
 * builds the matching implementation, FragmentFirstRunBindingImpl.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_first_run: the welcome text and two buttons. No variables.
 */
public abstract class FragmentFirstRunBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSignUp;

  @NonNull
  public final MaterialButton btnUseKey;

  @NonNull
  public final TextView txtWelcomeMessage;

  /**
   * Only subclasses call this constructor. Each view is assigned exactly once here, and
   * _localFieldCount tells ViewDataBinding how many fields it observes;
   * FragmentFirstRunBindingImpl passes 0.
   */
  protected FragmentFirstRunBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSignUp, MaterialButton btnUseKey, TextView txtWelcomeMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSignUp = btnSignUp;
    this.btnUseKey = btnUseKey;
    this.txtWelcomeMessage = txtWelcomeMessage;
  }

  @NonNull
  public static FragmentFirstRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentFirstRunBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentFirstRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. Otherwise root, if given, only
    // supplies layout parameters.
    return ViewDataBinding.<FragmentFirstRunBinding>inflateInternal(inflater, R.layout.fragment_first_run, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFirstRunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentFirstRunBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentFirstRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attach, the returned root view has no parent and no parent-based
    // layout parameters until the caller adds it somewhere.
    return ViewDataBinding.<FragmentFirstRunBinding>inflateInternal(inflater, R.layout.fragment_first_run, null, false, component);
  }

  public static FragmentFirstRunBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentFirstRunBinding#bind(View)}
   */
  @Deprecated
  public static FragmentFirstRunBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of an inflated fragment_first_run layout. The layout id lets
    // ViewDataBinding pick the binding type, and the cast narrows its general result to this
    // class.
    return (FragmentFirstRunBinding)bind(component, view, R.layout.fragment_first_run);
  }
}
