/*
 * Holds typed references to the twenty views of the fragment_face_creator layout and provides the
 * inflate and bind calls that create a binding. The public overloads without a component get
 * DataBindingUtil's default component and delegate to deprecated overloads that name
 * R.layout.fragment_face_creator. The protected constructor assigns each final field once, from
 * views a subclass has found and cast. Several fields are typed only as View, so callers get no
 * widget-specific methods on them without a cast.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;
import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_face_creator: the preview, the feature chips, the variant row, the
 * adjustment sliders with their rows, and the colour rows' container. No variables.
 */
public abstract class FragmentFaceCreatorBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnResetAdjust;

  @NonNull
  public final Button btnShuffle;

  /**
   * Typed as plain View, so it can be shown, hidden or enabled, but the binding keeps no reference
   * to anything inside it.
   */
  @NonNull
  public final View cardAdjust;

  /**
   * A Material ChipGroup; which chip is checked is read from the group rather than from separate
   * fields.
   */
  @NonNull
  public final ChipGroup chipsFeatures;

  @NonNull
  public final ImageView imgFacePreview;

  @NonNull
  public final LinearLayout layoutColors;

  /**
   * A RecyclerView shows nothing until the caller sets an adapter on it.
   */
  @NonNull
  public final RecyclerView listVariants;

  /**
   * Each of the five row fields is a plain View, so hiding a row is done here, while its slider is
   * reached through the matching slider field.
   */
  @NonNull
  public final View rowOffset;

  @NonNull
  public final View rowSize;

  @NonNull
  public final View rowSpacing;

  @NonNull
  public final View rowTilt;

  @NonNull
  public final View rowWidth;

  /**
   * A Material Slider, whose value is a float kept within the slider's own valueFrom and valueTo
   * range.
   */
  @NonNull
  public final Slider sliderOffset;

  @NonNull
  public final Slider sliderSize;

  @NonNull
  public final Slider sliderSpacing;

  @NonNull
  public final Slider sliderTilt;

  @NonNull
  public final Slider sliderWidth;

  @NonNull
  public final TextView txtSavedEmpty;

  /**
   * Twenty parameters, including five Views and five Sliders next to each other. A subclass that
   * swaps two of the same type still compiles and points the fields at the wrong views.
   */
  protected FragmentFaceCreatorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, Button btnDone, Button btnResetAdjust, Button btnShuffle,
      View cardAdjust, ChipGroup chipsFeatures, ImageView imgFacePreview, LinearLayout layoutColors,
      RecyclerView listVariants, View rowOffset, View rowSize, View rowSpacing, View rowTilt,
      View rowWidth, Slider sliderOffset, Slider sliderSize, Slider sliderSpacing,
      Slider sliderTilt, Slider sliderWidth, TextView txtSavedEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnResetAdjust = btnResetAdjust;
    this.btnShuffle = btnShuffle;
    this.cardAdjust = cardAdjust;
    this.chipsFeatures = chipsFeatures;
    this.imgFacePreview = imgFacePreview;
    this.layoutColors = layoutColors;
    this.listVariants = listVariants;
    this.rowOffset = rowOffset;
    this.rowSize = rowSize;
    this.rowSpacing = rowSpacing;
    this.rowTilt = rowTilt;
    this.rowWidth = rowWidth;
    this.sliderOffset = sliderOffset;
    this.sliderSize = sliderSize;
    this.sliderSpacing = sliderSpacing;
    this.sliderTilt = sliderTilt;
    this.sliderWidth = sliderWidth;
    this.txtSavedEmpty = txtSavedEmpty;
  }

  /**
   * With attachToRoot false, the container only supplies layout params and the caller attaches
   * getRoot().
   */
  @NonNull
  public static FragmentFaceCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentFaceCreatorBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentFaceCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFaceCreatorBinding>inflateInternal(inflater, R.layout.fragment_face_creator, root, attachToRoot, component);
  }

  /**
   * No parent is given and nothing is attached, so the caller adds getRoot() to a container.
   */
  @NonNull
  public static FragmentFaceCreatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentFaceCreatorBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentFaceCreatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFaceCreatorBinding>inflateInternal(inflater, R.layout.fragment_face_creator, null, false, component);
  }

  /**
   * For a view tree already inflated from fragment_face_creator; the binding found for it is cast
   * to this type.
   */
  public static FragmentFaceCreatorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentFaceCreatorBinding#bind(View)}
   */
  @Deprecated
  public static FragmentFaceCreatorBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFaceCreatorBinding)bind(component, view, R.layout.fragment_face_creator);
  }
}
