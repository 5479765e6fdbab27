// Stand-in for the IM SDK (com.hyphenate): called members only; its data lives in the stand-in server (PROTOCOL.md).
package com.hyphenate.chat;

import java.io.File;

/**
 * Stand-in for the IM SDK's body of a plain file.
 */
public class EMNormalFileMessageBody extends EMFileMessageBody {

    public EMNormalFileMessageBody(File file) {
        super(file.getAbsolutePath());
    }
}
