/*
 * Provides a concrete player view that inflates its own layout into itself and binds adView and
 * subtitleView against that layout.
 */
package fr.tf1.player.ui.vidar

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.google.android.exoplayer2.ui.SubtitleView

import fr.tf1.player.ui.vidar.util.bindView

open class SimplePlayerView : BasePlayerView {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * This runs after the base initializers, so videoView already exists. The inflated layout must
     * contain video_frame and subtitle_view.
     */
    init {
        inflate(context, R.layout.tf1_player_vidar_simple_player_view, this)
    }

    override val adView: FrameLayout by bindView(R.id.video_frame)

    override val subtitleView: SubtitleView by bindView(R.id.subtitle_view)

}
