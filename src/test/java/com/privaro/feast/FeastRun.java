package com.privaro.feast;

/**
 * Starts FEAST on the settings file args[0], giving args[1] as the password if asked, then
 * chooses File > Exit. FeastTest runs it in a process of its own, since Exit ends the program.
 */
public class FeastRun
	{
	public static void main(final String[] args) throws Exception
		{
		if (args.length > 1) Parts.answer("OK|" + args[1], "OK");
		final Feast[] feast = new Feast[1];
		Parts.onEdt(new Runnable() { public void run() { feast[0] = new Feast(new String[] {args[0]}); } });
		Parts.click(feast[0].getJMenuBar(), "MenuExit");
		}
	}
