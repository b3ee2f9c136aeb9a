package ru.gardetra.sbis.viper.arch.router

/**
 * Держит роутер, пока экран может переходить. Команды, пришедшие без роутера, ждут
 * следующего [setRouter].
 */
class RouterProxy<R> {

    private var router: R? = null
    private val pending = mutableListOf<R.() -> Unit>()

    fun setRouter(router: R?) {
        this.router = router
        if (router != null) pending.toList().also { pending.clear() }.forEach { router.it() }
    }

    fun executeWithoutThrottle(command: R.() -> Unit) {
        router?.command() ?: pending.add(command)
    }

    fun onDestroy() {
        router = null
        pending.clear()
    }
}
