/*
 * Looks up Android resource IDs by type and name at runtime, rather than through compiled
 * constants. Every typed getter passes its fixed type string to getResourceId. That method asks
 * the context's Resources for the identifier inside the app's package name. The package name is
 * held by a single instance cached behind a SoftReference, which is created on first use and
 * created again whenever the garbage collector has cleared it.
 */
package cn.calbefen.common.util;

import android.content.Context;

import java.lang.ref.SoftReference;

public final class ResourceUtil {

    private static SoftReference<ResourceUtil> softReference;

    private String packageName;

    private ResourceUtil(Context context) {
        packageName = context.getPackageName();
    }

    /**
     * Returns the cached instance while the soft reference still holds one. Otherwise it builds a
     * new one from the given context and replaces the reference.
     */
    private static ResourceUtil getInstance(Context context) {

        ResourceUtil tmp;

        if (softReference != null && softReference.get() != null) {
            tmp = softReference.get();
        } else {
            tmp = new ResourceUtil(context);
            softReference = new SoftReference<ResourceUtil>(tmp);
        }
        return tmp;
    }

    public static int getResourceId(Context context, String uiType, String idName) {

        // Zero is what getIdentifier returns for an unknown name, and also what callers get if the
        // lookup throws (the type and name are logged first). Callers must treat 0 as not found.
        int idVal = 0;
        try {
            ResourceUtil instance = getInstance(context);
            idVal = context.getResources().getIdentifier(idName, uiType, instance.packageName);
        } catch (Exception e) {
            Logger.e("uiType: " + uiType + " idName: " + idName);
            Logger.e(e);
        }

        return idVal;
    }

    public static int getLayoutId(Context context, String idName) {
        return getResourceId(context, "layout", idName);
    }

    public static int getStringId(Context context, String idName) {
        return getResourceId(context, "string", idName);
    }

    public static int getIntegerId(Context context, String idName) {
        return getResourceId(context, "integer", idName);
    }

    public static int getDrawableId(Context context, String idName) {
        return getResourceId(context, "drawable", idName);
    }

    public static int getStyleId(Context context, String idName) {
        return getResourceId(context, "style", idName);
    }

    public static int getStyleAbleId(Context context, String idName) {
        return getResourceId(context, "styleable", idName);
    }

    public static int getId(Context context, String idName) {
        return getResourceId(context, "id", idName);
    }

    public static int getColorId(Context context, String idName) {
        return getResourceId(context, "color", idName);
    }

    public static int getArrayId(Context context, String idName) {
        return getResourceId(context, "array", idName);
    }

    public static int getAnimId(Context context, String idName) {
        return getResourceId(context, "anim", idName);
    }

    public static int getDimenId(Context context, String idName) {
        return getResourceId(context, "dimen", idName);
    }

}
