/*
 * Profile payload returned for a user lookup: id, nickname, avatar and coin balance. Jackson
 * writes coin as a JSON string through ToStringSerializer, so large values keep full precision for
 * clients that parse numbers as doubles. Setters are hand-written to return this for chaining,
 * while Lombok supplies getters, equals, hashCode and toString.
 */
package com.belvalix.circle.component.game.hkys.response;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@Getter
@ToString
public class HkysUserProfileResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    private String uid;
    /** 用户昵称 */
    private String nickname;
    /** 用户头像 */
    private String avatar;
    /**
     * 用户金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long coin;

    public HkysUserProfileResponse setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public HkysUserProfileResponse setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public HkysUserProfileResponse setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public HkysUserProfileResponse setCoin(Long coin) {
        this.coin = coin;
        return this;
    }
}
