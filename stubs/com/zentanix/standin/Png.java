/*
 * Part of the stand-in for the shop's server (not available): draws the pictures of the games
 * and ads it seeds (a plain PNG encoder over java.util.zip, so no AWT is needed): a tile in
 * the given colour with a lighter diagonal band and a darker frame.
 */
package com.zentanix.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    private Png() {
    }

    /** A width x height RGB picture in colour rgb (0xRRGGBB). */
    static byte[] tile(int width, int height, int rgb) {
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        byte[] raw = new byte[height * (1 + width * 3)];
        int k = 0;
        int frame = Math.max(2, Math.min(width, height) / 25);
        for (int y = 0; y < height; y++) {
            raw[k++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                int rr = r, gg = g, bb = b;
                int d = (x + y) % (width + height);
                if (d > (width + height) / 3 && d < (width + height) / 2) {
                    rr = lighter(rr); gg = lighter(gg); bb = lighter(bb);
                }
                if (x < frame || y < frame || x >= width - frame || y >= height - frame) {
                    rr = rr * 2 / 3; gg = gg * 2 / 3; bb = bb * 2 / 3;
                }
                raw[k++] = (byte) rr;
                raw[k++] = (byte) gg;
                raw[k++] = (byte) bb;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(width);
            h.writeInt(height);
            h.writeByte(8); // bit depth
            h.writeByte(2); // colour type: RGB
            h.writeByte(0);
            h.writeByte(0);
            h.writeByte(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
                z.write(raw);
            }
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int lighter(int c) {
        return c + (255 - c) / 3;
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
