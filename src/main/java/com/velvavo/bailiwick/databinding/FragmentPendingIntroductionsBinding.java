/*
 * Holds typed references to the back button, the list and the text view of
 * fragment_pending_introductions. The constructor only stores the views a subclass passes in. The
 * static inflate and bind overloads fill in DataBindingUtil's default component where none is
 * given, then hand the fragment_pending_introductions layout id to ViewDataBinding, which creates
 * the matching binding implementation.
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

/**
 * Typed holder for the views of fragment_pending_introductions. It has no variables.
 */
public abstract class FragmentPendingIntroductionsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final RecyclerView listPending;

  @NonNull
  public final TextView txtEmpty;

  /**
   * Called only by a subclass, which must pass the views in this order: back button, list, then
   * text view. Each final field is set exactly once here, and _localFieldCount goes to
   * ViewDataBinding unchanged.
   */
  protected FragmentPendingIntroductionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnBack, RecyclerView listPending, TextView txtEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.listPending = listPending;
    this.txtEmpty = txtEmpty;
  }

  @NonNull
  public static FragmentPendingIntroductionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentPendingIntroductionsBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentPendingIntroductionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the inflated layout is added to root. If it is false, root, when not
    // null, only supplies layout parameters for the returned view.
    return ViewDataBinding.<FragmentPendingIntroductionsBinding>inflateInternal(inflater, R.layout.fragment_pending_introductions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPendingIntroductionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the overload above called with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentPendingIntroductionsBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentPendingIntroductionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the returned view is detached, and the caller must add it to a container
    // before it is displayed.
    return ViewDataBinding.<FragmentPendingIntroductionsBinding>inflateInternal(inflater, R.layout.fragment_pending_introductions, null, false, component);
  }

  public static FragmentPendingIntroductionsBinding bind(@NonNull View view) {
    // Fills in the default component, then forwards to the two-argument overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentPendingIntroductionsBinding#bind(View)}
   */
  @Deprecated
  public static FragmentPendingIntroductionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root of an inflated fragment_pending_introductions layout. The layout
    // id tells ViewDataBinding which binding to return, and the cast narrows its result to this
    // class.
    return (FragmentPendingIntroductionsBinding)bind(component, view, R.layout.fragment_pending_introductions);
  }
}
