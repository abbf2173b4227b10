/*
 * Concrete binding for fragment_accept_subscription that resolves its seven views once and accepts
 * the model variable without binding anything from it. mapBindings fills a seven-slot array from
 * the root and the id table, and the private constructor passes those slots to the base class.
 * invalidateAll then schedules the first rebind. setVariable routes the model's id to setModel,
 * which only stores the reference. A dirty-flag word, read and written under the lock on this, is
 * cleared by executeBindings without touching any view.
 */
package com.velvavo.bailiwick.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

public class FragmentAcceptSubscriptionBindingImpl extends FragmentAcceptSubscriptionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. Ids not listed get no slot and
        // cannot be handed to the base class.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_buttons, 1);
        sViewsWithIds.put(R.id.btn_scan, 2);
        sViewsWithIds.put(R.id.btn_images, 3);
        sViewsWithIds.put(R.id.layout_status, 4);
        sViewsWithIds.put(R.id.txt_status, 5);
        sViewsWithIds.put(R.id.btn_done, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentAcceptSubscriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size: the root in slot 0 plus the six ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentAcceptSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. Slots come from the id table, not argument
        // order: btnDone is slot 6 because btn_done maps to 6, and layoutButtons is slot 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root, so later
        // lookups from the root view find this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a first rebind, even though no view is ever written.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This class only tests whether the flag is nonzero, so any nonzero value here
                // marks a rebind as pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock used by the writes in invalidateAll and
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only when the id matches and the value goes to setModel. Any other id
        // changes nothing and reports false.
        boolean variableSet = true;
        // 5 is the generated binding id of the "model" variable
        if (5 == variableId) {
            // The cast throws ClassCastException if a non-null value of another type arrives under
            // the model id.
            setModel((com.velvavo.bailiwick.viewmodels.BailiwickViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.velvavo.bailiwick.viewmodels.BailiwickViewModel Model) {
        // Stores the reference only; no dirty flag is set and no rebind is requested, so the views
        // do not change when a model is set.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flag; hasPendingBindings then reports false until invalidateAll runs
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
