/*
 * Opens the latest news list and checks that an article reported by its page opens
 * MessageParticularsActivity with the article's id.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dalrolor.wjxny.LifeTestCase;
import com.dalrolor.wjxny.R;

import org.junit.Test;

/** Latest news: the list page, an article opened from it. */
public class LatestNewsActivityTest extends LifeTestCase {

    @Test
    public void latestNewsOpensAnArticle() throws Exception {
        LatestNewsActivity news = open(LatestNewsActivity.class, new Intent());
        assertEquals("https://app.fuelcard.example/html/Counselling_list.html?app=android", url(news, R.id.wv_ln));
        // The "counse" keyword leads to the article screen.
        js(news, R.id.wv_ln).Recird("{\"id\":\"4\",\"url\":\"counse\"}");
        Intent intent = next();
        assertEquals(MessageParticularsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("id"));
        MessageParticularsActivity article = open(MessageParticularsActivity.class, intent);
        // No one is logged in here, so id is empty, and the article id goes into pid rather than
        // sid.
        assertEquals("https://app.shop.example/html/Counselling_msg.html?app=android&id=&mid=&pid=4",
                url(article, R.id.wv_msg_p));
    }
}
