/*
 * Enumerates the kinds of push notice; only official announcements exist.
 */
package com.belvalix.circle.component.push.model;

public enum PushNoticeType {

    /**
     * 官方公告
     */
    OFFICIAL_NOTICE;

}
