/*
 * Exercises the core module's helpers with one test per area: a Spring condition over several
 * property names, a converter between two bean classes, parsing of caller-context header strings,
 * commands that demand their values, signed user credential tokens and the static context holder.
 * Each test builds its own inputs. The token test changes a JVM system property, so its result
 * depends on that property being cleared and then set in the order shown.
 */
package com.belvalix.circle.framework.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.framework.core.conditional.ConditionalOnPropertyMultiple;
import com.belvalix.circle.framework.core.convertor.AbstractDataConverter;
import com.belvalix.circle.framework.core.dto.AppCommand;
import com.belvalix.circle.framework.core.dto.CommonCommand;
import com.belvalix.circle.framework.core.dto.ReqAppIntel;
import com.belvalix.circle.framework.core.dto.ReqInternal;
import com.belvalix.circle.framework.core.dto.ReqSysOrigin;
import com.belvalix.circle.framework.core.exception.ResponseException;
import com.belvalix.circle.framework.core.request.RequestClientEnum;
import com.belvalix.circle.framework.core.request.ServiceTraceId;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.core.security.ParseTokenException;
import com.belvalix.circle.framework.core.security.UserCredential;
import com.belvalix.circle.framework.core.spring.ApplicationContextUtils;
import com.belvalix.circle.framework.dto.PageResult;
import java.util.List;
import lombok.Data;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * F3 conditional, F4 conversion, F5 caller context, F6 credentials, F7 context access.
 */
class FrameworkCoreTest {

    /**
     * Declares one String bean guarded by ConditionalOnPropertyMultiple over two property names
     * and two accepted values, so the runs below can check when the bean appears.
     */
    @Configuration
    static class CacheConfig {

        @Bean
        @ConditionalOnPropertyMultiple(name = {"cache.type", "cache.kind"}, havingValue = {"redis", "both"})
        String cacheBean() {
            return "on";
        }
    }

    @Test
    void conditionalMatchesAnyNameWithAnyValueIgnoringCase() {
        // Each withPropertyValues call returns a new runner, so the three runs below do not share
        // properties.
        ApplicationContextRunner runner = new ApplicationContextRunner().withUserConfiguration(CacheConfig.class);
        // cache.kind=BOTH creates the bean, so a match is expected when any listed name holds any
        // listed value, compared without regard to case.
        runner.withPropertyValues("cache.kind=BOTH").run(ctx -> assertThat(ctx).hasBean("cacheBean"));
        // memory is neither accepted value, so the bean is absent.
        runner.withPropertyValues("cache.type=memory").run(ctx -> assertThat(ctx).doesNotHaveBean("cacheBean"));
        // With neither property set the condition fails, so a missing property never counts as a
        // match.
        runner.run(ctx -> assertThat(ctx).doesNotHaveBean("cacheBean"));
    }

    @Data
    public static class UserDO {
        private Long id;
        private String name;
    }

    @Data
    public static class UserVO {
        private Long id;
        private String name;
    }

    /**
     * Adds nothing but its type arguments; the next test shows such a subclass converting, while
     * constructing AbstractDataConverter itself throws.
     */
    static class UserConverter extends AbstractDataConverter<UserDO, UserVO> {
    }

    @Test
    void converterCopiesBothWaysAndNeedsDeclaredGenerics() {
        UserDO user = new UserDO();
        user.setId(1L);
        user.setName("ann");
        UserConverter converter = new UserConverter();
        UserVO view = converter.convertTo(user);
        assertEquals("ann", view.getName());
        // Lombok's @Data equals compares fields, so a converted-back object with the same id and
        // name equals the original.
        assertEquals(user, converter.convertFrom(view));
        assertEquals(List.of(view), converter.convertTo(List.of(user)));
        // Builds a page holding one record; pageConvertTo must return that record converted.
        PageResult<UserDO> page = PageResult.newPageResult(1, 10, 1);
        page.setRecords(List.of(user));
        assertEquals(List.of(view), converter.pageConvertTo(page).getRecords());

        // Constructing AbstractDataConverter directly, with no type arguments, fails with code
        // 1008, the number ResponseAssertTest ties to DATA_ERROR.
        ResponseException raw = assertThrows(ResponseException.class, AbstractDataConverter::new);
        assertEquals(1008, raw.getErrorCode());
    }

