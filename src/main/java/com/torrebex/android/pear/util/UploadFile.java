package com.torrebex.android.pear.util;

import java.util.Map;

/**
 * A file to upload as a multipart form: its name, mime type, bytes and the form fields sent
 * before it.
 */
public class UploadFile {

    private final String fileName;
    private final String mimeType;
    private final byte[] data;
    private final Map<String, String> formData;

    public UploadFile(String fileName, String mimeType, byte[] data, Map<String, String> formData) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.data = data;
        this.formData = formData;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getFormData() {
        return formData;
    }
}
