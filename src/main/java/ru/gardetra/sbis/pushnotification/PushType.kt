/*
 * Kinds of push notification; PushCenter uses each name as the notification tag.
 */
package ru.gardetra.sbis.pushnotification

enum class PushType { SABYGET_ON_DELIVERY, SABYGET_PURCHASE, SABYGET_CHAT_MESSAGE, SABYGET_NEWS, SABYGET_REFERRAL }
