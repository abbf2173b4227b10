/*
 * Turns an inflated fragment_introduce_contacts tree into a FragmentIntroduceContactsBinding. The
 * id table gives eight views slots 1 to 8, mapBindings fills a nine-slot array by walking the
 * root, and the private constructor casts each slot and passes them in the parent's field order.
 * No expressions or variables exist, so the dirty flag only tracks a pending rebind: invalidateAll
 * sets it and executeBindings clears it.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_introduce_contacts. With no variables, a rebind only clears flags.
 */
public class FragmentIntroduceContactsBindingImpl extends FragmentIntroduceContactsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.txt_header_title, 2);
        sViewsWithIds.put(R.id.txt_explanation, 3);
        sViewsWithIds.put(R.id.txt_selected_count, 4);
        sViewsWithIds.put(R.id.list_contacts, 5);
        sViewsWithIds.put(R.id.txt_no_contacts, 6);
        sViewsWithIds.put(R.id.txt_message, 7);
        // Eight ids take slots 1 to 8. Slot 0 is kept for the root, which is why nine slots are
        // passed to mapBindings below.
        sViewsWithIds.put(R.id.btn_send, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentIntroduceContactsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentIntroduceContactsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // btn_send, in slot 8, is passed second because the parent takes its views in field-name
        // order. txt_selected_count, in slot 4, goes last. The 0 tells ViewDataBinding there are
        // no observed fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root tag is cleared before setRootTag stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This overwrites the all-ones field initializer with 0x1 and schedules the first, empty
        // rebind.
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
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Reports success for any id while keeping nothing, because no variables are declared.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields means this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist, so the rebind only resets the flags under the lock.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
