package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_edit_identity: the root view only, with no view fields and no variables yet.
 */
public abstract class FragmentEditIdentityBinding extends ViewDataBinding {
  protected FragmentEditIdentityBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentEditIdentityBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditIdentityBinding>inflateInternal(inflater, R.layout.fragment_edit_identity, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentEditIdentityBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditIdentityBinding>inflateInternal(inflater, R.layout.fragment_edit_identity, null, false, component);
  }

  public static FragmentEditIdentityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentEditIdentityBinding#bind(View)}
   */
  @Deprecated
  public static FragmentEditIdentityBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEditIdentityBinding)bind(component, view, R.layout.fragment_edit_identity);
  }
}
