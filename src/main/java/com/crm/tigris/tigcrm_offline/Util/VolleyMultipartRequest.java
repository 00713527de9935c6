/*
 * Builds a Volley request whose body is assembled in memory as multipart/form-data and whose reply
 * is handed to the listener as the raw NetworkResponse. Volley calls getBodyContentType and
 * getBody. Both use the one boundary field, so the header and the body always agree for a given
 * request object. getBody pulls the text fields from getParams() and the files from getByteData(),
 * which subclasses override. parseNetworkResponse wraps the reply with its cache headers, and
 * deliverResponse passes it on, or drops it when no listener was given.
 */
package com.crm.tigris.tigcrm_offline.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A request whose body is multipart/form-data: one text part for each entry of getParams() and
 * one file part for each entry of getByteData(). The raw NetworkResponse is handed to the
 * listener. Callers that send JSON instead override getBody() and getHeaders().
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    private final String twoHyphens = "--";
    private final String lineEnd = "\r\n";
    /**
     * Fixed when the object is created, so every part of one body and its Content-Type header
     * share the same token; two requests built in the same millisecond get equal boundaries.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();

    private Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url,
                                  Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    @Override
    public String getBodyContentType() {
        // No space after the semicolon; the value must match the delimiter lines written in
        // getBody, which prefix this boundary with two hyphens.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Parts are written in a fixed order: all text fields, then all file parts, then the
        // closing delimiter. With no params and no files the body is only the closing line, "--" +
        // boundary + "--\r\n".
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is delimiter, disposition header, blank line, value. For
                    // example, a param name=A gives "--apiclient-<ms>\r\nContent-Disposition:
                    // form-data; name=\"name\"\r\n\r\nA\r\n".
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
                    write(bos, lineEnd);
                    // The value is concatenated as a string, so a null value is written as the
                    // text "null".
                    write(bos, entry.getValue() + lineEnd);
                }
            }

            Map<String, DataPart> data = getByteData();
            if (data != null) {
                for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                    DataPart dataFile = entry.getValue();
                    write(bos, twoHyphens + boundary + lineEnd);
                    write(bos, "Content-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"; filename=\"" + dataFile.getFileName() + "\"" + lineEnd);
                    // The Content-Type line is written only when the type has non-blank text; a
                    // null or whitespace-only type leaves the header out of the part.
                    if (dataFile.getType() != null && !dataFile.getType().trim().isEmpty()) {
                        write(bos, "Content-Type: " + dataFile.getType() + lineEnd);
                    }
                    write(bos, lineEnd);
                    // A null content still produces a part with an empty payload, framed by the
                    // blank line and the trailing line end.
                    if (dataFile.getContent() != null) {
                        bos.write(dataFile.getContent());
                    }
                    write(bos, lineEnd);
                }
            }

            // The final delimiter carries two extra hyphens after the boundary, which ends the
            // multipart body.
            write(bos, twoHyphens + boundary + twoHyphens + lineEnd);
            return bos.toByteArray();
        } catch (IOException e) {
            // On an IOException the stack trace is printed and the method falls through to return
            // null, so Volley sends no body.
            e.printStackTrace();
        }
        return null;
    }

    private void write(ByteArrayOutputStream bos, String text) throws IOException {
        // Every header and text value is encoded with the request's params encoding; the file
        // bytes go in unencoded through bos.write.
        bos.write(text.getBytes(getParamsEncoding()));
    }

    /**
     * The file parts of the body, keyed by form field name.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Returning null here means the body has only the text parts and the closing delimiter.
        return null;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any exception thrown while the cache headers are read is turned into a ParseError,
            // which Volley routes to the error listener.
            return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // A request built with a null listener still runs; its successful reply is just dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    /**
     * One file part: its file name, content and content type.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        /**
         * The three values are stored as given, with no copy or check; getBody later tolerates a
         * null content or type.
         */
        public DataPart(String name, byte[] data, String mimeType) {
            fileName = name;
            content = data;
            type = mimeType;
        }

        public String getFileName() {
            return fileName;
        }

        public byte[] getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
