/*
 * Keeps the views of dialog_introduction_preview in public final fields, set once by the protected
 * constructor, and offers static factories for that layout. Factories without a component forward
 * to their deprecated overloads with DataBindingUtil's default component. Those overloads call
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_introduction_preview.
 * DialogIntroductionPreviewBindingImpl is the class that calls the constructor, with views taken
 * from its slot array.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for dialog_introduction_preview: the consent text and the public preview panel (identity,
 * follow button, status and posts). No variables.
 */
public abstract class DialogIntroductionPreviewBinding extends ViewDataBinding {
  @NonNull
  public final Button btnFollow;

  @NonNull
  public final LinearLayout containerPosts;

  @NonNull
  public final ImageView imgAvatar;

  /**
   * Typed as a plain View, so code that needs the children of the identity row reaches them
   * through imgAvatar and txtPublicName instead.
   */
  @NonNull
  public final View layoutIdentity;

  @NonNull
  public final TextView txtConsent;

  @NonNull
  public final TextView txtPreviewStatus;

  @NonNull
  public final TextView txtPublicName;

  /**
   * The constructor takes views by position. DialogIntroductionPreviewBindingImpl passes slots 5,
   * 7, 3, 2, 1, 6 and 4 so that, for example, btn_follow in slot 5 lands in btnFollow.
   */
  protected DialogIntroductionPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnFollow, LinearLayout containerPosts, ImageView imgAvatar,
      View layoutIdentity, TextView txtConsent, TextView txtPreviewStatus, TextView txtPublicName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFollow = btnFollow;
    this.containerPosts = containerPosts;
    this.imgAvatar = imgAvatar;
    this.layoutIdentity = layoutIdentity;
    this.txtConsent = txtConsent;
    this.txtPreviewStatus = txtPreviewStatus;
    this.txtPublicName = txtPublicName;
  }

  @NonNull
  public static DialogIntroductionPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component when none is given.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogIntroductionPreviewBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static DialogIntroductionPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the tree is added to root. Otherwise root only
    // supplies layout parameters.
    return ViewDataBinding.<DialogIntroductionPreviewBinding>inflateInternal(inflater, R.layout.dialog_introduction_preview, root, attachToRoot, component);
  }

  @NonNull
  public static DialogIntroductionPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogIntroductionPreviewBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static DialogIntroductionPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller places the returned root itself.
    return ViewDataBinding.<DialogIntroductionPreviewBinding>inflateInternal(inflater, R.layout.dialog_introduction_preview, null, false, component);
  }

  public static DialogIntroductionPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link DialogIntroductionPreviewBinding#bind(View)}
   */
  @Deprecated
  public static DialogIntroductionPreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the binding class, so the result is cast to this type.
    return (DialogIntroductionPreviewBinding)bind(component, view, R.layout.dialog_introduction_preview);
  }
}
