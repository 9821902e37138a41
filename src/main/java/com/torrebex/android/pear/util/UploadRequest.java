/*
 * Builds a Volley POST whose body is a multipart/form-data document. The UploadFile's form fields
 * come first as text parts, then its bytes as one part named "file", and the end boundary closes
 * it. The same random boundary appears in the content type and between the parts. On success the
 * unparsed NetworkResponse goes straight to the listener.
 */
package com.torrebex.android.pear.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * POSTs an UploadFile as multipart/form-data: each form field, then the file under "file". The
 * raw network response goes to the listener.
 */
public class UploadRequest extends Request<NetworkResponse> {

    private final UploadFile uploadFile;
    private final Response.Listener<NetworkResponse> listener;
    /**
     * The boundary is random per request so it is unlikely to occur inside the file bytes;
     * stripping the dashes leaves 32 hex characters after the prefix.
     */
    private final String boundary = "----upload" + UUID.randomUUID().toString().replace("-", "");

    public UploadRequest(String url, UploadFile uploadFile, Response.Listener<NetworkResponse> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.uploadFile = uploadFile;
        this.listener = listener;
    }

    @Override
    public String getBodyContentType() {
        // The server splits the body on this boundary, so it must match the one getBody writes.
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> fields = uploadFile.getFormData();
            // With no form data the body holds only the file part.
            if (fields != null) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                    write(out, field.getValue() + "\r\n");
                }
            }
            // Each part opens with --boundary and CRLF, then its headers, a blank line and its
            // content.
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"file\"; filename=\"" + uploadFile.getFileName() + "\"\r\n");
            write(out, "Content-Type: " + uploadFile.getMimeType() + "\r\n\r\n");
            out.write(uploadFile.getData());
            // The leading CRLF ends the file content, and the trailing -- marks this as the last
            // boundary.
            write(out, "\r\n--" + boundary + "--\r\n");
        } catch (IOException e) {
            // On failure, whatever was written so far is still returned as the body.
            Logger.log("UploadRequest", "Could not build the upload body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Caching is decided from the response's own headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
