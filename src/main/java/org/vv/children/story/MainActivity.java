/*
 * Home screen that shows story collections as image pages in a ViewPager, over a wide background
 * that pans as the user swipes, with a row of page dots and a day/night toggle shared through
 * Commons.isNight. onCreate posts 4096 to show a progress dialog, builds the Card list on a worker
 * thread, then posts 4097. The handler then installs the PageAdapter, dismisses the dialog and
 * sizes the background. Tapping a page opens StoryListActivity with the card's name and catalog
 * file name. Back opens an exit dialog instead of leaving at once.
 */
package org.vv.children.story;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.vv.business.GDTBanner;
import org.vv.vo.Card;

public class MainActivity extends Activity {

    ViewPager mViewPager;
    ImageView ivBG;
    PageAdapter mAdapter;
    LinearLayout llMoon;
    Button btnDay;
    ImageView ivNavBar;
    List<Card> list;
    ProgressDialog progressDialog;
    /**
     * Index of the selected page, set in onPageSelected; updateNavBar fills the dot at this index.
     */
    int current;

    /**
     * xmlNames, names and imgIds are parallel arrays indexed by card position; getList reads
     * indices 0 to count - 1 of each.
     */
    String[] xmlNames = {"antusheng.xml", "ysyy.xml", "cygs.xml", "klcy.xml", "mjcs.xml", "mrgs.xml",
            "sqthjc.xml", "xdth.xml", "ye.xml", "ergs.xml", "srgs.xml"};

    String[] names = {"安徒生童话", "伊索寓言", "成语故事", "快乐成语", "民间传说",
            "名人故事", "睡前童话剧场", "现代童话", "婴儿故事0-2岁", "幼儿故事2-6岁",
            "少儿故事7岁"};

    int[] imgIds = {R.drawable.ats, R.drawable.ysyy, R.drawable.cygs, R.drawable.klcy, R.drawable.mjcs, R.drawable.mrgs,
            R.drawable.sqthjc, R.drawable.xdth, R.drawable.hegs, R.drawable.yegs, R.drawable.segs};

    int screenWidth;
    int screenHeight;

    /**
     * Pixels the background shifts per full page; offsetScale is the same step as a fraction of
     * the screen width, so a partial swipe shifts proportionally.
     */
    int offset = 0;
    float offsetScale = 0;
    float scale;
    Matrix matrix = new Matrix();

    /**
     * Number of pages; it also sets the number of dots, the background step per page and the
     * progress dialog maximum.
     */
    int count = 10;

