package mma.security.component.certificate.obj;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import mma.security.component.http.HttpsUtil;

/**
 * 证书与公钥相关的常量及转换工具
 */
public class CertificateObj {
	/**
	 * 证书主体中的通用名称字段
	 */
	public static final String mCOMMON_NAME = "CN";
	/**
	 * 超时时间（毫秒）
	 */
	public static final int mTIMEOUT = 30 * 1000;
	/**
	 * HTTPS端口
	 */
	public static final int mHTTPS_PORT = 443;
	
	/**
	 * 签名提供者
	 */
	public static final String mSIGN_PROVIDER = "BC";
	/**
	 * 签名算法
	 */
	public static final String mSIGN_ALGORITHM = "SHA256withRSA";
	/**
	 * 公钥算法
	 */
	public static final String mPUBLICKEY_ALGORITHM = "RSA";
	public static final String mEXTRA_DATA = "mExtraData";
	/**
	 * assets 中 *.key 格式的公钥文件名
	 */
	public static final String mPublicKeyName_key = "public.key";
	/**
	 * assets 中 *.pem 格式的公钥文件名
	 */
	public static final String mPublicKeyName_pem = "public.pem";
	
	/**
	 * 加密算法
	 */
	public static final String mCIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	public static final String mRenewCertificateName = "RenewCA.cer";
	
	/**
	 * Convert Base64 String to Certificate Object
	 * @param base64String Base64编码字符串
	 * @return Certificate对象，若无法转换为Certificate对象则返回null
	 */
	static Certificate ConvertBase64String2Certificate(String base64String){
		// Null, empty, undecodable Base64, or bytes that are not a serialized X509Certificate all
		// give null; no exception escapes.
		Certificate result = null;
		if(base64String == null || "".equals(base64String)){
			return result;
		}
		try{
			// The decoded bytes must be a Java serialization stream as written by
			// ConvertCertificate2Base64String, not a raw DER certificate.
			byte[] byteArray = Base64.decode(base64String, Base64.DEFAULT);
			if(byteArray != null){
				result = ConvertByteArray2Certificate(byteArray);
			}
		}catch(Exception ex){
			//ignore
		}
		return result;
	}
	/**
	 * Convert Byte Array to Certificate Object
	 * @param byteArray 字节数组
	 * @return Certificate对象，若无法转换为Certificate对象则返回null
	 */
	static Certificate ConvertByteArray2Certificate(byte[] byteArray){
		Certificate result = null;
		if(byteArray == null){
			return result;
		}
		ObjectInputStream objIn = null;
		ByteArrayInputStream byteIn = null;
		try{
			byteIn = new ByteArrayInputStream(byteArray);
			objIn = new ObjectInputStream(byteIn);
			// A serialized object of any other class throws ClassCastException, which the generic
			// catch turns into null.
			result = (X509Certificate)objIn.readObject();
		}catch(IOException ex){
			//ignore
		}catch(Exception ex){
		}finally{
			try{
				if (objIn != null){
					objIn.close();
				}
			}catch(IOException ex2){
			}
			try{
				if (byteIn != null){
					byteIn.close();
				}
			}catch(IOException ex3){
			}
		}
		return result;
	}
	/**
	 * Convert Certificate Object to Base64 String
	 * @param certificateObj Certificate对象
	 * @return Base64编码字符串，若无法转换为Base64编码字符串则返回""
	 */
	static String ConvertCertificate2Base64String(Certificate certificateObj){
		// Unlike the other converters, failure here yields an empty string, never null.
		String result = "";
		if(certificateObj == null){
			return result;
		}
		try{
			byte[] byteArray = ConvertCertificate2ByteArray(certificateObj);
			if(byteArray != null){
				result = Base64.encodeToString(byteArray, Base64.DEFAULT);
			}
		}catch(Exception ex){
			//ignore
		}
		return result;
	}
	/**
	 * Convert Certificate Object to Byte Array
	 * @param certificateObj Certificate对象
	 * @return 字节数组，若无法转换为字节数组则返回null
	 */
	static byte[] ConvertCertificate2ByteArray(Certificate certificateObj){
		byte[] result = null;
		if(certificateObj == null){
			return result;
		}
		ObjectOutputStream objOut = null;
		ByteArrayOutputStream byteOut = null;
		try{
			// This is Java object serialization, not the getEncoded DER form, so only
			// ConvertByteArray2Certificate reads the result back.
			byteOut = new ByteArrayOutputStream();
			objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(certificateObj);
			result = byteOut.toByteArray();
		}catch(IOException ex){
		}catch(Exception ex){
		}finally{
			try{
				if (objOut != null){
					objOut.close();
				}
			}catch(IOException ex2){
			}
			try{
				if (byteOut != null){
					byteOut.close();
				}
			}catch(IOException ex3){
			}
		}
		return result;
	}
	
