/*
 * Connects the fragment_face_creator view tree to the typed fields of FragmentFaceCreatorBinding.
 * The static table gives each view id a slot number. The public constructor has mapBindings walk
 * the root and fill an array of slots, and the private constructor casts each slot and passes it
 * on in the parent's field order. The layout has no expressions, so the dirty flag only records
 * whether a rebind is pending: invalidateAll sets it and schedules a rebind, and executeBindings
 * clears it.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_face_creator. Nothing is bound, so a rebind only clears flags.
 */
public class FragmentFaceCreatorBindingImpl extends FragmentFaceCreatorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 20 with no gaps. Slot 0 belongs to the root, which has no entry
        // here. A new id needs the next free number and a matching increase in the array size
        // passed to mapBindings below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.btn_done, 2);
        sViewsWithIds.put(R.id.img_face_preview, 3);
        sViewsWithIds.put(R.id.btn_shuffle, 4);
        sViewsWithIds.put(R.id.chips_features, 5);
        sViewsWithIds.put(R.id.list_variants, 6);
        sViewsWithIds.put(R.id.txt_saved_empty, 7);
        sViewsWithIds.put(R.id.card_adjust, 8);
        sViewsWithIds.put(R.id.row_size, 9);
        sViewsWithIds.put(R.id.slider_size, 10);
        sViewsWithIds.put(R.id.row_width, 11);
        sViewsWithIds.put(R.id.slider_width, 12);
        sViewsWithIds.put(R.id.row_tilt, 13);
        sViewsWithIds.put(R.id.slider_tilt, 14);
        sViewsWithIds.put(R.id.row_offset, 15);
        sViewsWithIds.put(R.id.slider_offset, 16);
        sViewsWithIds.put(R.id.row_spacing, 17);
        sViewsWithIds.put(R.id.slider_spacing, 18);
        sViewsWithIds.put(R.id.btn_reset_adjust, 19);
        sViewsWithIds.put(R.id.layout_colors, 20);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentFaceCreatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots: the root plus twenty ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentFaceCreatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's parameter order, not slot order. For
        // example, btn_reset_adjust sits in slot 19 but is the third view passed, and
        // slider_offset in slot 16 is the fifteenth. Each cast throws ClassCastException if the
        // layout holds a different view type under that id. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[4]
            , (android.view.View) bindings[8]
            , (com.google.android.material.chip.ChipGroup) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[11]
            , (com.google.android.material.slider.Slider) bindings[16]
            , (com.google.android.material.slider.Slider) bindings[10]
            , (com.google.android.material.slider.Slider) bindings[18]
            , (com.google.android.material.slider.Slider) bindings[14]
            , (com.google.android.material.slider.Slider) bindings[12]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared first, and then setRootTag stores this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer sets every bit. This call replaces that with the single flag 0x1
        // and schedules the first rebind.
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
        // The flag is read under the same lock its writers use. Any non-zero value counts as
        // pending, including the all-ones starting value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any id and value, stores nothing and returns true, because no variables exist
        // here.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields nothing is observed, so no field change can mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the entire rebind, since there is nothing to evaluate. After this,
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
        flag mapping end*/
}
