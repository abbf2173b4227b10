/*
 * Gives typed access to the views of the content-filters layout. The static inflate and bind
 * methods create or attach a binding through ViewDataBinding, which builds the concrete subclass
 * for this layout and passes the four views to the protected constructor. Callers then read the
 * public final fields instead of looking views up by id.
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
 * Binding for activity_content_filters: a toolbar, the filter rows' container, its empty text and
 * the add button. No variables.
 */
public abstract class ActivityContentFiltersBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAddFilter;

  @NonNull
  public final LinearLayout filtersContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtNoFilters;

  /**
   * Subclasses pass the views they found in the inflated tree. Each field is assigned once here
   * and is final, so it points to the same view for the life of the binding.
   */
  protected ActivityContentFiltersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnAddFilter, LinearLayout filtersContainer,
      MaterialToolbar toolbar, TextView txtNoFilters) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddFilter = btnAddFilter;
    this.filtersContainer = filtersContainer;
    this.toolbar = toolbar;
    this.txtNoFilters = txtNoFilters;
  }

  @NonNull
  public static ActivityContentFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component. When attachToRoot is true, the inflated view is also
    // added to root as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ActivityContentFiltersBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static ActivityContentFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityContentFiltersBinding>inflateInternal(inflater, R.layout.activity_content_filters, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContentFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to the screen itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ActivityContentFiltersBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static ActivityContentFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityContentFiltersBinding>inflateInternal(inflater, R.layout.activity_content_filters, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from activity_content_filters, using the default
   * component.
   */
  public static ActivityContentFiltersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link ActivityContentFiltersBinding#bind(View)}
   */
  @Deprecated
  public static ActivityContentFiltersBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityContentFiltersBinding)bind(component, view, R.layout.activity_content_filters);
  }
}
