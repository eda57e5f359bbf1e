package fr.tf1.player.ui.loki.widget.comingnext

/**
 * Interface to communicate Coming Next events.
 */
public interface ComingNextListener {

    /**
     * The next video has been clicked.
     */
    public fun onNextVideoClicked()

    /**
     * The 'hide' button has been clicked.
     */
    public fun onHideClicked()

    /**
     * The Coming Next animations are finished.
     */
    public fun onNextAnimationFinished()
}
