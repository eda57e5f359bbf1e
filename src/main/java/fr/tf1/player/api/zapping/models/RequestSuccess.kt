/*
 * Successful request state carrying the zapping list, which may be null.
 */
package fr.tf1.player.api.zapping.models

import fr.tf1.player.api.zapping.Zapping

data class RequestSuccess(
    val zappingList: List<Zapping>?
) : RequestState
