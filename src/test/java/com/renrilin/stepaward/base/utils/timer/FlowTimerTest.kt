/*
 * Checks FlowTimer's callback order and timing under kotlinx-coroutines-test virtual time, where
 * delays advance currentTime without real waiting. recorded hooks every callback into one event
 * list and stamps each tick with the virtual time it ran at.
 */
package com.renrilin.stepaward.base.utils.timer

import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.currentTime
import kotlinx.coroutines.test.runCurrent
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class FlowTimerTest {
    private fun TestScope.recorded(timer: FlowTimer): MutableList<String> {
        val events = mutableListOf<String>()
        timer.onTick = { events += "tick $it at $currentTime" }
        timer.onFinished = { events += "finished" }
        timer.onStopped = { events += "stopped" }
        timer.onCompleted = { events += "completed" }
        timer.onReversed = { events += "reversed" }
        return events
    }

    @Test
    fun countingDownTicksFromEndToStartThenCompletes() = runTest {
        val timer = FlowTimer(1, 3, countingDown = true, tickDelayMillis = 1000)
        val events = recorded(timer)
        timer.start(this)
        // Runs the timer to its end. Counting down from 3 to 1 with 1000 ms delays puts ticks at
        // 0, 1000 and 2000, then completed before finished.
        advanceUntilIdle()

        assertEquals(listOf("tick 3 at 0", "tick 2 at 1000", "tick 1 at 2000", "completed", "finished"), events)
    }

    @Test
    fun countingUpTicksFromStartToEndThenReverses() = runTest {
        val timer = FlowTimer(1, 3, countingDown = false, tickDelayMillis = 500)
        val events = recorded(timer)
        timer.start(this)
        advanceUntilIdle()

        // Counting up reports reversed where counting down reports completed; both still end with
        // finished.
        assertEquals(listOf("tick 1 at 0", "tick 2 at 500", "tick 3 at 1000", "reversed", "finished"), events)
    }

    @Test
    fun stopEndsWithStoppedAndNoFinished() = runTest {
        val timer = FlowTimer(1, 3, countingDown = true, tickDelayMillis = 1000)
        val events = recorded(timer)
        timer.start(this)
        // At 1500 ms the ticks at 0 and 1000 have run but not the one at 2000. runCurrent then
        // runs the cancellation's completion, which must report stopped and not finished.
        advanceTimeBy(1500)
        timer.stop()
        runCurrent()

        assertEquals(listOf("tick 3 at 0", "tick 2 at 1000", "stopped"), events)
    }
}