    // Scales the background to the screen height and computes the horizontal shift per page
    private void loadBackImage(int count) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg2);
        ivBG.setImageBitmap(bitmap);
        int bgHeight = bitmap.getHeight();
        int srcWidth = bitmap.getWidth();
        int dstWidth;
        // Fits the image to the screen height, e.g. an 800 px tall image on a 1600 px screen gives
        // scale 2.0.
        scale = screenHeight / (float) bgHeight;
        matrix.setScale(scale, scale, 0, 0);
        dstWidth = (int) (srcWidth * scale);

        // Spreads the overflow width over count steps: a 1500 px image scaled by 2 is 3000 px
        // wide, and on a 1080 px screen (3000 - 1080) / 10 = 192 px per page; integer division
        // drops any remainder.
        offset = (dstWidth - screenWidth) / count;

        offsetScale = offset / (float) screenWidth;
        ivBG.setImageMatrix(matrix);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // ivNavBar has no size before layout, and Bitmap.createBitmap rejects a zero width, so
        // drawing waits until the window has focus.
        if (hasFocus) {
            updateNavBar();
        }
    }

    public int px2dip(float pxValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 100
        // px at density 3 is 33.33, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    public int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    // Draws one outlined dot per page and fills the dot of the current page
    private void updateNavBar() {
        // Dots are spaced evenly across the view: a width of 500 with 10 pages gives gap 50. The
        // first centre sits h/2 from the left edge, and each radius is h/3.
        int gap = ivNavBar.getWidth() / count;
        int h = ivNavBar.getHeight();
        int startX = ivNavBar.getHeight() / 2;
        Bitmap bitmap = Bitmap.createBitmap(ivNavBar.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setColor(Color.WHITE);

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + (i * gap), ivNavBar.getHeight() / 2, h / 3, p);
        }

        p.setStyle(Paint.Style.FILL);
        // Fill style is set only after the outline loop, so just the current page's dot is solid.
        canvas.drawCircle(startX + (current * gap), ivNavBar.getHeight() / 2, h / 3, p);

        ivNavBar.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        findViewById(R.id.iv_about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, InfoMenuActivity.class);
                startActivity(intent);
            }
        });

        Typeface mFace = Typeface.createFromAsset(getAssets(), "fonts/hksnt.ttf");
        ((TextView) findViewById(R.id.tv_app_title)).setTypeface(mFace);

        ivBG = findViewById(R.id.iv_bg);
        ivNavBar = findViewById(R.id.iv_nav_bar);

        // Screen size in pixels drives the background scale and the page padding in PageAdapter.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        mViewPager = findViewById(R.id.pager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page index. offsetScale * screenWidth equals offset, so the
                // shift joins the next page's start without a jump.
                float end = -(offsetScale * positionOffsetPixels);
                // The matrix is rebuilt from the scale on every callback so that translations
                // don't pile up. For example, position 2 with 540 px scrolled, offset 192 and
                // offsetScale 0.178 gives end -96, so the image moves by -96 - 384 = -480.
                matrix.setScale(scale, scale, 0, 0);
                matrix.postTranslate(end - (offset * position), 0);
                ivBG.setImageMatrix(matrix);
            }

            @Override
            public void onPageSelected(int position) {
                // Only the dots react to selection; the background follows onPageScrolled.
                current = position;
                updateNavBar();
            }
        });

        llMoon = findViewById(R.id.ll_moon);

        btnDay = findViewById(R.id.btn_day);

        btnDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commons.isNight is static, so the choice made here carries over to other
                // screens, which read it in onResume.
                if (Commons.isNight) {
                    llMoon.setVisibility(View.GONE);
                    Commons.isNight = false;
                    btnDay.setBackgroundResource(R.drawable.btn_sun);
                } else {
                    llMoon.setVisibility(View.VISIBLE);
                    Commons.isNight = true;
                    btnDay.setBackgroundResource(R.drawable.btn_moon);
                }
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog can't be dismissed by the user; it stays until the 4097 message closes it.
        progressDialog.setMax(count - 1);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getString(R.string.tip1));
        progressDialog.setProgress(0);

        // Posted rather than shown directly, so the dialog opens from the handler after onCreate
        // returns.
        handler.sendEmptyMessage(4096);

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The list is filled on the worker thread; because 4097 is sent after the
                // assignment, the handler always sees the finished list.
                list = getList();
                handler.sendEmptyMessage(4097);
            }
        }).start();

        // Hours 7 through 19 count as day, so 19:59 is day and 20:00 is night. onResume then
        // applies the result to the views.
        Calendar c = Calendar.getInstance(Locale.getDefault());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        if (hour >= 7 && hour <= 19) {
            Commons.isNight = false;
        } else {
            Commons.isNight = true;
        }

        new GDTBanner(this);
    }

    @Override
    protected void onResume() {
        // Reapplied on every resume so that a toggle made on another screen shows here too.
        if (Commons.isNight) {
            llMoon.setVisibility(View.VISIBLE);
            btnDay.setBackgroundResource(R.drawable.btn_moon);
        } else {
            llMoon.setVisibility(View.GONE);
            btnDay.setBackgroundResource(R.drawable.btn_sun);
        }
        super.onResume();
    }

    // 4096: show progress dialog, 4097: list ready, 8192: progress update
    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 4097:
                    // Builds the pager only once the list exists; each click passes the card's
                    // name and catalog file name to StoryListActivity.
                    mAdapter = new PageAdapter(MainActivity.this, screenWidth, list, new PageAdapter.ClickListener() {

                        @Override
                        public void click(Card card) {
                            Intent intent = new Intent(MainActivity.this, StoryListActivity.class);

                            Bundle bundle = new Bundle();
                            bundle.putString("name", card.getName());
                            bundle.putString("file", card.getCatelogFileName());
                            intent.putExtras(bundle);

                            startActivity(intent);

                            overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
                        }
                    });
                    mViewPager.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The background is sized after the list is ready, using the same count as the
                    // pages.
                    loadBackImage(count);
                    break;
                case 8192:
                    progressDialog.setProgress(message.arg1);
                    break;
                // Case 4096 falls through into default, which only breaks.
                case 4096:
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so it exists before onCreate
     * sends 4096, and its callbacks run on the main looper.
     */
    Handler handler = new Handler(new MyHandlerCallback());

    private List<Card> getList() {
        List<Card> list = new ArrayList<Card>();

        for (int i = 0; i < count; i++) {
            list.add(new Card(i, imgIds[i], names[i], xmlNames[i]));
        }

        return list;
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_exit);
        builder.setMessage(R.string.dlg_exit_tip);

        builder.setPositiveButton(R.string.dlg_exit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        });

        builder.setNeutralButton(R.string.dlg_support, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens this app's store page by package name; if no app handles the market
                // scheme, the ActivityNotFoundException is caught and nothing happens.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            }
        });

        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dlg = builder.create();
        dlg.getWindow().setGravity(Gravity.CENTER);
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means holding Back opens the exit dialog only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
