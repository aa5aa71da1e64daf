/*
 * Lazily created singleton, with synchronized creation, that holds a single permission callback
 * object. cleanPermissionInterface drops that reference.
 */
package com.pridarel.utils;

/**
 * Keeps the callback of a pending permission request.
 */
public class PermissionHelper {
    private static PermissionHelper instance;
    private Object permissionInterface;

    public static synchronized PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public void cleanPermissionInterface() {
        permissionInterface = null;
    }
}
