/*
 * Gives typed access to the sixteen views of fragment_comments and carries one bindable Post. The
 * static inflate and bind calls go through ViewDataBinding, which creates the concrete subclass
 * and hands it the resolved views. The protected constructor stores each view in a final field,
 * from the back button and swipe-refresh container to the comment input and tag list. The post is
 * held in mPost, read by getPost and written only through the abstract setPost, so the subclass
 * controls how a new post affects rebinding.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvavo.bailiwick.R;
import com.velvavo.bailiwick.models.db.Post;

public abstract class FragmentCommentsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnSendComment;

  @NonNull
  public final LinearLayout commentComposer;

  @NonNull
  public final ImageView imgAuthorAvatar;

  @NonNull
  public final ImageView imgMyAvatar;

  @NonNull
  public final LinearLayout layoutTags;

  @NonNull
  public final RecyclerView listComments;

  @NonNull
  public final RecyclerView listTags;

  @NonNull
  public final LinearLayout postPreview;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView txtAuthorName;

  @NonNull
  public final TextView txtBlurNotice;

  @NonNull
  public final EditText txtCommentInput;

  @NonNull
  public final TextView txtPostText;

  @NonNull
  public final TextView txtReplyingAs;

  @NonNull
  public final TextView txtTagAttribution;

  @Bindable
  protected Post mPost;

  /**
   * The sixteen view parameters follow alphabetical order of field name, from btnBack to
   * txtTagAttribution. The subclass must pass its resolved views in exactly this order, because
   * several share a type: five TextViews, two ImageButtons, two ImageViews, three LinearLayouts
   * and two RecyclerViews can be swapped without any type error.
   */
  protected FragmentCommentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, ImageButton btnSendComment, LinearLayout commentComposer,
      ImageView imgAuthorAvatar, ImageView imgMyAvatar, LinearLayout layoutTags,
      RecyclerView listComments, RecyclerView listTags, LinearLayout postPreview,
      SwipeRefreshLayout swipeRefresh, TextView txtAuthorName, TextView txtBlurNotice,
      EditText txtCommentInput, TextView txtPostText, TextView txtReplyingAs,
      TextView txtTagAttribution) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnSendComment = btnSendComment;
    this.commentComposer = commentComposer;
    this.imgAuthorAvatar = imgAuthorAvatar;
    this.imgMyAvatar = imgMyAvatar;
    this.layoutTags = layoutTags;
    this.listComments = listComments;
    this.listTags = listTags;
    this.postPreview = postPreview;
    this.swipeRefresh = swipeRefresh;
    this.txtAuthorName = txtAuthorName;
    this.txtBlurNotice = txtBlurNotice;
    this.txtCommentInput = txtCommentInput;
    this.txtPostText = txtPostText;
    this.txtReplyingAs = txtReplyingAs;
    this.txtTagAttribution = txtTagAttribution;
  }

  /**
   * Abstract, so the concrete binding decides whether storing a post also schedules a rebind.
   * Passing null clears the post.
   */
  public abstract void setPost(@Nullable Post post);

  /**
   * Returns the last post passed to setPost, or null if none has been set.
   */
  @Nullable
  public Post getPost() {
    return mPost;
  }

  /**
   * Uses the default component. root supplies layout parameters, and with attachToRoot true the
   * inflated view is also added to it.
   */
  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_comments and returns the binding for it, cast to
    // this type.
    return ViewDataBinding.<FragmentCommentsBinding>inflateInternal(inflater, R.layout.fragment_comments, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching; the caller must add getRoot() to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The fixed null parent and false flag keep the result detached.
    return ViewDataBinding.<FragmentCommentsBinding>inflateInternal(inflater, R.layout.fragment_comments, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_comments, using the default component.
   */
  public static FragmentCommentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCommentsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view came from fragment_comments, because the lookup is keyed
    // on that layout id.
    return (FragmentCommentsBinding)bind(component, view, R.layout.fragment_comments);
  }
}
