package com.qr.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qr.utils.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.vv.children.story.LocalServer;
import org.vv.children.story.MainActivity;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SpActivityTest {

    private SpActivity launch(String apiUrl) {
        Advertising.APIURL = apiUrl;
        return Robolectric.buildActivity(SpActivity.class).setup().get();
    }

    private static void assertOpensHome(SpActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableApiOpensHome() {
        assertOpensHome(launch("http://127.0.0.1:9/api?appKey="));
    }

    @Test
    public void answersThatTurnAdsOffOpenHome() throws Exception {
        String[] bodies = {
                "{\"success\":\"true\",\"data\":{\"isEnabled\":\"false\",\"splashPicTime\":3}}",
                "{\"success\":\"false\",\"data\":{\"isEnabled\":\"true\",\"splashPicTime\":3}}",
                "ads off"};
        for (String body : bodies) {
            try (LocalServer server = new LocalServer(LocalServer.answer(200, body.getBytes(StandardCharsets.UTF_8)))) {
                assertOpensHome(launch(server.url("/api?appKey=")));
            }
        }
    }

    private SpActivity launchWithAds(int seconds) throws Exception {
        String body = "{\"success\":\"true\",\"data\":{\"isEnabled\":\"true\",\"splashPicTime\":" + seconds + "}}";
        try (LocalServer server = new LocalServer(LocalServer.answer(200, body.getBytes(StandardCharsets.UTF_8)))) {
            // The splash waits 500 ms for the answer: make the first request before the clock runs.
            HttpUtils.Get(server.url("/"));
            return launch(server.url("/api?appKey="));
        }
    }

    private static TextView skip(SpActivity activity) {
        return activity.findViewById(activity.getId("qr_skip", "id"));
    }

    @Test
    public void enabledAdsCountDownAndOpenTheBrowser() throws Exception {
        SpActivity activity = launchWithAds(3);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过 2", skip(activity).getText().toString());

        activity.findViewById(activity.getId("qr_click", "id")).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SpActivity.URL, browser.getDataString());
    }

    @Test
    public void skipOpensHomeDuringAndAfterTheCountdown() throws Exception {
        SpActivity counting = launchWithAds(3);
        skip(counting).performClick();
        assertOpensHome(counting);

        SpActivity done = launchWithAds(1);
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("跳过 ", skip(done).getText().toString());
        skip(done).performClick();
        assertOpensHome(done);
    }
}
