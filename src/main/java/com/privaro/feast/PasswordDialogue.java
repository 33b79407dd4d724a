/*
 * Asks for a password in a modal OK/Cancel dialog with a masked field. getPassword builds a fresh
 * dialogue for each call and returns the typed text, or null.
 */
package com.privaro.feast;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class PasswordDialogue
	{
	private Object[] items = new Object[1];
	private String password;
	private JPasswordField passwordField;

	public PasswordDialogue()
		{
		super();
		passwordField = new JPasswordField(30);
		passwordField.setEchoChar('*');
		items[0] = passwordField;
		}

	public void show(String title, Component parent)
		{
		// Cancel or closing the window does not give OK_OPTION, so in both cases password is null.
		if (JOptionPane.showConfirmDialog(parent, items, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			{
			password = new String(passwordField.getPassword());
			}
		else password = null;
		}

	public static String getPassword(String title, Component parent)
		{
		PasswordDialogue dialogue = new PasswordDialogue();
		dialogue.show(title, parent);
		return dialogue.password;
		}
	}
