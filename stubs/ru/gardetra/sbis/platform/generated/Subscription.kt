// Stand-in for the native platform's event subscription: delivers events to its handler only while
// enabled.
package ru.gardetra.sbis.platform.generated

class Subscription(private val handler: (Any) -> Unit) {

    @Volatile
    var isEnabled = false
        private set

    fun enable() {
        isEnabled = true
    }

    fun disable() {
        isEnabled = false
    }

    fun deliver(event: Any) {
        if (isEnabled) handler(event)
    }
}
