/*
 * Null and emptiness checks over arrays and varargs.
 */
package com.belvalix.circle.tool.core.obj;

import java.util.Objects;

/**
 * 对象判断.
 */
public interface ObjectUtils {

    /**
     * 数组为null或任一元素为null时返回true.
     */
    static boolean isNull(Object... objs) {
        // A null array, as in isNull((Object[]) null), counts as null. A call with no arguments
        // has no elements to check and returns false.
        if (Objects.isNull(objs)) {
            return true;
        }
        for (Object obj : objs) {
            if (Objects.isNull(obj)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 所有元素都不为null时返回true.
     */
    static boolean isNotNull(Object... objs) {
        // Hence isNotNull() with no arguments returns true.
        return !isNull(objs);
    }

    static boolean isEmpty(Object[] array) {
        return Objects.isNull(array) || array.length == 0;
    }
}
