/*
 * Holds the custom permission name string the app declares and checks.
 */
package cn.calbefen.sdk.demo;

public final class Manifest {
    public static final class permission {
        public static final String DEVICE_STATE = "com.ut.permission.DEVICE_STATE";
    }
}
