package com.weldenex.control;

import javax.swing.SwingUtilities;

public class Main
{
	public static final String Revision = "1.00";

	public static void main (String[] args)
	{
		// Open the main window on the event dispatch thread
		SwingUtilities.invokeLater (new Runnable ()
		{
			public void run ()
			{
				new MainJFrame ().setVisible (true);
			} // End of run
		});
	} // End of main

} // End of class Main
