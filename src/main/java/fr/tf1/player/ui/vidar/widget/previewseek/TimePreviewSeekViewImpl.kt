/*
 * A preview that shows only the time: it adds its own content layout into the base class's card
 * and keeps all of the base behavior.
 */
package fr.tf1.player.ui.vidar.widget.previewseek

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.annotation.AttrRes

import fr.tf1.player.ui.vidar.R

/* This custom preview only displays timecode under thumb.
*/
class TimePreviewSeekViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : PreviewSeekViewImpl(context, attrs, defStyleAttr) {

  init {
    View.inflate(context, R.layout.tf1_player_vidar_preview_seek_time_content_view, container)
  }
}
