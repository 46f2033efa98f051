/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.minelor.gameofolympus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.minelor.gameofolympus.permission.C2D_MESSAGE";
    }
}
