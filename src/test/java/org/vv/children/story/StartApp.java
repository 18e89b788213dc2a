package org.vv.children.story;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;


import com.qr.h5.Advertising;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.vv.vo.Card;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, as Android would: the launcher activity of the manifest,
 * then the screen it opens. Prints the home screen and saves a picture of it to target/home.png.
 * Run alone: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The ads-status API is not reachable here: point it at a closed port of this machine.
        Advertising.APIURL = System.getProperty("api.url", "http://127.0.0.1:9/checkAdsStatus?appKey=");

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = start(launch).get();
        System.out.println("launcher: " + launcher.getClass().getName());

        Intent next = shadowOf(launcher).getNextStartedActivity();
        ActivityController<? extends Activity> controller = start(next);
        MainActivity home = (MainActivity) controller.get();
        MainActivityTest.idleUntil(() -> home.mAdapter != null);
        // The window gains focus once the screen is laid out; the nav dots are drawn then.
        controller.windowFocusChanged(true);
        System.out.println("screen: " + home.getClass().getName());
        System.out.println("title: " + ((TextView) home.findViewById(R.id.tv_app_title)).getText());
        System.out.println("night: " + Commons.isNight);
        System.out.println("cards: " + home.mAdapter.getCount());
        for (Card card : home.list) {
            System.out.println("  " + card.getName() + " -> " + card.getCatelogFileName());
        }

        View decor = home.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/home.png");
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
