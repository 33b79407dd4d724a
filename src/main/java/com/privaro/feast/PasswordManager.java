/*
 * Holds one password in the form Crypter.crypt produces and persists it under "Password". isOK
 * accepts anything while no password is set; otherwise the Crypter checks the typed text against
 * the stored form, and any exception counts as a mismatch. Passing null to setPassword removes the
 * password.
 */
package com.privaro.feast;

import java.util.Properties;

public class PasswordManager implements PropertyBearing
	{
	private String password;

	public PasswordManager()
		{
		super();
		}

	public void loadProperties(Properties props)
		{
		password = props.getProperty("Password");
		}

	public void saveProperties(Properties props)
		{
		// A null password writes no key, so it stays absent when PropertyHolder saves its fresh
		// Properties.
		if (password != null) props.setProperty("Password", password);
		}

	public boolean isOK(Crypter pCrypter, String pPassword)
		{
		try { return (password == null ? true : pCrypter.validate(password, pPassword)); }
		catch (Exception e) { return false; }
		}

	public void setPassword(Crypter pCrypter, String pPassword) throws Exception
		{
		password = (pPassword == null ? null : pCrypter.crypt(pPassword, false));
		}

	public boolean hasPassword()
		{
		if (password != null) return true;
		return false;
		}
	}
