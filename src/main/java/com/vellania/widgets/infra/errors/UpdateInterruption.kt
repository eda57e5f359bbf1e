/*
 * A CancellationException subtype, so coroutines treat throwing it as cancellation, not failure.
 */
package com.vellania.widgets.infra.errors

import java.util.concurrent.CancellationException

class UpdateInterruption : CancellationException()
