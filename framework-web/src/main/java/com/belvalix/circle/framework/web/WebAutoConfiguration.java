/*
 * Registers the framework's web beans when framework.enable is missing or not set to false. These
 * are a password encoder, the Introspector cleanup listener, a locale resolver built from
 * I18nProperties, the Feign request interceptor and the default IWebMvcConfigurer. It binds
 * FrameworkWebProperties and I18nProperties, imports WebEnvironment and scans the framework web
 * package, which picks up the aspects and CommandInjection. Running before WebMvcAutoConfiguration
 * lets this localeResolver bean exist first, so Spring Boot's resolver, which is conditional on
 * that bean name, backs off.
 */
package com.belvalix.circle.framework.web;

import com.belvalix.circle.framework.web.config.DefaultWebMvcConfigurerImpl;
import com.belvalix.circle.framework.web.config.IWebMvcConfigurer;
import com.belvalix.circle.framework.web.feign.FeignRequestInterceptor;
import com.belvalix.circle.framework.web.i18n.FrameworkLocaleResolver;
import com.belvalix.circle.framework.web.i18n.I18nProperties;
import com.belvalix.circle.framework.web.props.FrameworkWebProperties;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.crypto.factory.PasswordEncoderFactories;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.util.IntrospectorCleanupListener;

@ConditionalOnProperty(name = "framework.enable", matchIfMissing = true)
@Configuration
@AutoConfigureBefore(WebMvcAutoConfiguration.class)
@EnableConfigurationProperties({FrameworkWebProperties.class, I18nProperties.class})
@Import(WebEnvironment.class)
@ComponentScan("com.belvalix.circle.framework.web")
public class WebAutoConfiguration {

    /**
     * 密码加密PasswordEncoder
     */
    @Bean
    @ConditionalOnMissingBean
    public PasswordEncoder passwordEncoder() {
        // Each hash carries its encoder id in braces, and matching dispatches on that prefix. This
        // bean is skipped when the application defines its own PasswordEncoder.
        return PasswordEncoderFactories.createDelegatingPasswordEncoder();
    }

    @Bean
    public ServletListenerRegistrationBean<IntrospectorCleanupListener> getServletListenerRegistrationBean() {
        ServletListenerRegistrationBean<IntrospectorCleanupListener> listenerRegistrationBean =
                new ServletListenerRegistrationBean<>();
        // Order 0 places this listener first among the ordered servlet listeners. On context
        // shutdown it flushes the JavaBeans Introspector caches.
        listenerRegistrationBean.setOrder(0);
        listenerRegistrationBean.setListener(new IntrospectorCleanupListener());
        return listenerRegistrationBean;
    }

    /**
     * 请求语言解析: framework.i18n 配置的请求头、参数, 否则默认语言.
     */
    @Bean
    @ConditionalOnMissingBean(name = DispatcherServlet.LOCALE_RESOLVER_BEAN_NAME)
    public LocaleResolver localeResolver(I18nProperties i18nProperties) {
        // Created only when no bean named localeResolver already exists.
        return new FrameworkLocaleResolver(i18nProperties);
    }

    /**
     * 服务间调用转发请求头和追踪ID.
     */
    @Bean
    public FeignRequestInterceptor feignRequestInterceptor() {
        // Registered unconditionally, unlike the other beans here, so an application bean cannot
        // replace it through a missing-bean check.
        return new FeignRequestInterceptor();
    }

    /**
     * Web Mvc配置
     */
    @Bean
    @ConditionalOnMissingBean
    public IWebMvcConfigurer webMvcConfigurer() {
        // Replaced by any IWebMvcConfigurer bean the application declares.
        return new DefaultWebMvcConfigurerImpl();
    }

}
