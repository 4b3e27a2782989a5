package garteto.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JpegSaver {
    public static void saveJpeg(Bitmap bitmap, File file, int dpi) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        // Patches the density fields of the JFIF header in place. The JPEG must start with that
        // header.
        setJpegDensity(data, dpi);

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private static void setJpegDensity(byte[] jpegData, int densityDpi) {
        // 13th byte: units (0=none; 1=inches; 2=centimetres)
        // 14th & 15th bytes: Xdensity (dots per unit)
        // 16th & 17th bytes: Ydensity (dots per unit)
        jpegData[13] = 1;
        // The DPI is stored big-endian in 16 bits: 300 becomes bytes 1 and 44. Values above 65535
        // keep only their low 16 bits.
        jpegData[14] = (byte) (densityDpi >> 8);
        jpegData[15] = (byte) (densityDpi & 0xff);
        jpegData[16] = jpegData[14];
        jpegData[17] = jpegData[15];
    }
}
