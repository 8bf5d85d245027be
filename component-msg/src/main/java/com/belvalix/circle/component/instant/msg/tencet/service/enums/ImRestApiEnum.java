/*
 * Names seventeen REST operations as bare constants with no fields, so each carries only its
 * name() and ordinal() and no URL or request data.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.enums;

public enum ImRestApiEnum {
    REGISTER,
    BATCH_REGISTER,
    ONLINE_STATUS,
    SINGLE_MESSAGE,
    BATCH_MESSAGE,
    PORTRAIT_SET,
    GROUP_ONLINE_MEMBER_NUM,
    GROUP_MESSAGE,
    GETAPPINFO,
    CREATE_GROUP,
    DESTROY_GROUP,
    UPDATE_GROUP_CUSTOM_ATTR,
    KICK,
    BAN_GROUP_MEMBER,
    UNBAN_GROUP_MEMBER,
    ADD_GROUP_MEMBER,
    DELETE_GROUP_MEMBER
}
