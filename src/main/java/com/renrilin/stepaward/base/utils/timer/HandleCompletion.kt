/*
 * Chooses one optional callback: onReversed when ascending, even if also stopped, otherwise
 * onStopped or onCompleted.
 */
package com.renrilin.stepaward.base.utils.timer

internal fun FlowTimer.handleCompletion(cause: Throwable?) {
    when {
        isAscending() -> onReversed?.invoke()
        isStopped() -> onStopped?.invoke()
        else -> onCompleted?.invoke()
    }
}
