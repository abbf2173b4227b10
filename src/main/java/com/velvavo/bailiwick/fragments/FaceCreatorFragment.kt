package com.velvavo.bailiwick.fragments

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.chip.Chip
import com.google.android.material.slider.Slider
import com.velvavo.bailiwick.R
import com.velvavo.bailiwick.adapters.FaceVariantAdapter
import com.velvavo.bailiwick.databinding.FragmentFaceCreatorBinding
import com.velvavo.bailiwick.faces.Adjustment
import com.velvavo.bailiwick.faces.FaceColors
import com.velvavo.bailiwick.faces.FacePalettes
import com.velvavo.bailiwick.faces.FaceRenderer
import com.velvavo.bailiwick.faces.FaceSpec
import com.velvavo.bailiwick.faces.Feature
import com.velvavo.bailiwick.faces.FeatureChoice
import com.velvavo.bailiwick.storage.FaceSpecStore
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Visual face creator.
 *
 * A live procedural preview on top; along the bottom, the tab currently being edited -- a row of
 * feature chips, a card of variants rendered using the face as it stands, the matching sliders and
 * the matching colours.
 *
 * The finished face is written back through the fragment-result API under [RESULT_KEY], as a
 * compact JSON string, and [FaceCreatorFragment.ARG_SPEC] is the argument that brings one in.
 * A seed is accepted as well as a full spec so a caller that only has a seed can open the picker
 * already showing that face.
 */
class FaceCreatorFragment : BailiwickFragment() {

    companion object {
        const val TAG = "FaceCreatorFragment"

        /** The fragment-result request key. */
        const val RESULT_KEY = "face_creator_result"

        /** The chosen spec, as compact JSON. */
        const val ARG_SPEC = "spec"

        /** A seed, for when the caller has no spec yet. */
        const val ARG_SEED = "seed"

        private const val STATE_SPEC = "state_spec"
        private const val STATE_TAB = "state_tab"

        // Render sizes in pixels for the preview and the thumbnails.
        private const val PREVIEW_PX = 512
        private const val THUMB_PX = 160

        /**
         * Every tab, in the order it is shown -- the body parts first, then the two tabs that are
         * not a single part.
         */
        internal fun tabs(context: Context): List<Pair<Any, String>> =
            Feature.ALL.map { feature -> feature to context.getString(featureLabelRes(feature)) } +
                (Tab.OUTFIT to context.getString(R.string.face_outfit)) +
                (Tab.SAVED to context.getString(R.string.face_saved))

        private fun featureLabelRes(feature: Feature): Int = when (feature) {
            Feature.FACE -> R.string.face_feature_face
            Feature.HAIR -> R.string.face_feature_hair
            Feature.EYEBROWS -> R.string.face_feature_brows
            Feature.EYES -> R.string.face_feature_eyes
            Feature.NOSE -> R.string.face_feature_nose
            Feature.MOUTH -> R.string.face_feature_mouth
            Feature.EARS -> R.string.face_feature_ears
            Feature.FACIAL_HAIR -> R.string.face_feature_facial_hair
            Feature.GLASSES -> R.string.face_feature_glasses
        }
    }

    /** Tabs that are not a single [Feature]. */
    private enum class Tab { OUTFIT, SAVED }

    /** Which colour a row of swatches is choosing, and how to read and write it off the spec. */
    private enum class Palette(
        val labelRes: Int,
        val colors: IntArray,
        val nullable: Boolean = false
    ) {
        SKIN(R.string.face_color_skin, FacePalettes.SKIN),
        HAIR(R.string.face_color_hair, FacePalettes.HAIR),
        HAIR_HIGHLIGHT(R.string.face_color_highlight, FacePalettes.HAIR_HIGHLIGHT, nullable = true),
        EYES(R.string.face_color_eyes, FacePalettes.EYES),
        ACCESSORY(R.string.face_color_accessory, FacePalettes.ACCESSORY),
        SHIRT(R.string.face_color_shirt, FacePalettes.SHIRT),
        BACKGROUND(R.string.face_color_background, FacePalettes.BACKGROUND);

        fun of(spec: FaceSpec): Int? = when (this) {
            SKIN -> spec.skin
            HAIR -> spec.hair
            HAIR_HIGHLIGHT -> spec.hairHighlight
            EYES -> spec.eyes
            ACCESSORY -> spec.accessory
            SHIRT -> spec.shirt
            BACKGROUND -> spec.background
        }

        /**
         * The `!!` is only reached with a non-null colour, because the null "automatic" swatch is
         * only offered for a nullable palette. HAIR_HIGHLIGHT is the one palette that can be
         * cleared.
         */
        fun set(spec: FaceSpec, color: Int?): FaceSpec = when (this) {
            SKIN -> spec.copy(skin = color!!)
            HAIR -> spec.copy(hair = color!!)
            HAIR_HIGHLIGHT -> spec.copy(hairHighlight = color)
            EYES -> spec.copy(eyes = color!!)
            ACCESSORY -> spec.copy(accessory = color!!)
            SHIRT -> spec.copy(shirt = color!!)
            BACKGROUND -> spec.copy(background = color!!)
        }
    }

