/*
 * Stand-in content server (stub.server), replacing the image hosts of the app's server: every
 * /img/NAME.png (and each /ID, the image host's 32-digit ids) is a small solid-colour PNG, its
 * colour taken from the name, drawn here; the multi-screen QR image multiscreen_qr_GUID.png that
 * /tv/multiscreen/qrcode names is a QR code (ZXing) of the pairing device's GUID, and the pay QR
 * image pay_qr_PSID_PSTYPE.png that /tv/pay/qrcode names one of what is to be paid.
 */
package stub.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class ImageApi implements Api {
    private static final int W = 64, H = 36;
    private static final String PAIRING_QR = "/img/multiscreen_qr_", PAY_QR = "/img/pay_qr_";
    private static final int QR_SIZE = 200;

    public boolean handle(Call call) throws IOException {
        if (!call.path.startsWith("/img/") && !call.path.matches("/[0-9A-F]{32}")) {
            return false;
        }
        String qr = call.path.startsWith(PAIRING_QR) ? PAIRING_QR : call.path.startsWith(PAY_QR) ? PAY_QR : null;
        if (qr != null && call.path.endsWith(".png")) {
            String text = call.path.substring(qr.length(), call.path.length() - ".png".length());
            call.send(200, "image/png", qr(text));
        } else {
            call.send(200, "image/png", png(call.path.hashCode()));
        }
        return true;
    }

    /** A QR_SIZE square PNG of the QR code of text, black on white. */
    static byte[] qr(String text) throws IOException {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        byte[] raw = new byte[m.getHeight() * (1 + m.getWidth() * 3)];
        for (int y = 0, i = 0; y < m.getHeight(); y++) {
            raw[i++] = 0;
            for (int x = 0; x < m.getWidth(); x++) {
                byte v = m.get(x, y) ? 0 : (byte) 0xff;
                raw[i++] = v;
                raw[i++] = v;
                raw[i++] = v;
            }
        }
        return png(m.getWidth(), m.getHeight(), raw);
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
        return png(W, H, raw);
    }

    /** An RGB PNG of width x height pixels from its rows (filter byte 0, then r, g, b per pixel). */
    private static byte[] png(int width, int height, byte[] raw) throws IOException {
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
        h.writeInt(width);
        h.writeInt(height);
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
