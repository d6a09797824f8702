/*
 * True for any non-null string of length one or more; whitespace counts as content.
 */
package com.bridetra.alone.ssp.wanzhuan;

public class StringUtils {
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
