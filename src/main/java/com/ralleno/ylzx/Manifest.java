/*
 * Declares the application's custom permission name as a string constant.
 */
package com.ralleno.ylzx;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ralleno.ylzx.permission.JPUSH_MESSAGE";
    }
}
