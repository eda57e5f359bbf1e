package fr.tf1.player.ui.vidar.widget.controls

import fr.tf1.player.skin.uiskin.UISkinViewModel
import fr.tf1.player.skin.uiskin.UISkinViewModelListener
import fr.tf1.player.ui.vidar.widget.ControlActionListener
import fr.tf1.player.ui.vidar.widget.fullscreen.OrientationData

/**
 * Control View contains all the controls
 */
internal interface ControlView : UISkinViewModelListener {

    /**
     * Define the data related to the full screen state of this view
     */
    var orientationData: OrientationData?

    var isFullScreen: Boolean

    /**
     * Association to a control action listener
     */
    var controlActionListener: ControlActionListener?

    /**
     * Bind the viewModel to the view
     */
    var uiSkinViewModel: UISkinViewModel?
}
