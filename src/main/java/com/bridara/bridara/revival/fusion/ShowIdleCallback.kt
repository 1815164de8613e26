/*
 * A function object that, when invoked, marks the presenter's machine as loaded on its view.
 */
package com.bridara.bridara.revival.fusion

/** Once the pets are put in, the machine waits loaded. */
class ShowIdleCallback(private val presenter: FusionPresenterImpl) : () -> Unit {
    override fun invoke() = presenter.view.setMachineLoaded(true)
}
