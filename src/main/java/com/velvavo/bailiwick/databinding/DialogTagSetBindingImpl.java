/*
 * Concrete binding for dialog_tag_set that resolves every view once, at construction, and then has
 * nothing to rebind. The public constructor has mapBindings walk the root and fill a nine-slot
 * array. The private constructor hands those slots to the base class. A single dirty-flag word,
 * guarded by synchronizing on this, records whether a rebind is pending; invalidateAll sets it and
 * executeBindings clears it without touching any view.
 */
package com.velvavo.bailiwick.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

public class DialogTagSetBindingImpl extends DialogTagSetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array. An id missing here gets no slot, so
        // a view added to the base class also needs an entry and a larger slot count.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_set_name, 1);
        sViewsWithIds.put(R.id.toggle_action, 2);
        sViewsWithIds.put(R.id.btn_action_hide, 3);
        sViewsWithIds.put(R.id.btn_action_blur, 4);
        sViewsWithIds.put(R.id.switch_shared, 5);
        sViewsWithIds.put(R.id.chips_tags, 6);
        sViewsWithIds.put(R.id.txt_new_tag, 7);
        sViewsWithIds.put(R.id.btn_add_tag, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogTagSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root in slot 0 plus the eight ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogTagSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The arguments follow the base's
        // alphabetical order, so each slot comes from the id table: btnActionBlur is slot 4
        // because btn_action_blur maps to 4, and txtSetName is slot 1.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[8]
            , (com.google.android.material.chip.ChipGroup) bindings[6]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[5]
            , (com.google.android.material.button.MaterialButtonToggleGroup) bindings[2]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root, so later
        // lookups from the root view return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks a first rebind as pending, even though nothing is bound.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending. The all-ones field value is
                // replaced here while the object is being constructed.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock that invalidateAll and executeBindings use when
            // writing it.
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
        // Nothing is observed, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flag. After the first scheduled rebind, hasPendingBindings reports false
        // until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
