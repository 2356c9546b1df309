package com.sigmob.io.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopier 
{

    /**
     * Copies all data from the input stream to the output stream, using a buffer of the given size.
     *
     * @param input The stream to read from.
     * @param output The stream to write to.
     * @param bufferSize The size of the copy buffer in bytes.
     * @return The total number of bytes copied.
     * @throws IOException when something went wrong
     */
    public static long copy(final InputStream input, final OutputStream output, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long count = 0; 
        int n = 0;
        
        // Runs until end of stream. Neither stream is flushed or closed here; that is left to the
        // caller.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            // count is a long, so copies larger than 2 GB are still counted correctly.
            count += n;
        }
            
        return count;
    }
    
    /**
     * Copies all data from the input stream to the output stream. Uses a buffer size of 8024 bytes.
     *
     * @param input The stream to read from.
     * @param output The stream to write to.
     * @return The total number of bytes copied.
     * @throws IOException when something went wrong
     */
    public static long copy(final InputStream input, final OutputStream output) throws IOException {
    	// Delegates with the 8024-byte buffer size stated above.
    	return copy(input, output, 8024 );
    }

}
