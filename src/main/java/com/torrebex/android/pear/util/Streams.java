package com.torrebex.android.pear.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Streams {

    /**
     * Copies until the end of the input and flushes the output. Neither stream is closed, so a
     * ZipInputStream can go on to its next entry.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
