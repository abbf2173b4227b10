/*
 * Holds the views of the activity_tag_sets layout in public final fields and offers static
 * factories that return a binding for that layout. Each inflate overload without a component
 * forwards to its deprecated twin with DataBindingUtil's default component. The twin calls
 * ViewDataBinding.inflateInternal with R.layout.activity_tag_sets. bind(View) forwards the same
 * way and casts the result. The fields are set once, in the protected constructor, which
 * ActivityTagSetsBindingImpl calls with views picked out of its slot array.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.velvavo.bailiwick.R;

/**
 * Binding for activity_tag_sets: the share row's container, the own tag sets, and the section
 * listing contacts' shared sets. No variables.
 */
public abstract class ActivityTagSetsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddSet;

  @NonNull
  public final Button btnResetDefaults;

  @NonNull
  public final LinearLayout containerFromContacts;

  @NonNull
  public final LinearLayout containerShare;

  /**
   * Typed as a plain View, so only View methods such as setVisibility are available on it without
   * a cast.
   */
  @NonNull
  public final View sectionFromContacts;

  @NonNull
  public final LinearLayout tagSetsContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtNoSets;

  /**
   * Views must arrive in exactly this parameter order. ActivityTagSetsBindingImpl passes slots 5,
   * 6, 8, 2, 7, 4, 1 and 3 so that each view lands in the matching field.
   */
  protected ActivityTagSetsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddSet, Button btnResetDefaults, LinearLayout containerFromContacts,
      LinearLayout containerShare, View sectionFromContacts, LinearLayout tagSetsContainer,
      MaterialToolbar toolbar, TextView txtNoSets) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddSet = btnAddSet;
    this.btnResetDefaults = btnResetDefaults;
    this.containerFromContacts = containerFromContacts;
    this.containerShare = containerShare;
    this.sectionFromContacts = sectionFromContacts;
    this.tagSetsContainer = tagSetsContainer;
    this.toolbar = toolbar;
    this.txtNoSets = txtNoSets;
  }

  @NonNull
  public static ActivityTagSetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ActivityTagSetsBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityTagSetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated tree is added to root. With false,
    // root only supplies layout parameters for the new root view.
    return ViewDataBinding.<ActivityTagSetsBinding>inflateInternal(inflater, R.layout.activity_tag_sets, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTagSetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ActivityTagSetsBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityTagSetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root is detached and the caller must add it to a window
    // or container itself.
    return ViewDataBinding.<ActivityTagSetsBinding>inflateInternal(inflater, R.layout.activity_tag_sets, null, false, component);
  }

  public static ActivityTagSetsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ActivityTagSetsBinding#bind(View)}
   */
  @Deprecated
  public static ActivityTagSetsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is created for the view, which is why the result
    // can be cast to this type.
    return (ActivityTagSetsBinding)bind(component, view, R.layout.activity_tag_sets);
  }
}
