package fr.tf1.player.api.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the player runs its work on.
 */
class CoroutineDispatchers(
    val main: CoroutineDispatcher = Dispatchers.Main,
    val executor: CoroutineDispatcher = Dispatchers.IO
)
