/*
 * Connects the fragment_edit_identity layout's nine named views to the parent binding's fields. A
 * static id-to-slot table drives one mapBindings pass over the tree, and the private constructor
 * casts the slots into the parent in its parameter order. Without expressions, a rebind only
 * clears mDirtyFlags. invalidateAll sets the flag and requests the pass, and hasPendingBindings
 * reports it, all under the object's lock.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_edit_identity with no expressions.
 */
public class FragmentEditIdentityBindingImpl extends FragmentEditIdentityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slots follow the layout's listing order rather than the parent's alphabetical
        // parameters. For example, btnCamera is slot 6 but the constructor's first argument.
        sViewsWithIds.put(R.id.layout_identity_name, 1);
        sViewsWithIds.put(R.id.txt_identity_name, 2);
        sViewsWithIds.put(R.id.img_avatar, 3);
        sViewsWithIds.put(R.id.btn_generate_avatar, 4);
        sViewsWithIds.put(R.id.btn_design_face, 5);
        sViewsWithIds.put(R.id.btn_camera, 6);
        sViewsWithIds.put(R.id.btn_gallery, 7);
        sViewsWithIds.put(R.id.btn_save, 8);
        sViewsWithIds.put(R.id.btn_export_identity, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentEditIdentityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is slot 0 for the root plus the nine ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentEditIdentityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reads the slots as 6, 5, 9, 7, 4, 8, then 3, 1, 2 to match the parent's parameter order.
        // A MaterialButton cast fails if that view's type changes in the layout.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[9]
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            );
        // The top element of the layout must be a LinearLayout for this cast to work.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so later lookups of that view find it.
        setRootTag(root);
        // Leaves the flag at 1, so the first scheduled pass runs executeBindings.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variable id is reported as set, and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire pass; the views are left as they are.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
