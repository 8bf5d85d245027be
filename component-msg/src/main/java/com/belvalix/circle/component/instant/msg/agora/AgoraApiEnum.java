/*
 * Names the Agora REST operations used as keys in the restServer path map.
 */
package com.belvalix.circle.component.instant.msg.agora;

/**
 * 声网api
 */
public enum AgoraApiEnum {

    /**
     * 创建踢人规则
     */
    CREATE_KICKING_RULE,

    /**
     * 删除踢人规则
     */
    DELETE_KICKING_RULE,

    ;
}
