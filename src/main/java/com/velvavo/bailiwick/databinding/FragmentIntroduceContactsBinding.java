/*
 * Exposes typed references to eight views of fragment_introduce_contacts: the back and send
 * buttons, the contact list, the message field and four text views. The constructor only stores
 * what a subclass passes in. The static inflate and bind overloads add DataBindingUtil's default
 * component when none is given and hand the fragment_introduce_contacts layout id to
 * ViewDataBinding, which creates the matching FragmentIntroduceContactsBindingImpl.
 */
package com.velvavo.bailiwick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.velvavo.bailiwick.R;

/**
 * Typed holder for the views of fragment_introduce_contacts. It has no variables.
 */
public abstract class FragmentIntroduceContactsBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RecyclerView listContacts;

  @NonNull
  public final TextView txtExplanation;

  @NonNull
  public final TextView txtHeaderTitle;

  @NonNull
  public final EditText txtMessage;

  @NonNull
  public final TextView txtNoContacts;

  @NonNull
  public final TextView txtSelectedCount;

  /**
   * The parameters are in alphabetical field order, from btnBack to txtSelectedCount.
   * FragmentIntroduceContactsBindingImpl passes its slots in exactly this order, so any change to
   * this list must be matched there or the casts and assignments will pair the wrong views.
   * _localFieldCount goes straight to ViewDataBinding, and the implementation passes 0.
   */
  protected FragmentIntroduceContactsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnBack, Button btnSend, RecyclerView listContacts,
      TextView txtExplanation, TextView txtHeaderTitle, EditText txtMessage, TextView txtNoContacts,
      TextView txtSelectedCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnSend = btnSend;
    this.listContacts = listContacts;
    this.txtExplanation = txtExplanation;
    this.txtHeaderTitle = txtHeaderTitle;
    this.txtMessage = txtMessage;
    this.txtNoContacts = txtNoContacts;
    this.txtSelectedCount = txtSelectedCount;
  }

  @NonNull
  public static FragmentIntroduceContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, which is null unless the app has set one, and forwards to
    // the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentIntroduceContactsBinding#inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentIntroduceContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the inflated layout is added to root. If it is false, root, when not
    // null, is only used for layout parameters.
    return ViewDataBinding.<FragmentIntroduceContactsBinding>inflateInternal(inflater, R.layout.fragment_introduce_contacts, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIntroduceContactsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same result as the overload above with no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentIntroduceContactsBinding#inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentIntroduceContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the returned root view is detached, and the caller must add it to a container
    // before it is shown.
    return ViewDataBinding.<FragmentIntroduceContactsBinding>inflateInternal(inflater, R.layout.fragment_introduce_contacts, null, false, component);
  }

  public static FragmentIntroduceContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link FragmentIntroduceContactsBinding#bind(View)}
   */
  @Deprecated
  public static FragmentIntroduceContactsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a fragment_introduce_contacts layout. The layout id selects the
    // binding type, and the cast narrows ViewDataBinding's result to this class.
    return (FragmentIntroduceContactsBinding)bind(component, view, R.layout.fragment_introduce_contacts);
  }
}
