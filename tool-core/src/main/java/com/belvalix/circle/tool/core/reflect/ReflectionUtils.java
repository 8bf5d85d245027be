/*
 * Finds the concrete classes a subclass binds to a generic superclass or interface. The work is
 * done by Spring's GenericTypeResolver, called through a private singleton that implements
 * IGenericTypeResolver. The static getter checks the result and the index before casting.
 */
package com.belvalix.circle.tool.core.reflect;

import java.util.Objects;
import org.springframework.core.GenericTypeResolver;

/**
 * 反射工具: 解析父类/接口上声明的泛型参数.
 */
public final class ReflectionUtils implements IGenericTypeResolver {

    /**
     * Needed because resolveTypeArguments is an instance method; the private constructor keeps
     * this the only instance.
     */
    private static final ReflectionUtils INSTANCE = new ReflectionUtils();

    private ReflectionUtils() {
    }

    @Override
    public Class<?>[] resolveTypeArguments(Class<?> clazz, Class<?> expectInterfaceClass) {
        return GenericTypeResolver.resolveTypeArguments(clazz, expectInterfaceClass);
    }

    /**
     * 获取 clazz 在 genericSuper 上声明的第 index 个泛型参数, 无法解析时抛出 IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getSuperClassGenericType(Class<?> clazz, Class<?> genericSuper, int index) {
        Class<?>[] arguments = INSTANCE.resolveTypeArguments(clazz, genericSuper);
        // Spring returns null when clazz does not parameterise genericSuper. For UserDao extends
        // BaseDao<User, Long>, index 1 gives Long.class and index 2 throws.
        if (Objects.isNull(arguments) || index < 0 || index >= arguments.length) {
            throw new IllegalArgumentException(
                "Cannot resolve generic type " + index + " of " + genericSuper.getName() + " on " + clazz.getName());
        }
        // The cast is unchecked: the caller's T is not verified against the resolved class.
        return (Class<T>) arguments[index];
    }
}