    private var _binding: FragmentFaceCreatorBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window it throws.
     */
    private val binding get() = _binding!!

    private lateinit var spec: FaceSpec

    /** A tab's feature, or an outfit/saved tab that is not one. */
    private var tab: Any = Feature.FACE

    /**
     * Null on the outfit and saved tabs, which makes feature-only actions return early there.
     */
    private val selected: Feature? get() = tab as? Feature

    /**
     * Lazy because requireContext is not available when the fragment is constructed.
     */
    private val store: FaceSpecStore by lazy { FaceSpecStore(requireContext()) }

    /** Loaded from the store when the view is created and after a saved face is removed. */
    private var savedFaces: List<FaceSpec> = emptyList()

    private var previewJob: Job? = null
    private var thumbsJob: Job? = null

    private val variantAdapter = FaceVariantAdapter(::pickVariant, ::onVariantLongPressed)
    private val swatchViews = mutableMapOf<Palette, List<View>>()

    // Guards the slider listeners: loading a feature's adjustments sets each slider's value, and a
    // programmatic set must not read back as a drag and rewrite the face.
    private var settingSliders = false

    /**
     * An unparseable spec is dropped rather than treated as fatal. It falls through to a random
     * face from ARG_SEED, or from a fresh UUID when there is no seed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The state bundle outranks the argument: after a rotation the spec has been edited past
        // whatever the caller handed in, and going back to the argument would discard that work.
        spec = (savedInstanceState?.getString(STATE_SPEC) ?: arguments?.getString(ARG_SPEC))?.let { json ->
            runCatching { FaceSpec.fromJson(json) }.getOrNull()
        } ?: FaceSpec.random(arguments?.getString(ARG_SEED) ?: UUID.randomUUID().toString())

        // A key matching neither a feature nor a tab falls back to the face tab.
        tab = savedInstanceState?.getString(STATE_TAB)?.let { key ->
            Feature.byKey(key)
                ?: Tab.values().firstOrNull { it.name == key }
        } ?: Feature.FACE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_SPEC, spec.toJson())
        val currentTab = tab
        // Feature keys and Tab names share this one string. On restore, feature keys are tried
        // first, so a Tab name must never equal a feature key.
        outState.putString(STATE_TAB, if (currentTab is Feature) currentTab.key else (currentTab as Tab).name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_face_creator, container, false
        )

        binding.btnBack.setOnClickListener { findNavController().popBackStack() }
        binding.btnDone.setOnClickListener { finish() }
        binding.btnShuffle.setOnClickListener { setSpec(FaceSpec.random(UUID.randomUUID().toString())) }
        // Keeps the part but replaces its choice with a fresh FeatureChoice holding only the
        // variant, which drops every adjustment made to it.
        binding.btnResetAdjust.setOnClickListener {
            val feature = selected ?: return@setOnClickListener
            val part = spec.choice(feature).variant
            setSpec(spec.with(feature, FeatureChoice(part)))
        }

        // Every thumbnail is built fresh on each tab switch, so item animations are turned off.
        binding.listVariants.adapter = variantAdapter
        // Without an item animator, a resubmitted row does not animate every thumbnail.
        binding.listVariants.itemAnimator = null

        // Must be loaded before showTab, which reads savedFaces for the empty-list text and the
        // saved tab.
        savedFaces = store.savedFaces()
        buildFeatureChips()
        bindSliders()
        showTab(tab)

        renderPreview()
        return binding.root
    }

    /** The top rail: body parts first, then the two tabs that are not a single part. */
    private fun buildFeatureChips() {
        val group = binding.chipsFeatures
        group.removeAllViews()
        val chips = tabs(requireContext()).map { (each, label) ->
            chip(label).apply { tag = each }
        }
        chips.forEach(group::addView)
        (chips.firstOrNull { it.tag == tab } ?: chips.first()).isChecked = true

        group.setOnCheckedChangeListener { group, checkedId ->
            val chip = group.findViewById<Chip>(checkedId) ?: return@setOnCheckedChangeListener
            showTab(chip.tag ?: Feature.FACE)
        }
    }

