/*
 * Makes PNG bytes of a given size in memory, or writes them to a path; every pixel is black, since
 * a new TYPE_INT_RGB image starts at zero.
 */
package com.gartetor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** PNG files for the tests, made with the JDK's image writer. */
public class TestImages {

    public static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    public static File png(String path, int width, int height) throws IOException {
        File file = new File(path);
        // The folders are made first, so callers can name a file inside a folder that does not
        // exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png(width, height));
        return file;
    }
}
