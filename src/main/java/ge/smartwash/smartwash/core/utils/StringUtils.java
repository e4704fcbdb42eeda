/*
 * True for null, empty or whitespace-only text, judged after trim().
 */
package ge.smartwash.smartwash.core.utils;

public class StringUtils {

    public static boolean IsNullOrBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
