/*
 * Opens a FileInputStream on a File kept in the request arguments; the factories store the File as
 * a Serializable, and execute reads it back and opens it, turning a FileNotFoundException into a
 * ResponseError.
 */
package com.ellaza.asyncrequest.requests.stream;

import androidx.annotation.NonNull;

import com.ellaza.asyncrequest.Request;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Request that can return {@link FileInputStream} instance from {@link File}
 */
public class FileInputStreamRequest extends Request<FileInputStream> {
    private static final String KEY_FILE = "FILE";

    public static FileInputStreamRequest fromFilePath(String file) {
        return fromFile(new File(file));
    }

    public static FileInputStreamRequest fromFile(File inputFile) {
        // A null File is rejected when the request is built, not later when execute runs.
        if (inputFile == null)
            throw new IllegalArgumentException();

        FileInputStreamRequest request = new FileInputStreamRequest();
        request.getRequestArguments().putSerializable(KEY_FILE, inputFile);
        return request;
    }

    public FileInputStreamRequest() {
    }

    @Override
    public FileInputStream execute(@NonNull RequestContext context) throws ResponseError, RequestCanceledException {
        File file = (File) getRequestArguments().getSerializable(KEY_FILE);
        try {
            // An open stream is handed to the caller; nothing here closes it.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new ResponseError(e);
        }
    }
}
