/*
 * Carries one file record whose fields Gson maps to and from upper-case JSON keys. A second group
 * of fields repeats the seven attributes FILE_ID through HTTP_URL under keys prefixed
 * First_Frame_. All fifteen values are strings, sizes included, and each has a plain getter and
 * setter. equals and hashCode cover the same fifteen fields in the same order, so two records
 * match only when every field matches.
 */
package com.aldemex.msedu.model.bean;

import com.google.gson.annotations.SerializedName;

public class FileBean {

    @SerializedName("RELATIONSHIP_ID")
    private String relationshipId;
    @SerializedName("FILE_ID")
    private String fileId;
    @SerializedName("ORIGINAL_FILE_NAME")
    private String originalFileName;
    @SerializedName("FILE_NAME")
    private String fileName;
    /**
     * Held as a String, so any arithmetic on the size needs parsing and must cope with null or
     * non-numeric text.
     */
    @SerializedName("FILE_SIZE")
    private String fileSize;
    @SerializedName("FILE_PATH")
    private String filePath;
    @SerializedName("FILE_TYPE")
    private String fileType;
    @SerializedName("HTTP_URL")
    private String httpUrl;
    /**
     * These keys mix cases (First_Frame_ plus an upper-case name), and Gson matches keys
     * case-sensitively, so the JSON must use exactly this spelling for the fields to be filled.
     */
    @SerializedName("First_Frame_FILE_ID")
    private String firstFrameFileId;
    @SerializedName("First_Frame_ORIGINAL_FILE_NAME")
    private String firstFrameOriginalFileName;
    @SerializedName("First_Frame_FILE_NAME")
    private String firstFrameFileName;
    @SerializedName("First_Frame_FILE_SIZE")
    private String firstFrameFileSize;
    @SerializedName("First_Frame_FILE_PATH")
    private String firstFrameFilePath;
    @SerializedName("First_Frame_FILE_TYPE")
    private String firstFrameFileType;
    @SerializedName("First_Frame_HTTP_URL")
    private String firstFrameHttpUrl;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and looks the
        // same as the literal text "null".
        return "FileBean{" +
                "relationshipId='" + relationshipId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", originalFileName='" + originalFileName + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileType='" + fileType + '\'' +
                ", httpUrl='" + httpUrl + '\'' +
                ", firstFrameFileId='" + firstFrameFileId + '\'' +
                ", firstFrameOriginalFileName='" + firstFrameOriginalFileName + '\'' +
                ", firstFrameFileName='" + firstFrameFileName + '\'' +
                ", firstFrameFileSize='" + firstFrameFileSize + '\'' +
                ", firstFrameFilePath='" + firstFrameFilePath + '\'' +
                ", firstFrameFileType='" + firstFrameFileType + '\'' +
                ", firstFrameHttpUrl='" + firstFrameHttpUrl + '\'' +
                '}';
    }

    public String getRelationshipId() {
        return relationshipId;
    }

    public void setRelationshipId(String relationshipId) {
        this.relationshipId = relationshipId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getFirstFrameFileId() {
        return firstFrameFileId;
    }

    public void setFirstFrameFileId(String firstFrameFileId) {
        this.firstFrameFileId = firstFrameFileId;
    }

    public String getFirstFrameOriginalFileName() {
        return firstFrameOriginalFileName;
    }

    public void setFirstFrameOriginalFileName(String firstFrameOriginalFileName) {
        this.firstFrameOriginalFileName = firstFrameOriginalFileName;
    }

    public String getFirstFrameFileName() {
        return firstFrameFileName;
    }

    public void setFirstFrameFileName(String firstFrameFileName) {
        this.firstFrameFileName = firstFrameFileName;
    }

    public String getFirstFrameFileSize() {
        return firstFrameFileSize;
    }

    public void setFirstFrameFileSize(String firstFrameFileSize) {
        this.firstFrameFileSize = firstFrameFileSize;
    }

    public String getFirstFrameFilePath() {
        return firstFrameFilePath;
    }

    public void setFirstFrameFilePath(String firstFrameFilePath) {
        this.firstFrameFilePath = firstFrameFilePath;
    }

    public String getFirstFrameFileType() {
        return firstFrameFileType;
    }

    public void setFirstFrameFileType(String firstFrameFileType) {
        this.firstFrameFileType = firstFrameFileType;
    }

    public String getFirstFrameHttpUrl() {
        return firstFrameHttpUrl;
    }

    public void setFirstFrameHttpUrl(String firstFrameHttpUrl) {
        this.firstFrameHttpUrl = firstFrameHttpUrl;
    }

    /**
     * Value equality over all fifteen fields, where a null field equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // plain FileBean, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        FileBean fileBean = (FileBean) o;

        // Each test is a null-safe comparison: when this side is null the other must be null too,
        // otherwise String.equals decides. The first mismatch returns false at once.
        if (relationshipId != null ? !relationshipId.equals(fileBean.relationshipId) : fileBean.relationshipId != null)
            return false;
        if (fileId != null ? !fileId.equals(fileBean.fileId) : fileBean.fileId != null)
            return false;
        if (originalFileName != null ? !originalFileName.equals(fileBean.originalFileName) : fileBean.originalFileName != null)
            return false;
        if (fileName != null ? !fileName.equals(fileBean.fileName) : fileBean.fileName != null)
            return false;
        if (fileSize != null ? !fileSize.equals(fileBean.fileSize) : fileBean.fileSize != null)
            return false;
        if (filePath != null ? !filePath.equals(fileBean.filePath) : fileBean.filePath != null)
            return false;
        if (fileType != null ? !fileType.equals(fileBean.fileType) : fileBean.fileType != null)
            return false;
        if (httpUrl != null ? !httpUrl.equals(fileBean.httpUrl) : fileBean.httpUrl != null)
            return false;
        if (firstFrameFileId != null ? !firstFrameFileId.equals(fileBean.firstFrameFileId) : fileBean.firstFrameFileId != null)
            return false;
        if (firstFrameOriginalFileName != null ? !firstFrameOriginalFileName.equals(fileBean.firstFrameOriginalFileName) : fileBean.firstFrameOriginalFileName != null)
            return false;
        if (firstFrameFileName != null ? !firstFrameFileName.equals(fileBean.firstFrameFileName) : fileBean.firstFrameFileName != null)
            return false;
        if (firstFrameFileSize != null ? !firstFrameFileSize.equals(fileBean.firstFrameFileSize) : fileBean.firstFrameFileSize != null)
            return false;
        if (firstFrameFilePath != null ? !firstFrameFilePath.equals(fileBean.firstFrameFilePath) : fileBean.firstFrameFilePath != null)
            return false;
        if (firstFrameFileType != null ? !firstFrameFileType.equals(fileBean.firstFrameFileType) : fileBean.firstFrameFileType != null)
            return false;
        // The last field's comparison is returned directly instead of being tested for a mismatch.
        return firstFrameHttpUrl != null ? firstFrameHttpUrl.equals(fileBean.firstFrameHttpUrl) : fileBean.firstFrameHttpUrl == null;

    }

    /**
     * Must hash exactly the fields equals compares. A field that was hashed but not compared would
     * let two equal records get different hashes.
     */
    @Override
    public int hashCode() {
        // Polynomial hash in which each step multiplies the running result by 31 and adds the next
        // field's hash, a null field counts as 0, and int overflow wraps. For example, all fields
        // null gives 0, and only firstFrameHttpUrl = "a" gives 97, because the last field is added
        // after the final multiply.
        int result = relationshipId != null ? relationshipId.hashCode() : 0;
        result = 31 * result + (fileId != null ? fileId.hashCode() : 0);
        result = 31 * result + (originalFileName != null ? originalFileName.hashCode() : 0);
        result = 31 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 31 * result + (fileSize != null ? fileSize.hashCode() : 0);
        result = 31 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 31 * result + (fileType != null ? fileType.hashCode() : 0);
        result = 31 * result + (httpUrl != null ? httpUrl.hashCode() : 0);
        result = 31 * result + (firstFrameFileId != null ? firstFrameFileId.hashCode() : 0);
        result = 31 * result + (firstFrameOriginalFileName != null ? firstFrameOriginalFileName.hashCode() : 0);
        result = 31 * result + (firstFrameFileName != null ? firstFrameFileName.hashCode() : 0);
        result = 31 * result + (firstFrameFileSize != null ? firstFrameFileSize.hashCode() : 0);
        result = 31 * result + (firstFrameFilePath != null ? firstFrameFilePath.hashCode() : 0);
        result = 31 * result + (firstFrameFileType != null ? firstFrameFileType.hashCode() : 0);
        result = 31 * result + (firstFrameHttpUrl != null ? firstFrameHttpUrl.hashCode() : 0);
        // Setters can change any field after the hash is taken. A record stored as a HashMap key
        // or in a HashSet must not be modified there, or lookups by its new hash will miss it.
        return result;
    }
}
