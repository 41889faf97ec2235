/*
 * Shares content to WeChat chat, WeChat Moments and QQ through the Umeng social SDK, using the
 * current top activity. Each platform has a public image-path form and a resource-id form, and
 * both call one private dispatcher. The dispatcher picks a web link if the link is non-empty, else
 * an image if the path is non-empty, else plain text from the description. The three share
 * builders each attach a listener that only logs start, result, error and cancel. preInitSdk sets
 * the app key, channel and logging, while initSdk completes SDK setup and registers the file
 * provider and platform credentials.
 */
package com.lanmelor;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
    /**
     * The holder is loaded, and INSTANCE created, only on first access; both getInstance routes
     * return the same object.
     */
    public static final class ShareHolder {
        private static final ShareHelper INSTANCE = new ShareHelper();

        private ShareHolder() {
        }

        public static ShareHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Private so that the holder's INSTANCE is the only instance.
     */
    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        return ShareHolder.getInstance();
    }

    /**
     * A link takes precedence over an image, and an image over text. With a link, mediaPath and
     * resId serve only as the thumbnail. Text shares send mediaDesc and ignore the title.
     */
    private void shareToWeixin(String mediaTitle, String mediaDesc, String link, String mediaPath, int resId) {
        if (!TextUtils.isEmpty(link)) {
            shareWebLink(SHARE_MEDIA.WEIXIN, mediaTitle, mediaDesc, link, mediaPath, resId);
        } else if (!TextUtils.isEmpty(mediaPath)) {
            shareImage(SHARE_MEDIA.WEIXIN, mediaPath);
        } else {
            shareText(SHARE_MEDIA.WEIXIN, mediaDesc);
        }
    }

    /**
     * A resId of 0 means no resource thumbnail, because shareWebLink uses resId only when it is
     * positive.
     */
    public void shareToWeixinByImage(String mediaTitle, String mediaDesc, String link, String mediaPath) {
        shareToWeixin(mediaTitle, mediaDesc, link, mediaPath, 0);
    }

    /**
     * The path is passed as "", so without a link the image branch can't be taken: resId is
     * ignored and the share falls back to text.
     */
    public void shareToWeixinByResource(String mediaTitle, String mediaDesc, String link, int resId) {
        shareToWeixin(mediaTitle, mediaDesc, link, "", resId);
    }

    /**
     * Same precedence as the chat dispatcher, aimed at Moments.
     */
    private void shareToWeixinCircle(String mediaTitle, String mediaDesc, String link, String mediaPath, int resId) {
        if (!TextUtils.isEmpty(link)) {
            shareWebLink(SHARE_MEDIA.WEIXIN_CIRCLE, mediaTitle, mediaDesc, link, mediaPath, resId);
        } else if (!TextUtils.isEmpty(mediaPath)) {
            shareImage(SHARE_MEDIA.WEIXIN_CIRCLE, mediaPath);
        } else {
            shareText(SHARE_MEDIA.WEIXIN_CIRCLE, mediaDesc);
        }
    }

    /**
     * Passes resId 0, so only mediaPath can supply a thumbnail.
     */
    public void shareToWeixinCircleByImage(String mediaTitle, String mediaDesc, String link, String mediaPath) {
        shareToWeixinCircle(mediaTitle, mediaDesc, link, mediaPath, 0);
    }

    /**
     * Without a link this always ends in a text share, because the path is "".
     */
    public void shareToWeixinCircleByResource(String mediaTitle, String mediaDesc, String link, int resId) {
        shareToWeixinCircle(mediaTitle, mediaDesc, link, "", resId);
    }

    /**
     * QQ link shares get no thumbnail from shareWebLink, so mediaPath and resId matter only when
     * there is no link.
     */
    private void shareToQQ(String mediaTitle, String mediaDesc, String link, String mediaPath, int resId) {
        if (!TextUtils.isEmpty(link)) {
            shareWebLink(SHARE_MEDIA.QQ, mediaTitle, mediaDesc, link, mediaPath, resId);
        } else if (!TextUtils.isEmpty(mediaPath)) {
            shareImage(SHARE_MEDIA.QQ, mediaPath);
        } else {
            shareText(SHARE_MEDIA.QQ, mediaDesc);
        }
    }

    public void shareToQQByImage(String mediaTitle, String mediaDesc, String link, final String mediaPath) {
        shareToQQ(mediaTitle, mediaDesc, link, mediaPath, 0);
    }

    public void shareToQQByResource(String mediaTitle, String mediaDesc, String link, int resId) {
        shareToQQ(mediaTitle, mediaDesc, link, "", resId);
    }


    /**
     * Passes the app key, the channel and the phone device type. The file-provider authority is
     * built by joining two looked-up texts, and the WeChat and QQ credentials are registered
     * afterwards.
     */
    public void initSdk(Application application) {
        UMConfigure.init(application, StringLookup.lookupText(""), AppContext.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setFileProvider(StringLookup.lookupText("") + StringLookup.lookupText(""));
        //微信 appid appsecret
        PlatformConfig.setWeixin(StringLookup.lookupText(""), StringLookup.lookupText(""));
        //QQ和Qzone appid appkey
        PlatformConfig.setQQZone(StringLookup.lookupText(""), StringLookup.lookupText(""));
    }

    /**
     * Passes the app key and channel and toggles SDK logging by the debug flag. It registers no
     * platform credentials.
     */
    public void preInitSdk(Application application) {
        UMConfigure.preInit(application, StringLookup.lookupText(""), AppContext.getChannel());
        UMConfigure.setLogEnabled(AppContext.isDebug());
    }

    /**
     * The top activity serves as the context both for building media and for ShareAction.
     */
    private Activity currentActivity() {
        return AppContext.getTopActivity();
    }

    /**
     * The title is set only when non-empty; the description is always set. A thumbnail is attached
     * only for WeChat targets, preferring the path over resId, and resId is used only when
     * positive.
     */
    private void shareWebLink(SHARE_MEDIA media, String mediaTitle, final String mediaDesc, String link, String thumb, int resId) {
        final Activity activity = currentActivity();
        //创建分享消息对象
        UMWeb web = new UMWeb(link);
        if (!TextUtils.isEmpty(mediaTitle)) {
            web.setTitle(mediaTitle);//标题
        }
        web.setDescription(mediaDesc);//描述
        //网页缩略图
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (!TextUtils.isEmpty(thumb)) {
                web.setThumb(new UMImage(activity, thumb));
            } else if (resId > 0){
                web.setThumb(new UMImage(activity, resId));
            }
        }
        // The listener only logs, so callers get no success or failure signal from these methods.
        new ShareAction(activity).withMedia(web).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger2.error(StringLookup.lookupText(""), StringLookup.lookupText("") + throwable.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }
        }).share();
    }

    /**
     * The same image is reused as its own thumbnail.
     */
    private void shareImage(SHARE_MEDIA media, final String mediaStr) {
        final Activity activity = currentActivity();
        UMImage umImage = new UMImage(activity, mediaStr);
        umImage.setThumb(new UMImage(activity, mediaStr));

        new ShareAction(activity).withMedia(umImage).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger2.error(StringLookup.lookupText(""), StringLookup.lookupText("") + throwable.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }
        }).share();
    }

    /**
     * Sends only the description text, with no title or media.
     */
    private void shareText(SHARE_MEDIA media, final String mediaStr) {
        final Activity activity = currentActivity();

        new ShareAction(activity).withText(mediaStr).setPlatform(media).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Logger2.error(StringLookup.lookupText(""), StringLookup.lookupText("") + throwable.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Logger2.info(StringLookup.lookupText(""), StringLookup.lookupText("") + share_media);
            }
        }).share();
    }
}
