/*
 * Builds FragmentIntroductionDetailBinding from an inflated fragment_introduction_detail tree. The
 * id table numbers thirteen views 1 to 13, mapBindings fills the matching slot array from the
 * root, and the private constructor casts the slots into the parent's parameter order. Because
 * there are no expressions, rebinding only clears the dirty flag: invalidateAll sets it and
 * schedules a rebind, and executeBindings resets it to zero.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_introduction_detail with no expressions.
 */
public class FragmentIntroductionDetailBindingImpl extends FragmentIntroductionDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.img_person_avatar, 2);
        sViewsWithIds.put(R.id.txt_person_name, 3);
        sViewsWithIds.put(R.id.txt_person_node_id, 4);
        sViewsWithIds.put(R.id.img_introducer_avatar, 5);
        sViewsWithIds.put(R.id.txt_introducer_name, 6);
        sViewsWithIds.put(R.id.txt_introducer_node_id, 7);
        sViewsWithIds.put(R.id.txt_message_label, 8);
        sViewsWithIds.put(R.id.txt_message, 9);
        sViewsWithIds.put(R.id.txt_help, 10);
        sViewsWithIds.put(R.id.layout_circles, 11);
        sViewsWithIds.put(R.id.btn_ignore, 12);
        // Slots 1 to 13 must stay contiguous, with slot 0 for the root. A new id takes slot 14 and
        // raises the array size passed to mapBindings.
        sViewsWithIds.put(R.id.btn_accept, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentIntroductionDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root plus thirteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentIntroductionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's field-name order, not slot order. btn_accept, from slot
        // 13, comes first, and img_introducer_avatar, from slot 5, is the fourth. A layout that
        // puts another view type under one of these ids makes its cast throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root tag is cleared, and setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This replaces the all-ones starting flag with 0x1 and schedules the first rebind, which
        // does nothing but clear it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Every read of the flag happens under the binding's own lock, like every write.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Returns true for any id and value and stores nothing, as the layout declares no
            // variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers zero local fields, so no change notification reaches here with
        // work to do.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the complete rebind, so no view is ever updated by this
            // binding.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