	/**
	 * Convert Certificate Object to InputStream Object
	 * @param certificateObj Certificate对象
	 * @return InputStream对象，若无法转换为InputStream对象则返回null
	 */
	static public InputStream ConvertCertificate2InputStream(Certificate certificateObj){
		InputStream result = null;
		if(certificateObj == null){
			return result;
		}
		try{
			// Uses the DER bytes from getEncoded rather than Java serialization, so this stream
			// does not match the ConvertCertificate2ByteArray format.
			byte[] byteArray = certificateObj.getEncoded();
			if(byteArray != null){
				result = new ByteArrayInputStream(byteArray);
			}
		}catch(Exception ex3){
		}
		return result;
	}
	
	/**
	 * Convert InputStreamObject to Certificate Object
	 * @param certificateInputStreamObj InputStream对象
	 * @return Certificate对象，若无法转换为Certificate对象则返回null
	 */
	static public Certificate ConvertInputStream2Certificate(InputStream certificateInputStreamObj){
		Certificate result = null;
		if(certificateInputStreamObj == null){
			return result;
		}
		try {
			// Any exception from the parse is swallowed and reported as null.
			result = HttpsUtil.GetCertificateFromInputStream(certificateInputStreamObj);
		}catch(Exception ex3){
		}
		return result;
	}
	
	/**
	 * Get Certificate Object，与ConvertInputStream2Certificate相同
	 * @param certificateInputStreamObj InputStream对象
	 * @return Certificate对象，若无法转换为Certificate对象则返回null
	 */
	static public Certificate GetCertificateFromInputStream(InputStream certificateInputStreamObj){
		return ConvertInputStream2Certificate(certificateInputStreamObj);
	}
	
	/**
	 * Get PublicKey
	 * @param context 上下文
	 * @return PublicKey对象，若未取到PublicKey对象则返回null
	 */
	public static RSAPublicKey GetPublicKey(Context context){
		// Always reads the asset named public.key.
		return GetPublicKeyByKey(context, mPublicKeyName_key);
	}
	
	/**
	 * 取PublicKey
	 * @param context Context Object
	 * @param fileName 仅按扩展名（.key或.pem）选择读取 assets 中对应的默认公钥文件
	 * @return PublicKey对象，若未取到PublicKey对象则返回null
	 */
	public static RSAPublicKey GetPublicKey(Context context, String fileName){
		if(fileName == null || "".equals(fileName)){
			return null;
		}
		// The extension only picks the format, case-insensitively; the asset opened is always the
		// fixed public.key or public.pem, never fileName itself. Other extensions give null.
		if(fileName.toLowerCase().endsWith(".key")){
			return GetPublicKeyByKey(context, mPublicKeyName_key);
		}else if(fileName.toLowerCase().endsWith(".pem")){
			return GetPublicKeyByPem(context, mPublicKeyName_pem);
		}else{
			return null;
		}
	}
	
