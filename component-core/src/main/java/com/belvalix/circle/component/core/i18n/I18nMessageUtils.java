/*
 * Resolves translated messages through a Spring MessageSource kept in a static field that the
 * constructor sets, so the static lookups depend on the bean being created first. Lookups without
 * a locale use the current thread's locale, and any failure is logged and yields null. The title
 * and body helpers turn an event key into "<event>.title" or "<event>.body" keys. The replace
 * variants pass the translation and a map made from the replacement object to replaceParam.
 */
package com.belvalix.circle.component.core.i18n;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;

/**
 * 国际化消息工具类
 */
public class I18nMessageUtils {

    private static final Logger log = LoggerFactory.getLogger(I18nMessageUtils.class);
    /**
     * 消息源对象
     */
    private static MessageSource messageSource;

    /**
     * 构造器注入消息源对象
     *
     * @param messageSource 消息源对象
     */
    public I18nMessageUtils(MessageSource messageSource) {
        // Every new instance replaces the shared source seen by all the static methods.
        I18nMessageUtils.messageSource = messageSource;
    }

    /**
     * 根据消息键 获取消息,委托给spring messageSource
     *
     * @param msgKey 消息键
     * @return 获取国际化翻译值
     */
    public static String get(String msgKey) {
        // Blank or null keys return null without touching the message source.
        if (StringUtils.isBlank(msgKey)) {
            return null;
        }
        try {
            return messageSource.getMessage(msgKey, null, LocaleContextHolder.getLocale());
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace, and callers get null
            // instead of an exception.
            log.error("i18n [{}] fail! lang={}, errorMsg={}",
                msgKey, LocaleContextHolder.getLocale(), e.getMessage());
            return null;
        }
    }

    /**
     * 根据消息键和语言 获取消息,委托给spring messageSource
     *
     * @param msgKey 消息键
     * @param locale 语言
     * @return 获取国际化翻译值
     */
    public static String get(String msgKey, Locale locale) {
        try {
            return messageSource.getMessage(msgKey, null, locale);
        } catch (Exception e) {
            log.error("i18n [{}] fail! lang={}, errorMsg={}",
                msgKey, locale, e.getMessage());
            return null;
        }
    }

    /**
     * 根据消息键和参数 获取消息,委托给spring messageSource
     *
     * @param msgKey   消息键
     * @param replaces 需要替换值
     * @return 获取国际化翻译值
     */
    public static String getReplace(String msgKey, Locale locale, Object replaces) {
        return StringUtils.replaceParam(get(msgKey, locale), beanToHashMap(replaces));
    }

    /**
     * 根据消息键和参数 获取消息,委托给spring messageSource
     *
     * @param msgKey   消息键
     * @param replaces 需要替换值
     * @return 获取国际化翻译值
     */
    public static String getReplace(String msgKey, Object replaces) {
        return StringUtils.replaceParam(get(msgKey), beanToHashMap(replaces));
    }

    public static String getTitle(String eventKey) {
        return get(getProperty(eventKey, "title"));
    }

    public static String getBody(String eventKey) {
        return get(getProperty(eventKey, "body"));
    }

    public static String getTileFormat(String eventKey, Object replaces) {
        return getReplace(getProperty(eventKey, "title"), replaces);
    }

    public static String getBodyFormat(String eventKey, Object replaces) {
        return getReplace(getProperty(eventKey, "body"), replaces);
    }

    /**
     * 获取属性
     */
    private static String getProperty(String event, String property) {
        // For example, event "login" and property "title" give "login.title"; a null event throws
        // here, outside any catch.
        return event.concat(".").concat(property);
    }

    /**
     * bean 转换成 Map
     */
    private static Map<String, Object> beanToHashMap(Object bean) {
        if (Objects.isNull(bean)) {
            return new HashMap<>();
        }
        // A Map is copied as it is, so its keys become parameter names directly.
        if (bean instanceof Map valueMap) {
            return new HashMap<>(valueMap);
        }
        // Other objects are read through a cglib BeanMap, whose keys are the bean's property
        // names, and then copied into a HashMap.
        return new HashMap<>(BeanMap.create(bean));
    }

}
