/*
 * A background thread that asks a remote endpoint, keyed by the configured app key, whether the
 * splash ad is enabled and how long it stays up, and publishes the answer in volatile fields that
 * the UI thread reads.
 */
package com.qr.h5;

import android.util.Log;

import com.qr.config.config;
import com.qr.utils.HttpUtils;

import org.json.JSONObject;

public class Advertising extends Thread {
    //获取广告API
    public static String APIURL = "http://www.sample-studio.example:8080/studioApi/api/checkAdsStatus?appKey=";
    public static String TAG = "qr_qr";
    volatile boolean flag = false; //判断接口请求是否已结束
    public volatile int time = 5000; //启动图停留时间
    public volatile boolean isEnabled = false;
    @Override
    public void run() {
        String str_json = HttpUtils.Get(APIURL+ config.appkey);
        Log.i(TAG,str_json);
        try {
            JSONObject json = new JSONObject(str_json);
            if(json.getString("success").equals("true")){
                String isAdvertising = json.getJSONObject("data").getString("isEnabled");
                // splashPicTime arrives in seconds and is stored in milliseconds, e.g. 3 becomes
                // 3000.
                time = json.getJSONObject("data").getInt("splashPicTime")*1000;
                if(isAdvertising.equals("false")){
                    isEnabled = false;
                }else{
                    isEnabled = true;
                }
            }else{
                isEnabled = false;
            }

        } catch (Exception e) {
            flag = true;
            isEnabled = false;
            e.printStackTrace();
        }
        // flag is set whether the request succeeds or fails, so it marks only that the request is
        // over.
        flag = true;
    }
}
