package org.vv.business;

import android.app.Activity;

/**
 * Stand-in for the banner-ad service, which is not rebuilt here: BuildConfig.showAD is false, so
 * no banner is shown and this does nothing.
 */
public class GDTBanner {

    public GDTBanner(Activity activity) {
    }
}
