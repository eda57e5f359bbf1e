/*
 * Models whether the coming-next card is hidden or shown. When shown, it exposes the wrapped
 * ComingNext's fields and callbacks by delegation, alongside card progress, duration and playback
 * speed.
 */
package fr.tf1.player.skin.model

import fr.tf1.player.api.model.ComingNext
import fr.tf1.player.api.source.CSA

sealed class UISkinComingNextState {
   object GONE : UISkinComingNextState()
   data class VISIBLE(
      private val comingNext: ComingNext,
      val cardVisibilityProgress: Int,
      val cardVisibilityDuration: Int,
      val playbackSpeed: Float
   ) : UISkinComingNextState() {
      /**
       * Delegated properties read the wrapped ComingNext on each access.
       */
      val nextCallback by comingNext::nextCallback
      val hideCallback by comingNext::hideCallback
      val csa: CSA by comingNext::csa

      /**
       * Compares only program name, short title, duration and card image. A null argument never
       * matches.
       */
      fun hasSameComingNext(comingNext: ComingNext?) = if (comingNext == null) false else
         this.programName == comingNext.programName &&
            this.shortTitle == comingNext.shortTitle &&
            this.durationInS == comingNext.durationInS &&
            this.cardImageUrl == comingNext.cardImageUrl

      val programName by comingNext::programName
      val shortTitle by comingNext::shortTitle
      val durationInS by comingNext::durationInS
      val remainingDays by comingNext::remainingDays
      val cardImageUrl by comingNext::cardImageUrl
      val partnerLogoUrl by comingNext::partnerLogoUrl
      val isRecent by comingNext::isRecent
      val isPremium by comingNext::isPremium

      /**
       * Any two VISIBLE instances are equal whatever their content, so telling cards apart needs
       * hasSameComingNext.
       */
      override fun equals(other: Any?): Boolean {
         return other is VISIBLE
      }

      override fun hashCode(): Int {
         return super.hashCode()
      }

      override fun toString(): String {
         return "VISIBLE(comingNext=$comingNext, cardVisibilityProgress=$cardVisibilityProgress, cardVisibilityDuration=$cardVisibilityDuration, playbackSpeed=$playbackSpeed)"
      }
   }
}
