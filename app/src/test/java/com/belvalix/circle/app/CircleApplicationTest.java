package com.belvalix.circle.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.belvalix.circle.component.core.i18n.I18nMessageUtils;
import com.belvalix.circle.framework.core.spring.ApplicationContextUtils;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentStorage;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;

/**
 * A1: the example application starts with every module in the build and their beans registered.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CircleApplicationTest {

    @Autowired
    ApplicationContext context;

    @LocalServerPort
    int port;

    @Test
    void startsWithModuleBeans() {
        assertSame(context, ApplicationContextUtils.getApplicationContext());
        assertEquals("Welcome", I18nMessageUtils.getTitle("welcome"));
        assertEquals("Hello Ann", I18nMessageUtils.getBodyFormat("welcome", Map.of("name", "Ann")));
        assertInstanceOf(MemoryIdempotentStorage.class, context.getBean(IdempotentStorage.class));
    }

    @Test
    void unknownUrlGetsTheFrameworkErrorReply() throws Exception {
        HttpResponse<String> reply = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/nope")).build(),
            HttpResponse.BodyHandlers.ofString());
        assertEquals(404, reply.statusCode());
        assertTrue(reply.body().contains("\"errorCodeName\":\"NOT_FOUND\""), reply.body());
    }
}
