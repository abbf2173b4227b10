/*
 * Walks the face creator from sign-up. It picks a hair variant that is not selected, a hair
 * swatch, and a larger hair size, then returns with done. The saved faces, the preview bitmap and,
 * after sign-up, the face stored under the new identity's key are each checked against those
 * picks. The two helpers read the preview as Robolectric's bitmap description and move the size
 * slider with touch events.
 */
package com.velvavo.bailiwick.fragments

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.google.android.material.slider.Slider
import com.velvavo.bailiwick.AppDriver
import com.velvavo.bailiwick.Bailiwick
import com.velvavo.bailiwick.BailiwickActivity
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.faces.FaceRenderer
import com.velvavo.bailiwick.faces.Feature
import com.velvavo.bailiwick.storage.FaceSpecStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * From sign-up, a face designed in the creator (another hairstyle, hair colour and hair size) comes
 * back as the avatar, is kept among the saved faces, and is stored for the new identity.
 */
@RunWith(RobolectricTestRunner::class)
class FaceCreatorTest {
    @Test
    fun designedFaceBecomesTheAvatar() {
        val activity = AppDriver.openNewUser()
        // The robot's description is taken before designing, so a change of preview can be waited
        // for later.
        val robot = preview(activity)
        AppDriver.tap(activity, R.id.btn_design_face)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.faceCreatorFragment }

        val chips = activity.findViewById<ChipGroup>(R.id.chips_features)!!
        (0 until chips.childCount).map { chips.getChildAt(it) as TextView }.first { it.text == "Hair" }.performClick()
        val list = activity.findViewById<RecyclerView>(R.id.list_variants)!!
        // With one row selected, more than one child means an unselected row exists to pick.
        AppDriver.waitUntil { list.adapter?.itemCount == Feature.HAIR.variants.size && list.childCount > 1 }
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<View>(R.id.ring_selected)!!.visibility != View.VISIBLE }
        // The style id is found by matching the row's label against the feature's variants. The
        // first variant with that label wins.
        val style = Feature.HAIR.variants.first { it.label == row.findViewById<TextView>(R.id.txt_variant)!!.text }.id
        row.performClick()

        val colours = activity.findViewById<ViewGroup>(R.id.layout_colors)!!
        // The hair swatches sit in the child of the first HorizontalScrollView among the colour
        // rows.
        val hairRow = ((0 until colours.childCount).map { colours.getChildAt(it) }
            .first { it is HorizontalScrollView } as ViewGroup).getChildAt(0) as ViewGroup
        // minBy picks the swatch with the thinnest stroke, treating the selected swatch as the one
        // drawn with a wider ring. Its last set colour is the hair colour expected later.
        val swatch = (0 until hairRow.childCount).map { hairRow.getChildAt(it) }
            .minBy { shadowOf(it.background as GradientDrawable).strokeWidth }
        val colour = shadowOf(swatch.background as GradientDrawable).lastSetColor
        swatch.performClick()

        val slider = activity.findViewById<Slider>(R.id.slider_size)!!
        AppDriver.waitUntil { slider.width > 0 }
        // Moves from half to 95% of the slider's width. The assertion below only needs the hair
        // size to end above 1.
        drag(slider, 0.5f, 0.95f)
        AppDriver.tap(activity, R.id.btn_done)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.newUserFragment }

        val face = FaceSpecStore(activity).savedFaces().first()
        assertEquals(style, face.choice(Feature.HAIR).variant)
        assertEquals(colour, face.hair)
        assertTrue(face.choice(Feature.HAIR).size > 1f)
        AppDriver.waitUntil { preview(activity) != robot }
        // Rendering the saved face again must give the same description as the preview, so the
        // preview is drawn from that spec.
        assertEquals(shadowOf(FaceRenderer.render(face)).description, preview(activity))

        AppDriver.type(activity, R.id.new_public_name, "Ann")
        AppDriver.tap(activity, R.id.new_user_btn_go)
        AppDriver.waitUntil { AppDriver.destination(activity) == R.id.contentFragment }
        val bw = Bailiwick.instance
        // The identity is found by this node's id, and the face store must hold the same face
        // under its key.
        val me = AppDriver.offMain { bw.db.identityDao().findByOwner(bw.network.getNodeId()) }!!
        assertEquals(face, FaceSpecStore(activity).get(FaceSpecStore.keyFor(me)))
    }

    /** What the new-user screen's avatar shows, as Robolectric describes the drawn bitmap. */
    private fun preview(activity: BailiwickActivity): String? =
        (activity.findViewById<ImageView>(R.id.img_preview)?.drawable as? BitmapDrawable)
            ?.let { shadowOf(it.bitmap).description }

    /** Drags the slider's thumb across its width, from [from] to [to], as a finger does. */
    private fun drag(slider: Slider, from: Float, to: Float) {
        // Down at [from], then move and up at [to], all at the slider's vertical middle with event
        // times of zero.
        val y = slider.height / 2f
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, at) -> slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, slider.width * at, y, 0)) }
    }
}
