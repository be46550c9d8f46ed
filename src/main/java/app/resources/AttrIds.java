/*
 * Two fixed arrays of attribute resource ids, built once in the static initializer; the arrays are
 * shared, so callers should only read them.
 */
package app.resources;

// Styleable attribute id arrays.
public final class AttrIds {
    public static final int[] firstAttrIds;
    public static final int[] secondAttrIds;

    static {
        firstAttrIds = new int[]{2130968738, 2130968739, 2130968740, 2130968741};
        secondAttrIds = new int[]{2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212};
    }
}
