package org.vv.children.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.vv.business.XmlService;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {

    static StoryListActivity list(String file) throws InterruptedException {
        Intent intent = new Intent().putExtra("file", file);
        StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class, intent).setup().get();
        ListView lv = activity.findViewById(R.id.lv_story);
        MainActivityTest.idleUntil(() -> lv.getAdapter() != null && lv.getChildCount() == lv.getAdapter().getCount());
        return activity;
    }

    @Test
    public void listShowsEveryStoryAndOpensItsContent() throws Exception {
        StoryListActivity activity = list("antusheng.xml");
        List<Map<String, String>> stories = new XmlService().getData("antusheng.xml");
        ListView lv = activity.findViewById(R.id.lv_story);
        assertEquals(stories.size(), lv.getChildCount());
        for (int i = 0; i < stories.size(); i++) {
            TextView name = lv.getChildAt(i).findViewById(R.id.tv_story_name);
            assertEquals(stories.get(i).get("name"), name.getText().toString());
        }

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent content = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals(stories.get(0).get("name"), content.getStringExtra("name"));
        assertEquals(stories.get(0).get("link"), content.getStringExtra("link"));
        assertTrue(content.getStringExtra("content").contains("<p>"));
        assertFalse(content.getStringExtra("content").contains("&lt;"));
    }

    @Test
    public void everyCardCatalogHoldsCompleteStories() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).get();
        for (int i = 0; i < home.count; i++) {
            List<Map<String, String>> stories = new XmlService().getData(home.xmlNames[i]);
            assertFalse(home.xmlNames[i], stories.isEmpty());
            for (Map<String, String> story : stories) {
                for (String key : new String[] {"name", "img", "link", "content"}) {
                    assertFalse(home.xmlNames[i] + " " + key, story.get(key).isEmpty());
                }
                RuntimeEnvironment.getApplication().getAssets().open("imgs/" + story.get("img")).close();
            }
        }
    }

    @Test
    public void circleTransformCropsToASquareAndRecyclesTheSource() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Bitmap round = new CircleTransform().transform(source);
        assertEquals(20, round.getWidth());
        assertEquals(20, round.getHeight());
        assertTrue(source.isRecycled());
    }
}
