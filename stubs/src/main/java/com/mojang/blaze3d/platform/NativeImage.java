// Stand-in for Minecraft's NativeImage: ARGB pixels in memory, read through javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * useCalloc is ignored, and the pixels live in a Java array rather than native memory as in
     * Minecraft.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        NativeImage read = new NativeImage(image.getWidth(), image.getHeight(), false);
        image.getRGB(0, 0, read.width, read.height, read.pixels, 0, read.width);
        return read;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** 0xAARRGGBB. */
    public int getPixel(int x, int y) {
        return pixels[y * width + x];
    }

    public void setPixel(int x, int y, int argb) {
        pixels[y * width + x] = argb;
    }

    /**
     * This frees nothing, unlike Minecraft, which releases the native pixel buffer.
     */
    @Override
    public void close() {
    }
}
