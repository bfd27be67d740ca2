/*
 * Adapts the KsAdSDK ad library to the BaseADAgent interface, serving splash, full-screen
 * interstitial video, native message and rewarded video ads, while the banner, offer-wall and
 * several close hooks are empty. Each served type follows a load/open pair. A load method builds a
 * KsScene from the ADParam code, keeps the first returned ad in a SparseArray keyed by the param
 * id, and reports the outcome through ADParam status setters and ADManager.onADTJ. The matching
 * open method later looks up that same id and either shows the ad or calls openFail. The one-time
 * SDK init happens in loadAdSource, and openVideo shares its reward outcome with its listener
 * through the videoRewarded field.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.kwad.sdk.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.norneVio.utils.NormalLoadPictrue;
import com.libVigame.VigameLog;

import java.util.ArrayList;
import java.util.List;

public class KSAgent extends BaseADAgent {

    /**
     * Log tag passed to every VigameLog call in this class.
     */
    private String TAG = "KuaiShouAgent";

    /**
     * Static, so the SDK is initialised once per process across all KSAgent instances; any appId
     * passed to a later loadAdSource is ignored.
     */
    private static boolean needInit = true ;
    /**
     * Splash ads filled by loadSplash's success callback and read by openSplash, keyed by
     * ADParam.getId().
     */
    private SparseArray<KsSplashScreenAd> splashArray = new SparseArray<>();
    /**
     * Full-screen ads stored by loadIntersitial and removed on dismiss or play error, so each
     * loaded ad is shown at most once per load.
     */
    private SparseArray<KsFullScreenVideoAd> fullScreenVideoAdArray = new SparseArray<>();
    /**
     * Inflated and populated native layouts built by loadMsg and attached to the screen by
     * openMsg.
     */
    private SparseArray<RelativeLayout> msgArray = new SparseArray<>();
    // 创建一个map对象，保存视频激励广告
    SparseArray<KsRewardVideoAd> videoMap = new SparseArray<>();
    // 视频是否激励
    private boolean videoRewarded = false;

    /**
     * Finishes without touching the SDK, because the appId needed for SDK init only arrives later
     * through loadAdSource. Reports completion through onInitFinish and always returns true.
     */
    @Override
    public boolean init(Activity activity) {
        super.init(activity);
        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(ADSourceParam params) {
        // The Application, not the Activity, is handed to the SDK so init is tied to the process
        // rather than one screen.
        String appId = params.getAppId();
        initKsSDK(mActivity.getApplication(),appId);
    }

    /**
     * The flag is cleared only after KsAdSDK.init returns, so if init throws, the flag stays true
     * and the next call tries again. Notifications and debug mode are always enabled here.
     */
    static void initKsSDK(Application app,String appId){
        if (needInit)
        {
            //初始化SDK
            KsAdSDK.init(app, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true) // 是否展示下载通知栏
                    .debug(true)
                    .build());
            needInit = false;
        }
    }

    @Override
    public void loadSplash(final ADParam adParam) {
        // The placement code is trimmed and parsed as a long, so a non-numeric code throws
        // NumberFormatException before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(adParam.getCode().trim())).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Failure marks the param as failed and reports (0,0) through onADTJ, the same
                // pair every load failure in this class uses.
                VigameLog.i(TAG ,"Splash load failed;errorCode=" + errorCode +
                        ",errorMsg=" + errorMsg);
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam,0,0);
            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd splashScreenAd) {
                // A null ad is handled like an error callback. Only a non-null ad is stored and
                // reported as (0,1).
                if (splashScreenAd != null){
                    VigameLog.i(TAG ,"Splash load success");
                    adParam.setStatusLoadSuccess();
                    splashArray.put(adParam.getId(),splashScreenAd);
                    ADManager.getInstance().onADTJ(adParam,0,1);
                }else{
                    VigameLog.i(TAG ,"Splash loaded,but is null");
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam,0,0);
                }
            }
        });
    }

    @Override
    public void openSplash(ADParam adParam) {
        // Without a stored ad for this id, the open fails at once. Otherwise the ad and param are
        // handed to KSSpalsh.openSlashFragment.
        KsSplashScreenAd splashScreenAd = splashArray.get(adParam.getId());
        if (splashScreenAd!= null){
            KSSpalsh.openSlashFragment(splashScreenAd,adParam);
        }else{
            adParam.openFail();
        }
    }

    @Override
    public void loadBanner(ADParam adParam) {

    }

    @Override
    public void openBanner(ADParam adParam) {

    }

    @Override
    public void loadIntersitial(final ADParam adParam) {
        // Parsed after trimming, as in loadSplash. A non-numeric code throws here.
        long adNum = Long.parseLong(adParam.getCode().trim());
        KsScene scene = new KsScene.Builder(adNum).build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                VigameLog.e(TAG ,"Full screen video load fail,errorCode="+errorCode +"errorMsg=" +
                        errorMsg);
                adParam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adParam,0,0);
            }
            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                // Only the first ad in the list is kept. An empty or null list counts as a load
                // failure.
                if (adList != null && adList.size() > 0) {
                    adParam.setStatusLoadSuccess();
                    ADManager.getInstance().onADTJ(adParam,0,1);
                    VigameLog.i(TAG ,"Full screen video load success");
                    fullScreenVideoAdArray.put(adParam.getId(),adList.get(0));
                }else{
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam,0,0);
                    VigameLog.e(TAG ,"Full screen video load fail,list return empty.");
                }
            }
        });
    }

    @Override
    public void openIntersitial(final ADParam adParam) {
        KsFullScreenVideoAd fullScreenVideoAd = fullScreenVideoAdArray.get(adParam.getId());
        // Both a missing entry and an ad the library reports as not enabled end in openFail
        // without showing anything.
        if (fullScreenVideoAd != null && fullScreenVideoAd.isAdEnable()) {
            // The listener is attached before showFullScreenVideoAd so that no callback from the
            // show is missed.
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                /**
                 * 表示广告被点击
                 */
                @Override
                public void onAdClicked() {
                    VigameLog.i(TAG ,"Full screen video click");
                    // The download toast is shown on every click, whatever kind of ad was clicked.
                    Toast.makeText(mActivity, "正在下载...", Toast.LENGTH_SHORT).show();
                    adParam.onClicked();
                    ADManager.getInstance().onADTJ(adParam,2,1);
                }

                /**
                 * 表示广告展示关闭
                 */
                @Override
                public void onPageDismiss() {
                    VigameLog.i(TAG ,"Full screen video closed");
                    adParam.setStatusClosed();
                    // Dropping the entry after dismissal means a second open for this id fails
                    // until loadIntersitial runs again.
                    fullScreenVideoAdArray.remove(adParam.getId());
                }

                /**
                 * 表示视频播放失败
                 */
                @Override
                public void onVideoPlayError(int code, int extra) {
                    VigameLog.i(TAG ,"Full screen video play error,errorCode="+code + ",extra" +
                            extra);
                    // A play error both fails the open and discards the ad, so a retry needs a new
                    // load.
                    adParam.openFail();
                    fullScreenVideoAdArray.remove(adParam.getId());
                }

                /**
                 * 表示视频播放完成
                 */
                @Override
                public void onVideoPlayEnd() {
                    VigameLog.i(TAG ,"Full screen video play end");
                }

                /**
                 * 视频播放开始
                 */
                @Override
                public void onVideoPlayStart() {
                    VigameLog.i(TAG ,"Full screen video play start");
                    // Open success and the (1,1) report come from the start of playback, not from
                    // the show call. A show that never starts playing reports neither.
                    adParam.openSuccess();
                    ADManager.getInstance().onADTJ(adParam,1,1);
                }

                @Override
                public void onSkippedVideo() {
                    VigameLog.i(TAG ,"Full screen video ship");
                }
            });

            KsVideoPlayConfig config = null;
            // Landscape activities get an explicit landscape play config. In portrait, null is
            // passed and the play options are left to the library.
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                config  = new KsVideoPlayConfig.Builder()
                        .showLandscape(true)
                        .build();
            }else{
                config = null;
            }
            fullScreenVideoAd.showFullScreenVideoAd(mActivity, config);
        }else{
            VigameLog.e(TAG ,"Full screen video is null or is not enable");
            adParam.openFail();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }

    /**
     * Loads one native ad and builds its complete view tree up front: it inflates the host layout,
     * fills the logo, title, description, icon and action button, then prepares the media for the
     * material type. It registers click tracking and stores the layout in msgArray, and openMsg
     * only sizes and attaches it later. Every failure path returns before the layout is stored, so
     * openMsg fails for that id.
     */
    @Override
    public void loadMsg(final ADParam adparam) {
        //传入后台配置的posId，1张信息流广告。
        KsScene scene = new KsScene.Builder(Long.parseLong(adparam.getCode())).adNum(1).build();
        // Unlike loadSplash, this code is parsed without trimming, so it must contain digits only.
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                VigameLog.e(TAG, "Msg load fail,errorCode=" + errorCode + "errorMsg=" +
                        errorMsg);
                adparam.setStatusLoadFail();
                ADManager.getInstance().onADTJ(adparam,0,0);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
                // A non-null list whose first element is null is also treated as empty.
                if (adList != null && adList.size() > 0 && adList.get(0) != null) {
                    VigameLog.e(TAG,"Msg load data loaded");
                    final KsNativeAd ad = adList.get(0);

                    // The layout is looked up by name at runtime, so the host app must provide a
                    // "native_msg" layout. getIdentifier returns 0 when the name is missing, and
                    // inflating 0 throws.
                    int nativeId = mActivity.getResources().getIdentifier("native_msg", "layout", mActivity.getPackageName());
                    // Inflated with a null parent, so the root gets no layout params here. openMsg
                    // supplies them when the view is attached.
                    RelativeLayout adLayout = (RelativeLayout) mActivity.getLayoutInflater()
                            .inflate(nativeId, null);

                    // 获取大图资源id
                    final ImageView adImg = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("img_big", "id", mActivity.
                                    getPackageName()));

                    // 广告商logo,获取注意资源id要一一对应
                    final ImageView logoImg = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("img_logo", "id", mActivity
                                    .getPackageName()));
                    // All these ids are resolved by name against the host package, so every one of
                    // them must exist in native_msg.
                    final TextView tv_tittle = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("tv_tittle", "id", mActivity
                                    .getPackageName()));
                    final TextView tv_desc = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("tv_desc", "id", mActivity
                                    .getPackageName()));
                    final TextView tv_action = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("tv_action", "id", mActivity
                                    .getPackageName()));
                    final ImageView img_icon = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("img_icon", "id", mActivity
                                    .getPackageName()));
                    ImageView img_close = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("close", "id", mActivity
                                    .getPackageName()));
                    final FrameLayout fl_videoView = adLayout.findViewById(mActivity.getResources()
                            .getIdentifier("fl_videoView", "id", mActivity
                                    .getPackageName()));


                    //广告商信息logo
                    logoImg.setImageBitmap(ad.getSdkLogo());

                    // 标题和描述
                    tv_tittle.setText(ad.getAppName() != null ? ad.getAppName() : "");
                    // A null title or description from the ad is shown as an empty string instead.
                    tv_desc.setText(ad.getAdDescription() != null ? ad.getAdDescription(): "");

                    //icon
                    if (ad.getAppIconUrl() != null ){
                        // The icon loads asynchronously. A failed icon is only logged and never
                        // changes the load status.
                        NormalLoadPictrue loader = new NormalLoadPictrue();
                        loader.getPicture(ad.getAppIconUrl(), new NormalLoadPictrue.PicLoadListener() {
                            @Override
                            public void onLoaded(Bitmap bitmap) {
                                img_icon.setImageBitmap(bitmap);
                                VigameLog.i(TAG,"Msg icon load success");
                            }

                            @Override
                            public void onFail() {
                                VigameLog.i(TAG,"Msg icon load failed");
                            }
                        });
                    }

                    // 关闭按钮
                    img_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button removes the whole message view through closeMsg.
                            closeMsg(adparam);
                        }
                    });

                    // 按钮文字
                    if (ad.getActionDescription() != null) {
                        // Button text priority: the ad's own action text, then "立即查看" when the
                        // interaction type is 2, then "立即下载" for every other case.
                        tv_action.setText(ad.getActionDescription());
                    } else if (ad.getInteractionType() == 2) {
                        tv_action.setText("立即查看");
                    } else {
                        tv_action.setText("立即下载");
                    }
                    //设置下载类广告的下载监听
                    ad.setDownloadListener(new KsAppDownloadListener() {
                        @Override
                        public void onIdle() {

                        }
                        @Override
                        public void onProgressUpdate(int progress) {
                            // Download events overwrite the button text as they arrive. For
                            // example, progress 45 shows "下载45%", and a later finish, failure or
                            // install replaces it with the matching fixed text.
                            tv_action.setText("下载"+progress+"%");
                        }
                        @Override
                        public void onDownloadFinished() {
                            tv_action.setText("立即安装");
                        }
                        @Override
                        public void onDownloadFailed() {
                            tv_action.setText("重新下载");
                        }
                        @Override
                        public void onInstalled() {
                            tv_action.setText("立即打开");
                        }
                    });
                    // The material type decides how the media area is filled: 1 uses the SDK video
                    // view, 2 loads one image into adImg, and 3 loads up to three images into a
                    // horizontal group. Any other value is a load failure.
                    switch (ad.getMaterialType()) {
                        // 视频广告
                        case 1: {
                            VigameLog.i(TAG,"Msg is video type");
                            //设置视频播放状态回调
                            ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                                @Override
                                public void onVideoPlayComplete() {
                                    VigameLog.i(TAG,"Msg onVideoPlayComplete");
                                }

                                @Override
                                public void onVideoPlayError(int what, int extra) {
                                    VigameLog.i(TAG,"Msg onVideoPlayError,what="+ what +
                                            ",extra=" + extra);
                                }
                                @Override
                                public void onVideoPlayStart() {
                                    VigameLog.i(TAG,"Msg onVideoPlayStart");
                                }
                            });
                            //获取到视频view，并add进您的布局中
                            KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder()
                                    .videoSoundEnable(false)
                                    .dataFlowAutoStart(true)
                                    .build();
                            // The video is configured muted and allowed to start on mobile data.
                            View videoView = ad.getVideoView(mActivity, config);
                            // A View can have only one parent, so addView would throw
                            // IllegalStateException if the video view were already attached
                            // elsewhere. That case is treated as a load failure instead.
                            if (videoView != null && videoView.getParent() == null) {
                                fl_videoView.addView(videoView);
                                // The video case sets load success synchronously, before the
                                // layout is stored and reported further down.
                                adparam.setStatusLoadSuccess();
                            }else{
                                adparam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adparam,0,0);
                                return;
                            }
                            break;
                        }
                        //单图
                        case 2: {
                            VigameLog.i(TAG,"Msg is single image type");
                            // The video frame is hidden for single-image ads, so only adImg shows
                            // media.
                            fl_videoView.setVisibility(View.GONE);
                            if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                                KsImage image = ad.getImageList().get(0);
                                // Only the first image is used. A null or invalid first image
                                // fails the load immediately, even if other images exist.
                                if (image != null && image.isValid()){
                                    NormalLoadPictrue loader = new NormalLoadPictrue();
                                    loader.getPicture(image.getImageUrl(), new NormalLoadPictrue.PicLoadListener() {
                                        @Override
                                        public void onLoaded(Bitmap bitmap) {
                                            VigameLog.i(TAG,"Msg image load success");
                                            adImg.setImageBitmap(bitmap);
                                            // This callback runs after the layout has already been
                                            // stored and reported as (0,1), so an image that fails
                                            // later only flips the status to failed, with no
                                            // further onADTJ report.
                                            adparam.setStatusLoadSuccess();
                                        }

                                        @Override
                                        public void onFail() {
                                            VigameLog.i(TAG,"Msg image load failed");
                                            adparam.setStatusLoadFail();

                                        }
                                    });
                                }else{
                                    adparam.setStatusLoadFail();
                                    ADManager.getInstance().onADTJ(adparam,0,0);
                                    return;
                                }

                            }else{
                                adparam.setStatusLoadFail();
                                ADManager.getInstance().onADTJ(adparam,0,0);
                                return;
                            }
                            break;
                        }
                        // 三图广告
                        case 3: {
                            VigameLog.i(TAG,"Msg is group image type");
                            List<KsImage> imageList = ad.getImageList();

                            // Unlike native_msg, this layout and its ids come from the library's
                            // compile-time R class rather than a runtime name lookup.
                            LinearLayout llCustom = (LinearLayout) mActivity.getLayoutInflater()
                                    .inflate(R.layout.native_msg_image_group, null);

                            llCustom.setOrientation(LinearLayout.HORIZONTAL);
                            if (imageList != null && !imageList.isEmpty()) {
                                // Only indexes 0 to 2 are bound to views, and any extra images are
                                // skipped. Each image callback sets the status again, so the final
                                // load status is whichever callback finishes last, and a failed
                                // image hides only its own slot.
                                for(int j=0;j<imageList.size();j++){
                                    KsImage image = ad.getImageList().get(j);
                                    if (image != null && image.isValid()){
                                        if (j==0){
                                            final ImageView img_group0 = llCustom.findViewById(R.id.img_group0);
                                            NormalLoadPictrue loader = new NormalLoadPictrue();
                                            loader.getPicture(image.getImageUrl(), new NormalLoadPictrue.PicLoadListener() {
                                                @Override
                                                public void onLoaded(Bitmap bitmap) {
                                                    img_group0.setImageBitmap(bitmap);
                                                    adparam.setStatusLoadSuccess();
                                                    VigameLog.i(TAG,"Msg group image0 load success");

                                                }

                                                @Override
                                                public void onFail() {
                                                    img_group0.setVisibility(View.GONE);
                                                    adparam.setStatusLoadFail();
                                                    VigameLog.i(TAG,"Msg group image0 load failed");
                                                }
                                            });
                                        }else if(j==1){
                                            final ImageView img_group1 = llCustom.findViewById(R.id.img_group1);
                                            NormalLoadPictrue loader = new NormalLoadPictrue();
                                            loader.getPicture(image.getImageUrl(), new NormalLoadPictrue.PicLoadListener() {
                                                @Override
                                                public void onLoaded(Bitmap bitmap) {
                                                    adparam.setStatusLoadSuccess();
                                                    img_group1.setImageBitmap(bitmap);
                                                    VigameLog.i(TAG,"Msg group image1 load success");
                                                }

                                                @Override
                                                public void onFail() {
                                                    img_group1.setVisibility(View.GONE);
                                                    adparam.setStatusLoadFail();
                                                    VigameLog.i(TAG,"Msg group image1 load failed");
                                                }
                                            });
                                        }else if(j==2){
                                            final ImageView img_group2 = llCustom.findViewById(R.id.img_group2);
                                            NormalLoadPictrue loader = new NormalLoadPictrue();
                                            loader.getPicture(image.getImageUrl(), new NormalLoadPictrue.PicLoadListener() {
                                                @Override
                                                public void onLoaded(Bitmap bitmap) {
                                                    adparam.setStatusLoadSuccess();
                                                    img_group2.setImageBitmap(bitmap);
                                                    VigameLog.i(TAG,"Msg group image2 load success");
                                                }

                                                @Override
                                                public void onFail() {
                                                    img_group2.setVisibility(View.GONE);
                                                    adparam.setStatusLoadFail();
                                                    VigameLog.i(TAG,"Msg group image2 load failed");
                                                }
                                            });
                                        }
                                    }
                                }
                                // With exactly two images, the unused third slot is hidden. For
                                // example, a list of size 2 shows img_group0 and img_group1, and
                                // img_group2 becomes GONE.
                                if (imageList.size() == 2){
                                     View v = llCustom.findViewById(R.id.img_group2);
                                     v.setVisibility(View.GONE);
                                }
                                // The image group fills the media frame, which is otherwise the
                                // video container.
                                fl_videoView.addView(llCustom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                            }else{
                                adparam.setStatusLoadFail();
                                VigameLog.i(TAG,"Msg is group image list is null");
                                //图片list为空
                                ADManager.getInstance().onADTJ(adparam,0,0);
                                return;
                            }
                            break;
                        }
                        // Unknown material types return early, like the failed cases above, so the
                        // layout is never stored and no click views are registered.
                        default:
                            VigameLog.i(TAG,"Msg is unknown type");
                            // Marked failed and reported as (0,0), matching the other rejected
                            // media paths.
                            adparam.setStatusLoadFail();
                            ADManager.getInstance().onADTJ(adparam,0,0);
                            return;
                    }

                    //需要绑定View的交互view，使其能响应点击等行为
                    List<View> clickViewList = new ArrayList<>();
                    // The whole layout and its content views all trigger the ad's click handling.
                    // The close button is deliberately left out of this list.
                    clickViewList.add(adLayout);
                    clickViewList.add(tv_tittle);
                    clickViewList.add(tv_desc);
                    clickViewList.add(adImg);
                    clickViewList.add(img_icon);
                    clickViewList.add(logoImg);
                    clickViewList.add(fl_videoView);
                    // The SDK reports impressions and clicks through this listener: onAdShow sends
                    // (1,1) and onAdClicked sends (2,1). Both require a non-null ad, though the
                    // toast shows on every click.
                    ad.registerViewForInteraction(adLayout, clickViewList, new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            Toast.makeText(mActivity, "正在下载...", Toast.LENGTH_SHORT).show();
                            if (ksNativeAd != null) {
                                VigameLog.i(TAG,"Msg clicked");
                                adparam.onClicked();
                                ADManager.getInstance().onADTJ(adparam,2,1);
                            }
                        }
                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            if (ksNativeAd != null) {
                                VigameLog.i(TAG,"Msg showed");
                                ADManager.getInstance().onADTJ(adparam,1,1);
                            }
                        }
                    });

                    // Stored and reported as (0,1) only after media preparation has at least
                    // started. Image cases may still change the status afterwards.
                    msgArray.put(adparam.getId(),adLayout);
                    ADManager.getInstance().onADTJ(adparam,0,1);
                } else {
                    VigameLog.e(TAG,"Msg load fail,data return empty");
                    adparam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adparam,0,0);
                }
            }
        });


    }

    /**
     * Sizes the stored layout to a target pixel width taken from the param's "width" value, then
     * attaches it through ADManager at the "x"/"y" position. Every inner size is scaled as a
     * fraction of a 720-pixel design width, so a width of 720 reproduces the design exactly and
     * 360 halves every dimension. Values are integer strings, an empty string means unset, and
     * without a stored layout the open fails.
     */
    @Override
    public void openMsg(ADParam param) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        String postionWidth = param.getValue("width");
        int x=-1,y=-1,with=-1,height = -1;
        int dp30 = dip2px(30);
        int dp20 = dip2px(20);
        int ms_34 = dip2px(11);//描述11dp
        int ms_bt = dip2px(10); //标题10dp
        // When width is unset, with stays -1. As a layout dimension this equals MATCH_PARENT, so
        // the content row then spans its parent.
        if (postionWidth.length() > 0){
            //宽度根据给的比例计算
            with = Integer.parseInt(postionWidth);
            params.width = Integer.parseInt(postionWidth);
            // The outer height is the width plus 3 pixels. For example, a width of 600 gives a
            // height of 603.
            params.height = Integer.parseInt(postionWidth) + 3;
        }
        String postionX = param.getValue("x");
        if (postionX.length() > 0){
            x = Integer.parseInt(postionX);
        }
        String postionY = param.getValue("y");
        if (postionY.length() > 0){
            // The given y is raised by the description height plus its bottom margin. For example,
            // with 720: 720*84/720 + 720*6/720 = 84 + 6 = 90, so a y of 500 becomes 410.
            int ms_doc_hight = with * 28 * 3 /720 + with*2*3/720;  //描述
            y = Integer.parseInt(postionY) - (ms_doc_hight);
        }
        // Only the left and top margins place the view. Right and bottom are both set to -1.
        params.setMargins(x, y, -1,- 1);

        VigameLog.i(TAG,"x=" + x+"  y="+y+" with="+params.width+" height="+params.height + "");
        // The button height uses a 110/598 ratio of the width. For example, 720*110/598 =
        // 79200/598, which truncates to 132 pixels.
        int ms_action = with * 110 /598 ;
        VigameLog.i(TAG,"width="+with +"  " +
                "height="+height +
                " 30dp="+dp30+
                " 20dp="+dp20+
                " 描述11dp="+ms_34+
                " 标题10dp="+ms_bt +
                "  按钮高度:"+ms_action);

        RelativeLayout view = msgArray.get(param.getId());

        if (view != null){

            //适应ui设计屏幕宽度   inml最外层
            RelativeLayout newmlWARP = (RelativeLayout) view.findViewById(mActivity.getResources().getIdentifier("rl_adContent", "id", mActivity.
                    getPackageName()));
            // The outer content container is given exactly the target width, with its height
            // wrapping the content.
            RelativeLayout.LayoutParams ml = new RelativeLayout.LayoutParams(with,RelativeLayout.LayoutParams.WRAP_CONTENT);
            newmlWARP.setLayoutParams(ml);

            //适应ui设计屏幕宽度   描述
            TextView tv_desc = view.findViewById(mActivity.getResources()
                    .getIdentifier("tv_desc", "id", mActivity.
                            getPackageName()));

            // The description band is 84/720 of the width, e.g. 84 pixels at 720 or 42 at 360. Its
            // bottom margin is 6/720 of the width, and its side margins are a fixed 10dp.
            int ms_save = with * 28 * 3 / 720 ;
            RelativeLayout.LayoutParams save = new RelativeLayout.LayoutParams(with, ms_save);
            save.bottomMargin = with*2*3/720;
            save.leftMargin = ms_bt;
            save.rightMargin = ms_bt;
            tv_desc.setLayoutParams(save);
            // The text size is set in raw pixels as 33/720 of the width, e.g. 33 pixels at 720 or
            // 16 at 360 after integer division.
            tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX,(33 * with/720));

            //适应ui设计屏幕宽度图片
            RelativeLayout rl_img = (RelativeLayout) view.findViewById(mActivity.getResources().getIdentifier("rl_middle", "id", mActivity.
                    getPackageName()));
            // The image area is 426/720 of the width, with a top margin of 90/720 of the width,
            // e.g. 426 and 90 pixels at 720.
            int ms_img = with * 426 /720 ;
            RelativeLayout.LayoutParams layoutParams_rl = new RelativeLayout.LayoutParams(with, ms_img);
            layoutParams_rl.leftMargin = ms_bt;
            layoutParams_rl.rightMargin = ms_bt;
            layoutParams_rl.topMargin = with * 30 *3/720;
            rl_img.setLayoutParams(layoutParams_rl);

            //适应ui设计屏幕宽度标题 下载
            LinearLayout ll_tittle = (LinearLayout) view.findViewById(mActivity.getResources().getIdentifier("ll_tittle", "id", mActivity.
                    getPackageName()));
            int ms_tittle = with * 18 *3 / 720;
            RelativeLayout.LayoutParams bt = new RelativeLayout.LayoutParams(with,ms_tittle);
            // The title row is placed below the description band and the image area plus a 12/720
            // gap. At 720 this gives 84 + 426 + 12 = 522 pixels from the top, in a row 54 pixels
            // tall.
            bt.topMargin = ms_save+ms_img + with *4*3/720;
            bt.leftMargin = ms_bt;
            bt.rightMargin = ms_bt;
            ll_tittle.setLayoutParams(bt);
            TextView tv_tittle = view.findViewById(mActivity.getResources()
                    .getIdentifier("tv_tittle", "id", mActivity.
                            getPackageName()));
            // The title text is 30/720 of the width in raw pixels, e.g. 30 pixels at 720.
            tv_tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (with * 30 / 720));


            //适应ui设计屏幕宽度 底部按钮
            TextView tv_action = view.findViewById(mActivity.getResources()
                    .getIdentifier("tv_action", "id", mActivity.
                            getPackageName()));
            // The button is half the width, bottom-aligned and centred horizontally.
            RelativeLayout.LayoutParams ry_btn = new RelativeLayout.LayoutParams(with/2, ms_action);
            // Without a unit, setTextSize takes sp. The button height is converted back to dp, and
            // 4/10 of that is used. At 720 on density 3: 132.44/3 + 0.5 truncates to 44, and
            // 44*4/10 gives 17sp.
            tv_action.setTextSize(px2dip(with * 110f/598f) * 4/10);
            ry_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            ry_btn.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ry_btn.topMargin = with * 5*3/720;
            tv_action.setLayoutParams(ry_btn);

            // The view is attached under the "msg" key, the same key closeMsg uses to remove it,
            // so only one message view is addressed at a time.
            ADManager.getInstance().addView("msg",view, params);
            param.openSuccess();
        }else {
            param.openFail();
        }
    }

    @Override
    public void closeMsg(ADParam param) {
        // Removes whatever sits under the "msg" key. The stored layout stays in msgArray, so a
        // later openMsg for the same id can attach it again.
        ADManager.getInstance().closeAd("msg");
        param.setStatusClosed();
    }

    @Override
    public void loadVideo(final ADParam adParam) {
        // Parsed without trimming, so the code must contain digits only, or NumberFormatException
        // is thrown.
        long adNum = Long.parseLong(adParam.getCode());
        KsScene scene = new KsScene.Builder(adNum).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(
                scene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        adParam.setStatusLoadFail();
                        ADManager.getInstance().onADTJ(adParam,0,0);
                        VigameLog.e(TAG, "Video load fail,errorCode="+ code + ",errorMsg=" +
                                msg);
                    }
                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                        if (adList != null && adList.size() > 0) {
                            VigameLog.i(TAG, "Video load success");
                            adParam.setStatusLoadSuccess();
                            ADManager.getInstance().onADTJ(adParam,0,1);
                            // Only the first reward ad in the list is kept, keyed by the param id
                            // for openVideo.
                            videoMap.put(adParam.getId(), adList.get(0));
                        }else{
                            adParam.setStatusLoadFail();
                            ADManager.getInstance().onADTJ(adParam,0,0);
                            VigameLog.e(TAG, "Video load fail,adList return empty");
                        }

                    }
                });
    }

    @Override
    public void openVideo(final ADParam adParam) {
        KsRewardVideoAd rewardVideoAd = videoMap.get(adParam.getId());
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            // The shared reward flag is reset before each show. onRewardVerify sets it, and
            // onPageDismiss reads it to decide the open outcome.
            videoRewarded = false;
            KsVideoPlayConfig config = null;
            Configuration configuration = mActivity.getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                config  = new KsVideoPlayConfig.Builder()
                        .showLandscape(true)
                        .build();
            }else{
                config = null;
            }
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                // 广告点击
                @Override
                public void onAdClicked() {
                    // Each click shows the download toast and reports (2,1), whether or not the
                    // reward was earned.
                    Toast.makeText(mActivity, "正在下载...", Toast.LENGTH_SHORT).show();
                    adParam.onClicked();
                    ADManager.getInstance().onADTJ(adParam,2,1);
                    VigameLog.i(TAG, "Video clicked");
                }

                @Override
                public void onPageDismiss() {
                    VigameLog.i(TAG, "Video closed");
                    // Success is reported only at dismissal and only if the reward was verified
                    // first. For example, closing the video before verification ends in openFail
                    // with no (1,1) report.
                    if (videoRewarded){
                        adParam.openSuccess();
                        ADManager.getInstance().onADTJ(adParam,1,1);
                    }else{
                        adParam.openFail();
                    }
                    // The ad is discarded on every dismissal, so each load supports a single show.
                    videoMap.remove(adParam.getId());
                    adParam.setStatusClosed();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    VigameLog.e(TAG, "Video play error,errorCode=" + code + ",extra=" + extra);
                    // A play error fails the open and drops the ad, but does not mark the param
                    // closed.
                    adParam.openFail();
                    videoMap.remove(adParam.getId());
                }

                @Override
                public void onVideoPlayEnd() {
                    VigameLog.i(TAG, "Video play end");
                }

                @Override
                public void onVideoPlayStart() {
                    VigameLog.i(TAG, "Video play start");
                }

                @Override
                public void onRewardVerify() {
                    VigameLog.i(TAG, "Video verify");
                    videoRewarded = true ;
                }
            });
            // Portrait passes a null config, and landscape passes the explicit landscape option
            // built above.
            rewardVideoAd.showRewardVideoAd(mActivity, config);
        }else{
            VigameLog.e(TAG, "Video is null or is not enable");
            adParam.openFail();
        }
    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    @Override
    public void closeBanner(ADParam adParam) {

    }

    @Override
    public String getAgentName() {
        // Returns a fixed agent name string, independent of any loaded state.
        return "kuaishou";
    }

    /**
     * Converts dp to pixels by rounding half up, which only works as rounding for non-negative
     * input. For example, at density 3, 30dp gives 90.5, which truncates to 90.
     */
    private int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts pixels to dp with the same round-half-up trick. For example, at density 3, 132
     * pixels gives 44.5, which truncates to 44.
     */
    private int px2dip(float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
