/*
 * Wraps an HTTP response whose headers, code and body stream come from a subclass, and adds cached
 * access to the body as bytes or as text. getContent and getString share three fields: the byte
 * cache, the decoded text and the charset that text was decoded with. Once either form is cached
 * the other is derived from it, so across these calls the body stream is read at most once.
 * toString prints code, headers and a body trimmed to 512 characters.
 */
package com.ellaza.asyncrequest.requests.http;

import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.ellaza.asyncrequest.util.DebugUtils;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

public abstract class HttpResult implements Closeable, DebugUtils.Debuggable {

    private String mTextContent;
    private byte[] mContent;
    private String mTextCharset;

    @Override
    public String getDebugTag() {
        return "HttpResult";
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    public abstract Map<String, String> getHeaders() throws ResponseError, RequestCanceledException;

    public abstract int getCode() throws ResponseError, RequestCanceledException;

    public abstract InputStream getStream() throws ResponseError, RequestCanceledException;

    /**
     * The first call fills the cache; later calls return the same array.
     */
    public byte[] getContent() throws ResponseError, RequestCanceledException {
        if (mContent == null) {
            readContent();
        }
        return mContent;
    }

    /**
     * Decodes again only when the charset differs; e.g. getString("UTF-8") twice decodes once, and
     * a following getString("ISO-8859-1") turns the UTF-8 text back into bytes and decodes those.
     */
    public String getString(String charset) throws ResponseError, RequestCanceledException {
        if (mTextCharset == null || !mTextCharset.equals(charset)) {
            readText(charset);
        }
        return mTextContent;
    }

    public String getString() throws ResponseError, RequestCanceledException {
        return getString("UTF-8");
    }

    private void readContent() throws ResponseError, RequestCanceledException {
        // When text is already cached, bytes are rebuilt from it with its charset instead of
        // reading the stream again.
        if (mTextCharset == null) {
            try {
                mContent = CommonUtils.streamToBytes(getStream());
            } catch (IOException e) {
                throw new ResponseError(e);
            }
        } else {
            try {
                mContent = mTextContent.getBytes(mTextCharset);
            } catch (UnsupportedEncodingException e) {
                throw new ResponseError(e);
            }
        }
    }

    private void readText(String charset) throws ResponseError, RequestCanceledException {
        // Before decoding with a different charset, the old text is turned back into bytes,
        // because the stream is not read twice.
        if (mTextCharset != null && mContent == null) {
            readContent();
        }

        InputStream inputStream = null;
        if (mContent == null) {
            inputStream = getStream();
        } else {
            inputStream = new ByteArrayInputStream(mContent);

        }

        try {
            // The "\\A" delimiter makes next() return the whole input as one token. An empty body
            // yields no token, so the text is then an empty string.
            Scanner s = new Scanner(inputStream, charset).useDelimiter("\\A");
            mTextContent = s.hasNext() ? s.next() : "";
            mTextCharset = charset;
        } finally {
            // Closes whichever source was used, the response stream or the byte-array copy.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        try {
            Map<String, String> headers = getHeaders();
            String body = getString();
            if (body != null && body.length() > 512) {
                body = body.substring(0, 512) + "...";
            }
            return String.format(
                    Locale.getDefault(), "HttpResult[code=%d, body=%s, headers=%s]",
                    getCode(), body, headers
            );
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }
}