	/**
	 * Get PublicKey By *.key Certificate File
	 * @param context 上下文
	 * @param fileName 服务器公钥证书名称（必须为*.key格式）
	 * @return PublicKey对象，若未取到PublicKey对象则返回null
	 */
	private static RSAPublicKey GetPublicKeyByKey(Context context, String fileName){
		RSAPublicKey result = null;
		
		InputStream in = null;
		ByteArrayOutputStream out = null;
		try{
				in = context.getAssets().open(fileName);  
				out = new ByteArrayOutputStream();  
			    byte[] buffer = new byte[1024];   
			    int len = -1;  
			    // The whole asset is buffered in 1024-byte chunks; its bytes must be a DER X.509
			    // SubjectPublicKeyInfo, as X509EncodedKeySpec expects.
			    while ((len = in.read(buffer)) != -1) {  
			        out.write(buffer, 0, len);  
			    }  
			    byte[] encodedPublicKey = out.toByteArray();
			    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedPublicKey));
				// Any read or parse failure leaves result null; no exception reaches the caller.
				result = (RSAPublicKey)publicKey;
			}catch(IOException ex){
			}catch(InvalidKeySpecException ex){
			}catch(NoSuchAlgorithmException ex){
			}catch(Exception ex){
			}finally{
				try{
					if (out != null){
						out.close();
					}
					if (in != null){
						in.close();
					}
				}catch(Exception ex){
				}
			}
		return result;
	}
	
	/**
	 * Get PublicKey By *.pem Certificate File
	 * @param context 上下文
	 * @param fileName 服务器公钥证书名称（必须为*.pem格式）
	 * @return PublicKey对象，若未取到PublicKey对象则返回null
	 */
	private static RSAPublicKey GetPublicKeyByPem(Context context, String fileName){
		RSAPublicKey result = null;
		InputStream in = null;
		BufferedReader reader = null;
		
		try{
				in = context.getAssets().open(fileName);
				reader = new BufferedReader(new InputStreamReader(in));
			    StringBuilder Base64publicKey = new StringBuilder();   
			    boolean isPkcs1 = false;
			    for(String str; (str = reader.readLine()) != null; ){  
	            	// The "-----BEGIN ...-----" and "-----END ...-----" lines are dropped; every other
	            	// line is kept as Base64 body. "BEGIN RSA PUBLIC KEY" marks a PKCS#1 body.
	            	if(str.startsWith("-----")){
	            		isPkcs1 |= str.contains("BEGIN RSA");
	            		continue;
	            	}
	            	Base64publicKey.append(str).append('\n');  
			    }  
			    // "BEGIN PUBLIC KEY" has an X.509 SubjectPublicKeyInfo body, as .key files do.
			    byte[] encodedPublicKey = Base64.decode(Base64publicKey.toString(), Base64.DEFAULT);
				KeyFactory keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(isPkcs1 ? ReadPkcs1PublicKeySpec(encodedPublicKey) : new X509EncodedKeySpec(encodedPublicKey));
				// Any read, decode or key failure leaves result null; no exception reaches the
				// caller.
				result = (RSAPublicKey)publicKey;
			}catch(IOException ex){
			}catch(NoSuchAlgorithmException ex){
			}catch(InvalidKeySpecException ex){
			}catch(Exception ex){
			}finally{
				try{
					if (reader != null){
						reader.close();
					}
					if (in != null){
						in.close();
					}
				}catch(Exception ex){
				}
			}
		return result;
	}

	/**
	 * Reads a PKCS#1 RSAPublicKey, SEQUENCE { INTEGER modulus, INTEGER publicExponent }.
	 */
	private static RSAPublicKeySpec ReadPkcs1PublicKeySpec(byte[] der) throws IOException{
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(der));
		ReadDerLength(in);
		BigInteger modulus = new BigInteger(ReadDerValue(in));
		BigInteger publicExponent = new BigInteger(ReadDerValue(in));
		return new RSAPublicKeySpec(modulus, publicExponent);
	}

	/**
	 * Skips a DER tag and reads the length after it, in its short or long form.
	 */
	private static int ReadDerLength(DataInputStream in) throws IOException{
		in.readByte();
		int length = in.readUnsignedByte();
		if(length > 0x7f){
			int count = length & 0x7f;
			length = 0;
			for(int i = 0; i < count; i++){
				length = (length << 8) | in.readUnsignedByte();
			}
		}
		return length;
	}

	private static byte[] ReadDerValue(DataInputStream in) throws IOException{
		byte[] value = new byte[ReadDerLength(in)];
		in.readFully(value);
		return value;
	}

}
