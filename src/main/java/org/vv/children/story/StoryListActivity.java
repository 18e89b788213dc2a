/*
 * Lists the stories of one collection. onCreate reads the "file" extra and parses it with
 * XmlService on a worker thread, and message 4096 installs StoryListAdapter. Each row shows a
 * round asset image, the story name and, while the linked file's name is absent from the app's
 * files directory, a download icon. Tapping the icon calls download, which shows a progress dialog
 * and runs DownloadService on a thread; DownloadProgressListener posts 8192–8194 back to the
 * handler. Tapping a row opens ContentActivity with name, link and content, and the day/night
 * toggle mirrors MainActivity through Commons.isNight.
 */
package org.vv.children.story;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.vv.business.DownloadCallback;
import org.vv.business.DownloadService;
import org.vv.business.GDTBanner;
import org.vv.business.XmlService;

public class StoryListActivity extends Activity implements DownloadCallback {

    private Typeface mFace;
    Button btnBack;
    ListView lvStory;
    LinearLayout llMoon;
    Button btnDay;
    ProgressDialog progressDialog;
    /**
     * Icon of the row whose download was started last; it is hidden when 8193 arrives.
     */
    ImageView downloadImageView;

    /**
     * Written by the parse thread and read by the 4096 handler case, which runs after the
     * assignment.
     */
    List<Map<String, String>> list;

    String file;

    // 8192: download progress, 8193: download finished, 8194: download error, 4096: list ready
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 8192:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        // Progress is applied only while the dialog is showing, so messages that
                        // arrive after a cancel are ignored.
                        progressDialog.setProgress(message.arg1);
                    }
                    break;

                case 8193:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Hides the tapped row's icon at once; when the row is drawn again,
                        // getView checks the file on disk anyway.
                        downloadImageView.setVisibility(View.GONE);
                    }
                    break;

                case 8194:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The error toast is shown whether or not the dialog was still open.
                    Toast.makeText(StoryListActivity.this, getString(R.string.tip6), Toast.LENGTH_LONG)
                            .show();
                    break;
                case 4096:
                    lvStory.setAdapter(new StoryListAdapter(StoryListActivity.this, list));
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.story);

        mFace = Typeface.createFromAsset(getAssets(), "fonts/hksnt.ttf");
        ((TextView) findViewById(R.id.tv_app_title)).setTypeface(mFace);

        llMoon = findViewById(R.id.ll_moon);

        btnDay = findViewById(R.id.btn_day);

        btnDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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

        Bundle bundle = getIntent().getExtras();
        // Requires the launching intent to carry extras; MainActivity's page click puts "name" and
        // "file" in them.
        file = bundle.getString("file");

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            }
        });

        lvStory = findViewById(R.id.lv_story);
        lvStory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);

                String link = map.get("link");
                // Turns escaped paragraph tags back into markup, e.g. "&lt;p&gt;" becomes "<p>";
                // every item needs a "content" entry.
                String content = map.get("content").replaceAll("&lt;p&gt;", "<p>");

                Intent intent = new Intent(StoryListActivity.this, ContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", map.get("name"));
                bundle.putString("link", link);
                bundle.putString("content", content);
                intent.putExtras(bundle);

                startActivity(intent);

                overridePendingTransition(R.anim.view_move_left_show, R.anim.view_move_left_hide);
            }
        });

        new Thread(new Runnable() {

            @Override
            public void run() {
                XmlService xmlService = new XmlService();
                list = xmlService.getData(file);

                handler.sendEmptyMessage(4096);
            }
        }).start();

        new GDTBanner(this);
    }

    class StoryListAdapter extends BaseAdapter {

        private List<Map<String, String>> list;
        private LayoutInflater mInflater;

        public StoryListAdapter(Context context, List<Map<String, String>> list) {
            this.list = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.story_list_item, null);
                holder.ivStory = convertView.findViewById(R.id.iv_story_img);
                holder.tvStoryName = convertView.findViewById(R.id.tv_story_name);
                holder.ivDownload = convertView.findViewById(R.id.iv_download);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Map<String, String> map = list.get(position);
            // Loads the item's image from the assets imgs folder and crops it round with
            // CircleTransform.
            Picasso.with(StoryListActivity.this).load("file:///android_asset/imgs/" + map.get("img"))
                    .transform(new CircleTransform()).into(holder.ivStory);

            holder.tvStoryName.setTypeface(mFace);
            holder.tvStoryName.setText(map.get("name"));

            final String link = map.get("link");
            final String name = link.substring(link.lastIndexOf("/"), link.length());

            // Download button only shows when the file is not stored yet
            File file = new File(getFilesDir(), name);
            if (file.exists()) {
                holder.ivDownload.setVisibility(View.GONE);
            } else {
                holder.ivDownload.setVisibility(View.VISIBLE);
                final ImageView ivDownload = holder.ivDownload;
                // The icon is captured in a final local so the click marks this row's icon for the
                // handler.
                holder.ivDownload.setOnClickListener(v -> {
                    downloadImageView = ivDownload;
                    download(link, name);
                });
            }

            return convertView;
        }

    }

    @Override
    public void download(String path, final String name) {
        // A new dialog is made for each download and replaces the field, so the handler always
        // acts on the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.tip4));
        progressDialog.setMessage(getString(R.string.tip5));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The flag is reset before the dialog can be cancelled. Back cancels the dialog, because
        // only touches outside it are blocked, and the cancel listener sets the flag to true.
        DownloadService.isCancelDownload = false;

        progressDialog.setOnCancelListener(dialog -> DownloadService.isCancelDownload = true);

        new Thread(() -> {
                // Runs off the main thread; the listener turns the service's callbacks into
                // handler messages for this activity.
                DownloadService service = new DownloadService(new DownloadProgressListener(StoryListActivity.this));
                service.downloadFileByRandomAccess(path, getFilesDir().getAbsolutePath(), name);
        }).start();
    }

    static class ViewHolder {
        ImageView ivStory;
        TextView tvStoryName;
        ImageView ivDownload;
    }

    @Override
    protected void onResume() {
        if (Commons.isNight) {
            llMoon.setVisibility(View.VISIBLE);
            btnDay.setBackgroundResource(R.drawable.btn_moon);
        } else {
            llMoon.setVisibility(View.GONE);
            btnDay.setBackgroundResource(R.drawable.btn_sun);
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like btnBack, leaving with the slide-right animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.view_move_right_show, R.anim.view_move_right_hide);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
