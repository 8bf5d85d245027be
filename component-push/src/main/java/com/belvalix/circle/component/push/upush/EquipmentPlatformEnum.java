/*
 * Device platforms; SenPushService passes one to getSendApi for each send.
 */
package com.belvalix.circle.component.push.upush;

/**
 * 设备平台.
 */
public enum EquipmentPlatformEnum {
    Android,
    iOS
}
