/*
 * Carries a user profile lookup and verifies its sign by hashing gameId, uid and the shared key.
 */
package com.belvalix.circle.component.game.hotgame.request;

import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

import java.io.Serializable;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * hot game 获取用户资料.
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class HotGameUserProfileQuery extends HotGameRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 游戏ID
     */
    private String gameId;
    /**
     * 用户id
     */
    private String uid;

    /**
     * 用户token
     */
    private String token;

    /**
     * 签名
     */
    private String sign;

    /**
     * A null, empty or whitespace uid returns null before any conversion.
     */
    public Long longUid() {
        if (StringUtils.isBlank(uid)) {
            return null;
        }
        return DataTypeUtils.toLong(uid);
    }

    @Override
    public boolean verifySign(String signKey) {
        // Comparison is exact and case-sensitive, and a missing sign returns false.
        return Objects.equals(this.genSign(signKey), sign);
    }

    // 非空字段按顺序拼接后取大写MD5
    private String genSign(String signKey) {
        // Only gameId, uid and the key are hashed, so token can change without breaking the sign.
        // Example: gameId g, uid 7 and key k hash g7k.
        return SecurityUtils.md5(Stream.of(gameId, uid, signKey).filter(Objects::nonNull)
                .map(String::valueOf).collect(Collectors.joining(""))).toUpperCase();
    }

}
