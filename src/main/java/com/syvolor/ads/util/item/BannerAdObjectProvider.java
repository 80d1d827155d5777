package com.syvolor.ads.util.item;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvolor.ads.ui.config.single.AdStyleHolder;

/**
 * One banner slot on screen: the page's ad layout (parent) and the container inside it that holds
 * the ad view (body). Callers both assign adView and call setAdView, so this is a Java class.
 */
public class BannerAdObjectProvider {
    @NonNull
    private final ViewGroup parent;
    @NonNull
    private final FrameLayout body;
    @Nullable
    private AdObject adView;

    /**
     * Adds the body to the parent and applies the advertiser's style, if one is enabled.
     */
    BannerAdObjectProvider(@NonNull ViewGroup parent, @Nullable AdStyleHolder adStyle) {
        this.parent = parent;
        body = new FrameLayout(parent.getContext());
        parent.addView(body, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (adStyle != null) {
            parent.setBackgroundColor(Color.parseColor(adStyle.getBackgroundColor()));
            if (adStyle.isIncreasedHeight()) {
                int padding = (int) (5 * parent.getResources().getDisplayMetrics().density);
                body.setPadding(0, padding, 0, padding);
            }
        }
    }

    @NonNull
    public ViewGroup getParent() {
        return parent;
    }

    @NonNull
    public ViewGroup getBody() {
        return body;
    }

    @Nullable
    public AdObject getAdView() {
        return adView;
    }

    /**
     * Puts the ad's view into the body and shows the slot. Without an ad, or when the ad is not a
     * view, the slot is hidden.
     */
    public void setAdView(@Nullable AdObject adView) {
        this.adView = adView;
        Object ad = adView != null ? adView.getAd() : null;
        if (ad instanceof View) {
            View view = (View) ad;
            if (view.getParent() != body) {
                body.removeAllViews();
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                body.addView(view);
            }
            hideLayout(false);
        } else {
            body.removeAllViews();
            hideLayout(true);
        }
    }

    public void hideLayout(boolean hide) {
        parent.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops the served banner, for example its refresh, when the page is left.
     */
    public void stopBanner() {
        if (adView != null && adView.getListener() != null) adView.getListener().onStop(adView);
    }

    /**
     * Releases the served banner and empties the body.
     */
    public void destroyBanner() {
        if (adView != null && adView.getListener() != null) adView.getListener().onDestroy(adView);
        adView = null;
        body.removeAllViews();
    }
}
