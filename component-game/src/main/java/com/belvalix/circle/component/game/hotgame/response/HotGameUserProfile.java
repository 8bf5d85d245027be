/*
 * Holds a user's id, nickname, avatar URL and coin balance for profile replies.
 */
package com.belvalix.circle.component.game.hotgame.response;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * HotGameUserProfile
 */
@Data
@Accessors(chain = true)
public class HotGameUserProfile implements Serializable {

    /**
     * Jackson writes coin through ToStringSerializer, so a balance of 12345 is sent as "12345"
     * rather than as a JSON number.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 用户id
     */
    private String uid;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 头像url
     */
    private String avatar;
    /**
     * 金币余额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long coin;

}
