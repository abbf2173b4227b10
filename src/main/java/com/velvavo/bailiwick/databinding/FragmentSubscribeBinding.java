/*
 * Declares the typed views of the subscribe layout (one image and two buttons) and the factories
 * that produce them. inflate creates the views and the binding in one step, and bind attaches a
 * binding to views already inflated from fragment_subscribe. Each undeprecated overload fills in
 * DataBindingUtil's default component and forwards to its deprecated twin, which calls
 * ViewDataBinding with R.layout.fragment_subscribe.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_subscribe: the QR image and two buttons, and no bindable variables.
 */
public abstract class FragmentSubscribeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRequest;

  @NonNull
  public final Button btnScanTheirInvite;

  @NonNull
  public final ImageView imgQrCode;

  protected FragmentSubscribeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRequest, Button btnScanTheirInvite, ImageView imgQrCode) {
    // The base class receives the local field count, and the views are stored once and never
    // reassigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRequest = btnRequest;
    this.btnScanTheirInvite = btnScanTheirInvite;
    this.imgQrCode = imgQrCode;
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the new view joins root during inflation or is only sized by
    // its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentSubscribeBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSubscribeBinding>inflateInternal(inflater, R.layout.fragment_subscribe, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentSubscribeBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root element's layout width and height have no container to resolve
    // against.
    return ViewDataBinding.<FragmentSubscribeBinding>inflateInternal(inflater, R.layout.fragment_subscribe, null, false, component);
  }

  public static FragmentSubscribeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentSubscribeBinding#bind(View)}
   */
  @Deprecated
  public static FragmentSubscribeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes that the binding created for fragment_subscribe extends this class.
    return (FragmentSubscribeBinding)bind(component, view, R.layout.fragment_subscribe);
  }
}
