/*
 * A full-screen splash screen that starts an Advertising thread and sleeps half a second once if
 * the thread has not finished. Unless the ad is enabled, it opens the activity class named in
 * config.pkg. Otherwise it shows the splash layout and counts whole seconds down on the skip
 * label, using a Timer whose ticks are posted to the UI thread. Tapping skip opens the main
 * activity, and tapping the ad area opens URL in a browser; the layout and view ids are looked up
 * by name at run time.
 */
package com.qr.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.config.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class SpActivity extends Activity implements View.OnClickListener {
    public static String URL = "https://www.sample-studio.example/dist7";
    public static String TAG = "qr_qr";
    // 获取布局/图片等对象属性值
    private  int qr_skip;
    private int qr_click;

    // 以deadTime为间隔的倒计时器
    Timer timer = new Timer();
    public int time = 5000;
    private int recLen;
    private int deadTime = 1500;
    public boolean is = false;
    public String isAdvertising = "false";

    private Runnable runnable;
    private Handler handler;
    private InputStream apk;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config.init();

        Advertising advertising = new Advertising();
        advertising.start();
        // This is a single 500 ms sleep, not a loop; if the request is still running afterwards,
        // isEnabled keeps its default false and the splash is skipped.
        if(!advertising.flag){
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(!advertising.isEnabled){
            advertisingToSkip();
        }
        // time keeps Advertising's default of 5000 ms when the request failed or has not finished.
        time = advertising.time;

        //去除标题和状态栏，全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //设置布局
        setContentView(getId("qr_activity_sp","layout"));
        // Integer division gives whole seconds, e.g. 5000 gives 5 and 2500 gives 2.
        recLen = time / 1000;

        initView();
        // The first tick comes after 500 ms and the rest every deadTime (1500 ms), so each shown
        // "second" lasts 1.5 s; with recLen 5 the label reads 4, 3, 2, 1 and then no number.
        timer.schedule(task, 500, deadTime);

    }


    private void initView() {
        qr_skip = getId("qr_skip","id");
        qr_click = getId("qr_click","id");

        // 获取布局文件中的跳过按钮
        tv = findViewById(qr_skip);
        tv.setOnClickListener(this);

        LinearLayout linearLayout = findViewById(qr_click);
        linearLayout.setOnClickListener(this);

    }

    /**
     * 跳转到主页面
     */
    public void advertisingToSkip() {

        Intent intent = null;

        try {
            // config.pkg must hold a fully qualified activity class name, which is loaded by
            // reflection.
            intent = new Intent(this, Class.forName(config.pkg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(intent);

        finish();//结束当前Activity界面
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {      // UI thread

                @Override
                public void run() {
                    recLen--;
                    tv.setTextSize(16);
                    tv.setText("跳过 " + recLen);
                    // Cancelling stops any further ticks once the count reaches zero.
                    if (recLen <= 0) {
                        timer.cancel();
                        tv.setTextSize(16);
                        tv.setText("跳过 ");
                    }
                }
            });
        }
    };

    public int getId(String name, String type){
        Resources resources = this.getApplicationContext().getResources();
        // getIdentifier returns 0 when no resource with that name and type exists in the app
        // package.
        return resources.getIdentifier(name,type,this.getApplicationContext().getPackageName());
    }

    /**
     * 点击跳过时进入主页面，点击广告区域时用浏览器打开指定网址
     */
    @Override
    public void onClick(View view) {
        if(view.getId() ==  qr_skip){
            this.advertisingToSkip();
        }else if(view.getId() == qr_click)  {
            openBrowser(SpActivity.this,URL);
        }
    }
    /**
     * 安装文件（空实现）
     */
    public void install(String filePath){

    }

    /**
     * @param input 获取inputStream
     * 写入本地文件
     *
     */
    private String writeToLocal(InputStream input) {
        String fn = "";

        // Writes go to the app-specific external Downloads directory, under a qr_apk subfolder.
        File customDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "qr_apk");

        if (!customDirectory.exists()) {
            if (!customDirectory.mkdirs()) {
                // 创建目录失败时尝试创建同名文件
                try {
                    customDirectory.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        try {
            String fileName = "xs.apk"; // 自定义文件名

            File file = new File(customDirectory, fileName);
            // fn is the directory path, not the file path; if an exception comes before this line,
            // the method returns the empty string.
            fn = file.getParent();
            if(!file.exists())
                file.createNewFile();
        
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            // The stream is copied in 1 KB chunks until read returns -1 at end of stream.
            while ((len = input.read(buffer)) != -1){
                fos.write(buffer, 0, len);
                fos.flush();
            }
            fos.close();
            input.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return fn;
    }
    public void openBrowser(Context context,String url) {

        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity be called with a Context that is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
