/*
 * Maps a yes/no group silence flag to the integer code getType returns: No gives 0, Yes gives 1.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.enums;

public enum ImGroupSilenceType {
    No(0),
    Yes(1);

    private final int type;

    ImGroupSilenceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
