/*
 * Starts a GoogleTranslateStandIn that accepts the key "api-key" and points the translation base
 * URL and key at it. The tests then check GoogleTranslationService's single, batch and detection
 * calls against that server. As the expected values show, replies are prefixed with the target
 * language in brackets.
 */
package com.belvalix.circle.translationdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.translation.google.service.GoogleTranslationService;
import com.belvalix.circle.stubs.GoogleTranslateStandIn;
import com.belvalix.circle.stubs.StubServers;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * T-R1 translation and T-R2 language detection through the registered service against the
 * Translate stand-in.
 */
@SpringBootTest
class TranslationComponentTest {

    static GoogleTranslateStandIn google;

    @DynamicPropertySource
    static void standIn(DynamicPropertyRegistry registry) throws Exception {
        google = new GoogleTranslateStandIn(StubServers.freePort(0), "api-key").start();
        registry.add("red-circle.translation.base-url", () -> "http://127.0.0.1:" + google.getPort());
        registry.add("red-circle.translation.google-api-key", () -> "api-key");
    }

    @Autowired
    GoogleTranslationService translation;

    @Test
    void translatesSingleAndBatch() {
        // The newline is gone from the result, and & and the quotes come back as plain characters.
        assertEquals("[ar] Hello & 'bye'", translation.getTranslatedText("Hello\n & 'bye'", "ar"));
        // The last recorded request carries the target language.
        assertEquals("ar", google.requests().get(google.requests().size() - 1).get("target"));
        // Text made only of digits comes back unchanged.
        assertEquals("12345", translation.getTranslatedText("12345", "ar"));
        // translate keeps the entity &lt; as it was sent.
        assertEquals("[fr] a &lt; b", translation.translate("a &lt; b", "en", "fr"));
        assertEquals(Map.of("fr", "[fr] a &lt; b", "es", "[es] a &lt; b"),
            translation.getTranslatedTextBatch("en", Map.of("fr", "", "es", ""), "a &lt; b"));
        // An unknown target such as xx gives null, as blank text does on the next line.
        assertNull(translation.translate("hi", null, "xx"));
        assertNull(translation.translate(" ", null, "fr"));
    }

    @Test
    void detectsLanguage() {
        assertEquals("ar", translation.getContentLang("مرحبا"));
        // Chinese text is reported with the region form zh-CN.
        assertEquals("zh-CN", translation.getContentLang("你好"));
        // zh_CN with an underscore counts as the detected zh-CN.
        assertTrue(translation.isSameLanguage("你好", "zh_CN"));
        assertFalse(translation.isSameLanguage("hello", "ar"));
    }
}
