/*
 * Carries an ad campaign name read from JSON; when the key is absent, campaign stays null.
 */
package fr.tf1.player.api.mediainfo.model.qos

import com.google.gson.annotations.SerializedName

data class Ads(
    @SerializedName("campaign") val campaign: String? = null
)
