// Stand-in for the ad SDK: no real service behind it. A placeholder banner: a coloured bar
// with the word 广告 and a close mark; no ad is fetched.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private final TextView closeMark;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The bar is a child, so the background colour the app sets stays behind it.
        TextView bar = new TextView(activity);
        bar.setText("广告");
        bar.setTextColor(Color.WHITE);
        bar.setGravity(Gravity.CENTER);
        bar.setBackgroundColor(Color.rgb(255, 140, 0));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeMark = new TextView(activity);
        closeMark.setText("×");
        closeMark.setTextSize(20);
        closeMark.setTextColor(Color.WHITE);
        closeMark.setGravity(Gravity.CENTER);
        addView(closeMark, new LayoutParams(height, LayoutParams.MATCH_PARENT, Gravity.END));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UnifiedBannerView.this.listener.onADClicked();
            }
        });
        closeMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UnifiedBannerView.this.listener.onADClosed();
            }
        });
    }

    /** The placeholder is always there: it arrives and shows at once. */
    public void loadAD() {
        listener.onADReceive();
        listener.onADExposure();
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void setRefresh(int seconds) {
    }

    public void destroy() {
        setOnClickListener(null);
        closeMark.setOnClickListener(null);
    }
}
