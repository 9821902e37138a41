/*
 * Declares one boolean-returning method taking a stream, expected size and URL.
 */
package com.torrebex.android.feed;

import java.io.InputStream;

public interface StreamSaver {
	public boolean saveStream(InputStream in, int expectedSize, String url);
}
