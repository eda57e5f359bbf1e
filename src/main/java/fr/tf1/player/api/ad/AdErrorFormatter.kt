/*
 * Builds mutable ad error metadata: the error name always, and the error code only when one is
 * given.
 */
package fr.tf1.player.api.ad

object AdErrorFormatter {
    const val ERROR_NAME = "errorName"
    private const val ERROR_CODE = "errorCode"

    fun getExtraMetadata(
        errorName: Any,
        errorCode: Any? = null
    ) = mutableMapOf<String, Any>(
        ERROR_NAME to errorName
    ).let {
        // A null code adds no entry, because the map's values are non-null Any.
        if (errorCode != null) {
            it.apply { put(ERROR_CODE, errorCode) }
        } else {
            it
        }
    }
}
