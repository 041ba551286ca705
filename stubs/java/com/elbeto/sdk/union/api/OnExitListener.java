// Stand-in for the union SDK host's API (com.elbeto.sdk.union.api): the exit listener the host
// passes to AbsSDKPlugin.exit. The plug-in never calls it, so it declares nothing.
package com.elbeto.sdk.union.api;

public interface OnExitListener {
}
