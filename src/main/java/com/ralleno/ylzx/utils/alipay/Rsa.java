/*
 * Signs and verifies text with SHA1withRSA using the JDK security classes. Keys arrive as Base64
 * text: a PKCS8 private key for sign and an X509 public key for doCheck. The content is hashed as
 * UTF-8 bytes, so both sides must use that encoding. Failures never throw: sign returns null and
 * doCheck returns false.
 */
package com.ralleno.ylzx.utils.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA签名与验签（SHA1withRSA，密钥与签名均为Base64）
 */
public class Rsa {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用 PKCS8 私钥签名，失败时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key text is Base64-decoded with DEFAULT flags, so line breaks inside it are
			// accepted.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM)
					.generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP gives the signature as one line with no newline characters.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用 X509 公钥验签
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			PublicKey pubKey = KeyFactory.getInstance(ALGORITHM).generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// A mismatch and any exception, such as a malformed signature, both end as false.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
