package ru.gardetra.sbis.news;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

import ru.gardetra.sbis.common.util.UUIDUtils;
import ru.gardetra.sbis.news.ui.newscard.NewsCardTransferModel;

/**
 * Вспомогательные методы для получения Intent для открытия активити внутри модуля
 */
public class IntentUtils {

    /**
     * Получить Intent для открытия NewsActivity
     *
     * @param newsId        - id открываемой новости
     * @param transferModel - модель карточки новости, передаваемая в активити
     */
    public static Intent getNewsIntent(@NonNull String newsId, @NonNull NewsCardTransferModel transferModel) {
        Intent newsActivityIntent = getNewsIntent(newsId);
        newsActivityIntent.putExtra("NewsActivity.TRANSFER_MODEL_EXTRA", transferModel);
        return newsActivityIntent;
    }

    /**
     * Получить Intent для открытия новости с формой ответа на комментарий.
     *
     * @param newsId   идентификатор новости, в которой нужно ответить на комментарий.
     * @param parentId идентификатор комментария, на который нужно ответить. Если не задан, данные о комментарии не добавляются.
     * @param selfId   идентификатор комментария, в котором нужно ответить.
     * @return интент, который внутри себя содержит все данные про комментарии, для которых нужно открыть ответ.
     */
    @NonNull
    public static Intent getNewsReplyCommentIntent(@NonNull String newsId, @Nullable UUID parentId, @Nullable UUID selfId) {
        Intent newsActivityIntent = getNewsIntent(newsId);
        if (parentId != null) {
            // The same "news_message_uuid" key holds the parent comment here and the shown comment
            // in getNewsShowCommentIntent.
            newsActivityIntent.putExtra("news_message_uuid", UUIDUtils.toString(parentId));
            // selfId is written only together with parentId, so a selfId passed without a parentId
            // is dropped.
            newsActivityIntent.putExtra("news_comment_uuid", UUIDUtils.toString(selfId));
            // The pending-reply flag is set only when parentId is given; otherwise the result
            // equals getNewsIntent(newsId).
            newsActivityIntent.putExtra("news_activity_pending_reply", true);
        }
        return newsActivityIntent;
    }

    /**
     * Получить Intent для открытия новости с показом комментария.
     *
     * @param newsId        идентификатор новости, в которой нужно показать комментарий.
     * @param commentTarget идентификатор комментария, который нужно показать.
     * @return интент, который внутри себя содержит данные о комментарии, который нужно показать.
     */
    @NonNull
    public static Intent getNewsShowCommentIntent(@NonNull String newsId, @Nullable UUID commentTarget) {
        Intent newsActivityIntent = getNewsIntent(newsId);
        // A null commentTarget yields the plain news intent with only "news_uuid".
        if (commentTarget != null) {
            newsActivityIntent.putExtra("news_message_uuid", UUIDUtils.toString(commentTarget));
        }
        return newsActivityIntent;
    }

    /**
     * Получить Intent для открытия NewsActivity
     *
     * @param newsId - id открываемой новости
     */
    public static Intent getNewsIntent(@NonNull String newsId) {
        // This is an implicit intent by action name with no component set, so it opens only an
        // activity that declares this action.
        final Intent newsActivityIntent = new Intent("ru.evlaria.clients.brand.exampleshop.NEWS_ACTIVITY");
        newsActivityIntent.putExtra("news_uuid", newsId);
        return newsActivityIntent;
    }

}
