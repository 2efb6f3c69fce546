/*
 * Reads a whole input stream as text in the platform default charset and closes the stream
 * afterwards, whether or not reading worked.
 */
package by.briretor.paperama.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamReader {

	public static String readStream(InputStream stream) {
		String result = null;
		try {
			StringBuilder builder;
			BufferedReader reader;
			String line;

			builder = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(stream));
			// readLine drops line terminators, so "a\nb" comes back as "ab".
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			result = builder.toString();
		} catch (Exception e) {
			Logger.log("FileUtil", "can't read from stream", e);
			result = null;
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// Do nothing.
				}
			}
		}
		return result;
	}
}
