/*
 * Base class for the preview views. It inflates the shared layout, which holds a time label and a
 * card, and subclasses put their own content into that card. loadImage turns the progress in
 * seconds into a clock string for the label.
 */
package fr.tf1.player.ui.vidar.widget.previewseek

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.cardview.widget.CardView

import fr.tf1.player.api.model.item.VideoItem
import fr.tf1.player.ui.vidar.R
import fr.tf1.player.ui.vidar.util.bindView

/* Container class that found preview layout and expose logic of incoming types.
 */
abstract class PreviewSeekViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PreviewSeekView {

  private val progressText: TextView by bindView(R.id.tf1_player_previewseek_progress)
  protected val container: CardView by bindView(R.id.tf1_player_seek_preview_container)

  init {
    inflate(context, R.layout.tf1_player_vidar_preview_seek_view, this)
    // This goes through the overridden setVisibility, so the card starts hidden while this frame
    // stays visible.
    visibility = GONE
  }

  /**
   * Hours appear only from 3600 up and are not padded, while minutes and seconds are padded to two
   * digits. 3725 gives 1:02:05 and 75 gives 01:15.
   */
  private fun formatProgressText(progress: Long): String {
    var formatedString = ""
    val hours = progress / 3600
    if (hours >= 1) {
      formatedString += "$hours:"
    }

    var minutes = if (progress.rem(3600) / 60 < 10)
      "0${(progress.rem(3600) / 60)}" else "${progress.rem(3600) / 60}"

    formatedString += "$minutes:"

    var seconds = if (progress.rem(60) < 10) "0${progress.rem(60)}"
    else
      "${progress.rem(60)}"

    formatedString += "$seconds"

    return formatedString
  }

  override fun init() {}

  override fun loadImage(progress: Long, videoItem: VideoItem) {
    progressText.text = formatProgressText(progress)
  }

  override fun setVisibility(visibility: Int) {
    container.visibility = visibility
  }

}
