package ru.gardetra.sbis.news.push

/** Данные пуша о новости; без uuid открыть нечего. */
data class NewsContentCategory(val newsUuid: String?)
