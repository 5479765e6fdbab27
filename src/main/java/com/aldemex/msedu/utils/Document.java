/*
 * Opens a file in another app through ACTION_VIEW, wrapped in a chooser titled with the file name,
 * and grants the chosen app read access to the uri.
 */
package com.aldemex.msedu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class Document {

    /** Opens the file in an app that views its type (known from the file name's extension). */
    public static void openFile(Context context, String fileName, Uri uri) {
        // The name is encoded first so spaces do not stop getFileExtensionFromUrl from finding the
        // extension; "my notes.PDF" yields "pdf".
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName)).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, fileName);
        // NEW_TASK lets this start from a non-activity context, such as the application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
