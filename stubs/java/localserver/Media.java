/*
 * Part of the local server (LocalServer), the stand-in for the app's content server and the ad
 * SDK's server: makes the small real media files that the server's data names, by the type each
 * file name gives (.png image, .wav audio, .mp4 video container, .apk package).
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    /** Audio sample rate: 8 kHz, 8-bit mono. */
    static final int RATE = 8000;

    /** Solid colours that tell the placeholders apart; a file's name picks one. */
    private static final int[] COLOURS = {0xE53935, 0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0x00ACC1, 0x6D4C41, 0xD81B60};

    private Media() {
    }

    /** The file for a name, or null when its type is none of the four. */
    static byte[] make(String name) throws IOException {
        int hash = name.hashCode() & 0x7fffffff;
        if (name.endsWith(".png")) {
            return png(72, 128, COLOURS[hash % COLOURS.length]);
        } else if (name.endsWith(".wav")) {
            return wav(1 + hash % 3, 330 + hash % 5 * 110);
        } else if (name.endsWith(".mp4")) {
            return mp4();
        } else if (name.endsWith(".apk")) {
            return apk(name);
        }
        return null;
    }

    /** Length in milliseconds of a WAV file that wav() made. */
    static int wavMillis(byte[] wav) {
        return (int) ((wav.length - 44) * 1000L / RATE);
    }

    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            pixels.write(0); // filter type of the row: none
            for (int x = 0; x < width; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed)) {
            pixels.writeTo(deflater);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // 8-bit RGB, no interlace.
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", packed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** A tone of the given length and pitch as PCM WAV. */
    static byte[] wav(int seconds, int hertz) {
        int samples = seconds * RATE;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 90 * Math.sin(2 * Math.PI * hertz * i / RATE)));
        }
        return b.array();
    }

    /** An ISO base media file: a file type box and a movie box holding only its header. */
    static byte[] mp4() {
        ByteBuffer b = ByteBuffer.allocate(24 + 116);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII));
        // mvhd version 0: times, timescale 1000, duration 0, rate 1.0, volume 1.0, unity matrix, next track 1.
        b.putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII)).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0)
                .putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        b.putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000);
        b.put(new byte[24]).putInt(1);
        return b.array();
    }

    /** A zip package with one text entry, standing for an upgrade package. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Upgrade package " + name + " of the local server.\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
