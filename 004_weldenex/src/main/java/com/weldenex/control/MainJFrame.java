/*
 * Lets the user choose a data folder and, on Plot, reads it with Concatenate on a background
 * thread, then opens a Plot frame built from the resulting series. The text of jImportLabel is
 * shared state: it holds the folder path that the Plot handler hands to Concatenate, so every
 * place that sets it also sets whether Plot is enabled. The constructor pre-fills that path from
 * the working directory; the folder button replaces it. Plot stays disabled while a run is in
 * progress, and any read, parse or plot error shows a dialog and ends the process.
 */
package com.weldenex.control;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import org.jfree.ui.RefineryUtilities;

public class MainJFrame extends JFrame
{
	private ButtonGroup buttonGroup1;
	private JFileChooser dataFileChooser;
	private JButton jImportButton;
	private JLabel jImportLabel;
	private JLabel jLabel2;
	private JButton jProcessButton;
	private JProgressBar jProgressBar;
	/** Creates the main form */
	public MainJFrame()
	{
		initComponents();
		getContentPane().setBackground (Color.white);
		setTitle ("miniPAR Plot Rev " + Main.Revision);
		// Look for default files
		String workingFolder = System.getProperty ("user.dir");
		System.out.println ("Working directory: " + workingFolder);
		File measurementsFolder = new File (workingFolder);
		// Get a list of files in the working folder
		String[] measurementFilesAndMaybeOthers = measurementsFolder.list ();
		// Find the first entry containing the logger prefix
		int i;
		// Stops at the first listed entry whose name contains "7530-"; File.list gives no
		// guaranteed order, so with several matches the one picked depends on the platform.
		for (i = 0; i < measurementFilesAndMaybeOthers.length; i++)
		{
			// Found one
			if (measurementFilesAndMaybeOthers[i].contains ("7530-")) break;
		}
		// Use it as default if one was found
		if (i < measurementFilesAndMaybeOthers.length)
		{
			// The full path goes into the label because the Plot handler reads it back as the
			// folder to concatenate; Concatenate lists it as a directory and throws "Cannot read
			// folder" if it cannot.
			jImportLabel.setText (workingFolder+File.separatorChar+measurementFilesAndMaybeOthers[i]);
			jProcessButton.setEnabled (true);
		}
		else
		{
			// Without a match, Plot stays disabled until a folder is chosen with the button.
			jImportLabel.setText ("none selected");
			jProcessButton.setEnabled (false);
		} // End of none default files
	} // End of constructor
	/** This method is called from within the constructor to
	* initialize the form.
	*/
	
