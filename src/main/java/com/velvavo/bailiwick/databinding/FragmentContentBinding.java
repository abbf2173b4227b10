/*
 * Holds typed references to each view of the fragment_content layout that has an id, plus a
 * bindable user identity, and offers static factories that inflate or bind that layout. The
 * inflate and bind overloads without a component argument fetch DataBindingUtil's default
 * component and forward to the deprecated overloads. Those pass the layout id to ViewDataBinding,
 * and the library then builds the concrete subclass, whose constructor fills the final view fields
 * in one pass. Callers read the view fields directly and supply the user through setUser, which
 * subclasses must implement.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.velvavo.bailiwick.R;
import com.velvavo.bailiwick.models.db.Identity;

/**
 * The constructor is protected, so callers get instances through inflate, bind or a subclass, and
 * the subclass supplies the views and handles the variable.
 */
public abstract class FragmentContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnAddCircle;

  @NonNull
  public final ImageButton btnAddImage;

  @NonNull
  public final ImageButton btnAddSubscription;

  @NonNull
  public final ImageButton btnAddTag;

  @NonNull
  public final ImageButton btnCancelEdit;

  @NonNull
  public final ImageButton btnCancelTranscode;

  @NonNull
  public final ImageButton btnCircles;

  @NonNull
  public final ImageButton btnOverflow;

  @NonNull
  public final MaterialButton btnPost;

  @NonNull
  public final ImageButton btnRefresh;

  @NonNull
  public final LinearLayout filterBar;

  @NonNull
  public final ImageView imgMyAvatar;

  @NonNull
  public final RecyclerView listCircles;

  @NonNull
  public final ListView listContent;

  @NonNull
  public final RecyclerView listMentionSuggestions;

  @NonNull
  public final LinearLayout listPendingPosts;

  @NonNull
  public final RecyclerView listPhotoPreviews;

  @NonNull
  public final RecyclerView listUsers;

  @NonNull
  public final LinearLayout listVideoPreviews;

  @NonNull
  public final LinearLayout navHeader;

  @NonNull
  public final LinearLayout postComposer;

  @NonNull
  public final ProgressBar progressTranscode;

  @NonNull
  public final LinearLayout rowTranscode;

  @NonNull
  public final TextView txtDiskWarning;

  @NonNull
  public final TextView txtFilterLabel;

  @NonNull
  public final TextView txtPeer;

  @NonNull
  public final EditText txtPostText;

  @NonNull
  public final MultiAutoCompleteTextView txtTags;

  @NonNull
  public final TextView txtTranscodeProgress;

  @NonNull
  public final TextView txtUpdateBanner;

  @NonNull
  public final TextView txtVideoWarning;

  /**
   * Bindable backing field for the user variable; it stays null until setUser stores a value, and
   * getUser returns it as is.
   */
  @Bindable
  protected Identity mUser;

  /**
   * Views arrive in alphabetical order of field name, and the subclass must pass them in exactly
   * this order: many arguments share a type, so swapping two ImageButton or TextView arguments
   * would compile and silently attach the wrong view to a field.
   */
  protected FragmentContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnAddCircle, ImageButton btnAddImage, ImageButton btnAddSubscription,
      ImageButton btnAddTag, ImageButton btnCancelEdit, ImageButton btnCancelTranscode,
      ImageButton btnCircles, ImageButton btnOverflow, MaterialButton btnPost,
      ImageButton btnRefresh, LinearLayout filterBar, ImageView imgMyAvatar,
      RecyclerView listCircles, ListView listContent, RecyclerView listMentionSuggestions,
      LinearLayout listPendingPosts, RecyclerView listPhotoPreviews, RecyclerView listUsers,
      LinearLayout listVideoPreviews, LinearLayout navHeader, LinearLayout postComposer,
      ProgressBar progressTranscode, LinearLayout rowTranscode, TextView txtDiskWarning,
      TextView txtFilterLabel, TextView txtPeer, EditText txtPostText,
      MultiAutoCompleteTextView txtTags, TextView txtTranscodeProgress, TextView txtUpdateBanner,
      TextView txtVideoWarning) {
    // The base class receives the root view and the count of observed local fields before any view
    // field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddCircle = btnAddCircle;
    this.btnAddImage = btnAddImage;
    this.btnAddSubscription = btnAddSubscription;
    this.btnAddTag = btnAddTag;
    this.btnCancelEdit = btnCancelEdit;
    this.btnCancelTranscode = btnCancelTranscode;
    this.btnCircles = btnCircles;
    this.btnOverflow = btnOverflow;
    this.btnPost = btnPost;
    this.btnRefresh = btnRefresh;
    this.filterBar = filterBar;
    this.imgMyAvatar = imgMyAvatar;
    this.listCircles = listCircles;
    this.listContent = listContent;
    this.listMentionSuggestions = listMentionSuggestions;
    this.listPendingPosts = listPendingPosts;
    this.listPhotoPreviews = listPhotoPreviews;
    this.listUsers = listUsers;
    this.listVideoPreviews = listVideoPreviews;
    this.navHeader = navHeader;
    this.postComposer = postComposer;
    this.progressTranscode = progressTranscode;
    this.rowTranscode = rowTranscode;
    this.txtDiskWarning = txtDiskWarning;
    this.txtFilterLabel = txtFilterLabel;
    this.txtPeer = txtPeer;
    this.txtPostText = txtPostText;
    this.txtTags = txtTags;
    this.txtTranscodeProgress = txtTranscodeProgress;
    this.txtUpdateBanner = txtUpdateBanner;
    this.txtVideoWarning = txtVideoWarning;
  }

  /**
   * Implemented by the concrete binding; the shown implementation only stores the identity and
   * does not request a rebind.
   */
  public abstract void setUser(@Nullable Identity user);

  @Nullable
  public Identity getUser() {
    return mUser;
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates fragment_content with the default component and attaches it to the given parent
    // only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_content through DataBindingUtil and returns the
    // binding the library creates for it; the type argument only fixes the return type.
    return ViewDataBinding.<FragmentContentBinding>inflateInternal(inflater, R.layout.fragment_content, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated unattached (root null, attachToRoot false), so no
    // parent layout params are applied to it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentContentBinding>inflateInternal(inflater, R.layout.fragment_content, null, false, component);
  }

  public static FragmentContentBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_content, since the layout id
    // selects the binding class that is built.
    return (FragmentContentBinding)bind(component, view, R.layout.fragment_content);
  }
}
