/*
 * Holds one image name from the assets root and decodes it into a Bitmap as soon as it is built,
 * so getBitmap does no further work. If reading fails, the stack trace is printed and the bitmap
 * stays null.
 */
package com.evmeren.succulentspad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ThemeItem {
    private String fileName;
    private Context context;
    private Bitmap bitmap;

    public ThemeItem(Context context, String fileName) {
        this.fileName = fileName;
        this.context = context;
        loadBitmap();

    }

    /**
     * The name is opened relative to the assets root, matching the names from MainActivity's
     * assetManager.list("").
     */
    private Bitmap readBitmap(String fileName) throws IOException {
        // Read the file from assets folder
        InputStream raw = context.getAssets().open(fileName);
        Bitmap decoded = BitmapFactory.decodeStream(raw);
        raw.close();
        return decoded;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Public, so a caller can decode the file again and replace the held bitmap.
     */
    public void loadBitmap() {
        try {
            bitmap = readBitmap(getFileName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
