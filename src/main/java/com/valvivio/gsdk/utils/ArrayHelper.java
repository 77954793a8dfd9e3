/*
 * Searches an array linearly using equals, where a null element matches only a null item.
 */
package com.valvivio.gsdk.utils;

public class ArrayHelper {
    // 数组中是否包含item
    public static <T> boolean ArrayContain(T[] array, T item) {
        for (T element : array) {
            if (element == null ? item == null : element.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
