/*
 * Static helpers that inflate a layout using the context of a given view, and that build strings
 * from two or three parts, either in a fresh concatenation or appended to a caller's
 * StringBuilder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small string and inflate helpers shared by the screens.
 */
public class TextBuilder {

    /**
     * The context comes from contextView, not from root, and with attach false the new view is
     * returned unattached.
     */
    public static View inflate(View contextView, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(contextView.getContext()).inflate(layout, root, attach);
    }

    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }

    /**
     * Appends to the builder it is given, so a builder reused across calls keeps earlier text:
     * create("a") then join twice with "b","c" gives "abc" then "abcbc".
     */
    public static String join(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String joinAll(StringBuilder sb, String a, String b, String c) {
        return sb.append(a).append(b).append(c).toString();
    }

    public static String concatAll(String a, String b, String c) {
        return a + b + c;
    }
}
