/*
 * Keeps direct references to the three buttons of the fragment_connect layout and provides the
 * calls that produce a binding for it. A binding comes either from inflating the layout fresh or
 * from attaching to a view tree that already exists. Each inflate and bind overload without a
 * component argument fetches DataBindingUtil's default component and forwards to its deprecated
 * twin. That twin is the only place the layout resource is named. The fields are final and are set
 * once by the constructor, which a subclass calls after it has found and cast each view.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_connect: three buttons and no bindable variables.
 */
public abstract class FragmentConnectBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConnAccept;

  @NonNull
  public final Button btnConnRequest;

  @NonNull
  public final Button btnPending;

  /**
   * Only subclasses call this, with views they have already located. _localFieldCount is the
   * number of observable fields the subclass tracks, and it is passed to ViewDataBinding
   * unchanged.
   */
  protected FragmentConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConnAccept, Button btnConnRequest, Button btnPending) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnAccept = btnConnAccept;
    this.btnConnRequest = btnConnRequest;
    this.btnPending = btnPending;
  }

  /**
   * With attachToRoot false, the container only supplies layout params, and the caller attaches
   * getRoot() itself.
   */
  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentConnectBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConnectBinding>inflateInternal(inflater, R.layout.fragment_connect, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attaches nothing, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentConnectBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentConnectBinding>inflateInternal(inflater, R.layout.fragment_connect, null, false, component);
  }

  /**
   * Used on a view already inflated from fragment_connect; the cast assumes the binding found for
   * that layout is of this type.
   */
  public static FragmentConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentConnectBinding#bind(View)}
   */
  @Deprecated
  public static FragmentConnectBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentConnectBinding)bind(component, view, R.layout.fragment_connect);
  }
}
