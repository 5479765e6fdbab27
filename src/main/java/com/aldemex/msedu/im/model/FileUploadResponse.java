package com.aldemex.msedu.im.model;

/**
 * The uploaded file's id and URL; file stays null when the upload failed.
 */
public class FileUploadResponse extends IMResult {

    private UploadedFile file;

    public UploadedFile getFile() {
        return file;
    }

    public static class UploadedFile {

        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
