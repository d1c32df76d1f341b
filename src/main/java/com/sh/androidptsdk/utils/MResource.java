/*
 * Looks up generated resource ids by name at run time through reflection on the R class of the
 * running app's package, so library code can reach resources merged into that app. getIdByName
 * finds the nested R class for a resource type such as drawable and reads an int field from it.
 * The styleable helpers read an attribute array or an index from R$styleable. Lookup failures
 * return 0 or null instead of throwing.
 */
package com.sh.androidptsdk.utils;

import android.content.Context;

import java.lang.reflect.Field;

public class MResource {
    /**
     * These values match the suffix of R's nested class names, so drawable selects R$drawable.
     */
    public static String dimen = "dimen";
    public static String drawable = "drawable";
    public static String id = "id";
    public static String layout = "layout";
    public static String string = "string";
    public static String styleable = "styleable";
    public static String res = "res";
    public static int getIdByName(Context context, String field, String idstring) {
        Class<?> r = null;
        int id = 0;
        String packageName = context.getPackageName();
        String rSubName = "";
        try {
            // R is looked up under context.getPackageName(). When no class exists there, the
            // exception is caught and 0 is returned.
            r = Class.forName(packageName + ".R");

            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                // A nested class's binary name looks like com.example.R$drawable, so the part
                // after $ is the resource type.
                rSubName = classes[i].getName().split("\\$")[1];
                if (rSubName.equals(field)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                // The field is static, so the argument to getInt is ignored. A missing name
                // throws, and the catch leaves the result at 0, which Android never assigns as a
                // resource id.
                id = desireClass.getField(idstring).getInt(desireClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }


    /**
     * 读取 R$styleable 中的数组
     */
    public static final int[] getStyleableIntArray(Context ac, String field) {
        // Returns the attribute id array of a declare-styleable, or null for a null context or any
        // reflection failure.
        if (ac == null) {
            return null;
        }


        try {
            Class<?> styleableClass = null;
            int[] id = null;
            styleableClass = Class.forName(ac.getPackageName()
                    + ".R$styleable");
            Field mField = styleableClass.getDeclaredField(field);
            id = (int[]) mField.get(null);
            return id;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Reads an int entry of R$styleable, such as a Name_attr index, and returns 0 for a null
     * context or any failure.
     */
    public static final int getStyleableIntArrayIndex(Context ac, String field) {
        if (ac == null) {
            return 0;
        }


        try {
            Class<?> styleableClass = null;
            int id = 0;
            styleableClass = Class.forName(ac.getPackageName()
                    + ".R$styleable");
            Field mField = styleableClass.getDeclaredField(field);
            id = (Integer) mField.get(null);
            return id;
        } catch (Throwable e) {
            return 0;
        }
    }

}
