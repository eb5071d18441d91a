package com.zallavio.widespacesdk;

public final class Manifest {
    public static final class permission {
        /**
         * Holds the same permission string as every other Manifest class here.
         */
        public static final String C2D_MESSAGE="com.zallavio.backpacker.permission.C2D_MESSAGE";
    }
}
