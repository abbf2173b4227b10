/*
 * Gives typed access to the views of the fragment_circles layout: two image buttons, a title, a
 * list and a no-circles text. Each inflate and bind overload reaches ViewDataBinding, which
 * creates the concrete subclass and hands its resolved views to the protected constructor. That
 * constructor stores each view in a final field. There are no variables, so callers fill the list
 * and show or hide the empty text themselves.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.bailiwick.R;

public abstract class FragmentCirclesBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnAddCircle;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView listCircles;

  @NonNull
  public final TextView txtHeaderTitle;

  @NonNull
  public final TextView txtNoCircles;

  /**
   * The parameters are in alphabetical order of field name, and the subclass must pass its views
   * in that same order.
   */
  protected FragmentCirclesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnAddCircle, ImageButton btnBack, RecyclerView listCircles,
      TextView txtHeaderTitle, TextView txtNoCircles) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddCircle = btnAddCircle;
    this.btnBack = btnBack;
    this.listCircles = listCircles;
    this.txtHeaderTitle = txtHeaderTitle;
    this.txtNoCircles = txtNoCircles;
  }

  /**
   * Uses the default component. root supplies layout parameters, and with attachToRoot true the
   * view is also added to it.
   */
  @NonNull
  public static FragmentCirclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCirclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_circles and returns the matching binding in one
    // step.
    return ViewDataBinding.<FragmentCirclesBinding>inflateInternal(inflater, R.layout.fragment_circles, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCirclesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent; the caller attaches getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCirclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The fixed null parent and false flag keep the inflated root detached.
    return ViewDataBinding.<FragmentCirclesBinding>inflateInternal(inflater, R.layout.fragment_circles, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_circles, using the default component.
   */
  public static FragmentCirclesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCirclesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from fragment_circles, because the lookup is keyed on that
    // layout id.
    return (FragmentCirclesBinding)bind(component, view, R.layout.fragment_circles);
  }
}
