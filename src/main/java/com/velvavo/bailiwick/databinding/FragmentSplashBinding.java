/*
 * Declares typed handles for the splash layout's loading and error views, plus the static ways to
 * obtain them. inflate creates the layout and its binding together, while bind wraps a view
 * already inflated from fragment_splash. The undeprecated inflate overloads and bind(View) each
 * pass DataBindingUtil's default component to the form that takes a component, and that form hands
 * the layout id to ViewDataBinding. The view fields are set once in the constructor and never
 * reassigned.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_splash: the loading indicator and message, and the error panel with its
 * retry button. No variables.
 */
public abstract class FragmentSplashBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final TextView txtError;

  @NonNull
  public final TextView txtLoadingMessage;

  protected FragmentSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnRetry, LinearLayout layoutError, ProgressBar progressLoading,
      TextView txtError, TextView txtLoadingMessage) {
    // _localFieldCount tells the base class how many observable fields to track, and the
    // implementation passes 0. The assignments below fix each view for the life of the binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRetry = btnRetry;
    this.layoutError = layoutError;
    this.progressLoading = progressLoading;
    this.txtError = txtError;
    this.txtLoadingMessage = txtLoadingMessage;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the caller adds the
   * returned root view itself. With true, the view is added to root during inflation.
   */
  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentSplashBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSplashBinding>inflateInternal(inflater, R.layout.fragment_splash, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentSplashBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attach mean the root element's layout parameters are not resolved
    // against any parent container.
    return ViewDataBinding.<FragmentSplashBinding>inflateInternal(inflater, R.layout.fragment_splash, null, false, component);
  }

  public static FragmentSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentSplashBinding#bind(View)}
   */
  @Deprecated
  public static FragmentSplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding registered for fragment_splash being a subclass of this type,
    // so view should be the root of that layout.
    return (FragmentSplashBinding)bind(component, view, R.layout.fragment_splash);
  }
}
