package org.vv.children.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private MainActivity home() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> activity.mAdapter != null && !activity.progressDialog.isShowing());
        return activity;
    }

    @Test
    public void homePagesThroughTenCardsAndOpensTheirCatalogs() throws Exception {
        MainActivity activity = home();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(10, pager.getAdapter().getCount());

        View first = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (first == null || pager.getChildAt(i).getLeft() < first.getLeft()) {
                first = pager.getChildAt(i);
            }
        }
        first.performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("antusheng.xml", list.getStringExtra("file"));

        activity.findViewById(R.id.iv_about).performClick();
        assertEquals(InfoMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dayNightButtonTogglesTheMoonOnEveryScreen() throws Exception {
        MainActivity activity = home();
        boolean night = Commons.isNight;
        View moon = activity.findViewById(R.id.ll_moon);
        assertEquals(night ? View.VISIBLE : View.GONE, moon.getVisibility());

        activity.findViewById(R.id.btn_day).performClick();
        assertEquals(!night, Commons.isNight);
        assertEquals(night ? View.GONE : View.VISIBLE, moon.getVisibility());

        Intent intent = new Intent().putExtra("file", "antusheng.xml");
        StoryListActivity list = Robolectric.buildActivity(StoryListActivity.class, intent).setup().get();
        assertEquals(night ? View.GONE : View.VISIBLE, list.findViewById(R.id.ll_moon).getVisibility());
    }

    @Test
    public void backOpensTheExitDialogWhoseExitFinishes() throws Exception {
        MainActivity activity = home();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
