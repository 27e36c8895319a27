/*
 * Reads a bundled asset into a String in 4 KB chunks and decodes it as UTF-8. A failure to open or
 * read yields an empty string.
 */
package prmt.fx678.fina.gold.jiaoyu.m225.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetReader {

    /** The text of a bundled asset (UTF-8), or "" when it can't be read. */
    public static String readText(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, and the loop stops on any count not above
            // 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing asset and an empty one both give "".
            return "";
        }
    }
}
