/*
 * Captcha picture of the shop backend stand-in: draws a digit code as a PNG with a built-in 5x7
 * bitmap font scaled up (no java.awt fonts, which a bare CI machine may lack).
 */
package backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class Captcha {
    /** Digits 0-9, seven rows each, the low five bits of a row being its pixels (bit 4 leftmost). */
    private static final int[][] FONT = {
            {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E},
            {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
            {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F},
            {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
            {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02},
            {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
            {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E},
            {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
            {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E},
            {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C},
    };
    private static final int SCALE = 5;
    private static final int GAP = 2 * SCALE;
    private static final int MARGIN = 3 * SCALE;
    private static final int BACKGROUND = 0xF4F1E8;
    private static final int INK = 0x1E2A4A;

    private Captcha() {
    }

    /** A PNG showing the digits of code; other characters are left blank. */
    static byte[] png(String code) {
        int width = 2 * MARGIN + code.length() * 5 * SCALE + (code.length() - 1) * GAP;
        int height = 2 * MARGIN + 7 * SCALE;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, BACKGROUND);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            int left = MARGIN + i * (5 * SCALE + GAP);
            int[] rows = FONT[c - '0'];
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if ((rows[row] & (0x10 >> col)) != 0) {
                        fill(image, left + col * SCALE, MARGIN + row * SCALE);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void fill(BufferedImage image, int x0, int y0) {
        for (int y = y0; y < y0 + SCALE; y++) {
            for (int x = x0; x < x0 + SCALE; x++) {
                image.setRGB(x, y, INK);
            }
        }
    }
}
