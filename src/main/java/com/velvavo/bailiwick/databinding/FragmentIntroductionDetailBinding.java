/*
 * Holds typed references to the thirteen views of fragment_introduction_detail: the two avatars,
 * the name, node-id and message texts, the help text, the circles container and the back, ignore
 * and accept buttons. A subclass supplies every view through the constructor. The static inflate
 * and bind overloads supply DataBindingUtil's default component when none is given, then pass the
 * fragment_introduction_detail layout id to ViewDataBinding, which creates
 * FragmentIntroductionDetailBindingImpl.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_introduction_detail: the person, the introducer and their message, the
 * circle check boxes' container and the two actions. No variables.
 */
public abstract class FragmentIntroductionDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button btnAccept;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnIgnore;

  @NonNull
  public final ImageView imgIntroducerAvatar;

  @NonNull
  public final ImageView imgPersonAvatar;

  @NonNull
  public final LinearLayout layoutCircles;

  @NonNull
  public final TextView txtHelp;

  @NonNull
  public final TextView txtIntroducerName;

  @NonNull
  public final TextView txtIntroducerNodeId;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtMessageLabel;

  @NonNull
  public final TextView txtPersonName;

  @NonNull
  public final TextView txtPersonNodeId;

  /**
   * The thirteen views arrive in alphabetical field order, from btnAccept to txtPersonNodeId.
   * FragmentIntroductionDetailBindingImpl casts its slots in exactly this order, so a view added,
   * removed or renamed here must be placed at the same position there. _localFieldCount is passed
   * on unchanged, and the implementation uses 0.
   */
  protected FragmentIntroductionDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnAccept, ImageButton btnBack, Button btnIgnore,
      ImageView imgIntroducerAvatar, ImageView imgPersonAvatar, LinearLayout layoutCircles,
      TextView txtHelp, TextView txtIntroducerName, TextView txtIntroducerNodeId,
      TextView txtMessage, TextView txtMessageLabel, TextView txtPersonName,
      TextView txtPersonNodeId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAccept = btnAccept;
    this.btnBack = btnBack;
    this.btnIgnore = btnIgnore;
    this.imgIntroducerAvatar = imgIntroducerAvatar;
    this.imgPersonAvatar = imgPersonAvatar;
    this.layoutCircles = layoutCircles;
    this.txtHelp = txtHelp;
    this.txtIntroducerName = txtIntroducerName;
    this.txtIntroducerNodeId = txtIntroducerNodeId;
    this.txtMessage = txtMessage;
    this.txtMessageLabel = txtMessageLabel;
    this.txtPersonName = txtPersonName;
    this.txtPersonNodeId = txtPersonNodeId;
  }

  @NonNull
  public static FragmentIntroductionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentIntroductionDetailBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentIntroductionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the inflated tree is added to root. If it is false, a non-null root
    // only provides layout parameters for the returned view.
    return ViewDataBinding.<FragmentIntroductionDetailBinding>inflateInternal(inflater, R.layout.fragment_introduction_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIntroductionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the overload above with a null parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentIntroductionDetailBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentIntroductionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the root view comes back detached and without parent-based layout
    // parameters.
    return ViewDataBinding.<FragmentIntroductionDetailBinding>inflateInternal(inflater, R.layout.fragment_introduction_detail, null, false, component);
  }

  public static FragmentIntroductionDetailBinding bind(@NonNull View view) {
    // Uses the default component, then forwards.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentIntroductionDetailBinding#bind(View)}
   */
  @Deprecated
  public static FragmentIntroductionDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view should be the root of an inflated fragment_introduction_detail layout. The layout
    // id decides which binding ViewDataBinding returns, and the cast narrows that result to this
    // class.
    return (FragmentIntroductionDetailBinding)bind(component, view, R.layout.fragment_introduction_detail);
  }
}
