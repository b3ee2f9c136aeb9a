/*
 * Checks the intents IntentUtils builds for a news item. A plain intent carries the action and
 * news_uuid, and a transfer model can go in as a serializable extra. A reply intent adds the
 * parent and comment uuids with a pending-reply flag, and a show-comment intent adds the comment
 * as news_message_uuid.
 */
package ru.gardetra.sbis.news

import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.gardetra.sbis.news.ui.newscard.NewsCardTransferModel

@RunWith(RobolectricTestRunner::class)
class IntentUtilsTest {

    private val parent = UUID.randomUUID()
    private val self = UUID.randomUUID()

    @Test
    fun buildsNewsIntents() {
        val plain = IntentUtils.getNewsIntent("n1")
        assertEquals("ru.evlaria.clients.brand.exampleshop.NEWS_ACTIVITY", plain.action)
        assertEquals("n1", plain.getStringExtra("news_uuid"))

        val model = NewsCardTransferModel("n1", "Title")
        assertEquals(model, IntentUtils.getNewsIntent("n1", model).getSerializableExtra("NewsActivity.TRANSFER_MODEL_EXTRA"))

        // The parent goes into news_message_uuid and the comment itself into news_comment_uuid.
        val reply = IntentUtils.getNewsReplyCommentIntent("n1", parent, self)
        assertEquals(parent.toString(), reply.getStringExtra("news_message_uuid"))
        assertEquals(self.toString(), reply.getStringExtra("news_comment_uuid"))
        assertTrue(reply.getBooleanExtra("news_activity_pending_reply", false))
        // Without a parent, the key set being exactly news_uuid shows that neither uuid nor the
        // pending-reply flag is added.
        val noParent = IntentUtils.getNewsReplyCommentIntent("n1", null, self)
        assertEquals(setOf("news_uuid"), noParent.extras!!.keySet())

        assertEquals(self.toString(), IntentUtils.getNewsShowCommentIntent("n1", self).getStringExtra("news_message_uuid"))
        // A null comment uuid adds no news_message_uuid extra.
        assertFalse(IntentUtils.getNewsShowCommentIntent("n1", null).hasExtra("news_message_uuid"))
    }
}
