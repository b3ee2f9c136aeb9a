package ru.gardetra.sbis.news.ui.newscard

import java.io.Serializable

/**
 * Данные карточки новости, которые показываются в открываемой новости до её загрузки.
 */
data class NewsCardTransferModel(
    val newsUuid: String,
    val title: String,
) : Serializable
