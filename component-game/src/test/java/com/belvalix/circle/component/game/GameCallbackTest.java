/*
 * Checks the callback request and reply objects of three game providers without a running server.
 * Each request recomputes an MD5 signature from its own fields and a key and compares it with the
 * signature it carries; the cases change one input at a time to show which fields count. The last
 * test loads the registered auto-configurations to confirm that each provider's key binds from its
 * red-circle.game settings.
 */
package com.belvalix.circle.component.game;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.game.baishun.error.BaishunErrorCode;
import com.belvalix.circle.component.game.baishun.props.GameBaishunProperties;
import com.belvalix.circle.component.game.baishun.request.BaishunChangeCurrencyRequest;
import com.belvalix.circle.component.game.baishun.response.BaishunResponse;
import com.belvalix.circle.component.game.baishun.response.BaishunTokenResponse;
import com.belvalix.circle.component.game.hkys.props.GameHkysProperties;
import com.belvalix.circle.component.game.hkys.request.HkysUserCoinUpdate;
import com.belvalix.circle.component.game.hkys.request.HkysUserProfileQuery;
import com.belvalix.circle.component.game.hotgame.props.HotGameProperties;
import com.belvalix.circle.component.game.hotgame.request.HotGameUserCoinUpdate;
import com.belvalix.circle.component.game.hotgame.request.HotGameUserProfileQuery;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.context.annotation.ImportCandidates;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * G1 Baishun, G2 HKYS, G3 HotGame callback contracts: signatures, request binding and replies.
 */
class GameCallbackTest {

    @Test
    void baishunSignatureAndReplies() {
        // The JSON uses snake_case names such as signature_nonce and currency_diff, which must
        // bind onto the request's fields.
        BaishunChangeCurrencyRequest request = JacksonUtils.readValue("{\"signature_nonce\":\"n1\",\"timestamp\":1700000000,"
            + "\"app_id\":\"a\",\"user_id\":\"42\",\"currency_diff\":-5,\"order_id\":\"o1\"}", BaishunChangeCurrencyRequest.class);
        // The expected signature is the MD5 of nonce, key and timestamp joined in that order, here
        // n1 + app-key + 1700000000.
        request.setSignature(SecurityUtils.md5("n1" + "app-key" + 1700000000));
        assertTrue(request.checkSignature("app-key"));
        assertFalse(request.checkSignature("other-key"));
        // Without a timestamp the signature cannot match, and the check returns false instead of
        // throwing.
        request.setTimestamp(null);
        assertFalse(request.checkSignature("app-key"));

        // Serialising a success reply and reading it back shows code 0 and a unique_id made only
        // of digits.
        Map<?, ?> ok = JacksonUtils.readValue(JacksonUtils.toJson(BaishunResponse.success(new BaishunTokenResponse())), Map.class);
        assertEquals(0, ok.get("code"));
        assertTrue(ok.get("unique_id").toString().matches("\\d+"));
        // fail keeps the given message and leaves data null.
        BaishunResponse<Object> fail = BaishunResponse.fail(BaishunErrorCode.values()[1], "nope");
        assertEquals("nope", fail.getMessage());
        assertNull(fail.getData());
    }

    @Test
    void hkysSignaturesSkipNullFieldsAndIgnoreToken() {
        HkysUserProfileQuery query = new HkysUserProfileQuery().setGameId("g1").setUid("42").setToken("t");
        // The signature is the uppercase MD5 hex of the signed fields joined and followed by the
        // key: g1 + 42 + key.
        query.setSign(SecurityUtils.md5("g1" + "42" + "key").toUpperCase());
        assertTrue(query.verifySign("key"));
        assertEquals(42L, query.longUid());
        // The token is not part of the signed text, so changing it keeps the signature valid.
        query.setToken("changed");
        assertTrue(query.verifySign("key"));
        assertFalse(query.verifySign("other"));

        HkysUserCoinUpdate update = new HkysUserCoinUpdate().setOrderId("o1").setGameId("g1").setUid("42").setCoin(100L).setType(2);
        // For a coin update the signed text is orderId, gameId, uid, coin and type joined, o1 g1
        // 42 100 2, then the key; changing coin to 101 breaks the match.
        update.setSign(SecurityUtils.md5("o1g142100" + "2" + "key").toUpperCase());
        assertTrue(update.verifySign("key"));
        update.setCoin(101L);
        assertFalse(update.verifySign("key"));
    }

    @Test
    void hotGameSignatures() {
        // HotGame uses the same uppercase MD5 of the joined fields and key: g1 + 7 + key.
        HotGameUserProfileQuery query = new HotGameUserProfileQuery().setGameId("g1").setUid("7");
        query.setSign(SecurityUtils.md5("g17" + "key").toUpperCase());
        assertTrue(query.verifySign("key"));
        // setSign returns the request, so a wrong signature can be set and checked in one
        // expression.
        assertFalse(query.setSign("x").verifySign("key"));
        HotGameUserCoinUpdate update = new HotGameUserCoinUpdate().setOrderId("o2").setGameId("g1").setUid("7").setType(1);
        // No coin is set, so the signed text is o2, g1, 7 and type 1 alone, which shows an unset
        // field is left out.
        update.setSign(SecurityUtils.md5("o2g171" + "key").toUpperCase());
        assertTrue(update.verifySign("key"));
    }

    @Test
    void settingsBindThroughRegisteredAutoConfigurations() {
        // Only com.belvalix auto-configurations are loaded, so each provider's properties bean
        // must come from the registration alone.
        Class<?>[] registered = ImportCandidates.load(AutoConfiguration.class, getClass().getClassLoader()).getCandidates().stream()
            .filter(name -> name.startsWith("com.belvalix")).map(name -> {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).toArray(Class[]::new);
        // Each provider reads its key from its own red-circle.game prefix.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(registered))
            .withPropertyValues("red-circle.game.baishun.app-key=bk", "red-circle.game.hkys.sign-key=hk", "red-circle.game.hotgame.sign-key=gk")
            .run(ctx -> {
                assertThat(ctx.getBean(GameBaishunProperties.class).getAppKey()).isEqualTo("bk");
                assertThat(ctx.getBean(GameHkysProperties.class).getSignKey()).isEqualTo("hk");
                assertThat(ctx.getBean(HotGameProperties.class).getSignKey()).isEqualTo("gk");
            });
    }
}
