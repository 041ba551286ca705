// Stand-in for the union SDK host's bridge (com.elbeto.sdk.union.bridge): where the host side (the
// start example, tests) hears what the plug-in tells the host. Called on the main looper.
package com.elbeto.sdk.union.bridge;

public interface UnionHostListener {

    default void onLoginSuccess(UserInfo user) {
    }

    default void onLoginFailed(String message) {
    }

    default void onPaySuccess() {
    }

    default void onPayFailed(String message) {
    }

    /** The host would end the game process now (the stand-in keeps the JVM running). */
    default void onProcessKill() {
    }
}
