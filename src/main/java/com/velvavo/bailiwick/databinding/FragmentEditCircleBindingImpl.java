/*
 * Connects the fragment_edit_circle layout's eighteen named views to its parent binding. A static
 * table assigns each id a slot, and mapBindings fills an array from one walk over the inflated
 * tree. The private constructor casts each slot to the type its field expects. Those types include
 * Material buttons, cards, text fields and a toolbar, plus two RecyclerViews. There are no
 * expressions, so the dirty-flag methods only record and clear whether a pass is pending, guarded
 * by the object's lock.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_edit_circle with no expressions: views are looked up once, and nothing is
 * bound on rebind.
 */
public class FragmentEditCircleBindingImpl extends FragmentEditCircleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slots are not in alphabetical order, so the constructor reads them out of
        // sequence. Keep the two in step whenever either one changes.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.btn_menu, 2);
        sViewsWithIds.put(R.id.layout_circle_name, 3);
        sViewsWithIds.put(R.id.txt_circle_name, 4);
        sViewsWithIds.put(R.id.spn_identity, 5);
        sViewsWithIds.put(R.id.txt_members_header, 6);
        sViewsWithIds.put(R.id.layout_search, 7);
        sViewsWithIds.put(R.id.txt_search, 8);
        sViewsWithIds.put(R.id.list_suggestions, 9);
        sViewsWithIds.put(R.id.list_members, 10);
        sViewsWithIds.put(R.id.card_tag_overrides, 11);
        sViewsWithIds.put(R.id.container_tag_overrides, 12);
        sViewsWithIds.put(R.id.txt_no_tag_sets, 13);
        sViewsWithIds.put(R.id.container_own_tag_sets, 14);
        sViewsWithIds.put(R.id.btn_add_own_tag_set, 15);
        sViewsWithIds.put(R.id.container_filter_overrides, 16);
        sViewsWithIds.put(R.id.txt_no_filters, 17);
        sViewsWithIds.put(R.id.btn_save, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Public entry used once the fragment_edit_circle tree exists. It resolves every slot in one
     * pass and hands the array to the private constructor.
     */
    public FragmentEditCircleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root plus eighteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentEditCircleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order is fixed by the parent's constructor, not by slot number. It starts
        // with slot 15 as a Button, then slot 2 as an ImageButton, then slot 18 as a
        // MaterialButton. Changing a view's type in the layout makes the matching cast throw
        // ClassCastException at construction.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[15]
            , (android.widget.ImageButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[18]
            , (com.google.android.material.card.MaterialCardView) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.Spinner) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            );
        // The root must be a LinearLayout for this cast to succeed.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so later lookups of that view return this
        // instance.
        setRootTag(root);
        // Marks one pass as pending, so hasPendingBindings stays true until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Set under the lock so a binding pass on another thread cannot clear it partway
                // through.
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
        // Reports any variable id as set without storing a value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no observable fields are registered (the local field count passed
        // up is 0).
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The whole binding pass is this reset; no views are updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
