package com.thjhsoft.protocal;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.vv.children.story.R;

/**
 * Shows the user agreement when the extra isAgreement is true, the privacy policy when false.
 */
public class UserProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        boolean isAgreement = getIntent().getBooleanExtra("isAgreement", true);
        setTitle(isAgreement ? R.string.user_agreement : R.string.privacy_policy);
        ((TextView) findViewById(R.id.tv_protocol))
                .setText(isAgreement ? R.string.user_agreement_text : R.string.privacy_policy_text);
    }
}
