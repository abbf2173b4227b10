/*
 * Declares typed handles for the user profile layout and the factories that create them. The
 * layout holds a name, a node id and a post count, an avatar, three buttons, and a posts container
 * with a no-posts text. The inflate overloads inflate R.layout.fragment_user_profile and return
 * its binding, and bind wraps an existing view from that layout. The undeprecated forms supply
 * DataBindingUtil's default component and delegate to the deprecated forms, which call
 * ViewDataBinding.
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
 * Binding for fragment_user_profile: the profile card and the user's posts; no variables.
 */
public abstract class FragmentUserProfileBinding extends ViewDataBinding {
  @NonNull
  public final Button btnEditProfile;

  @NonNull
  public final Button btnManageContact;

  @NonNull
  public final Button btnViewPosts;

  @NonNull
  public final ImageView imgAvatar;

  @NonNull
  public final LinearLayout listPosts;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtNoPosts;

  @NonNull
  public final TextView txtNodeId;

  @NonNull
  public final TextView txtPostCount;

  protected FragmentUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnEditProfile,
      Button btnManageContact,
      Button btnViewPosts,
      ImageView imgAvatar,
      LinearLayout listPosts,
      TextView txtName,
      TextView txtNoPosts,
      TextView txtNodeId,
      TextView txtPostCount) {
    // The nine views are stored once here. Because the fields are final and have no setters,
    // callers change the screen only through the views themselves.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEditProfile = btnEditProfile;
    this.btnManageContact = btnManageContact;
    this.btnViewPosts = btnViewPosts;
    this.imgAvatar = imgAvatar;
    this.listPosts = listPosts;
    this.txtName = txtName;
    this.txtNoPosts = txtNoPosts;
    this.txtNodeId = txtNodeId;
    this.txtPostCount = txtPostCount;
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the inflated view is added to root at once. If false, root only
    // provides layout parameters, and the caller adds getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentUserProfileBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserProfileBinding>inflateInternal(inflater, R.layout.fragment_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout parameters from the XML are not
    // resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentUserProfileBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserProfileBinding>inflateInternal(inflater, R.layout.fragment_user_profile, null, false, component);
  }

  public static FragmentUserProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentUserProfileBinding#bind(View)}
   */
  @Deprecated
  public static FragmentUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view comes from fragment_user_profile, whose registered binding
    // extends this class.
    return (FragmentUserProfileBinding)bind(component, view, R.layout.fragment_user_profile);
  }
}
