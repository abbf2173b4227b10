/*
 * Holds typed references to the views of the fragment_edit_identity layout: the name field and its
 * wrapper, the avatar image, and six Material buttons. It also provides the inflate and bind calls
 * that produce a binding. The non-deprecated overloads get DataBindingUtil's default component and
 * pass it to the deprecated ones, which name R.layout.fragment_edit_identity. Every field is final
 * and is assigned once by the protected constructor, which a subclass calls with views it has
 * already located.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Binding for fragment_edit_identity: the name field, the avatar with its buttons, save and export.
 * No variables.
 */
public abstract class FragmentEditIdentityBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCamera;

  @NonNull
  public final MaterialButton btnDesignFace;

  @NonNull
  public final MaterialButton btnExportIdentity;

  @NonNull
  public final MaterialButton btnGallery;

  @NonNull
  public final MaterialButton btnGenerateAvatar;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * A plain ImageView, so the avatar is shown by setting an image on it directly.
   */
  @NonNull
  public final ImageView imgAvatar;

  /**
   * The TextInputLayout is separate from the editable txtIdentityName. Text is read from
   * txtIdentityName, while this field is a different view.
   */
  @NonNull
  public final TextInputLayout layoutIdentityName;

  @NonNull
  public final TextInputEditText txtIdentityName;

  /**
   * Six MaterialButton parameters sit next to each other, so swapping two in a subclass call would
   * compile and quietly attach the wrong button to a field.
   */
  protected FragmentEditIdentityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCamera, MaterialButton btnDesignFace, MaterialButton btnExportIdentity,
      MaterialButton btnGallery, MaterialButton btnGenerateAvatar, MaterialButton btnSave,
      ImageView imgAvatar, TextInputLayout layoutIdentityName, TextInputEditText txtIdentityName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCamera = btnCamera;
    this.btnDesignFace = btnDesignFace;
    this.btnExportIdentity = btnExportIdentity;
    this.btnGallery = btnGallery;
    this.btnGenerateAvatar = btnGenerateAvatar;
    this.btnSave = btnSave;
    this.imgAvatar = imgAvatar;
    this.layoutIdentityName = layoutIdentityName;
    this.txtIdentityName = txtIdentityName;
  }

  /**
   * With attachToRoot false, the container only provides layout params and the caller attaches
   * getRoot() itself.
   */
  @NonNull
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentEditIdentityBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEditIdentityBinding>inflateInternal(inflater, R.layout.fragment_edit_identity, root, attachToRoot, component);
  }

  /**
   * No parent is used and nothing is attached; the caller must add getRoot() to a container.
   */
  @NonNull
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentEditIdentityBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentEditIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentEditIdentityBinding>inflateInternal(inflater, R.layout.fragment_edit_identity, null, false, component);
  }

  /**
   * For a view already inflated from fragment_edit_identity; the found binding is cast to this
   * type.
   */
  public static FragmentEditIdentityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentEditIdentityBinding#bind(View)}
   */
  @Deprecated
  public static FragmentEditIdentityBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentEditIdentityBinding)bind(component, view, R.layout.fragment_edit_identity);
  }
}
