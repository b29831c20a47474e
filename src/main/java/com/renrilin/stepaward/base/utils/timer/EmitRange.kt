/*
 * Emits each integer from start to end inclusive, pausing tickDelayMillis after each value, and
 * descends instead when the timer counts down.
 */
package com.renrilin.stepaward.base.utils.timer

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowTimer.emitRange(
    collector: FlowCollector<Int>,
    start: Int,
    end: Int,
) {
    when {
        // If start exceeds end, both ranges are empty and nothing is emitted.
        !isCountingDown() -> for (value in start..end) {
            collector.emit(value)
            delay(tickDelayMillis())
        }
        else -> for (value in end downTo start) {
            collector.emit(value)
            delay(tickDelayMillis())
        }
    }
}
