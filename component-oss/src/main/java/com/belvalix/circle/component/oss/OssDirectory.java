/*
 * Fixed set of top-level OSS folders, each carrying its folder name. appendDir prefixes an object
 * name with that folder, so keys such as avatar/a.png are built in one place.
 */
package com.belvalix.circle.component.oss;

public enum OssDirectory {
    /**
     * 上传到头像目录
     */
    AVATAR("avatar"),
    /**
     * 直播视频
     */
    LIVE_VIDEO("live_video"),
    /**
     * 照片墙
     */
    PHOTO_WALL("photo_wall"),
    /**
     * 动态视频
     */
    SHORT_VIDEO("short_video"),
    /**
     * 截屏图片
     */
    SCREENSHOT("screenshot"),
    /**
     * 动态视频Gif
     */
    SHORT_VIDEO_GIF("short_video_gif"),
    /**
     * 活动
     */
    ACTIVITY("activity");

    private final String dir;

    OssDirectory(String dir) {
        this.dir = dir;
    }

    /**
     * Adds exactly one separator: AVATAR with "a.png" or with "/a.png" both give "avatar/a.png". A
     * null objectName throws NullPointerException from startsWith.
     */
    public String appendDir(String objectName) {
        String separator = "/";
        if (objectName.startsWith(separator)) {
            return dir.concat(objectName);
        } else {
            return dir.concat(separator).concat(objectName);
        }
    }

    public String getDir() {
        return dir;
    }
}
