/*
 * Carries a signed profile lookup for one user and checks its signature. genSign hashes the
 * non-null gameId and uid plus the key with MD5 and uppercases the result. verifySign compares
 * that result with the sign field. The token takes no part in the signature.
 */
package com.belvalix.circle.component.game.hkys.request;

import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@EqualsAndHashCode(callSuper = true)
@Setter
@Getter
@ToString
@Accessors(chain = true)
public class HkysUserProfileQuery extends HkysRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    /** 游戏的唯一ID */
    private String gameId;
    /** 用户ID */
    private String uid;
    /** 用户token */
    private String token;
    /** 签名 */
    private String sign;

    /**
     * Gives null for a null, empty or blank uid, otherwise passes it to DataTypeUtils.toLong.
     */
    public Long longUid() {
        if (StringUtils.isBlank(uid)) {
            return null;
        }
        return DataTypeUtils.toLong(uid);
    }
    /**
     * 验证签名
     *
     * @param key 平台
     * @return true or false
     */
    @Override
    public boolean verifySign(final String key) {
        String expected = genSign(key);
        // genSign always yields a non-null uppercase string, so a missing sign makes this return
        // false rather than throw.
        if (expected == null || this.sign == null) {
            return Objects.equals(expected, this.sign);
        }
        // Compares UTF-8 bytes with MessageDigest.isEqual, whose running time does not depend on
        // the first differing position; a lowercase sign fails.
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
            this.sign.getBytes(StandardCharsets.UTF_8));
    }
    /**
     * 生成签名
     *
     * @param key 平台
     * @return 签名
     */
    public String genSign(final String key) {
        // Joins with no separator and skips nulls, so gameId "g1", uid "42", key "k" gives
        // "g142k", and with uid null it gives "g1k".
        return SecurityUtils.md5(
                Stream.of(gameId, uid, key)
                        .filter(Objects::nonNull)
                        .map(String::valueOf)
                        .collect(Collectors.joining("")))
            .toUpperCase();
    }
}
