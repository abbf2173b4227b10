/*
 * Holds typed references to nine views of fragment_new_user: four MaterialButtons beside the
 * preview image, the public-name text field and its layout, the go button and the loading overlay.
 * A subclass fills every field through the constructor. The static inflate and bind overloads add
 * DataBindingUtil's default component where none is given and pass the fragment_new_user layout id
 * to ViewDataBinding, which returns the matching FragmentNewUserBindingImpl.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_new_user: the avatar preview and its buttons (design face among them), the public name field, the go
 * button and the loading overlay. No variables.
 */
public abstract class FragmentNewUserBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCamera;

  @NonNull
  public final MaterialButton btnDesignFace;

  @NonNull
  public final MaterialButton btnGallery;

  @NonNull
  public final MaterialButton btnGenerateAvatar;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final TextInputLayout layoutPublicName;

  @NonNull
  public final TextInputEditText newPublicName;

  @NonNull
  public final MaterialButton newUserBtnGo;

  @NonNull
  public final FrameLayout overlayLoading;

  /**
   * The parameters come in alphabetical field order, so btnDesignFace is second even though it is
   * listed last in the implementation's id table. FragmentNewUserBindingImpl passes its slots in
   * this same order, and any change here has to be repeated there. _localFieldCount goes to
   * ViewDataBinding, and the implementation passes 0.
   */
  protected FragmentNewUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCamera, MaterialButton btnDesignFace, MaterialButton btnGallery,
      MaterialButton btnGenerateAvatar,
      ImageView imgPreview, TextInputLayout layoutPublicName, TextInputEditText newPublicName,
      MaterialButton newUserBtnGo, FrameLayout overlayLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCamera = btnCamera;
    this.btnDesignFace = btnDesignFace;
    this.btnGallery = btnGallery;
    this.btnGenerateAvatar = btnGenerateAvatar;
    this.imgPreview = imgPreview;
    this.layoutPublicName = layoutPublicName;
    this.newPublicName = newPublicName;
    this.newUserBtnGo = newUserBtnGo;
    this.overlayLoading = overlayLoading;
  }

  @NonNull
  public static FragmentNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentNewUserBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new layout is added to root. Otherwise a non-null root only lends
    // layout parameters to the returned view.
    return ViewDataBinding.<FragmentNewUserBinding>inflateInternal(inflater, R.layout.fragment_new_user, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentNewUserBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The returned root view has no parent and no parent-derived layout parameters until the
    // caller adds it to a container.
    return ViewDataBinding.<FragmentNewUserBinding>inflateInternal(inflater, R.layout.fragment_new_user, null, false, component);
  }

  public static FragmentNewUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentNewUserBinding#bind(View)}
   */
  @Deprecated
  public static FragmentNewUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated fragment_new_user layout. The layout id picks the
    // binding type, and the cast narrows ViewDataBinding's result to this class.
    return (FragmentNewUserBinding)bind(component, view, R.layout.fragment_new_user);
  }
}
