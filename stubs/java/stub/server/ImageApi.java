/*
 * Stand-in content server (stub.server), replacing the image hosts of the app's server: every
 * /img/NAME.png (and each /ID, the image host's 32-digit ids) is a small solid-colour PNG, its
 * colour taken from the name, drawn here.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class ImageApi implements Api {
    private static final int W = 64, H = 36;

    public boolean handle(Call call) throws IOException {
        if (!call.path.startsWith("/img/") && !call.path.matches("/[0-9A-F]{32}")) {
            return false;
        }
        call.send(200, "image/png", png(call.path.hashCode()));
        return true;
    }

    /** A W x H PNG of one colour (mid-tone, from seed). */
    static byte[] png(int seed) throws IOException {
        int r = 64 + (seed & 0x7f), g = 64 + ((seed >> 8) & 0x7f), b = 64 + ((seed >> 16) & 0x7f);
        byte[] raw = new byte[H * (1 + W * 3)];
        for (int y = 0, i = 0; y < H; y++) {
            raw[i++] = 0;
            for (int x = 0; x < W; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(W);
        h.writeInt(H);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        o.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
