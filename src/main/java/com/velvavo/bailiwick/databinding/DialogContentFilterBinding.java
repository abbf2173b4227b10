/*
 * Exposes the three input views of dialog_content_filter as public final fields and provides
 * static inflate and bind factories for that layout. The non-deprecated overloads pass
 * DataBindingUtil's default component to the deprecated ones. Those call
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_content_filter.
 * DialogContentFilterBindingImpl supplies the views through the protected constructor, and the
 * fields never change after it.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.velvavo.bailiwick.R;

/**
 * View holder for dialog_content_filter: the filter name, the video/image toggle group and the
 * tags. No variables.
 */
public abstract class DialogContentFilterBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButtonToggleGroup toggleKind;

  @NonNull
  public final EditText txtFilterName;

  @NonNull
  public final EditText txtFilterTags;

  /**
   * The parameter order is toggle group, name field, tags field. DialogContentFilterBindingImpl
   * passes slots 2, 1 and 3 to match this order rather than the slot order.
   */
  protected DialogContentFilterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButtonToggleGroup toggleKind, EditText txtFilterName, EditText txtFilterTags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toggleKind = toggleKind;
    this.txtFilterName = txtFilterName;
    this.txtFilterTags = txtFilterTags;
  }

  @NonNull
  public static DialogContentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogContentFilterBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static DialogContentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the form is added to root. With false, root only
    // supplies layout parameters.
    return ViewDataBinding.<DialogContentFilterBinding>inflateInternal(inflater, R.layout.dialog_content_filter, root, attachToRoot, component);
  }

  @NonNull
  public static DialogContentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogContentFilterBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static DialogContentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the root comes back detached and can be given to a dialog as its
    // content view.
    return ViewDataBinding.<DialogContentFilterBinding>inflateInternal(inflater, R.layout.dialog_content_filter, null, false, component);
  }

  public static DialogContentFilterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogContentFilterBinding#bind(View)}
   */
  @Deprecated
  public static DialogContentFilterBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class for the view, which makes this cast line up with the
    // type created.
    return (DialogContentFilterBinding)bind(component, view, R.layout.dialog_content_filter);
  }
}
