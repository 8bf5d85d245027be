package com.belvalix.circle.framework.dto;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <pre>
 *  恢复状态码枚举使用此注解进行描述
 * </pre>
 *
 * <strong>关联过程角色</strong>：约定所有分配给此枚举的状态码都不能超过此注解所描述的状态码值最小值和最大值.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ResErrorCode {

    /**
     * <pre>
     *  当前状态码类的描述
     * </pre>
     *
     * <strong>关联过程角色</strong>：给使用此注解的枚举一个针对当前类的描述, 用于更好的澄清当前作用类
     */
    String describe() default "";

    /**
     * <pre>
     * 用于描述状态码最小范围
     * </pre>
     *
     * <strong>关联过程角色</strong>：当前枚举使用状态码范围时，检查状态码是否超出了此注解描述的最小状态码。<br>
     */
    int minCode() default 0;

    /**
     * <pre>
     * 用于描述状态码最大范围
     * </pre>
     *
     * <strong>关联过程角色</strong>：当前枚举使用状态码范围时，检查状态码是否超出了此注解描述的最大状态码。<br>
     */
    int maxCode() default 0;
}
