/*
 * Declares one bare constant, TreasureBox, with no fields or methods.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.enums;

public enum ImGroupTypeEnum {
    TreasureBox
}
