// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate;

/**
 * Stand-in for the IM SDK's connection listener, told when the client gets connected (logged in)
 * or loses its connection (with an error code).
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