    private fun chip(text: String): Chip =
        (layoutInflater.inflate(R.layout.chip_face_feature, binding.chipsFeatures, false) as Chip).apply {
            this.text = text
            // checkedId is looked up in the group, so every chip needs its own id.
            id = View.generateViewId()
        }

    /**
     * Switches the tab and shows only what that tab owns: Outfit has no variant row to render and
     * the outfit and saved-faces tabs no adjustments.
     */
    private fun showTab(newTab: Any) {
        tab = newTab
        val feature = newTab as? Feature

        // The outfit tab has no variants.
        binding.listVariants.isVisible = newTab != Tab.OUTFIT
        binding.cardAdjust.isVisible = feature != null
        binding.txtSavedEmpty.isVisible = newTab == Tab.SAVED && savedFaces.isEmpty()

        buildColorRows(palettesFor(newTab))

        // The outfit tab falls through with nothing to load: it has no variants and no sliders,
        // only colour rows.
        when {
            newTab == Tab.SAVED -> renderSavedFaces()
            feature == null -> Unit
            else -> {
                val shown = feature.adjustments
                mapOf(
                    Adjustment.SIZE to binding.rowSize,
                    Adjustment.WIDTH to binding.rowWidth,
                    Adjustment.TILT to binding.rowTilt,
                    Adjustment.OFFSET_Y to binding.rowOffset,
                    Adjustment.SPACING to binding.rowSpacing
                ).forEach { (adjustment, row) -> row.isVisible = adjustment in shown }
                loadSliders(feature)
                renderThumbnails(feature)
            }
        }
    }

    /** The colour rows a tab offers, in picking order. */
    private fun palettesFor(tab: Any): List<Palette> = when {
        tab == Feature.FACE -> listOf(Palette.SKIN)
        tab == Feature.HAIR || tab == Feature.FACIAL_HAIR -> listOf(Palette.HAIR, Palette.HAIR_HIGHLIGHT)
        tab == Feature.EYES -> listOf(Palette.EYES)
        tab == Feature.GLASSES -> listOf(Palette.ACCESSORY)
        tab == Tab.OUTFIT -> listOf(Palette.SHIRT, Palette.BACKGROUND)
        else -> emptyList()
    }

    /**
     * Renders every variant of the tab at thumbnail size with the rest of the face as it stands --
     * swap the mouth over an existing nose and the row shows it over that nose. Moving one part
     * rewrites most of the row, so the row is rebuilt rather than patched.
     */
    private fun renderThumbnails(feature: Feature) {
        // Cancelling the previous job keeps an older, slower row from being submitted over the
        // newer one.
        thumbsJob?.cancel()
        // The render works on this copy, so an edit made mid-render cannot mix two specs in one
        // row. The selection comes from the same copy.
        val snapshot = spec
        thumbsJob = viewLifecycleOwner.lifecycleScope.launch {
            val items = withContext(Dispatchers.Default) {
                feature.variants.map { variant ->
                    FaceVariantAdapter.Item(
                        id = variant.id,
                        label = variant.label,
                        thumbnail = FaceRenderer.render(snapshot.withVariant(feature, variant.id), THUMB_PX)
                    )
                }
            }
            // The tab may have moved on while the row was rendering.
            if (selected != feature) return@launch
            variantAdapter.submit(items, selectedId = snapshot.choice(feature).variant)
        }
    }

