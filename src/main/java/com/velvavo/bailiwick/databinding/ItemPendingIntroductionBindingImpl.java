/*
 * Builds the pending-introduction row binding. mapBindings fills slots 1 to 5 from the static id
 * map, with the root in slot 0, and the private constructor casts them into the five base fields.
 * The dirty flag starts with every bit set, invalidateAll narrows it to bit 0 and schedules a
 * pass, and executeBindings clears it.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for item_pending_introduction. With no variables, a rebind only clears flags.
 */
public class ItemPendingIntroductionBindingImpl extends ItemPendingIntroductionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.txt_name, 1);
        sViewsWithIds.put(R.id.txt_detail, 2);
        sViewsWithIds.put(R.id.layout_actions, 3);
        sViewsWithIds.put(R.id.btn_decline, 4);
        sViewsWithIds.put(R.id.btn_accept, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ItemPendingIntroductionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five mapped ids plus the root give 6 slots, and the count must grow with the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemPendingIntroductionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots run in reverse of the base parameters: btnAccept is slot 5 and txtName is slot 1.
        // Each index must track the map, or a field receives the wrong view or a cast fails.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The layout tag found on the root by mapBindings is cleared, and setRootTag then stores
        // this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
            // This is true after construction or invalidateAll and false once executeBindings has
            // reset the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change notification never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The reset holds the same lock as invalidateAll, so a concurrent invalidation is not
            // overwritten.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
