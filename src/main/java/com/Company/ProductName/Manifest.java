/*
 * Exposes a single permission name constant, C2D_MESSAGE, under a nested permission class.
 */
package com.Company.ProductName;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zallavio.backpacker.permission.C2D_MESSAGE";
    }
}
