/*
 * Configures Spring MVC for the framework when the framework.enable property is absent or true. It
 * adds a locale-change interceptor built from I18nProperties, and it supplies a validator whose
 * messages come from a UTF-8 resource bundle. The message converter list is handed to an injected
 * IWebMvcConfigurer. It also registers the Undertow customizer bean when Undertow is on the
 * classpath. After construction it sets the JVM default locale to en_US and the time zone to UTC,
 * which affects every later default lookup in the process.
 */
package com.belvalix.circle.framework.web.config;

import com.belvalix.circle.framework.web.i18n.FrameworkLocaleChangeInterceptor;
import com.belvalix.circle.framework.web.i18n.I18nProperties;

import io.undertow.Undertow;

import jakarta.annotation.PostConstruct;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.validation.Validator;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
public class FrameworkWebMvcConfigurer implements WebMvcConfigurer {

    private static final Logger log = LoggerFactory.getLogger(FrameworkWebMvcConfigurer.class);

    private final String validationBasename;

    private final I18nProperties i18nProperties;

    private final IWebMvcConfigurer webMvcConfigurer;

    /**
     * validationBasename falls back to i18n/ValidationMessages when
     * spring.messages.validationBasename is not set. The message source resolves locale-suffixed
     * files from this base name, for example i18n/ValidationMessages_en.properties.
     */
    public FrameworkWebMvcConfigurer(I18nProperties i18nProperties,
                                     IWebMvcConfigurer webMvcConfigurer,
                                     @Value("${spring.messages.validationBasename:i18n/ValidationMessages}")
                                     String validationBasename) {
        this.i18nProperties = i18nProperties;
        this.webMvcConfigurer = webMvcConfigurer;
        this.validationBasename = validationBasename;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registerLocale(registry);
    }

    /**
     * 注册多语言拦截器
     *
     * @param registry 注册类
     */
    private void registerLocale(InterceptorRegistry registry) {
        FrameworkLocaleChangeInterceptor interceptor
                = new FrameworkLocaleChangeInterceptor(i18nProperties);
        // Sets the request parameter name that the interceptor checks for a locale change, taken
        // from I18nProperties.
        interceptor.setParamName(i18nProperties.getAcceptLangParamName());
        registry.addInterceptor(interceptor);
    }

    @Override
    public Validator getValidator() {
        // Each call builds a new message source and factory bean, configured only from the values
        // given to the constructor.
        ReloadableResourceBundleMessageSource source = newMessageSource();
        // 兼容自定义路径设置
        source.setBasename(validationBasename);
        source.setDefaultEncoding(StandardCharsets.UTF_8.name());

        // 国际化文件国际化处理spring-boot-starter-validation
        LocalValidatorFactoryBean bean = new LocalValidatorFactoryBean();
        // Routing validation messages through this source lets message keys in constraint
        // annotations be looked up in the configured bundle.
        bean.setValidationMessageSource(source);
        // 快速结束验证
        bean.setValidationPropertyMap(Map.of("hibernate.validator.fail_fast", "true"));
        // Because of the fail_fast property set above, a request with two invalid fields reports
        // only the first violation found.
        return bean;
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        // Delegation lets the application change Spring's converter list in place through its own
        // IWebMvcConfigurer bean; DefaultWebMvcConfigurerImpl leaves it unchanged.
        webMvcConfigurer.extendMessageConverters(converters);
    }

    private ReloadableResourceBundleMessageSource newMessageSource() {
        return new ReloadableResourceBundleMessageSource();
    }

    /**
     * Created only when Undertow classes are present, so other servlet containers skip the
     * WebSocket worker and buffer setup.
     */
    @Bean
    @ConditionalOnClass(Undertow.class)
    public UndertowServerFactoryCustomizer undertowServerFactoryCustomizer() {
        return new UndertowServerFactoryCustomizer();
    }

    /**
     * Runs once after construction. These are JVM-wide defaults, so any code that formats dates or
     * messages without an explicit Locale or TimeZone sees en_US and UTC.
     */
    @PostConstruct
    void started() {
        // 默认语言设为英文(美国), 默认时区设为UTC
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

}