    private fun pickVariant(variantId: String) {
        if (tab == Tab.SAVED) {
            // Loading a saved face means taking the whole spec, not one variant of it.
            savedFaces.getOrNull(variantId.toIntOrNull() ?: -1)?.let {
                spec = it
                variantAdapter.select(variantId)
                renderPreview()
            }
            return
        }
        val feature = selected ?: return
        spec = spec.withVariant(feature, variantId)
        variantAdapter.select(variantId)
        renderPreview()
    }

    /**
     * The saved-faces tab: each saved face rendered as a thumbnail, identified by its index, with
     * the current spec selected when it is among them.
     */
    private fun renderSavedFaces() {
        thumbsJob?.cancel()
        val faces = savedFaces
        val snapshot = spec
        thumbsJob = viewLifecycleOwner.lifecycleScope.launch {
            val items = withContext(Dispatchers.Default) {
                faces.mapIndexed { index, saved ->
                    FaceVariantAdapter.Item(index.toString(), "", FaceRenderer.render(saved, THUMB_PX))
                }
            }
            if (tab != Tab.SAVED) return@launch
            variantAdapter.submit(
                items,
                selectedId = faces.indexOf(snapshot).takeIf { it >= 0 }?.toString()
            )
        }
    }

    /** Long-press a saved face to remove it. */
    private fun onVariantLongPressed(variantId: String) {
        if (tab != Tab.SAVED) return
        // The face is captured now, so the dialog removes this spec itself and not whatever later
        // sits at that index.
        val face = savedFaces.getOrNull(variantId.toIntOrNull() ?: -1) ?: return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.face_saved_remove_title)
            .setPositiveButton(R.string.remove) { _, _ ->
                store.removeSavedFace(face)
                // The list is re-read from the store and the tab rebuilt. This renumbers the
                // remaining thumbnails and can show the empty-list text.
                savedFaces = store.savedFaces()
                showTab(Tab.SAVED)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun slider(adjustment: Adjustment): Slider = when (adjustment) {
        Adjustment.SIZE -> binding.sliderSize
        Adjustment.WIDTH -> binding.sliderWidth
        Adjustment.TILT -> binding.sliderTilt
        Adjustment.OFFSET_Y -> binding.sliderOffset
        Adjustment.SPACING -> binding.sliderSpacing
    }

    private fun bindSliders() {
        Adjustment.values().forEach { adjustment ->
            slider(adjustment).addOnChangeListener { _, value, fromUser ->
                if (settingSliders || !fromUser) return@addOnChangeListener
                val feature = selected ?: return@addOnChangeListener
                spec = spec.with(feature, adjustment.set(spec.choice(feature), value))
                renderPreview()
            }
        }
    }

    /**
     * Loads the sliders for a feature, snapping each stored value onto the slider's step and
     * keeping it within the slider's range.
     */
    private fun loadSliders(feature: Feature) {
        // Any slider set while this flag is true is ignored by the listeners in bindSliders. That
        // includes the sliders for hidden rows, since every adjustment is loaded.
        settingSliders = true
        val choice = spec.choice(feature)
        Adjustment.values().forEach { adjustment ->
            val slider = slider(adjustment)
            val raw = adjustment.of(choice).coerceIn(adjustment.min, adjustment.max)
            // Material Slider rejects a value that is off its step or outside its range, so the
            // stored value is snapped before it is set. Example: valueFrom 0.5, stepSize 0.1, raw
            // 0.73 gives steps = round(2.3) = 2, so the slider shows 0.7.
            val steps = ((raw - slider.valueFrom) / slider.stepSize).roundToInt()
            slider.value = (slider.valueFrom + steps * slider.stepSize)
                .coerceIn(slider.valueFrom, slider.valueTo)
        }
        settingSliders = false
    }

    /** One labelled row of swatches per palette, the "automatic" swatch first where there is one. */
    private fun buildColorRows(palettes: List<Palette>) {
        binding.layoutColors.removeAllViews()
        swatchViews.clear()
        binding.layoutColors.isVisible = palettes.isNotEmpty()

        val size = resources.getDimensionPixelSize(R.dimen.face_swatch_size)
        val gap = resources.getDimensionPixelSize(R.dimen.spacing_sm)

        palettes.forEach { palette ->
            binding.layoutColors.addView(
                TextView(requireContext()).apply {
                    text = getString(palette.labelRes)
                    setTextAppearance(R.style.TextAppearance_Bailiwick_Body2)
                    setTextColor(resources.getColor(R.color.colorTextSecondary, null))
                    setPadding(0, gap, 0, gap / 2)
                }
            )

            val row = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL }
            // These colours must be built exactly as in refreshSwatches: the swatch views are
            // matched to colours by index, so the null-first order has to stay the same in both
            // places.
            val colorsShown = (if (palette.nullable) listOf<Int?>(null) else emptyList()) + palette.colors.toList()
            val swatches = colorsShown.map { color ->
                View(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(size, size).apply { marginEnd = gap }
                    // Alpha is masked off for the description. Example: 0xFF3A2B1C reads as
                    // "#3A2B1C".
                    contentDescription = color?.let { "#%06X".format(it and 0xFFFFFF) }
                        ?: getString(R.string.face_color_auto)
                    setOnClickListener {
                        spec = palette.set(spec, color)
                        refreshSwatches()
                        renderPreview()
                        // The thumbnails show the colours too, so the variants have to follow.
                        selected?.let(::renderThumbnails)
                    }
                    row.addView(this)
                }
            }
            swatchViews[palette] = swatches
            binding.layoutColors.addView(
                HorizontalScrollView(requireContext()).apply {
                    isHorizontalScrollBarEnabled = false
                    addView(row)
                }
            )
        }
        refreshSwatches()
    }

