/*
 * Holds the three TextViews of the item_settings_days layout and gives the static ways to get a
 * binding for it. The inflate overloads that take no component fetch DataBindingUtil's default
 * component and pass it on to the overloads that take one. Those overloads call
 * ViewDataBinding.inflateInternal with R.layout.item_settings_days. The bind overloads work the
 * same way on a view that is already inflated, through ViewDataBinding's bind for that layout id.
 * A subclass finds the views and hands them to the protected constructor.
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

/**
 * View holder for item_settings_days: a title, a summary and the current value. No variables are
 * bound, so callers set the texts directly.
 */
public abstract class ItemSettingsDaysBinding extends ViewDataBinding {
  @NonNull
  public final TextView txtSummary;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtValue;

  /**
   * The subclass passes the views it found in the layout. The order is summary, title, value, and
   * a subclass must pass them in that order or the fields get the wrong views.
   */
  protected ItemSettingsDaysBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView txtSummary, TextView txtTitle, TextView txtValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.txtSummary = txtSummary;
    this.txtTitle = txtTitle;
    this.txtValue = txtValue;
  }

  @NonNull
  public static ItemSettingsDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component, so callers
    // never handle a component themselves.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsDaysBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemSettingsDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater's rules: with attachToRoot false, root only supplies layout params;
    // with true, the new view is added to root.
    return ViewDataBinding.<ItemSettingsDaysBinding>inflateInternal(inflater, R.layout.item_settings_days, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSettingsDaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsDaysBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemSettingsDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent (null root, attachToRoot false). The returned view has no parent
    // layout params until a caller adds it somewhere.
    return ViewDataBinding.<ItemSettingsDaysBinding>inflateInternal(inflater, R.layout.item_settings_days, null, false, component);
  }

  public static ItemSettingsDaysBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemSettingsDaysBinding#bind(View)}
   */
  @Deprecated
  public static ItemSettingsDaysBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for item_settings_days on view. The cast holds only when view is the
    // root of that layout.
    return (ItemSettingsDaysBinding)bind(component, view, R.layout.item_settings_days);
  }
}
