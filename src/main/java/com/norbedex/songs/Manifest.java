/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.norbedex.songs;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.norbedex.songs.permission.C2D_MESSAGE";
    }
}
