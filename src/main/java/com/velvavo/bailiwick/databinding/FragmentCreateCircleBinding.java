/*
 * Holds typed references to the id-bearing views of the fragment_create_circle layout and offers
 * static factories that inflate or bind it. The overloads without a component argument fetch
 * DataBindingUtil's default component and forward to the deprecated ones. Those pass the layout id
 * to ViewDataBinding so the library builds the concrete subclass. That subclass's constructor
 * supplies each view once, and the binding declares no variables, so callers only read the view
 * fields.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velvavo.bailiwick.R;

/**
 * The constructor is protected, so instances come from inflate, bind or a subclass.
 */
public abstract class FragmentCreateCircleBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCreateCircle;

  @NonNull
  public final ImageView imgNewIdentityAvatar;

  @NonNull
  public final TextInputLayout layoutCircleName;

  @NonNull
  public final TextInputLayout layoutIdentityName;

  @NonNull
  public final LinearLayout layoutNewIdentity;

  @NonNull
  public final Spinner spnIdentity;

  @NonNull
  public final TextInputEditText txtCircleName;

  @NonNull
  public final TextInputEditText txtIdentityName;

  /**
   * Views arrive in alphabetical order of field name and must be passed in that order; the two
   * TextInputLayout and two TextInputEditText arguments share types, so a swap would compile
   * unnoticed.
   */
  protected FragmentCreateCircleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCreateCircle, ImageView imgNewIdentityAvatar,
      TextInputLayout layoutCircleName, TextInputLayout layoutIdentityName,
      LinearLayout layoutNewIdentity, Spinner spnIdentity, TextInputEditText txtCircleName,
      TextInputEditText txtIdentityName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCreateCircle = btnCreateCircle;
    this.imgNewIdentityAvatar = imgNewIdentityAvatar;
    this.layoutCircleName = layoutCircleName;
    this.layoutIdentityName = layoutIdentityName;
    this.layoutNewIdentity = layoutNewIdentity;
    this.spnIdentity = spnIdentity;
    this.txtCircleName = txtCircleName;
    this.txtIdentityName = txtIdentityName;
  }

  @NonNull
  public static FragmentCreateCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under the given parent with the default component, attaching only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreateCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCreateCircleBinding>inflateInternal(inflater, R.layout.fragment_create_circle, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreateCircleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreateCircleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCreateCircleBinding>inflateInternal(inflater, R.layout.fragment_create_circle, null, false, component);
  }

  public static FragmentCreateCircleBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_create_circle rather than creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreateCircleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout.
    return (FragmentCreateCircleBinding)bind(component, view, R.layout.fragment_create_circle);
  }
}
