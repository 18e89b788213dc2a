package org.vv.children.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.thjhsoft.protocal.UserProtocolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoMenuActivityTest {

    @Test
    public void aboutShowsItsTextAndOpensAgreementAndPrivacy() {
        InfoMenuActivity activity = Robolectric.buildActivity(InfoMenuActivity.class).setup().get();
        String info = ((TextView) activity.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(info.startsWith("这是一款给孩子们的故事应用"));
        assertTrue(info.contains("《" + activity.getString(R.string.k_appName) + "》"));
        assertTrue(info.contains("反馈邮箱"));

        activity.findViewById(R.id.btn_agree).performClick();
        Intent agree = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProtocolActivity.class.getName(), agree.getComponent().getClassName());
        assertTrue(agree.getBooleanExtra("isAgreement", false));

        activity.findViewById(R.id.btn_safe).performClick();
        assertFalse(shadowOf(activity).getNextStartedActivity().getBooleanExtra("isAgreement", true));
    }

    private String protocolText(boolean isAgreement) {
        Intent intent = new Intent().putExtra("isAgreement", isAgreement);
        UserProtocolActivity activity = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        return ((TextView) activity.findViewById(R.id.tv_protocol)).getText().toString();
    }

    @Test
    public void protocolScreenShowsAgreementOrPrivacyPolicy() {
        assertTrue(protocolText(true).startsWith("欢迎使用本应用"));
        assertTrue(protocolText(false).startsWith("我们重视您和孩子的隐私"));
    }
}
