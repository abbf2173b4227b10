/*
 * Exposes the eighteen views of the fragment_contact layout as final fields, so a screen can read
 * and change them without looking them up by id. It also provides the inflate and bind entry
 * points that create such a binding. The public overloads without a component fetch
 * DataBindingUtil's default component and delegate to deprecated overloads that name
 * R.layout.fragment_contact. The protected constructor assigns every field once, in alphabetical
 * parameter order, from views a subclass has already found and cast.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_contact: the contact's name, identities, mute, circles, shared tag sets and delete; no variables.
 */
public abstract class FragmentContactBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCopyTheirTagSets;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnMergeTheirTagSets;

  @NonNull
  public final Button btnMute;

  @NonNull
  public final Button btnViewPosts;

  /**
   * Typed as a plain LinearLayout, so only LinearLayout methods are available without a cast.
   */
  @NonNull
  public final LinearLayout cardCircles;

  @NonNull
  public final LinearLayout cardTheirTagSets;

  @NonNull
  public final CheckBox checkTheirBlurOnly;

  /**
   * A Spinner, which shows nothing until the caller gives it an adapter.
   */
  @NonNull
  public final Spinner dropdownAddCircle;

  @NonNull
  public final LinearLayout layoutAddCircle;

  /**
   * A plain LinearLayout, so any entries shown here have to be added as child views rather than
   * supplied through an adapter.
   */
  @NonNull
  public final LinearLayout listCircles;

  @NonNull
  public final Spinner spnIdentities;

  /**
   * The framework android.widget.Switch; its checked state is read and set with isChecked and
   * setChecked.
   */
  @NonNull
  public final Switch switchUseTheirTagSets;

  @NonNull
  public final TextView txtCirclesHint;

  @NonNull
  public final TextView txtContactName;

  @NonNull
  public final TextView txtMutedIndicator;

  @NonNull
  public final TextView txtTheirTagSetsNone;

  @NonNull
  public final TextView txtTheirTagSetsUpdated;

  /**
   * The parameter order must match the subclass's argument order exactly. Many parameters share a
   * type (five Buttons, four LinearLayouts, five TextViews), so a swap would still compile and
   * would quietly point fields at the wrong views.
   */
  protected FragmentContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCopyTheirTagSets,
      Button btnDelete,
      Button btnMergeTheirTagSets,
      Button btnMute,
      Button btnViewPosts,
      LinearLayout cardCircles,
      LinearLayout cardTheirTagSets,
      CheckBox checkTheirBlurOnly,
      Spinner dropdownAddCircle,
      LinearLayout layoutAddCircle,
      LinearLayout listCircles,
      Spinner spnIdentities,
      Switch switchUseTheirTagSets,
      TextView txtCirclesHint,
      TextView txtContactName,
      TextView txtMutedIndicator,
      TextView txtTheirTagSetsNone,
      TextView txtTheirTagSetsUpdated) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCopyTheirTagSets = btnCopyTheirTagSets;
    this.btnDelete = btnDelete;
    this.btnMergeTheirTagSets = btnMergeTheirTagSets;
    this.btnMute = btnMute;
    this.btnViewPosts = btnViewPosts;
    this.cardCircles = cardCircles;
    this.cardTheirTagSets = cardTheirTagSets;
    this.checkTheirBlurOnly = checkTheirBlurOnly;
    this.dropdownAddCircle = dropdownAddCircle;
    this.layoutAddCircle = layoutAddCircle;
    this.listCircles = listCircles;
    this.spnIdentities = spnIdentities;
    this.switchUseTheirTagSets = switchUseTheirTagSets;
    this.txtCirclesHint = txtCirclesHint;
    this.txtContactName = txtContactName;
    this.txtMutedIndicator = txtMutedIndicator;
    this.txtTheirTagSetsNone = txtTheirTagSetsNone;
    this.txtTheirTagSetsUpdated = txtTheirTagSetsUpdated;
  }

  /**
   * With attachToRoot false, the container only supplies layout params and the caller attaches
   * getRoot() later.
   */
  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentContactBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentContactBinding>inflateInternal(inflater, R.layout.fragment_contact, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attaches nothing, so the caller must add getRoot() to a container.
   */
  @NonNull
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentContactBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentContactBinding>inflateInternal(inflater, R.layout.fragment_contact, null, false, component);
  }

  /**
   * For a view tree already inflated from fragment_contact; the result is cast to this type.
   */
  public static FragmentContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentContactBinding#bind(View)}
   */
  @Deprecated
  public static FragmentContactBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentContactBinding)bind(component, view, R.layout.fragment_contact);
  }
}
