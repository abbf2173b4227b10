/*
 * Gives typed access to the item_settings_toggle layout's switch, summary text and title text. The
 * switch is typed as a Material SwitchMaterial rather than a plain Switch. Each non-deprecated
 * factory passes DataBindingUtil's default component to a deprecated overload. That overload
 * either inflates a fresh tree from the layout or wraps an existing view through ViewDataBinding.
 * No bindable variable is declared, so the fields are the whole public surface; callers read and
 * write the views directly.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.velvavo.bailiwick.R;

public abstract class ItemSettingsToggleBinding extends ViewDataBinding {
  @NonNull
  public final SwitchMaterial switchValue;

  @NonNull
  public final TextView txtSummary;

  @NonNull
  public final TextView txtTitle;

  /**
   * The three views are supplied already cast by a concrete subclass in this parameter order,
   * which is alphabetical rather than layout order.
   */
  protected ItemSettingsToggleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchMaterial switchValue, TextView txtSummary, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchValue = switchValue;
    this.txtSummary = txtSummary;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static ItemSettingsToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsToggleBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemSettingsToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_settings_toggle; root supplies layout parameters and receives the
    // view only when attachToRoot is true.
    return ViewDataBinding.<ItemSettingsToggleBinding>inflateInternal(inflater, R.layout.item_settings_toggle, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSettingsToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsToggleBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemSettingsToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the caller must attach the returned root itself, and
    // the root's layout_ attributes are not applied.
    return ViewDataBinding.<ItemSettingsToggleBinding>inflateInternal(inflater, R.layout.item_settings_toggle, null, false, component);
  }

  public static ItemSettingsToggleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsToggleBinding#bind(View)}
   */
  @Deprecated
  public static ItemSettingsToggleBinding bind(@NonNull View view, @Nullable Object component) {
    // Only valid for a view inflated from item_settings_toggle; the cast relies on the binding
    // created for that layout id being this type.
    return (ItemSettingsToggleBinding)bind(component, view, R.layout.item_settings_toggle);
  }
}