    @Test
    void callerContextHeadersParseAndRoundTrip() {
        // The input has padding, an entry with no '=' and one with two; the test expects uid and
        // time still trimmed and time read as a long.
        ReqInternal internal = ReqInternal.parse(" uid=42; time=1700000000000 ;junk;a=b=c");
        assertEquals("42", internal.getUid());
        assertEquals(1700000000000L, internal.getTime());
        // Output is key=value pairs, each ending in ';', with time written before uid and the
        // stray entries dropped.
        assertEquals("time=1700000000000;uid=42;", internal.toTransferVal());
        // A time that is not a number yields null rather than an exception.
        assertNull(ReqInternal.parse("time=soon").getTime());

        ReqAppIntel intel = ReqAppIntel.parse("version=1.2.0;build=12;channel=appstore");
        assertEquals(12, intel.getBuild());
        // model was absent from the input, so the parser fills in unknown.
        assertEquals("unknown", intel.getModel());
        // Parsing the output of toTransferVal must give the same toString, a round-trip check.
        assertEquals(intel.toString(), ReqAppIntel.parse(intel.toTransferVal()).toString());

        ReqSysOrigin origin = ReqSysOrigin.parse("origin=APPX");
        // Without an originChild entry, the child falls back to the origin value.
        assertEquals("APPX", origin.getOriginChild());
        assertEquals("origin=APPX;originChild=APPX_A;", ReqSysOrigin.of("APPX", "APPX_A").toTransferVal());

        // Only the text before ':' picks the constant, so a version suffix is ignored.
        assertEquals(RequestClientEnum.Android, RequestClientEnum.parseRequestClient("Android:1.2"));
        // Matching ignores case; an unknown client name yields null on the next line.
        assertEquals(RequestClientEnum.OPS, RequestClientEnum.parseRequestClient("Ops"));
        assertNull(RequestClientEnum.parseRequestClient("Windows"));
        // INNER_REQ trace ids are LR- followed by 32 lowercase hex digits.
        assertTrue(ServiceTraceId.genTraceId(ServiceTraceId.Origin.INNER_REQ).matches("LR-[0-9a-f]{32}"));
    }

    @Test
    void commandsRequireTheirValues() {
        CommonCommand command = new CommonCommand();
        // With no user id set, requiredReqUserId throws with the UNAUTHORIZED code.
        ResponseException noUser = assertThrows(ResponseException.class, command::requiredReqUserId);
        assertEquals(ResponseErrorCode.UNAUTHORIZED.getCode(), noUser.getErrorCode());
        command.setReqUserId(42L);
        assertEquals("42", command.requiredReqUserIdStr());
        // No zone is set on this command, so reqZoneId falls back to UTC.
        assertEquals("UTC", command.reqZoneId().getId());

        AppCommand app = new AppCommand();
        // Comparing against null returns false on a command with no origin instead of throwing.
        assertFalse(app.reqSysOriginEq(null));
        assertThrows(NullPointerException.class, app::requireReqSysOrigin);
        // A blank child is treated as missing, so requireReqSysOriginChild returns the origin.
        app.setReqSysOrigin(ReqSysOrigin.of("APPX", " "));
        assertEquals("APPX", app.requireReqSysOriginChild());
    }

    @Test
    void userCredentialTokenRoundTripsAndRejectsTampering() {
        // One hour ahead, so the token is still valid when it is parsed below.
        long expire = System.currentTimeMillis() + 3_600_000;
        UserCredential credential = new UserCredential();
        credential.setUserId(42L);
        credential.setSysOrigin("APPX");
        credential.setExpireTime(expire);
        credential.setReleaseTime(1700000000000L);
        // Without the salt property, token() fails with ParseTokenException, so the salt must be
        // set before signing or parsing.
        System.clearProperty(UserCredential.SALT_PROPERTY);
        assertThrows(ParseTokenException.class, credential::token);
        System.setProperty(UserCredential.SALT_PROPERTY, "test-salt");
        String token = credential.token();

        // parseToken accepts a Bearer prefix in front of the token.
        UserCredential parsed = UserCredential.parseToken("Bearer " + token);
        assertEquals(42L, parsed.getUserId());
        assertEquals("APPX", parsed.getSysOrigin());
        // checkToken is true only when the token's user id equals the one given.
        assertTrue(UserCredential.checkToken(token, 42L));
        assertFalse(UserCredential.checkToken(token, 43L));

        // Joins the text before the first dot of the real token with the second dot-separated part
        // of a token made for user 43; parseToken must reject the mix.
        String tampered = token.substring(0, token.indexOf('.')) + "." + new UserCredential() {{
            setUserId(43L);
            setSysOrigin("APPX");
            setExpireTime(expire);
            setReleaseTime(1700000000000L);
        }}.token().split("\\.")[1];
        assertThrows(ParseTokenException.class, () -> UserCredential.parseToken(tampered));
        // Malformed text and blank input also fail with ParseTokenException rather than with some
        // other exception.
        assertThrows(ParseTokenException.class, () -> UserCredential.parseToken("abc.%%%"));
        assertThrows(ParseTokenException.class, () -> UserCredential.parseToken(" "));

        // A token whose expiry time is already past is rejected by parseToken and makes checkToken
        // false.
        credential.setExpireTime(System.currentTimeMillis() - 1000);
        assertThrows(ParseTokenException.class, () -> UserCredential.parseToken(credential.token()));
        assertFalse(UserCredential.checkToken(credential.token(), 42L));
    }

    @Test
    void applicationContextUtilsIsRegisteredByAutoConfiguration() {
        // Registers ApplicationContextUtils as auto-configuration next to a converter bean, then
        // checks that the static holder sees the runner's context and beans.
        new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(ApplicationContextUtils.class))
            .withBean(UserConverter.class)
            .run(ctx -> {
                // getSourceApplicationContext is needed because the runner hands the lambda a
                // wrapper around the real context.
                assertSame(ctx.getSourceApplicationContext(), ApplicationContextUtils.getApplicationContext());
                assertSame(ctx.getBean(UserConverter.class), ApplicationContextUtils.getBean(UserConverter.class));
            });
    }
}
