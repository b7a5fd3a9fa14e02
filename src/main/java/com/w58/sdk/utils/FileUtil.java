package com.w58.sdk.utils;

import android.content.Context;

import com.sdk58w.sdk.util.MgLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the W58 layer.
 */
public class FileUtil {
    /**
     * Returns the text of an asset file, trimmed, or null when it can't be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            MgLog.msg("asset " + fileName + " not read: " + e);
            return null;
        }
    }
}
