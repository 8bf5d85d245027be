/*
 * Holds an access token together with the moment it expires.
 */
package com.belvalix.circle.component.pay.huawei.model;

import com.belvalix.circle.tool.core.date.DateUtils;

import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AccessTokenCache {

    private String accessToken;

    private Date expiredTime;

    /**
     * Returns true only while the expiry lies strictly after the current time; expiredTime must be
     * non-null, or this throws NullPointerException.
     */
    public boolean notExpired() {
        return expiredTime.after(DateUtils.now());
    }
}
