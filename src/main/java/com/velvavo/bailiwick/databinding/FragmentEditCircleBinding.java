/*
 * Holds typed references to the id-bearing views of the fragment_edit_circle layout and offers
 * static factories that inflate or bind it. Those views include a toolbar, member and suggestion
 * lists, and containers for tag sets and overrides. The overloads without a component argument
 * fetch DataBindingUtil's default component and forward to the deprecated overloads, which pass
 * R.layout.fragment_edit_circle to ViewDataBinding. The library then builds the concrete subclass,
 * whose constructor supplies each view once. No variables are declared here, so callers work with
 * the view fields alone.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velvavo.bailiwick.R;

/**
 * The constructor is protected, so instances come from inflate, bind or a subclass.
 */
public abstract class FragmentEditCircleBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddOwnTagSet;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialCardView cardTagOverrides;

  @NonNull
  public final LinearLayout containerFilterOverrides;

  @NonNull
  public final LinearLayout containerOwnTagSets;

  @NonNull
  public final LinearLayout containerTagOverrides;

  @NonNull
  public final TextInputLayout layoutCircleName;

  @NonNull
  public final TextInputLayout layoutSearch;

  @NonNull
  public final RecyclerView listMembers;

  @NonNull
  public final RecyclerView listSuggestions;

  @NonNull
  public final Spinner spnIdentity;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputEditText txtCircleName;

  @NonNull
  public final TextView txtMembersHeader;

  @NonNull
  public final TextView txtNoFilters;

  @NonNull
  public final TextView txtNoTagSets;

  @NonNull
  public final TextInputEditText txtSearch;

  /**
   * Views arrive in alphabetical order of field name. Several arguments share a type: three
   * LinearLayouts, two RecyclerViews, two TextInputLayouts, two TextInputEditTexts and three
   * TextViews. The subclass must keep this exact order, or views would be silently swapped.
   */
  protected FragmentEditCircleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnAddOwnTagSet, ImageButton btnMenu, MaterialButton btnSave,
      MaterialCardView cardTagOverrides, LinearLayout containerFilterOverrides,
      LinearLayout containerOwnTagSets, LinearLayout containerTagOverrides,
      TextInputLayout layoutCircleName, TextInputLayout layoutSearch, RecyclerView listMembers,
      RecyclerView listSuggestions, Spinner spnIdentity, MaterialToolbar toolbar,
      TextInputEditText txtCircleName, TextView txtMembersHeader, TextView txtNoFilters,
      TextView txtNoTagSets, TextInputEditText txtSearch) {
    // The base class gets the root view and the observed-field count before the view fields are
    // set.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddOwnTagSet = btnAddOwnTagSet;
    this.btnMenu = btnMenu;
    this.btnSave = btnSave;
    this.cardTagOverrides = cardTagOverrides;
    this.containerFilterOverrides = containerFilterOverrides;
    this.containerOwnTagSets = containerOwnTagSets;
    this.containerTagOverrides = containerTagOverrides;
    this.layoutCircleName = layoutCircleName;
    this.layoutSearch = layoutSearch;
    this.listMembers = listMembers;
    this.listSuggestions = listSuggestions;
    this.spnIdentity = spnIdentity;
    this.toolbar = toolbar;
    this.txtCircleName = txtCircleName;
    this.txtMembersHeader = txtMembersHeader;
    this.txtNoFilters = txtNoFilters;
    this.txtNoTagSets = txtNoTagSets;
    this.txtSearch = txtSearch;
  }

  @NonNull
  public static FragmentEditCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under the given parent with the default component, attaching only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil and returns the binding the
    // library creates for it.
    return ViewDataBinding.<FragmentEditCircleBinding>inflateInternal(inflater, R.layout.fragment_edit_circle, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditCircleBinding>inflateInternal(inflater, R.layout.fragment_edit_circle, null, false, component);
  }

  public static FragmentEditCircleBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_edit_circle instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditCircleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from this layout, since the layout id selects
    // the binding class.
    return (FragmentEditCircleBinding)bind(component, view, R.layout.fragment_edit_circle);
  }
}
