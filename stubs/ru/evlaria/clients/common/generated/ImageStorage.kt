// Stand-in for the cloud's image storage: image bytes by their URL, kept in memory; a run or a test
// puts them in.
package ru.evlaria.clients.common.generated

import java.util.concurrent.ConcurrentHashMap

object ImageStorage {

    val images = ConcurrentHashMap<String, ByteArray>()

    fun read(url: String): ByteArray? = images[url]
}
