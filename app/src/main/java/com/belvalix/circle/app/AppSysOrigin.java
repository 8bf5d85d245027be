package com.belvalix.circle.app;

import com.belvalix.circle.component.core.enums.ISysOriginPlatform;

/**
 * The application's platforms (request origins), as the modules' per-platform settings name them.
 */
public enum AppSysOrigin implements ISysOriginPlatform {
    CIRCLE("Circle");

    private final String sysOriginName;

    AppSysOrigin(String sysOriginName) {
        this.sysOriginName = sysOriginName;
    }

    @Override
    public String getSysOrigin() {
        return name();
    }

    @Override
    public String getSysOriginName() {
        return sysOriginName;
    }
}
