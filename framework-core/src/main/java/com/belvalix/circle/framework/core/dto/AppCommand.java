/*
 * Carries the per-request device and app details on top of the shared caller fields, with helpers
 * that read the origin held in reqSysOrigin. The require methods throw NullPointerException from
 * Objects.requireNonNull when reqSysOrigin is unset, while reqSysOriginEq answers false in that
 * case.
 */
package com.belvalix.circle.framework.core.dto;

import com.belvalix.circle.tool.core.text.StringUtils;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Objects;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class AppCommand extends CommonCommand {

    private static final long serialVersionUID = 1L;

    public String requireReqSysOrigin() {
        return Objects.requireNonNull(reqSysOrigin).getOrigin();
    }

    /**
     * Prefers the child origin; a null or blank child falls back to the top-level origin of the
     * same reqSysOrigin.
     */
    public String requireReqSysOriginChild() {
        return StringUtils.isNotBlank(Objects.requireNonNull(reqSysOrigin).getOriginChild())
                ? reqSysOrigin.getOriginChild()
                : reqSysOrigin.getOrigin();
    }

    public boolean reqSysOriginEq(String origin) {
        if (Objects.isNull(reqSysOrigin)) {
            return false;
        }
        return Objects.equals(reqSysOrigin.getOrigin(), origin);
    }

    /**
     * 设备Id.
     */
    private String reqImei;
    /**
     * 设备Id.
     */
    @Deprecated
    private String reqDeviceId;

    /**
     * app的数据..
     */
    private ReqAppIntel reqAppIntel;
    /**
     * 系统的参数.
     */
    private ReqSysOrigin reqSysOrigin;

}
