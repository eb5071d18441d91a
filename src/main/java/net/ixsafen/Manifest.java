/*
 * Holds the cloud-to-device message permission name as a string constant.
 */
package net.ixsafen;

public final class Manifest {
    public static final class permission {
        /**
         * Must match the googlecloudmessaging plugin's identical copy.
         */
        public static final String C2D_MESSAGE="com.example.game.permission.C2D_MESSAGE";
    }
}
