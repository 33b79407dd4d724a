/*
 * Exercises Crypter round trips. It covers a password kept encrypted in properties and files
 * encrypted and decrypted under plain or mangled names. It also covers a decryption with the wrong
 * password and an encrypted image shown by the image panel.
 */
package com.privaro.feast;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CrypterTest
	{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void passwordIsKeptEncryptedAndOnlyTheRightOneValidates() throws Exception
		{
		PasswordManager manager = new PasswordManager();
		manager.setPassword(new Crypter("PBE", "secret"), "secret");
		Properties p = new Properties();
		manager.saveProperties(p);
		assertNotEquals("secret", p.getProperty("Password"));

		PasswordManager loaded = new PasswordManager();
		loaded.loadProperties(p);
		assertTrue(loaded.hasPassword());
		assertTrue(loaded.isOK(new Crypter("PBE", "secret"), "secret"));
		// The wrong password must give false here, not an exception.
		assertFalse(loaded.isOK(new Crypter("PBE", "wrong"), "wrong"));
		}

	@Test public void folderEncryptsAndDecryptsByteForByteAndTwiceDoesNoHarm() throws Exception
		{
		Crypter crypter = new Crypter("PBE", "secret");
		File a = Parts.file(tmp.getRoot(), "a.jpg", 0);
		byte[] bytes = new byte[20000];
		for (int i=0; i<bytes.length; i++) bytes[i] = (byte)(i * 7);
		Files.write(a.toPath(), bytes);
		File done = Parts.file(tmp.getRoot(), "b.jpg.feast", 3);

		crypter.encryptFile(a.getPath(), ".feast", false);
		// This name already ends in .feast, so encryptFile leaves it alone and it keeps its 3
		// bytes.
		crypter.encryptFile(done.getPath(), ".feast", false);
		File enc = new File(tmp.getRoot(), "a.jpg.feast");
		assertFalse(a.exists());
		assertEquals(3, done.length());
		// The encrypted file opens with its 8-byte random salt, so its first 20000 bytes cannot
		// match the plain ones.
		assertFalse(Arrays.equals(bytes, Arrays.copyOf(Files.readAllBytes(enc.toPath()), bytes.length)));

		// a.jpg lacks the extension, so this call does nothing; only the next one restores the
		// file.
		crypter.decryptFile(a.getPath(), ".feast", false);
		crypter.decryptFile(enc.getPath(), ".feast", false);
		assertFalse(enc.exists());
		assertArrayEquals(bytes, Files.readAllBytes(a.toPath()));
		}

	@Test public void mangledNameIsHiddenAndComesBack() throws Exception
		{
		Crypter crypter = new Crypter("PBE", "secret");
		File a = Parts.file(tmp.getRoot(), "holiday.jpg", 100);
		// With pMangle the name becomes salted, URL-safe Base64, so no part of the old name shows.
		crypter.encryptFile(a.getPath(), ".feast", true);
		File[] files = tmp.getRoot().listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".feast"));
		assertFalse(files[0].getName().contains("holiday"));

		crypter.decryptFile(files[0].getPath(), ".feast", true);
		// Decrypting strips .feast and decrypts the rest back to holiday.jpg, with its 100 bytes.
		assertEquals(100, a.length());
		assertEquals(1, tmp.getRoot().listFiles().length);
		}

	@Test public void wrongPasswordLeavesTheEncryptedFileAndNoHalfCopy() throws Exception
		{
		File a = Parts.file(tmp.getRoot(), "a.jpg", 100);
		new Crypter("PBE", "secret").encryptFile(a.getPath(), ".feast", false);
		File enc = new File(tmp.getRoot(), "a.jpg.feast");
		try
			{
			// Either the cipher or the mark check throws. cryptFile then deletes the half-written
			// a.jpg and never reaches the delete of the encrypted file.
			new Crypter("PBE", "wrong").decryptFile(enc.getPath(), ".feast", false);
			}
		catch (Exception e) {}
		assertTrue(enc.exists());
		assertFalse(a.exists());
		}

	@Test public void imagePanelShowsAnEncryptedImageAndNothingForAnUnreadableOne() throws Exception
		{
		File a = new File(tmp.getRoot(), "a.jpg");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", a);
		Crypter crypter = new Crypter("PBE", "secret");
		crypter.encryptFile(a.getPath(), ".feast", false);

		ImagePanel panel = new ImagePanel(false);
		panel.setCrypter(crypter);
		panel.setEnabled(true);
		panel.displayFile(a.getPath() + ".feast");
		panel.invertScaled();
		assertEquals(new Dimension(40, 30), panel.getPreferredSize());
		panel.invertScaled();
		assertEquals(new Dimension(0, 0), panel.getPreferredSize());

		// A path that does not exist gives the panel nothing to show, so the size stays zero.
		panel.displayFile(new File(tmp.getRoot(), "gone.jpg").getPath());
		panel.invertScaled();
		assertEquals(new Dimension(0, 0), panel.getPreferredSize());
		}
	}
