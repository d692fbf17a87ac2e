/*
 * Stand-in for the Umeng share SDK (not served by any registry): the platforms a share can go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four platforms are defined here; Umeng's SHARE_MEDIA has many more.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
