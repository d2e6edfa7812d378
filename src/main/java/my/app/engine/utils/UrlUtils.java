package my.app.engine.utils;

import java.security.MessageDigest;

public class UrlUtils {

	public static final String md5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// getBytes uses the platform default charset, so non-ASCII input hashes differently
			// across charsets. A null input is caught below and returns null.
			byte[] bytes = s.getBytes();
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];

			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				// The byte is sign-extended to an int. Shifting and masking with 0xf still yields
				// the high nibble. For example, byte -1 gives "ff".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			// Always 32 lowercase hex characters.
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

}
