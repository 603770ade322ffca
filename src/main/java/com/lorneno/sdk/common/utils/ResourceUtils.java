/*
 * Looks up Android resource ids by name at run time and reads string, string-array and colour
 * values through them. Most lookups go through get, which asks Resources.getIdentifier for the
 * given type in the context's own package and returns 0 when no match exists or the context is
 * null. The value readers wrap the lookup and the Resources call in a try block, log the failure
 * and return an empty string or empty array instead of throwing. The styleable lookups use
 * reflection instead, walking the nested classes of a package's generated R class.
 */
package com.lorneno.sdk.common.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceUtils {

    public static int getId(Context context, String resName) {
        return get(context, resName, "id");
    }

    public static int getStyle(Context context, String resName) {
        return get(context, resName, "style");
    }

    public static int getStringId(Context context, String resName) {
        return get(context, resName, "string");
    }

    private static int getStringArrayId(Context context, String resName) {
        return get(context, resName, "array");
    }

    /**
     * An unknown name yields id 0, for which getString throws Resources.NotFoundException; the
     * catch turns that into a logged error and an empty string.
     */
    public static String getStringValue(Context context, String resName) {
        String strValue = "";
        try {
            strValue = context.getResources().getString(getStringId(context, resName));
        } catch (Exception e) {
            Log.e("Resource", "get string value is failure: " + resName);
        }

        return strValue;

    }

    /**
     * Formats the string with formatArgs through Resources.getString(int, Object...); any
     * exception is logged and an empty string is returned.
     */
    public static String getStringValue(Context context, String resName, Object...formatArgs) {
        String strValue = "";
        try {
            if(formatArgs.equals("")) {
                strValue = context.getResources().getString(getStringId(context, resName));
            }else{
                strValue = context.getResources().getString(getStringId(context, resName), formatArgs);
            }
        } catch (Exception e) {
            Log.e("Resource", "get string value is failure: " + resName);
        }

        return strValue;

    }

    /**
     * Returns a zero-length array rather than null when the name is unknown or the lookup throws,
     * so callers can iterate the result without a null check.
     */
    public static String[] getStringArrayValue(Context context, String resName) {
        String[] strArrayValue = new String[0];
        try {
            strArrayValue = context.getResources().getStringArray((getStringArrayId(context, resName)));
        } catch (Exception e) {
            Log.e("Resource", "get string array value is failure: " + resName);
        }

        return strArrayValue;

    }

    public static int getLayout(Context context, String resName) {
        return get(context, resName, "layout");
    }

    public static int getDrawable(Context context, String resName) {
        return get(context, resName, "drawable");
    }

    public static int getMipmap(Context context, String resName) {
        return get(context, resName, "mipmap");
    }

    public static int getAnim(Context context, String resName) {
        return get(context, resName, "anim");
    }

    public static int getDimen(Context context, String resName) {
        return get(context, resName, "dimen");
    }

    public static int getColor(Context context, String resName) {
        return get(context, resName, "color");
    }

    /**
     * Passes the colour id to getString; any exception is logged and an empty string is returned.
     */
    public static String getColorValue(Context context, String resName) {
        String strValue = "";
        try {
            strValue = context.getResources().getString(getColor(context, resName));
        } catch (Exception e) {
            Log.e("Resource", "get color value is failure: " + resName);
        }

        return strValue;

    }

    /**
     * Unboxes the reflected field value to int, which for a styleable entry is the index of one
     * attribute within its styleable array.
     */
    public static int getStyleable(String packageName, String name) {
        return (Integer) ResourceUtils.getResourceId(packageName, name, "styleable");
    }

    /**
     * Same reflective lookup as getStyleable, but the field is expected to hold the int[] of
     * attribute ids for a styleable.
     */
    public static int[] getStyleableArray(String packageName, String name) {
        return (int[]) ResourceUtils.getResourceId(packageName, name, "styleable");
    }

    /**
     * Returns 0 when the context is null, and also when getIdentifier finds no resource of that
     * name and type in the context's package; 0 is never a valid resource id.
     */
    private static int get(Context context, String resName, String resType) {
        int id = 0;
        if (context != null) {
            id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
        } else {
            Log.e("Resource", "ResUtils is failure for " + resName + " with " + resType+ "because context is null");
        }
        return id;
    }

    /**
     * Loads packageName + ".R" and picks the first nested class whose simple name equals type, for
     * example "styleable". It then returns the public field named name. Returns null if the R
     * class, the nested class or the field is not found; reflection exceptions are printed and
     * also give null.
     */
    private static Object getResourceId(String packageName, String name, String type) {
        try {
            Class styleable = Class.forName(packageName + ".R");
            Class[] classes = styleable.getClasses();
            Class desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getSimpleName().equals(type)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                for (int j = 0; j < fields.length; j++) {
                    if (fields[j].getName().equals(name)) {
                        // Field.get(null) works only because R fields are static.
                        return fields[j].get(null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
