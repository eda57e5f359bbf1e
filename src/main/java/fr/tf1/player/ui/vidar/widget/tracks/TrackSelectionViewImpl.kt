/*
 * Shows pages for choosing an audio track and a subtitle track from a TracksInfo, and reports the
 * choice to a TrackSelectionActionListener. showTrackView drives each display. It stores the
 * TracksInfo, checks the radio buttons for the current tracks and builds one ViewPager page per
 * non-null track list. It then enables only the options present in those lists and attaches the
 * group listeners that record the user's picks. The validate button calls onValidate, which passes
 * on only the picks that differ from the current tracks, and then closes the dialog. Both pages
 * are inflated once, lazily, and reused on every display.
 */
package fr.tf1.player.ui.vidar.widget.tracks

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import fr.tf1.player.api.feature.AudioTrack
import fr.tf1.player.api.feature.SubtitleTrack
import fr.tf1.player.api.model.TracksInfo
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.widget.dialog.DialogChildView
import fr.tf1.player.ui.vidar.widget.dialog.PagerViewAdapter

/**
 * Acts as the PagerViewAdapter callback that supplies the page views; its TabLayout listener
 * methods do nothing.
 */
class TrackSelectionViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DialogChildView(context, attrs, defStyleAttr), TrackSelectionView,
    TabLayout.OnTabSelectedListener,
    PagerViewAdapter.Callback {

    private var trackSelectionActionListener: TrackSelectionActionListener? = null
    /**
     * Replaced on each showTrackView call; when null, nothing is checked and the pager gets no
     * pages.
     */
    private var tracksInfo: TracksInfo? = null
    /**
     * Written only by the audio group's change listener, so it stays null until that listener sees
     * a check, and it keeps its value between displays.
     */
    private var selectedAudioTrack: AudioTrack? = null
    private var selectedSubtitleTrack: SubtitleTrack? = null
    /**
     * Because the inflation is lazy, the viewPager lookup runs on first use, after init has
     * inflated the container; the pager is passed only as the parent for layout params, since
     * attachToRoot is false.
     */
    private val audioTrackPage by lazy {
        LayoutInflater
            .from(context)
            .inflate(
                R.layout.tf1_player_vidar_page_subtitle_audiotrack,
                findViewById(R.id.viewPager),
                false
            )
    }
    private val subtitlePage by lazy {
        LayoutInflater
            .from(context)
            .inflate(
                R.layout.tf1_player_vidar_page_subtitle_subtitle,
                findViewById(R.id.viewPager),
                false
            )
    }
    /**
     * The adapter asks onInstantiatedPage for each page's view; setPager fills its listItems.
     */
    private val pagerAdapter by lazy {
        PagerViewAdapter(this)
    }

    init {
        // Attaches the container layout to this view; the lazy pages, setPager and showTrackView
        // all look up its viewPager, tabLayout and validateButton.
        inflate(context, R.layout.tf1_player_vidar_track_selection_view, this)
    }

    /**
     * Enables each of the three audio options only when its track is in audioTracks and dims the
     * others; for example, [FRENCH] leaves only frenchOption selectable.
     */
    private fun checkAudioTrackDisponibility(audioTracks: List<AudioTrack>) {
        audioTrackPage.findViewById<AppCompatRadioButton>(R.id.audioDescriptionOption)
            .let {
                val title = audioTrackPage
                    .findViewById<TextView>(R.id.audiodescription_option)
                updateRadioButton(
                    it,
                    title,
                    audioTracks.contains(AudioTrack.ACCESSIBILITY)
                )
            }

        audioTrackPage.findViewById<AppCompatRadioButton>(R.id.originalOption)
            .let {
                val title = audioTrackPage
                    .findViewById<TextView>(R.id.original_option)
                updateRadioButton(
                    it,
                    title,
                    audioTracks.contains(AudioTrack.ORIGINAL)
                )
            }

        audioTrackPage.findViewById<AppCompatRadioButton>(R.id.frenchOption)
            .let {
                val title = audioTrackPage
                    .findViewById<TextView>(R.id.french_option)
                updateRadioButton(
                    it,
                    title,
                    audioTracks.contains(AudioTrack.FRENCH)
                )
            }

        // setOnCheckedChangeListener replaces any listener from an earlier display; the -1 id that
        // clearCheck reports matches no branch, so the previous pick is kept.
        audioTrackPage.findViewById<RadioGroup>(R.id.audioTrackOptionsGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.frenchOption -> selectedAudioTrack =
                        AudioTrack.FRENCH

                    R.id.originalOption -> selectedAudioTrack =
                        AudioTrack.ORIGINAL

                    R.id.audioDescriptionOption -> selectedAudioTrack =
                        AudioTrack.ACCESSIBILITY
                }
            }
    }

    /**
     * noneSubtitleOption is not passed through updateRadioButton, so its enabled state and colours
     * stay as the layout defines them.
     */
    private fun checkSubtitleTrackDisponibility(subtitleTracks: List<SubtitleTrack>) {
        subtitlePage.findViewById<AppCompatRadioButton>(R.id.deafSubtitleOption)
            .let {
                val title = subtitlePage
                    .findViewById<TextView>(R.id.deaf_subtitle_option)
                updateRadioButton(
                    it,
                    title,
                    subtitleTracks.contains(SubtitleTrack.ACCESSIBILITY)
                )
            }

        subtitlePage.findViewById<AppCompatRadioButton>(R.id.frenchSubtitleOption)
            .let {
                val title = subtitlePage
                    .findViewById<TextView>(R.id.french_subtitle_option)
                updateRadioButton(
                    it,
                    title,
                    subtitleTracks.contains(SubtitleTrack.FRENCH)
                )
            }

        subtitlePage.findViewById<RadioGroup>(R.id.subtitleOptionsGroup)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.noneSubtitleOption -> selectedSubtitleTrack =
                        SubtitleTrack.NONE

                    R.id.frenchSubtitleOption -> selectedSubtitleTrack =
                        SubtitleTrack.FRENCH

                    R.id.deafSubtitleOption -> selectedSubtitleTrack =
                        SubtitleTrack.ACCESSIBILITY
                }
            }
    }

    /**
     * A null list skips its page, which keeps whatever enabled states and listener an earlier
     * display left there.
     */
    private fun initView() {
        val audioTracks = tracksInfo?.audioTracks
        val subtitleTracks = tracksInfo?.subtitleTracks

        audioTracks?.let {
            checkAudioTrackDisponibility(it)
        }

        subtitleTracks?.let {
            checkSubtitleTrackDisponibility(it)
        }
    }

    // Only tracks that differ from the current ones are reported; unchanged ones are passed as null
    private fun onValidate() {
        // Example: current audio FRENCH with ORIGINAL picked gives ORIGINAL, while current
        // subtitle NONE with NONE picked gives null; a pick still null stays null.
        val audioTrack = selectedAudioTrack.takeIf {
            selectedAudioTrack != tracksInfo?.currentAudioTrack
        }
        val subtitleTrack = selectedSubtitleTrack.takeIf {
            selectedSubtitleTrack != tracksInfo?.currentSubtitleTrack
        }
        trackSelectionActionListener?.onTrackSelectionValidated(audioTrack, subtitleTrack)
    }

    /**
     * clearCheck empties the group first; checking one button afterwards lets the RadioGroup
     * uncheck the rest, so at most one stays checked.
     */
    private fun setAudioTrackSelectedValue() {
        audioTrackPage.findViewById<RadioGroup>(R.id.audioTrackOptionsGroup).clearCheck()
        when (tracksInfo?.currentAudioTrack) {
            AudioTrack.FRENCH -> audioTrackPage.findViewById<AppCompatRadioButton>(R.id.frenchOption).isChecked =
                true
            AudioTrack.ORIGINAL -> audioTrackPage.findViewById<AppCompatRadioButton>(R.id.originalOption).isChecked =
                true
            AudioTrack.ACCESSIBILITY -> audioTrackPage.findViewById<AppCompatRadioButton>(R.id.audioDescriptionOption).isChecked =
                true
            // With no current audio track, all three buttons end up unchecked.
            null -> {
                audioTrackPage.findViewById<AppCompatRadioButton>(R.id.frenchOption).isChecked =
                    false
                audioTrackPage.findViewById<AppCompatRadioButton>(R.id.originalOption).isChecked =
                    false
                audioTrackPage.findViewById<AppCompatRadioButton>(R.id.audioDescriptionOption).isChecked =
                    false
            }
        }
    }

    /**
     * Audio is added before subtitles, and onInstantiatedPage relies on that order when it maps
     * position 0 to the audio page.
     */
    private fun setPager() {
        val listPageView: ArrayList<PagerViewAdapter.PageView> = arrayListOf()
        if (tracksInfo?.audioTracks != null) listPageView.add(
            PagerViewAdapter.PageView(
                context.getString(
                    R.string.tf1_player_tracks_view_audio_title
                )
            )
        )
        if (tracksInfo?.subtitleTracks != null) listPageView.add(
            PagerViewAdapter.PageView(
                context.getString(
                    R.string.tf1_player_tracks_view_subtitle_title
                )
            )
        )
        pagerAdapter.listItems = listPageView

        findViewById<ViewPager>(R.id.viewPager)
            .apply {
                adapter = pagerAdapter
            }

        findViewById<TabLayout>(R.id.tabLayout)
            .apply {
                // The true flag makes the tabs refresh when the pager's adapter changes, so they
                // track the rebuilt page list.
                setupWithViewPager(this@TrackSelectionViewImpl.findViewById(R.id.viewPager), true)
            }
    }

    /**
     * Same pattern as the audio side: clear the group, then check the button that matches
     * currentSubtitleTrack.
     */
    private fun setSubtitleTrackSelectedValue() {
        subtitlePage.findViewById<RadioGroup>(R.id.subtitleOptionsGroup).clearCheck()
        when (tracksInfo?.currentSubtitleTrack) {
            SubtitleTrack.NONE -> subtitlePage.findViewById<AppCompatRadioButton>(R.id.noneSubtitleOption).isChecked =
                true
            SubtitleTrack.FRENCH -> subtitlePage.findViewById<AppCompatRadioButton>(R.id.frenchSubtitleOption).isChecked =
                true
            SubtitleTrack.ACCESSIBILITY -> subtitlePage.findViewById<AppCompatRadioButton>(R.id.deafSubtitleOption).isChecked =
                true
            null -> {
                subtitlePage.findViewById<AppCompatRadioButton>(R.id.noneSubtitleOption).isChecked =
                    false
                subtitlePage.findViewById<AppCompatRadioButton>(R.id.frenchSubtitleOption).isChecked =
                    false
                subtitlePage.findViewById<AppCompatRadioButton>(R.id.deafSubtitleOption).isChecked =
                    false
            }
        }
    }

    /**
     * Both tint states get the same colour, so the button's look follows isEnabled through the
     * chosen colour, white when available and the 30-variant when not; a disabled button cannot be
     * picked.
     */
    private fun updateRadioButton(
        radioButton: AppCompatRadioButton,
        title: TextView,
        isEnabled: Boolean
    ) {
        val selectedColor = if (isEnabled) {
            context.getColor(R.color.tf1_player_white)
        } else {
            context.getColor(R.color.tf1_player_white_30)
        }

        // color order of css multiState = disabled then enabled
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                selectedColor,
                selectedColor
            )
        )
        // The title next to the button is dimmed together with it.
        title.setTextColor(selectedColor)
        radioButton.buttonTintList = colorStateList
        radioButton.isEnabled = isEnabled
    }

    override fun getTrackSelectionActionListener(): TrackSelectionActionListener? {
        return trackSelectionActionListener
    }

    override fun hide() {
        // dialog comes from DialogChildView; when it is null, nothing happens.
        dialog?.close()
    }

    override fun onInstantiatedPage(position: Int): View {
        // A single subtitle page gives position 0 the subtitle page because the first title is not
        // the audio title; with both pages, position 0 is audio and position 1 is subtitles.
        return if (position == 0 && pagerAdapter.listItems.first().title == context.getString(R.string.tf1_player_tracks_view_audio_title)) audioTrackPage else subtitlePage
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
        // Empty
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        // Empty
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // Empty
    }

    override fun setTrackSelectionActionListener(
        trackSelectionActionListener: TrackSelectionActionListener?
    ) {
        this.trackSelectionActionListener = trackSelectionActionListener
    }

    /**
     * The current tracks are checked before initView attaches the group listeners, so on the first
     * display that programmatic check does not set selectedAudioTrack or selectedSubtitleTrack.
     */
    override fun showTrackView(tracksInfo: TracksInfo?) {
        this.tracksInfo = tracksInfo
        setAudioTrackSelectedValue()
        setSubtitleTrackSelectedValue()
        setPager()
        initView()
        // The click listener is replaced on each call and validates with the tracksInfo stored
        // here.
        findViewById<TextView>(R.id.validateButton).setOnClickListener {
            onValidate()
            dialog?.close()
        }
        // The view is made visible only after the pages and listeners are ready.
        visibility = View.VISIBLE
    }
}
