// Stand-in for the StartApp SDK's Banner: a banner view declared in layouts, which loads an ad once
// on a window. No ad network answers here, so each load ends in onFailedToReceiveAd.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Banner extends View {
    private BannerListener bannerListener;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) {
                    bannerListener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }
}
