/*
 * Shows an about screen: two buttons open the same protocol screen, one with the boolean extra
 * isAgreement set to true and the other with it set to false. A text view shows the raw about
 * resource, then the app name in title brackets, then a fixed trailing line. readAbout supplies
 * the resource text once, during onCreate.
 */
package org.vv.children.story;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.thjhsoft.protocal.UserProtocolActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InfoMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_menu);
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InfoMenuActivity.this, UserProtocolActivity.class);
                intent.putExtra("isAgreement",true);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_safe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(InfoMenuActivity.this, UserProtocolActivity.class);
                intent.putExtra("isAgreement",false);
                startActivity(intent);
            }
        });
        TextView textView=findViewById(R.id.tv_info);
        // The about text ends with a line separator, so the app name starts on its own line, and a
        // blank line then separates it from the final fixed line.
        textView.setText(readAbout(R.raw.about)+"《"+getString(R.string.k_appName)+"》\n"+"\n"+"反馈邮箱：feedback@app.example");
    }
    /**
     * Reads a raw resource as UTF-8, line by line, appending the platform line separator after
     * every line, including the last. On an IOException it returns whatever was read before the
     * failure, possibly an empty string. The finally block closes the reader whenever it was
     * opened.
     */
    private String readAbout(int id){
        StringBuilder builder=new StringBuilder("");
        BufferedReader reader=null;
        try {
            reader=new BufferedReader(new InputStreamReader(getResources().openRawResource(id),"utf-8"));
            String line;
            while ((line=reader.readLine())!=null){
                builder.append(line);
                builder.append(System.getProperty("line.separator"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();

    }
}
