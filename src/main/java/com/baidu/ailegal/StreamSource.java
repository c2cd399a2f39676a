/*
 * Abstracts a source that opens an InputStream and reports a size.
 */
package com.baidu.ailegal;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
    InputStream openStream() throws IOException;

    long size();
}
