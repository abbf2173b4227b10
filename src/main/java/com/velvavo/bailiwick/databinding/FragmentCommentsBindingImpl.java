/*
 * Wraps the fragment_comments view tree for FragmentCommentsBinding. A static table assigns
 * sixteen ids to slots 1 through 16, and mapBindings fills the array with the root LinearLayout at
 * slot 0. The private constructor forwards the views to the parent in the parent's parameter
 * order. The flag mapping names two bits, bit 0 for post and bit 1 for the whole binding.
 * setVariable routes variable id 7 to setPost, which touches neither bit, and executeBindings only
 * clears the flags.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

/**
 * Binding for fragment_comments with one variable, post, which no expression reads.
 */
public class FragmentCommentsBindingImpl extends FragmentCommentsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_back, 1);
        sViewsWithIds.put(R.id.post_preview, 2);
        sViewsWithIds.put(R.id.img_author_avatar, 3);
        sViewsWithIds.put(R.id.txt_author_name, 4);
        sViewsWithIds.put(R.id.txt_post_text, 5);
        sViewsWithIds.put(R.id.txt_blur_notice, 6);
        sViewsWithIds.put(R.id.layout_tags, 7);
        sViewsWithIds.put(R.id.list_tags, 8);
        sViewsWithIds.put(R.id.txt_tag_attribution, 9);
        sViewsWithIds.put(R.id.swipe_refresh, 10);
        sViewsWithIds.put(R.id.list_comments, 11);
        sViewsWithIds.put(R.id.comment_composer, 12);
        sViewsWithIds.put(R.id.txt_replying_as, 13);
        sViewsWithIds.put(R.id.img_my_avatar, 14);
        sViewsWithIds.put(R.id.txt_comment_input, 15);
        sViewsWithIds.put(R.id.btn_send_comment, 16);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCommentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots: the root plus sixteen ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentCommentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters, not the slots. For example, slot 1 (btn_back)
        // comes first, slot 16 (btn_send_comment) second and slot 12 (comment_composer) third, and
        // list_comments in slot 11 comes before list_tags in slot 8.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests the first rebind, so hasPendingBindings reports true until executeBindings has
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 1 (0x2L). The assignment also clears bit 0, the post bit, and
                // replaces the all-ones starting value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Because setPost sets no bit, storing a new post does not make this report pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is BR.post
        if (7 == variableId) {
            // A value of another type throws ClassCastException at this cast; null passes through
            // and is stored.
            setPost((com.velvavo.bailiwick.models.db.Post) variable);
        }
        else {
            // Any id other than 7 is reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPost(@Nullable com.velvavo.bailiwick.models.db.Post Post) {
        // Only stores the post. No dirty flag is set and no rebind is requested.
        this.mPost = Post;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so a change inside a post does not trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears both bits at once; no view is written, whatever post is stored.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): post
        flag 1 (0x2L): null
        flag mapping end*/
}
