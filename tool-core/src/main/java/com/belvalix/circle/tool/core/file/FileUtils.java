package com.belvalix.circle.tool.core.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringJoiner;
import java.util.function.Consumer;

/**
 * @Description file read tool
 */
public interface FileUtils {

    /**
     * read text content.
     **/
    static String readText(InputStream inputStream) throws IOException {
        // Lines are joined with "\n", so "a\nb" comes back as "a\nb".
        StringJoiner builder = new StringJoiner("\n");
        readTextLine(inputStream, builder::add);
        return builder.toString();
    }

    /**
     * byLine read text content.
     **/
    static void readTextLine(InputStream inputStream, Consumer<String> executor)
            throws IOException {
        // The reader is closed in the finally block, which also closes the caller's stream, even
        // when the consumer throws.
        BufferedReader reader = null;
        try {
            // No charset is given, so bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                executor.accept(line);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

}
