package my.app.engine.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

/**
 * 二维码工具类
 */
public class QrCodeUtils {

    /**
     * Width and height in pixels. The pixel buffer holds 500 * 500 = 250000 ints.
     */
    private static final int qrsize = 500;

    /**
     * 生成二维码
     *
     * @param c 上下文参数
     * @param code 二维码值
     * @return 二维码图片对象
     */
    public static Bitmap createBitmap(Context c, String code) {
        try {

            QRCodeWriter writer = new QRCodeWriter();

            // Returns null for a null or empty text.
            if (code == null || "".equals(code) || code.length() < 1) {
                return null;
            }

            // 把输入的文本转为二维码  
            writer.encode(code, BarcodeFormat.QR_CODE,
                    qrsize, qrsize);

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 is set so that non-ASCII text is encoded correctly.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(code,
                    BarcodeFormat.QR_CODE, qrsize, qrsize, hints);
            int[] pixels = new int[qrsize * qrsize];

            for (int y = 0; y < qrsize; y++) {
                for (int x = 0; x < qrsize; x++) {
                    if (bitMatrix.get(x, y)) {
                        // The buffer is row-major with index y * qrsize + x. Set modules become
                        // opaque black and the rest opaque white.
                        pixels[y * qrsize + x] = 0xff000000;
                    } else {
                        pixels[y * qrsize + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(qrsize, qrsize,
                    Bitmap.Config.ARGB_8888);

            // The stride equals the width because rows are packed without padding.
            bitmap.setPixels(pixels, 0, qrsize, 0, 0, qrsize, qrsize);
            // Overwrites code.jpg in the cache on every call. The saved path is discarded, and the
            // bitmap is returned even if saving fails.
            saveBitmapToCache(c, bitmap, "code.jpg");
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /***
     * 将bitmap文件保存到缓存
     *
     * @param c
     * @param bitmap
     * @param fileName
     * @return
     */
    public static String saveBitmapToCache(Context c, Bitmap bitmap, String fileName) {
        try {
            String cache = c.getCacheDir().toString() + "/";
            File file = new File(cache, fileName);
            // Any existing file is deleted first so that the new image fully replaces it.
            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // Returns the file's path, or null on any failure.
            return file.getPath();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
