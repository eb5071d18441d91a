package net.ixsafen.plugins.googlecloudmessaging;

public final class Manifest {
    public static final class permission {
        /**
         * Holds the same string as net.ixsafen.Manifest; change both together.
         */
        public static final String C2D_MESSAGE="com.example.game.permission.C2D_MESSAGE";
    }
}
