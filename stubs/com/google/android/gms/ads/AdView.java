package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view: ad services are not rebuilt here. A loaded request shows
 * a plain placeholder banner; a tap on it counts as the ad sending the user away from the app.
 */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }
        });
    }

    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.rgb(55, 71, 79));
        setTextColor(Color.WHITE);
        setText("Ad");
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
