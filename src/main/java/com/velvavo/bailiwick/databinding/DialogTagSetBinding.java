/*
 * Holds typed references to the views of the dialog_tag_set layout and provides the static calls
 * that create them. Every inflate and bind overload ends in ViewDataBinding, which builds the
 * concrete subclass and passes the views it found to the protected constructor. That constructor
 * stores each view in a final field, so callers reach the set-name input, action toggle, shared
 * switch, tag chips and new-tag input directly. There are no variable setters, so the binding
 * carries views only.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.velvavo.bailiwick.R;

public abstract class DialogTagSetBinding extends ViewDataBinding {
  @NonNull
  public final Button btnActionBlur;

  @NonNull
  public final Button btnActionHide;

  @NonNull
  public final Button btnAddTag;

  @NonNull
  public final ChipGroup chipsTags;

  @NonNull
  public final SwitchMaterial switchShared;

  @NonNull
  public final MaterialButtonToggleGroup toggleAction;

  @NonNull
  public final EditText txtNewTag;

  @NonNull
  public final EditText txtSetName;

  /**
   * The subclass supplies views it has already resolved. The parameters run in alphabetical order
   * of field name, not layout order, so each argument must match its field by position.
   */
  protected DialogTagSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnActionBlur, Button btnActionHide, Button btnAddTag, ChipGroup chipsTags,
      SwitchMaterial switchShared, MaterialButtonToggleGroup toggleAction, EditText txtNewTag,
      EditText txtSetName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActionBlur = btnActionBlur;
    this.btnActionHide = btnActionHide;
    this.btnAddTag = btnAddTag;
    this.chipsTags = chipsTags;
    this.switchShared = switchShared;
    this.toggleAction = toggleAction;
    this.txtNewTag = txtNewTag;
    this.txtSetName = txtSetName;
  }

  /**
   * Uses the app-wide default component. root supplies layout parameters, and when attachToRoot is
   * true the inflated view is also added to it.
   */
  @NonNull
  public static DialogTagSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTagSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.dialog_tag_set and returns the matching binding, typed as
    // this class, in one step.
    return ViewDataBinding.<DialogTagSetBinding>inflateInternal(inflater, R.layout.dialog_tag_set, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTagSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogTagSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The fixed null parent and false flag give the same detached result as the overload above,
    // with an explicit component.
    return ViewDataBinding.<DialogTagSetBinding>inflateInternal(inflater, R.layout.dialog_tag_set, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from dialog_tag_set, using the default component.
   */
  public static DialogTagSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogTagSetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from dialog_tag_set, because the lookup is keyed on
    // that layout id.
    return (DialogTagSetBinding)bind(component, view, R.layout.dialog_tag_set);
  }
}
