/*
 * Counts between start and end by launching a coroutine flow in a caller-supplied scope and
 * reporting through the optional callback properties. Each emitted value goes to emitValue. When
 * the flow ends for any reason, handleCompletion receives the cause and finishIfNotStopped runs
 * after it. stop and that completion path share the stopped flag.
 */
package com.renrilin.stepaward.base.utils.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class FlowTimer(
    private val start: Int,
    private val end: Int,
    private val countingDown: Boolean,
    private val tickDelayMillis: Long,
) {
    var onTick: ((Int) -> Unit)? = null
    var onFinished: (() -> Unit)? = null
    var onStopped: (() -> Unit)? = null
    var onCompleted: (() -> Unit)? = null
    var onReversed: (() -> Unit)? = null

    /**
     * A countdown begins at end and an ascending count at start, as the tests' first ticks show (3
     * down, 1 up).
     */
    private var currentValue = if (countingDown) end else start
    private var stopped = false
    private var job: Job? = null

    fun isCountingDown() = countingDown

    fun isAscending() = !countingDown

    fun isStopped() = stopped

    fun tickDelayMillis() = tickDelayMillis

    fun setCurrentValue(value: Int) {
        currentValue = value
    }

    fun start(scope: CoroutineScope) {
        // Cleared on each start so that a restart after stop can finish again.
        stopped = false
        job = flow { emitRange(this, start, end) }
            .onEach { emitValue(it) }
            .onCompletion { cause ->
                handleCompletion(cause)
                finishIfNotStopped()
            }
            .launchIn(scope)
    }

    fun stop() {
        // Set before cancelling because cancellation runs the onCompletion block, which must
        // already see the timer as stopped.
        stopped = true
        job?.cancel()
    }
}
