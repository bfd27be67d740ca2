/*
 * Stand-in for the ad network's SDK, which no registry here serves: a plain replacement that
 * plays the network and the viewer on this machine and reaches no server.
 */
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A native ad as the run puts it up. Its registered views report clicks, and it reports a show
 * when its container is attached to a window.
 */
public class KsNativeAd {
    public static final int MATERIAL_VIDEO = 1;
    public static final int MATERIAL_SINGLE_IMAGE = 2;
    public static final int MATERIAL_GROUP_IMAGE = 3;

    private final int materialType;
    private final String appName;
    private final String adDescription;
    private final String appIconUrl;
    private final List<KsImage> imageList;
    private VideoPlayListener videoPlayListener;

    public KsNativeAd(int materialType, String appName, String adDescription, String appIconUrl, List<KsImage> imageList) {
        this.materialType = materialType;
        this.appName = appName;
        this.adDescription = adDescription;
        this.appIconUrl = appIconUrl;
        this.imageList = imageList;
    }

    public int getMaterialType() {
        return materialType;
    }

    public String getAppName() {
        return appName;
    }

    public String getAdDescription() {
        return adDescription;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public List<KsImage> getImageList() {
        return imageList;
    }

    public String getActionDescription() {
        return null;
    }

    /** 1: an app to download. */
    public int getInteractionType() {
        return 1;
    }

    public Bitmap getSdkLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.rgb(255, 140, 0));
        return logo;
    }

    /** The stand-in downloads nothing, so the listener is never called. */
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    public void setVideoPlayListener(VideoPlayListener listener) {
        this.videoPlayListener = listener;
    }

    /** A new video view each call; once on screen it plays to the end. */
    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        View videoView = new View(context);
        videoView.setBackgroundColor(Color.BLACK);
        videoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                if (videoPlayListener != null) {
                    videoPlayListener.onVideoPlayStart();
                    videoPlayListener.onVideoPlayComplete();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
        return videoView;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    listener.onAdClicked(clicked, KsNativeAd.this);
                }
            });
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                listener.onAdShow(KsNativeAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    public interface VideoPlayListener {
        void onVideoPlayComplete();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayStart();
    }
}
