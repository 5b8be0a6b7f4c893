/*
 * Holds the permission name string as a constant nested under Manifest.permission.
 */
package com.belveria.rudra;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.belveria.rudra.permission.C2D_MESSAGE";
    }
}
