/*
 * Records the value as current, then passes it to the optional onTick callback.
 */
package com.renrilin.stepaward.base.utils.timer

internal fun FlowTimer.emitValue(value: Int) {
    setCurrentValue(value)
    onTick?.invoke(value)
}
