/*
 * Holds the views of dialog_tag_chip_menu in public final fields, filled once by the protected
 * constructor, and supplies static factories for that layout. Every factory without a component
 * delegates to a deprecated overload with DataBindingUtil's default component. That overload calls
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_tag_chip_menu.
 * DialogTagChipMenuBindingImpl builds instances by passing views out of its slot array into the
 * constructor.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for dialog_tag_chip_menu: the notes, the global and circle containers the toggles are
 * added to, and the add-a-circle-set button. No variables.
 */
public abstract class DialogTagChipMenuBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddCircleSet;

  @NonNull
  public final LinearLayout containerCircle;

  @NonNull
  public final LinearLayout containerGlobal;

  /**
   * A plain View, so only generic View operations such as visibility changes apply without a cast.
   */
  @NonNull
  public final View sectionCircle;

  @NonNull
  public final TextView txtCircleHeader;

  @NonNull
  public final TextView txtNoGlobalSets;

  @NonNull
  public final TextView txtOwnPostNote;

  @NonNull
  public final TextView txtSharedEffect;

  /**
   * The views are positional. DialogTagChipMenuBindingImpl passes slots 8, 7, 4, 5, 6, 3, 1 and 2,
   * so btn_add_circle_set in slot 8 becomes btnAddCircleSet.
   */
  protected DialogTagChipMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddCircleSet, LinearLayout containerCircle, LinearLayout containerGlobal,
      View sectionCircle, TextView txtCircleHeader, TextView txtNoGlobalSets,
      TextView txtOwnPostNote, TextView txtSharedEffect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddCircleSet = btnAddCircleSet;
    this.containerCircle = containerCircle;
    this.containerGlobal = containerGlobal;
    this.sectionCircle = sectionCircle;
    this.txtCircleHeader = txtCircleHeader;
    this.txtNoGlobalSets = txtNoGlobalSets;
    this.txtOwnPostNote = txtOwnPostNote;
    this.txtSharedEffect = txtSharedEffect;
  }

  @NonNull
  public static DialogTagChipMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogTagChipMenuBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static DialogTagChipMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true and root is non-null, the menu is added to root. Otherwise root only
    // provides layout parameters.
    return ViewDataBinding.<DialogTagChipMenuBinding>inflateInternal(inflater, R.layout.dialog_tag_chip_menu, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTagChipMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogTagChipMenuBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static DialogTagChipMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the root comes back detached for the caller to place, for example as a
    // dialog's view.
    return ViewDataBinding.<DialogTagChipMenuBinding>inflateInternal(inflater, R.layout.dialog_tag_chip_menu, null, false, component);
  }

  public static DialogTagChipMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogTagChipMenuBinding#bind(View)}
   */
  @Deprecated
  public static DialogTagChipMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding is created, and the result is cast to this type.
    return (DialogTagChipMenuBinding)bind(component, view, R.layout.dialog_tag_chip_menu);
  }
}
