package org.vv.children.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    private static final String LINK = "https://www.sample-studio.example/story/chouxiaoya.mp3";

    private static ActivityController<ContentActivity> start() {
        Intent intent = new Intent().putExtra("name", "丑小鸭").putExtra("link", LINK)
                .putExtra("content", "<p>第一段<p>第二段");
        return Robolectric.buildActivity(ContentActivity.class, intent).setup();
    }

    /** The player stays loading, in prepare(), until the returned latch is opened. */
    private static CountDownLatch loadsWhenOpened() {
        CountDownLatch latch = new CountDownLatch(1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                latch.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new ShadowMediaPlayer.MediaInfo(60_000, 0);
        });
        return latch;
    }

    private static ContentActivity open() {
        return start().get();
    }

    @Test
    public void showsTheStoryAndKeepsTheFontSizeWithinItsBounds() {
        ContentActivity activity = open();
        assertEquals("丑小鸭", ((TextView) activity.findViewById(R.id.tv_app_title)).getText().toString());
        TextView content = activity.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains("第一段"));
        assertFalse(content.getText().toString().contains("<p>"));

        SharedPreferences sp = activity.getSharedPreferences("config", Context.MODE_PRIVATE);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        activity.findViewById(R.id.btn_font_big).performClick();
        assertEquals(20.5f, sp.getFloat("font_size", 0), 0);
        assertEquals(20.5f * density, content.getTextSize(), 0.01f);

        for (int i = 0; i < 30; i++) {
            activity.findViewById(R.id.btn_font_big).performClick();
        }
        assertEquals(28f, sp.getFloat("font_size", 0), 0);
        assertEquals(28f * density, content.getTextSize(), 0.01f);
        for (int i = 0; i < 30; i++) {
            activity.findViewById(R.id.btn_font_small).performClick();
        }
        assertEquals(16f, sp.getFloat("font_size", 0), 0);
        assertEquals(16f * density, content.getTextSize(), 0.01f);
    }

    @Test
    public void playPausesAndTheSeekbarSpansTheDuration() throws Exception {
        // As on a device, the player reports that it is prepared once the screen is set up.
        CountDownLatch created = loadsWhenOpened();
        ContentActivity activity = open();
        created.countDown();
        MainActivityTest.idleUntil(() -> activity.isPrepared && activity.isLoaded);
        assertEquals(60_000, ((SeekBar) activity.findViewById(R.id.seekBar1)).getMax());

        activity.findViewById(R.id.ib_play).performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.ib_play).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(activity.mediaPlayer).getState());

        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWhileTheAudioIsLoadingReleasesThePlayerOnceLoadingEnds() throws Exception {
        CountDownLatch loading = loadsWhenOpened();
        ActivityController<ContentActivity> controller = start();
        ContentActivity activity = controller.get();
        activity.findViewById(R.id.btn_back).performClick();
        controller.pause().stop().destroy();
        loading.countDown();
        MainActivityTest.idleUntil(() -> shadowOf(activity.mediaPlayer).getState() == ShadowMediaPlayer.State.END);
    }

    @Test
    public void aDownloadedStoryPlaysFromItsLocalCopy() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chouxiaoya.mp3");
        assertTrue(local.createNewFile());
        ContentActivity activity = open();
        MainActivityTest.idleUntil(() -> shadowOf(activity.mediaPlayer).getDataSource() != null);
        assertEquals(DataSource.toDataSource(local.getAbsolutePath()), shadowOf(activity.mediaPlayer).getDataSource());
    }
}
