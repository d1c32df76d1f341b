package com.sh.androidptsdk.common.util;

/**
 * Array related utils
 *
 *
 */
public class ArrayUtils {

    private ArrayUtils() {
        // Throws even when reached through reflection, so the class is never instantiated.
        throw new AssertionError();
    }

    /**
     * check if array is empty
     *
     * @param array
     *            source array
     * @return if array is empty or is null, return true, else return false.
     */
    public static <V> boolean isEmpty(V[] array) {
        return null == array || 0 == array.length;
    }

    /**
     * query last element
     *
     * @param array
     *            source array
     * @param v
     *            reference element
     * @param defaultV
     *            usually if reference element is first one in array, last element will be null. we use default
     *            element instead.
     * @param rotation    set true, if v is first element in array, then will return last element in array. set false,
     *            will return defaultV.
     * @return last element
     */
    public static <V> V getLast(V[] array, V v, V defaultV, boolean rotation) {
        if (isEmpty(array)) {
            return defaultV;
        }

        int lastIndex = -1;
        for (int i = 0; i < array.length; i++) {
            // Only the first match counts, so with duplicates the neighbour of the first
            // occurrence is returned.
            if (ObjectUtils.isEquals(v, array[i])) {
                lastIndex = i;
                break;
            }
        }

        if (-1 == lastIndex) {
            return defaultV;
        }

        if (0 == lastIndex) {
            // With rotation the previous element wraps around: for {a, b, c} and v = a it returns
            // c, otherwise defaultV.
            return rotation ? array[array.length - 1] : defaultV;
        }

        // For {a, b, c} and v = c this returns b.
        return array[lastIndex - 1];
    }

    /**
     * query last element
     */
    public static long getLast(long[] array, long v, long defaultV, boolean rotation) {

        // Unlike the generic version, an empty primitive array throws instead of returning
        // defaultV, and a null array fails on length with a NullPointerException.
        if (0 == array.length) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getLast(ObjectUtils.transformLongArray(array), v, defaultV, rotation);
    }

    /**
     * query last element
     */
    public static int getLast(int[] array, int v, int defaultV, boolean rotation) {

        if (0 == array.length) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getLast(ObjectUtils.transformIntArray(array), v, defaultV, rotation);
    }

    /**
     * query next element
     * <p/>
     *
     * @param array
     *            source array
     * @param v
     *            reference element
     * @param defaultV
     *            usually if reference element is last one in array, next element will be null. we use default
     *            element instead.
     * @param rotation    set true, if v is last element in array, then will return first element in array. set false,
     *            will return defaultV.
     * @return next element
     */
    public static <V> V getNext(V[] array, V v, V defaultV, boolean rotation) {
        if (isEmpty(array)) {
            return defaultV;
        }

        int nextIndex = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(v, array[i])) {
                nextIndex = i;
                break;
            }
        }

        if (-1 == nextIndex) {
            return defaultV;
        }

        if (array.length - 1 == nextIndex) {
            // Wraps to the first element: for {a, b, c} and v = c it returns a when rotation is
            // set.
            return rotation ? array[0] : defaultV;
        }

        return array[nextIndex + 1];
    }

    /**
     * query next element
     */
    public static <V> V getNext(V[] array, V v, boolean rotation) {
        // A missing neighbour yields null here.
        return getNext(array, v, null, rotation);
    }

    /**
     * query last element
     */
    public static <V> V getLast(V[] array, V v, boolean rotation) {
        return getLast(array, v, null, rotation);
    }

    /**
     * query next element
     */
    public static long getNext(long[] array, long v, long defaultV, boolean rotation) {

        // Same empty-array rule as the primitive getLast overloads.
        if (0 == array.length) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getNext(ObjectUtils.transformLongArray(array), v, defaultV, rotation);
    }

    /**
     * query next element
     */
    public static int getNext(int[] array, int v, int defaultV, boolean rotation) {

        if (0 == array.length) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        return getNext(ObjectUtils.transformIntArray(array), v, defaultV, rotation);
    }

}
