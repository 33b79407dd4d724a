package com.privaro.feast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Password based encryption of texts, streams and files. Everything encrypted starts with a
 * random salt of its own, so the same input never gives the same output twice.
 */
public class Crypter
	{
	private static final int SALT = 8;
	private static final int ITERATIONS = 1000;
	private static final byte[] MARK = {'F', 'E', 'A', 'S', 'T', 0, 0, 1};
	private String type;
	private SecretKey key;
	private SecureRandom random = new SecureRandom();

	public Crypter(String pType, String pPassword) throws Exception
		{
		super();
		type = pType;
		key = SecretKeyFactory.getInstance(type).generateSecret(new PBEKeySpec(pPassword.toCharArray()));
		}

	/**
	 * Encrypts text, or decrypts it when pDecrypt is set. Encrypted text is URL-safe Base64, so it
	 * can stand in a file name.
	 */
	public String crypt(String text, boolean pDecrypt) throws Exception
		{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (pDecrypt == true)
			{
			decode(new ByteArrayInputStream(Base64.getUrlDecoder().decode(text)), out, true);
			return out.toString("UTF-8");
			}
		decode(new ByteArrayInputStream(text.getBytes("UTF-8")), out, false);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(out.toByteArray());
		}

	/**
	 * True when password is the one that encrypted stored. A wrong one throws.
	 */
	public boolean validate(String stored, String password) throws Exception
		{
		return password.equals(crypt(stored, true));
		}

	/**
	 * Runs in through the cipher into out, decrypting when pDecrypt is set and encrypting
	 * otherwise. The salt goes ahead of the encrypted bytes, and a mark ahead of the plain ones,
	 * so that a wrong password fails rather than giving garbage. Neither stream is closed.
	 */
	public void decode(InputStream in, OutputStream out, boolean pDecrypt) throws Exception
		{
		byte[] salt = new byte[SALT];
		if (pDecrypt == true)
			{
			if (in.readNBytes(salt, 0, SALT) < SALT) throw new IOException("Not encrypted");
			}
		else
			{
			random.nextBytes(salt);
			out.write(salt);
			in = new SequenceInputStream(new ByteArrayInputStream(MARK), in);
			}
		Cipher cipher = Cipher.getInstance(type);
		cipher.init(pDecrypt ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(salt, ITERATIONS));
		InputStream coded = new CipherInputStream(in, cipher);
		if (pDecrypt == true && Arrays.equals(coded.readNBytes(MARK.length), MARK) == false) throw new IOException("Wrong password");
		coded.transferTo(out);
		}

	/**
	 * Replaces the file with an encrypted one named name + ext, or with pMangle the encrypted
	 * name + ext. A file whose name already ends in ext is left alone.
	 */
	public void encryptFile(String name, String ext, boolean pMangle) throws Exception
		{
		if (name.endsWith(ext) == true) return;
		File from = new File(name);
		String to = pMangle ? crypt(from.getName(), false) : from.getName();
		cryptFile(from, new File(from.getParentFile(), to + ext), false);
		}

	/**
	 * Undoes encryptFile, given the same ext and pMangle. Only names ending in ext are touched.
	 */
	public void decryptFile(String name, String ext, boolean pMangle) throws Exception
		{
		if (name.endsWith(ext) == false) return;
		File from = new File(name);
		String to = from.getName().substring(0, from.getName().length() - ext.length());
		cryptFile(from, new File(from.getParentFile(), pMangle ? crypt(to, true) : to), true);
		}

	/**
	 * An existing file is never overwritten, and a failure leaves the original in place with no
	 * half-written copy.
	 */
	private void cryptFile(File from, File to, boolean pDecrypt) throws Exception
		{
		if (to.exists() == true) throw new IOException(to + " exists");
		InputStream in = new BufferedInputStream(new FileInputStream(from));
		OutputStream out = new BufferedOutputStream(new FileOutputStream(to));
		boolean done = false;
		try
			{
			decode(in, out, pDecrypt);
			done = true;
			}
		finally
			{
			in.close();
			out.close();
			if (done == false) to.delete();
			}
		if (from.delete() == false) throw new IOException("Can't remove " + from);
		}
	}
