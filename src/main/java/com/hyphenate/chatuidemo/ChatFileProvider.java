package com.hyphenate.chatuidemo;

import android.support.v4.content.FileProvider;

/**
 * Subclass with no changes, so a manifest can register its own provider entry.
 */
public class ChatFileProvider extends FileProvider{
}
