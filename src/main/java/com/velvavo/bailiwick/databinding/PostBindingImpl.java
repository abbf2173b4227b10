/*
 * Concrete binding for the post layout that fills two text views from the bound Post: the
 * formatted timestamp and the post text. setPost and invalidateAll each raise a dirty bit and
 * request a rebind. executeBindings later snapshots and clears the bits under the object lock,
 * reads the post once and pushes the derived strings to the views. All other views are only
 * located and exposed, never written.
 */
package com.velvavo.bailiwick.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.velvavo.bailiwick.R;

public class PostBindingImpl extends PostBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers for views found by id; slots 0 to 2 belong to the root and the two
        // expression-bound text views, which mapBindings finds by their tags rather than through
        // this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar, 3);
        sViewsWithIds.put(R.id.txt_author, 4);
        sViewsWithIds.put(R.id.btn_edit, 5);
        sViewsWithIds.put(R.id.btn_delete, 6);
        sViewsWithIds.put(R.id.txt_public_badge, 7);
        sViewsWithIds.put(R.id.txt_edited, 8);
        sViewsWithIds.put(R.id.txt_blur_notice, 9);
        sViewsWithIds.put(R.id.container_single_image, 10);
        sViewsWithIds.put(R.id.img_social_content, 11);
        sViewsWithIds.put(R.id.progress_image, 12);
        sViewsWithIds.put(R.id.txt_evicted, 13);
        sViewsWithIds.put(R.id.txt_filtered, 14);
        sViewsWithIds.put(R.id.grid_photos, 15);
        sViewsWithIds.put(R.id.list_videos, 16);
        sViewsWithIds.put(R.id.list_tags, 17);
        sViewsWithIds.put(R.id.list_reactions, 18);
        sViewsWithIds.put(R.id.layout_btn_social_bar, 19);
        sViewsWithIds.put(R.id.btn_like, 20);
        sViewsWithIds.put(R.id.btn_comment, 21);
        sViewsWithIds.put(R.id.btn_tag, 22);
    }
    @NonNull
    private final android.widget.TextView mboundView1;

    public PostBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the array size, covering slots 0 through 22, the highest slot used above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private PostBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument pulls the slot its view was given: slot 0 is the root linear layout and
        // slot 2 the post text view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.Button) bindings[21]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[22]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        // The root and both expression-bound text views carried tags used only for mapping;
        // clearing them keeps those markers off the views.
        this.linearLayout.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.txtSocialContent.setTag(null);
        setRootTag(root);
        // Schedules the first evaluation so the two texts are set even if setPost is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the catch-all bit; assigning rather than ORing is enough, since this bit
                // alone already triggers every expression.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Id 7 is the same id setPost passes to notifyPropertyChanged; any other id returns false
        // so the caller knows nothing was set.
        if (7 == variableId) {
            setPost((com.velvavo.bailiwick.models.db.Post) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPost(@Nullable com.velvavo.bailiwick.models.db.Post Post) {
        this.mPost = Post;
        synchronized(this) {
            // ORing keeps a pending 0x2 bit, so a setPost right after construction still leaves
            // both reasons for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        // Views are written only when the scheduled executeBindings runs, not here.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing together under the lock lets a setPost arriving mid-evaluation
            // raise a fresh bit and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String postTimestamp1 = null;
        com.velvavo.bailiwick.models.db.Post post = mPost;
        long postTimestamp = 0;
        java.lang.String postText1 = null;

        // 0x3 covers both the post bit and the catch-all bit, so either one recomputes the
        // strings.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null post the timestamp stays 0 and the text stays null; formatTime is
                // then still called, with 0.
                if (post != null) {
                    // read post.timestamp
                    postTimestamp = post.getTimestamp();
                    // read post.text
                    postText1 = post.getText();
                }

                // read PostFormatter.formatTime(postTimestamp)
                postTimestamp1 = com.velvavo.bailiwick.util.PostFormatter.formatTime(postTimestamp);
        }
        // One mask governs both views; TextViewBindingAdapter.setText skips the write when the
        // text is unchanged.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, postTimestamp1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSocialContent, postText1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): post
        flag 1 (0x2L): null
        flag mapping end*/
}
