/*
 * Concrete binding for fragment_content: it finds each id-bearing view in one walk of the view
 * tree, passes them to the abstract parent's constructor and tracks whether a rebind is pending.
 * Construction maps views to array slots, tags the root and marks the binding dirty, which
 * schedules a rebind. executeBindings later only clears the dirty flags and writes nothing to the
 * views. setVariable routes the user id to setUser, and the dirty state is guarded by
 * synchronizing on the binding.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

public class FragmentContentBindingImpl extends FragmentContentBinding  {

    /**
     * There are no included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 holds the root LinearLayout,
        // so the 31 ids fill slots 1 to 31 and the array needs 32 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_header, 1);
        sViewsWithIds.put(R.id.btn_refresh, 2);
        sViewsWithIds.put(R.id.txt_peer, 3);
        sViewsWithIds.put(R.id.btn_circles, 4);
        sViewsWithIds.put(R.id.btn_overflow, 5);
        sViewsWithIds.put(R.id.txt_update_banner, 6);
        sViewsWithIds.put(R.id.txt_disk_warning, 7);
        sViewsWithIds.put(R.id.filter_bar, 8);
        sViewsWithIds.put(R.id.txt_filter_label, 9);
        sViewsWithIds.put(R.id.list_circles, 10);
        sViewsWithIds.put(R.id.btn_add_circle, 11);
        sViewsWithIds.put(R.id.list_users, 12);
        sViewsWithIds.put(R.id.btn_add_subscription, 13);
        sViewsWithIds.put(R.id.post_composer, 14);
        sViewsWithIds.put(R.id.img_my_avatar, 15);
        sViewsWithIds.put(R.id.txt_post_text, 16);
        sViewsWithIds.put(R.id.list_mention_suggestions, 17);
        sViewsWithIds.put(R.id.list_photo_previews, 18);
        sViewsWithIds.put(R.id.list_video_previews, 19);
        sViewsWithIds.put(R.id.row_transcode, 20);
        sViewsWithIds.put(R.id.txt_transcode_progress, 21);
        sViewsWithIds.put(R.id.progress_transcode, 22);
        sViewsWithIds.put(R.id.btn_cancel_transcode, 23);
        sViewsWithIds.put(R.id.txt_video_warning, 24);
        sViewsWithIds.put(R.id.txt_tags, 25);
        sViewsWithIds.put(R.id.btn_add_image, 26);
        sViewsWithIds.put(R.id.btn_add_tag, 27);
        sViewsWithIds.put(R.id.btn_cancel_edit, 28);
        sViewsWithIds.put(R.id.btn_post, 29);
        sViewsWithIds.put(R.id.list_pending_posts, 30);
        sViewsWithIds.put(R.id.list_content, 31);
    }
    /**
     * Root view of the layout, kept here so its tag can be cleared during construction.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks root once and returns the views indexed by the slot numbers above; the 32 must
        // stay one more than the highest slot or a lookup would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes the slot mapped from the matching id; for example btnAddCircle gets
        // bindings[11] because R.id.btn_add_circle maps to 11. A wrong slot throws
        // ClassCastException when the types differ, or binds the wrong view when they match. The
        // leading 0 means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[26]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[27]
            , (android.widget.ImageButton) bindings[28]
            , (android.widget.ImageButton) bindings[23]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[5]
            , (com.google.android.material.button.MaterialButton) bindings[29]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[15]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (android.widget.ListView) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.ProgressBar) bindings[22]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[16]
            , (android.widget.MultiAutoCompleteTextView) bindings[25]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[24]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the root, which is how
        // DataBindingUtil.getBinding finds the binding later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs after the field initializers, so it replaces the all-ones starting flags with 0x2
        // and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock keeps this write consistent with the reads in hasPendingBindings and
                // the reset in executeBindings across threads.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending; once executeBindings resets the flags to 0, this
            // returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id of the "user" binding variable
        if (8 == variableId) {
            setUser((com.velvavo.bailiwick.models.db.Identity) variable);
        }
        else {
            // Any other id is reported as not set, so the caller can tell that this binding does
            // not know the variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable com.velvavo.bailiwick.models.db.Identity User) {
        // Only stores the value; it sets no dirty flag and requests no rebind, so no view changes
        // here.
        this.mUser = User;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so every change report is ignored by returning
        // false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated; resetting the flags to 0 is the only effect, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set, but the constructor overwrites it through invalidateAll before
     * requesting the first rebind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
