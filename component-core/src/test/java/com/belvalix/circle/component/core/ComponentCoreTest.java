/*
 * Checks the environment-name helpers and the i18n message helper. The message test loads each
 * registered auto-configuration whose class name starts with com.belvalix, adds Spring Boot's
 * MessageSource reading i18n/messages, and resolves titles and bodies in several locales through
 * the static I18nMessageUtils methods.
 */
package com.belvalix.circle.component.core;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.core.i18n.I18nMessageUtils;
import java.util.Locale;
import java.util.Map;
import lombok.Data;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.MessageSourceAutoConfiguration;
import org.springframework.boot.context.annotation.ImportCandidates;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * K1 environment checks, K2 i18n messages through the registered auto-configuration.
 */
class ComponentCoreTest {

    @Test
    void envChecksIgnoreCase() {
        // Matching ignores case but needs the whole name: local-dev is not dev, and null is not
        // test.
        assertTrue(EnvCheck.isProd("PROD"));
        assertTrue(EnvCheck.isLocal("local"));
        assertFalse(EnvCheck.isDev("local-dev"));
        assertFalse(EnvCheck.isTest(null));
    }

    /**
     * A bean whose name and count fill the gift body's placeholders by property name.
     */
    @Data
    public static class Gift {
        private final String name;
        private final int count;
    }

    @Test
    void messagesResolveThroughRegisteredAutoConfiguration() {
        // Reads the registered auto-configuration list from the classpath, as a using application
        // would; a listed class that cannot be loaded fails the test.
        Class<?>[] registered = ImportCandidates.load(AutoConfiguration.class, getClass().getClassLoader())
            .getCandidates().stream().filter(name -> name.startsWith("com.belvalix")).map(name -> {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).toArray(Class[]::new);

        // fallback-to-system-locale=false makes a missing locale fall back to the base bundle, not
        // the machine's language, so the results do not depend on where the test runs.
        new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(MessageSourceAutoConfiguration.class))
            .withConfiguration(AutoConfigurations.of(registered))
            .withPropertyValues("spring.messages.basename=i18n/messages", "spring.messages.fallback-to-system-locale=false")
            .run(ctx -> {
                assertThat(ctx).hasSingleBean(I18nMessageUtils.class);
                // getTitle takes no locale, so German is set on LocaleContextHolder here and reset
                // in finally so later checks get the default again.
                LocaleContextHolder.setLocale(Locale.GERMAN);
                try {
                    assertEquals("Geschenk", I18nMessageUtils.getTitle("gift.send"));
                } finally {
                    LocaleContextHolder.resetLocaleContext();
                }
                assertEquals("Gift", I18nMessageUtils.get("gift.send.title", Locale.ENGLISH));
                // The gift.send prefix resolves to gift.send.title for getTitle and to
                // gift.send.body here, with Ann and 3 taken from the Gift bean.
                assertEquals("Ann sent you 3 roses", I18nMessageUtils.getBodyFormat("gift.send", new Gift("Ann", 3)));
                // getReplace fills the same body from a map instead of a bean.
                assertEquals("Bo sent you 1 roses",
                    I18nMessageUtils.getReplace("gift.send.body", Locale.ENGLISH, Map.of("name", "Bo", "count", 1)));
                // An unknown key and a blank key both give null rather than an exception.
                assertNull(I18nMessageUtils.get("missing.key"));
                assertNull(I18nMessageUtils.get(" "));
            });
    }
}
