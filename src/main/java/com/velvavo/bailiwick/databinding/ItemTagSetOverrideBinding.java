/*
 * Gives typed access to the item_tag_set_override layout: a Spinner and a text view holding a set
 * name. Non-deprecated inflate and bind calls supply DataBindingUtil's default component and
 * delegate to deprecated overloads. Those overloads call ViewDataBinding to either inflate a new
 * tree from the layout or wrap a view already built from it. No bindable variable exists, so
 * callers fill the name and the spinner's adapter and selection themselves.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

public abstract class ItemTagSetOverrideBinding extends ViewDataBinding {
  @NonNull
  public final Spinner spnOverride;

  @NonNull
  public final TextView txtSetName;

  /**
   * Both views come already cast from a concrete subclass, in alphabetical order, spinner before
   * text.
   */
  protected ItemTagSetOverrideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner spnOverride, TextView txtSetName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.spnOverride = spnOverride;
    this.txtSetName = txtSetName;
  }

  @NonNull
  public static ItemTagSetOverrideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemTagSetOverrideBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemTagSetOverrideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.item_tag_set_override; root gives layout parameters, and the view is added
    // to root only when attachToRoot is true.
    return ViewDataBinding.<ItemTagSetOverrideBinding>inflateInternal(inflater, R.layout.item_tag_set_override, root, attachToRoot, component);
  }

  @NonNull
  public static ItemTagSetOverrideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemTagSetOverrideBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemTagSetOverrideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: nothing is attached, the root's layout_ attributes are ignored, and
    // the caller must place the returned root view.
    return ViewDataBinding.<ItemTagSetOverrideBinding>inflateInternal(inflater, R.layout.item_tag_set_override, null, false, component);
  }

  public static ItemTagSetOverrideBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemTagSetOverrideBinding#bind(View)}
   */
  @Deprecated
  public static ItemTagSetOverrideBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from item_tag_set_override; the cast assumes the binding
    // registered for that layout id is this type.
    return (ItemTagSetOverrideBinding)bind(component, view, R.layout.item_tag_set_override);
  }
}
