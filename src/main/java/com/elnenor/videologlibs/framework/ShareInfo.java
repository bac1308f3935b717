/*
 * Carries what a share needs: a channel, texts, an image, an invite URL and two flags. fromBundle
 * and toBundle convert it to and from an Android Bundle, using the string constants in Key as the
 * Bundle keys. The image field can hold one of three types. Each type is stored under the same key
 * in its own Bundle form, so the two methods must agree on that mapping for a round trip to work.
 * Channel and Result give the int codes used for channels and share results.
 */
package com.elnenor.videologlibs.framework;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享相关信息
 */
public class ShareInfo
{
    /**
     * 分享渠道
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel
    {
        /**
         * 0 is also the channel fromBundle falls back to when the Bundle has no channel entry.
         */
        int unset = 0;
        int weibo = 1;
        int wechat_moments = 2;
        int qq = 3;
        int qq_zone = 4;
        int wechat = 5;
        int twitter = 6;
    }

    /**
     * 分享结果
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Result
    {
        int ok = 0;
        int cancel = 1;
        int fail = 2;
    }

    /**
     * 分享需要的信息 key
     */
    public @interface Key
    {
        /**
         * The single key shareImg holds a Bitmap, a String or an Integer, depending on which type
         * the image field had when it was written.
         */
        String shareChannel = "shareChannel";
        String shareTitle = "shareTitle";
        String shareImg = "shareImg";
        String shareLocalImg = "shareLocalImg";
        String shareContent = "shareContent";
        String shareLetters = "shareLetters";
        String shareInviteUrl = "shareInviteUrl";// 邀请链接地址

        String isUnlock = "isUnlock";// 是否全分享解锁
        String isShareApp = "isShareApp";// 是否是APP的分享
    }

    /**
     * 分享渠道
     */
    public int channel;
    /**
     * 分享标题
     */
    public String title;
    /**
     * 分享图片（Bitmap、String 或 Integer）
     */
    public Object image;
    /**
     * 分享图片路径
     */
    public String localImage;
    /**
     * 分享内容
     */
    public String content;
    /**
     * 串联英文字母
     */
    public String letters;
    /**
     * 邀请链接地址
     */
    public String inviteUrl;
    /**
     * 是否是APP的分享
     */
    public boolean isShareApp = false;
    /**
     * 是否全分享解锁
     */
    public boolean isUnlock = false;

    /**
     * 解析Bundle数据为分享实体对象
     */
    public static ShareInfo fromBundle(Bundle arg)
    {
        // A null Bundle gives a fresh object whose string fields stay null. A Bundle that is only
        // missing keys gives empty strings instead, because of the "" defaults below.
        ShareInfo share = new ShareInfo();

        if(arg == null)
        {
            return share;
        }

        share.channel = arg.getInt(Key.shareChannel, 0);
        share.title = arg.getString(Key.shareTitle, "");
        // getParcelable gives a Bitmap only when a Bitmap was stored. Otherwise the same key is
        // read again as Serializable, which covers the String and Integer forms that toBundle
        // writes. Any other type, or no entry, leaves image null.
        Object temp = arg.getParcelable(Key.shareImg);
        if(temp instanceof Bitmap)
        {
            share.image = (Bitmap)temp;
        }
        else
        {
            temp = arg.getSerializable(Key.shareImg);
            if(temp instanceof String)
            {
                share.image = (String)temp;
            }
            else if(temp instanceof Integer)
            {
                share.image = (Integer)temp;
            }
        }
        share.localImage = arg.getString(Key.shareLocalImg, "");
        share.content = arg.getString(Key.shareContent, "");
        share.letters = arg.getString(Key.shareLetters, "");
        share.inviteUrl = arg.getString(Key.shareInviteUrl, "");
        share.isShareApp = arg.getBoolean(Key.isShareApp, false);
        share.isUnlock = arg.getBoolean(Key.isUnlock, false);

        return share;
    }

    /**
     * 解析实体对象为Bundle数据
     */
    public static Bundle toBundle(ShareInfo share)
    {
        // A null share gives an empty Bundle, which fromBundle reads back as channel 0 with empty
        // strings and false flags.
        Bundle arg = new Bundle();

        if(share == null)
        {
            return arg;
        }

        arg.putInt(Key.shareChannel, share.channel);
        arg.putString(Key.shareTitle, share.title);
        // A null image, or one of any other type, writes no shareImg entry at all.
        if (share.image instanceof Bitmap) {
            arg.putParcelable(Key.shareImg, (Bitmap) share.image);
        } else if (share.image instanceof String) {
            arg.putString(Key.shareImg, (String) share.image);
        } else if (share.image instanceof Integer) {
            arg.putInt(Key.shareImg, (Integer) share.image);
        }
        arg.putString(Key.shareLocalImg, share.localImage);
        arg.putString(Key.shareContent, share.content);
        arg.putString(Key.shareLetters, share.letters);
        arg.putString(Key.shareInviteUrl, share.inviteUrl);
        arg.putBoolean(Key.isShareApp, share.isShareApp);
        arg.putBoolean(Key.isUnlock, share.isUnlock);
        return arg;
    }
}
