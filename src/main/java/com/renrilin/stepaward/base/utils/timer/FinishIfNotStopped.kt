/*
 * Calls the optional onFinished callback only when the timer is not stopped.
 */
package com.renrilin.stepaward.base.utils.timer

internal fun FlowTimer.finishIfNotStopped() {
    if (!isStopped()) {
        onFinished?.invoke()
    }
}
