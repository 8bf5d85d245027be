package com.belvalix.circle.component.instant.msg.tencet.service.enums;

import java.util.Objects;

public enum GroupType {
    Work, //好友工作群
    Public, //陌生人社交群
    Meeting, //临时会议群
    ChatRoom,  //	Chat Room	聊天室
    AVChatRoom; //直播群（AVChatRoom）


    /**
     * Compares against name() exactly, so case must match ("work" is not Work); a null argument
     * returns false rather than throwing.
     */
    public boolean eq(String name) {
        return Objects.equals(this.name(), name);
    }
}
