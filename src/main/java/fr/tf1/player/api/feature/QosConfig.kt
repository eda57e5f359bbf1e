package fr.tf1.player.api.feature

import com.google.gson.annotations.SerializedName

import fr.tf1.player.api.mediainfo.model.qos.Ads
import fr.tf1.player.api.mediainfo.model.qos.ExtraParams
import fr.tf1.player.api.mediainfo.model.qos.Properties
import fr.tf1.player.api.mediainfo.model.qos.QosMedia

/**
 * QOS config.
 *
 * @property accountCode The account code associated to the account of the user
 * @property userName The username of the user
 * @property transactionCode The code of the present session
 * @property media A base of qos media metadata
 * @property properties Extra properties
 * @property extraParams Extra parameters about the QOS data.
 * @property ads The ads placed on the media.
 */
data class QosConfig(
    @SerializedName("accountCode") val accountCode: String? = null,
    @SerializedName("username") val userName: String? = null,
    @SerializedName("transactionCode") val transactionCode: String? = null,
    @SerializedName("media") val media: QosMedia? = null,
    @SerializedName("properties") val properties: Properties? = null,
    @SerializedName("extraParams") val extraParams: ExtraParams? = null,
    @SerializedName("ads") val ads: Ads? = null
)
