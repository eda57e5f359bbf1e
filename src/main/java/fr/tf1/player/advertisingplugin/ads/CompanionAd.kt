package fr.tf1.player.advertisingplugin.ads

import fr.tf1.player.api.ad.AdvertisingView
import tv.freewheel.ad.interfaces.ISlot

/**
 * A FreeWheel display slot shown beside the content.
 */
class CompanionAd(val companion: ISlot) : AdvertisingView