	private void initComponents ()
	{
		dataFileChooser = new JFileChooser();
		buttonGroup1 = new ButtonGroup();
		jImportButton = new JButton();
		jProcessButton = new JButton();
		jImportLabel = new JLabel();
		jProgressBar = new JProgressBar();
		jLabel2 = new JLabel();
		
		// Closing this window exits the JVM, which also closes any open plot frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBackground(new Color(255, 255, 255));
		jImportButton.setText("Select DATA Folder");
		jImportButton.setToolTipText("Select 'Data' folder containing miniDOT Logger files.");
		jImportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jImportButtonActionPerformed(evt);
			}
		});
		
		jProcessButton.setText("Plot");
		jProcessButton.setToolTipText("Read files, create plot, create concatenated file.");
		// Starts disabled; the constructor then enables it only if it found a default entry.
		jProcessButton.setEnabled(false);
		jProcessButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jProcessButtonActionPerformed(evt);
			}
		});
		jImportLabel.setText("(none selected)");
		jImportLabel.setToolTipText("The location of miniDOT Logger files.");
		jLabel2.setIcon(new ImageIcon(getClass().getResource("/com/weldenex/resources/PME logo.jpg")));
		
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 313, GroupLayout.PREFERRED_SIZE)
			.addGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jImportButton)
			.addComponent(jProcessButton))
			.addGap(7, 7, 7)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(jImportLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
			.addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, 218, GroupLayout.PREFERRED_SIZE)
			.addGap(0, 79, Short.MAX_VALUE)))))
			.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
			.addContainerGap()
			.addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			.addComponent(jImportButton)
			.addComponent(jImportLabel, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))
			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			.addComponent(jProcessButton)
			.addComponent(jProgressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);
		// Sizes the frame to the preferred sizes from the layout above, so the window has its
		// final size before it is shown.
		pack();
	} // End of initComponents
	
	private void jImportButtonActionPerformed (ActionEvent evt)
	{
		// Select Import file
		dataFileChooser.setFileSelectionMode (JFileChooser.DIRECTORIES_ONLY);
		dataFileChooser.setDialogTitle ("Select miniPAR DATA folder");
		// Blocks on the event thread until the dialog closes.
		int returnVal = dataFileChooser.showOpenDialog (this);
		// Get the file
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			// Change the label on the form
			File file = dataFileChooser.getSelectedFile();
			File d = dataFileChooser.getCurrentDirectory ();
			
			// Rebuilds the path from the chooser's current directory and the chosen folder's name,
			// for example /data plus logs gives /data/logs.
			jImportLabel.setText (d.getPath()+File.separatorChar + file.getName ());
			jProcessButton.setEnabled (true);
		}
		// User hit cancel
		if (returnVal == JFileChooser.CANCEL_OPTION)
		{
			// Cancel clears the path and disables Plot; an error result from the dialog leaves
			// both unchanged.
			jImportLabel.setText ("(canceled)");
			jProcessButton.setEnabled (false);
		}
	} // End of jImportButtonActionPerformed
	
	private void jProcessButtonActionPerformed (ActionEvent evt)
	{
		final JFrame mjf = this;
		// Disabled before the worker starts so a second click cannot launch a second concatenation
		// at the same time; it is re-enabled only after the plot frame is shown.
		jProcessButton.setEnabled(false);
		Runnable myRunnable =
		new Runnable ()
		{
			public void run ()
			{
				// Read the measurement files in the selected folder
				Concatenate myc = new Concatenate (jProgressBar, jImportLabel.getText ());
				// Concatenate fills its time series and moves the progress bar through invokeLater
				// while it reads.
				try
				{
					// Execute the concatenation of measurements to time series variables
					myc.Concatenate ();
				}
				catch (IOException e)
				{
					System.out.println ("IOException: " + e);
					JOptionPane.showMessageDialog (mjf, "IOException: " + e, "miniPAR Plot Error", JOptionPane.ERROR_MESSAGE);
					// A failed read ends the application here, so the plotting step below never
					// runs with partly loaded series.
					System.exit (0);
				}
				catch (NumberFormatException n)
				{
					System.out.println ("Number format error " + n);
					JOptionPane.showMessageDialog (mjf, "Number Format Error: " + n, "miniPAR Plot Error", JOptionPane.ERROR_MESSAGE);
					System.exit (0);
				}
				// All files/directories concatenated - now plot in new frame
				try
				{
					// Plot receives the Concatenate instance itself, with its filled series, along
					// with the shared progress bar.
					Plot demo = new Plot (jProgressBar, "miniPAR Plot Rev " + Main.Revision, myc);
					demo.pack();
					RefineryUtilities.centerFrameOnScreen(demo);
					demo.setVisible(true);
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog (mjf, "CatPlot I/O error: " + e, "miniPAR Plot Error", JOptionPane.ERROR_MESSAGE);
					System.out.println ("CatPlot error: " + e);
					System.exit (0);
				}
				// This code runs on the worker thread, so re-enabling the button is queued onto
				// the Swing event thread.
				Runnable dorun = new Runnable ()
				{
					public void run ()
					{
						jProcessButton.setEnabled(true);
					}
				};
				try
				{
					SwingUtilities.invokeLater (dorun);
				}  // End of TRY
				catch (Exception e)
				{
					e.printStackTrace();
				}
			} // End of run
		}; // End of myRunnable
		// Reading runs off the event thread so the window stays responsive and the progress bar
		// can repaint during long reads.
		Thread thread = new Thread (myRunnable);
		thread.start ();
	} // End of jProcessButtonActionPerformed
	
} // End of MainJFrame
