/*
 * Connects fragment_contact's eighteen named views to the parent binding's fields. A static
 * id-to-slot table lets mapBindings fill an array from one pass over the tree. The private
 * constructor then casts slots 1 to 18 into the parent's fields and keeps slot 0 as the root
 * layout. There are no expressions, so invalidateAll only raises a single dirty bit, and
 * executeBindings only lowers it. Both do this under the object's lock.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_contact with no expressions.
 */
public class FragmentContactBindingImpl extends FragmentContactBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 18 follow the alphabetical order of the ids, which here matches the parent's
        // parameter order, so the constructor passes bindings[1] to bindings[18] in sequence.
        // Adding an id means updating these numbers, the count given to mapBindings and the
        // constructor's indices together.
        sViewsWithIds.put(R.id.btn_copy_their_tag_sets, 1);
        sViewsWithIds.put(R.id.btn_delete, 2);
        sViewsWithIds.put(R.id.btn_merge_their_tag_sets, 3);
        sViewsWithIds.put(R.id.btn_mute, 4);
        sViewsWithIds.put(R.id.btn_view_posts, 5);
        sViewsWithIds.put(R.id.card_circles, 6);
        sViewsWithIds.put(R.id.card_their_tag_sets, 7);
        sViewsWithIds.put(R.id.check_their_blur_only, 8);
        sViewsWithIds.put(R.id.dropdown_add_circle, 9);
        sViewsWithIds.put(R.id.layout_add_circle, 10);
        sViewsWithIds.put(R.id.list_circles, 11);
        sViewsWithIds.put(R.id.spn_identities, 12);
        sViewsWithIds.put(R.id.switch_use_their_tag_sets, 13);
        sViewsWithIds.put(R.id.txt_circles_hint, 14);
        sViewsWithIds.put(R.id.txt_contact_name, 15);
        sViewsWithIds.put(R.id.txt_muted_indicator, 16);
        sViewsWithIds.put(R.id.txt_their_tag_sets_none, 17);
        sViewsWithIds.put(R.id.txt_their_tag_sets_updated, 18);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 is slot 0 for the root plus the eighteen ids above; the count must be one more than
        // the highest slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast throws ClassCastException if the view with that id in the layout changes to an
        // incompatible type.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.Switch) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        // The layout's top element must be a LinearLayout, or this cast fails.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves one dirty bit set, so the first scheduled pass runs executeBindings, which then
        // clears it.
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
        // Accepts any variable id and keeps nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The rebind only resets the flags; no view is touched.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
