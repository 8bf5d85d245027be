/*
 * Lists the host regions that have configured base URLs, and picks one of the four regular regions
 * at random.
 */
package com.belvalix.circle.component.pay.huawei;

import com.belvalix.circle.tool.core.num.NumUtils;

import java.util.List;

/**
 * 请慎重修该这里，会影响支付流程；
 */
public enum HuaweiHostCountryKey {
    /**
     * 中国
     */
    CHINA,
    /**
     * 德国
     */
    GERMANY,
    /**
     * 新加坡
     */
    SINGAPORE,
    /**
     * 俄罗斯
     */
    RUSSIA,
    /**
     * 新包的国家,必须在在 Touch 支付态使用
     */
    APP_TOUCH,
    ;

    /**
     * APP_TOUCH is left out of this list, so a random pick never lands on it.
     */
    private static final List<HuaweiHostCountryKey> otherGroups = List.of(CHINA, GERMANY, SINGAPORE, RUSSIA);

    public static HuaweiHostCountryKey getRandomHostCountry() {
        return otherGroups.get(NumUtils.randomBetween(0, otherGroups.size() - 1));
    }

}
