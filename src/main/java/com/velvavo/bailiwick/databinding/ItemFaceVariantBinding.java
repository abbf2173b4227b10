/*
 * Provides typed handles for one face-variant row: a thumbnail, a ring view marking selection, and
 * a label. inflate builds the row from R.layout.item_face_variant, for example inflate(inflater,
 * parent, false) when a list adapter needs a new row. bind wraps a view already inflated from that
 * layout. The undeprecated overloads pass DataBindingUtil's default component to the deprecated
 * ones, which call ViewDataBinding.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * View holder for item_face_variant: a thumbnail, its selection ring and a label. No variables.
 */
public abstract class ItemFaceVariantBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgVariant;

  /**
   * Typed as a plain View, so the layout can use any view class for the ring, and callers can
   * change only generic View properties through this field.
   */
  @NonNull
  public final View ringSelected;

  @NonNull
  public final TextView txtVariant;

  protected ItemFaceVariantBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgVariant, View ringSelected, TextView txtVariant) {
    // The three views are assigned once and stay fixed for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgVariant = imgVariant;
    this.ringSelected = ringSelected;
    this.txtVariant = txtVariant;
  }

  @NonNull
  public static ItemFaceVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing false keeps the row out of parent, while parent's layout parameters still size it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemFaceVariantBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ItemFaceVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFaceVariantBinding>inflateInternal(inflater, R.layout.item_face_variant, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFaceVariantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemFaceVariantBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ItemFaceVariantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the root's XML layout parameters unresolved, which matters for
    // match_parent widths in list rows.
    return ViewDataBinding.<ItemFaceVariantBinding>inflateInternal(inflater, R.layout.item_face_variant, null, false, component);
  }

  public static ItemFaceVariantBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ItemFaceVariantBinding#bind(View)}
   */
  @Deprecated
  public static ItemFaceVariantBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of an item_face_variant inflation, whose binding
    // extends this class.
    return (ItemFaceVariantBinding)bind(component, view, R.layout.item_face_variant);
  }
}
