/*
 * Typed handle on the post layout, exposing as fields the author row, the edit and delete buttons,
 * the image area, the photo, video, tag and reaction lists, the action bar and several status
 * labels. It also holds a bindable Post variable. Callers obtain an instance by inflating the
 * layout or binding an existing view through the static factories, then pass a Post to setPost.
 * PostBindingImpl stores the post in mPost, marks it dirty and schedules a rebind that fills the
 * text fields from it.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.bailiwick.R;
import com.velvavo.bailiwick.models.db.Post;

public abstract class PostBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button btnComment;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final Button btnLike;

  @NonNull
  public final Button btnTag;

  @NonNull
  public final FrameLayout containerSingleImage;

  @NonNull
  public final RecyclerView gridPhotos;

  @NonNull
  public final ImageView imgSocialContent;

  @NonNull
  public final LinearLayout layoutBtnSocialBar;

  /**
   * Root of the layout, mapped from binding slot 0.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RecyclerView listReactions;

  @NonNull
  public final RecyclerView listTags;

  /**
   * Typed as a LinearLayout, unlike the RecyclerView grid and lists, so its children are added as
   * views rather than through an adapter.
   */
  @NonNull
  public final LinearLayout listVideos;

  @NonNull
  public final ProgressBar progressImage;

  @NonNull
  public final TextView txtAuthor;

  @NonNull
  public final TextView txtBlurNotice;

  @NonNull
  public final TextView txtEdited;

  @NonNull
  public final TextView txtEvicted;

  @NonNull
  public final TextView txtFiltered;

  @NonNull
  public final TextView txtPublicBadge;

  /**
   * Receives the post's text on each rebind; the other fields are never written by the binding.
   */
  @NonNull
  public final TextView txtSocialContent;

  @Bindable
  protected Post mPost;

  /**
   * The 22 views arrive already cast by the subclass in alphabetical order of field name, not
   * layout order; a mismatch here would assign the wrong view to a field.
   */
  protected PostBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatar, Button btnComment, ImageButton btnDelete, ImageButton btnEdit,
      Button btnLike, Button btnTag, FrameLayout containerSingleImage, RecyclerView gridPhotos,
      ImageView imgSocialContent, LinearLayout layoutBtnSocialBar, LinearLayout linearLayout,
      RecyclerView listReactions, RecyclerView listTags, LinearLayout listVideos,
      ProgressBar progressImage, TextView txtAuthor, TextView txtBlurNotice, TextView txtEdited,
      TextView txtEvicted, TextView txtFiltered, TextView txtPublicBadge,
      TextView txtSocialContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatar = avatar;
    this.btnComment = btnComment;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnLike = btnLike;
    this.btnTag = btnTag;
    this.containerSingleImage = containerSingleImage;
    this.gridPhotos = gridPhotos;
    this.imgSocialContent = imgSocialContent;
    this.layoutBtnSocialBar = layoutBtnSocialBar;
    this.linearLayout = linearLayout;
    this.listReactions = listReactions;
    this.listTags = listTags;
    this.listVideos = listVideos;
    this.progressImage = progressImage;
    this.txtAuthor = txtAuthor;
    this.txtBlurNotice = txtBlurNotice;
    this.txtEdited = txtEdited;
    this.txtEvicted = txtEvicted;
    this.txtFiltered = txtFiltered;
    this.txtPublicBadge = txtPublicBadge;
    this.txtSocialContent = txtSocialContent;
  }

  @NonNull
  public static PostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link PostBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static PostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.post; with attachToRoot false, root only lends layout parameters and the
    // caller attaches the view.
    return ViewDataBinding.<PostBinding>inflateInternal(inflater, R.layout.post, root, attachToRoot, component);
  }

  @NonNull
  public static PostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link PostBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static PostBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the post root's layout_ attributes are not applied and the view is left
    // unattached.
    return ViewDataBinding.<PostBinding>inflateInternal(inflater, R.layout.post, null, false, component);
  }

  public static PostBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link PostBinding#bind(View)}
   */
  @Deprecated
  public static PostBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only for a view inflated from the post layout, because the cast assumes that layout id
    // yields a PostBinding.
    return (PostBinding)bind(component, view, R.layout.post);
  }

  /**
   * The subclass records the post, marks it dirty and schedules a rebind; the views change only
   * when that rebind runs.
   */
  public abstract void setPost(@Nullable Post post);

  @Nullable
  public Post getPost() {
    // Returns the last value given to setPost, even before any rebind has applied it.
    return mPost;
  }
}
