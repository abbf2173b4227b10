/*
 * Gives typed access to the single title text view of the item_settings_header layout. Each
 * non-deprecated inflate or bind method fills in DataBindingUtil's default component and forwards
 * to its deprecated twin. Those twins do the real work in ViewDataBinding: inflate builds a new
 * view tree from the layout, and bind wraps a view that was already inflated from it.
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

import com.velvavo.bailiwick.R;

public abstract class ItemSettingsHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtTitle;

  /**
   * The title view arrives already located and cast by a concrete subclass; the base class
   * receives the component, root and local field count unchanged.
   */
  protected ItemSettingsHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ItemSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsHeaderBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_settings_header; with attachToRoot true the new tree is added to
    // root, otherwise root only supplies layout parameters.
    return ViewDataBinding.<ItemSettingsHeaderBinding>inflateInternal(inflater, R.layout.item_settings_header, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsHeaderBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout root's own layout parameters are not applied and nothing is
    // attached; the caller must add the returned root view itself.
    return ViewDataBinding.<ItemSettingsHeaderBinding>inflateInternal(inflater, R.layout.item_settings_header, null, false, component);
  }

  public static ItemSettingsHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsHeaderBinding#bind(View)}
   */
  @Deprecated
  public static ItemSettingsHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from item_settings_header, since the cast assumes the binding made for
    // that layout id has this type.
    return (ItemSettingsHeaderBinding)bind(component, view, R.layout.item_settings_header);
  }
}