    /** Swatches are painted, so picking a colour has to repaint their outlines to show the choice. */
    private fun refreshSwatches() {
        val accent = resources.getColor(R.color.colorPrimary, null)
        val quiet = resources.getColor(R.color.colorBorder, null)
        val ring = resources.getDimensionPixelSize(R.dimen.spacing_xxs)

        swatchViews.forEach { (palette, views) ->
            val current = palette.of(spec)
            // Must mirror the list built in buildColorRows so that index in views lines up with
            // index here.
            val colorsShown = (if (palette.nullable) listOf<Int?>(null) else emptyList()) + palette.colors.toList()
            views.forEachIndexed { index, view ->
                val color = colorsShown[index]
                view.background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    // The automatic swatch has no colour of its own, so it is painted as a
                    // gradient of the hair colour.
                    if (color != null) setColor(color)
                    else {
                        // Three stops, the hair colour and then its lightened shade twice, so the
                        // lighter half dominates the oval.
                        orientation = GradientDrawable.Orientation.TL_BR
                        colors = intArrayOf(
                            spec.hair,
                            FaceColors.lighten(spec.hair, 0.16f),
                            FaceColors.lighten(spec.hair, 0.16f)
                        )
                    }
                    // When the highlight is unset, current is null and so is the automatic
                    // swatch's colour. That makes the automatic swatch the ringed one.
                    if (color == current) setStroke(ring * 2, accent) else setStroke(ring, quiet)
                }
            }
        }
    }

    /**
     * showTab is rerun so sliders, swatches and thumbnails all reflect the new spec, not just the
     * preview.
     */
    private fun setSpec(newSpec: FaceSpec) {
        spec = newSpec
        showTab(tab)
        renderPreview()
    }

    private fun renderPreview() {
        // Only the latest spec's preview should land. A render that is still running for an
        // earlier spec is cancelled.
        previewJob?.cancel()
        val snapshot = spec
        previewJob = viewLifecycleOwner.lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.Default) {
                FaceRenderer.render(snapshot, PREVIEW_PX)
            }
            // The view may be gone by the time the render finishes, so the binding is read through
            // the nullable field.
            _binding?.imgFacePreview?.setImageBitmap(bitmap)
        }
    }

    private fun finish() {
        // Storing it makes it available to pick again later from the saved list.
        store.addSavedFace(spec)
        // Hand the face back to the caller before leaving.
        parentFragmentManager.setFragmentResult(
            RESULT_KEY,
            bundleOf(ARG_SPEC to spec.toJson())
        )
        findNavController().popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Any pending render is cancelled before the binding goes.
        previewJob?.cancel()
        thumbsJob?.cancel()
        // The swatch views belong to the destroyed layout and are rebuilt with the next view.
        swatchViews.clear()
        _binding = null
    }
}
