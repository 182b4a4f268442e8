/*
 * Gives the main window of a miniDOT logger tool, where the user picks a data folder and enters
 * either surface elevation or barometric pressure plus salinity, then starts processing. The path
 * of the chosen folder is kept only as the text of jImportLabel, and both the overwrite check and
 * the worker thread read it back from there. Process is enabled only after a folder is approved.
 * Clicking it runs a background thread that builds a Concatenator, calls Concatenate(), then opens
 * a JFreeCatPlot window. Process is enabled again, via the event dispatch thread, only when both
 * steps succeed.
 */
package com.weldenex.control;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jfree.ui.RefineryUtilities;

/* miniDOT Data Plotting Application
 * 
 * Plotting is done with JFREECHART.
 *  
 * User selects folder of data files to concatenate.
 * User enters surface elevation (or barometric pressure) associated with dataset.
 * User enters salinity of water in which installed.
 * User selects "process" button.
 * Program concatenates individual scan files into a single file.
 * Program opens a plot window of the concatenated data.
 * *  */

public class MainJFrame extends javax.swing.JFrame 
{

    private JRadioButton BPRadioButton;
    private JRadioButton ElevationRadioButton;

    private ButtonGroup buttonGroup1;
    private JFileChooser dataFileChooser;
    private JFormattedTextField jElevationFormattedTextField;
    private JButton jImportButton;
    private JLabel jImportLabel;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JButton jProcessButton;
    private JProgressBar jProgressBar;
    private JFormattedTextField jSalinityFormattedTextField;

    /**
     * Creates new form MainJFrame
     */
    
    public MainJFrame() 
    {
        
        // Must run first: every component field is null until initComponents creates it, and the
        // lines below rely on the content pane it lays out.
        initComponents();
        // White content pane matches the white backgrounds given to both radio buttons.
        getContentPane().setBackground(Color.white);
        // The same title string is passed to the plot window as its title.
        setTitle("miniDOT Plot Rev " + Main.Revision );
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    
    @SuppressWarnings("unchecked")
    private void initComponents() 
    {

        // The chooser is built once and reused, so each later open starts where the previous
        // selection left off.
        dataFileChooser = new JFileChooser();
        buttonGroup1 = new ButtonGroup();
        jLabel1 = new JLabel();
        jLabel3 = new JLabel();
        jImportButton = new JButton();
        jProcessButton = new JButton();
        jImportLabel = new JLabel();
        jProgressBar = new JProgressBar();
        jElevationFormattedTextField = new JFormattedTextField();
        jLabel4 = new JLabel();
        jSalinityFormattedTextField = new JFormattedTextField();
        ElevationRadioButton = new JRadioButton();
        BPRadioButton = new JRadioButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setBackground(new java.awt.Color(255, 255, 255));

        // The logo is loaded from the classpath, so the image must be packaged under that resource
        // path.
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/com/weldenex/resources/PME logo.jpg")));

        jLabel3.setText("Surface Elevation (meters)");

        jImportButton.setText("Select DATA Folder");
        jImportButton.setToolTipText("Select 'Data' folder containing miniDOT Logger files.");
        jImportButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                jImportButtonActionPerformed(evt);
            }
        });

        jProcessButton.setText("Process");
        jProcessButton.setToolTipText("Read files, create plot, create concatenated file.");
        // Starts disabled so no run can begin before a folder has been approved in
        // jImportButtonActionPerformed.
        jProcessButton.setEnabled(false);
        jProcessButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
                jProcessButtonActionPerformed(evt);
            }
        });

        jImportLabel.setText("(none selected)");
        jImportLabel.setToolTipText("The location of miniDOT Logger files.");

        // US symbols force '.' as the decimal separator, which matches what Double.parseDouble
        // expects when the worker thread reads this text, whatever the default locale.
        jElevationFormattedTextField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)))));
        jElevationFormattedTextField.setText("0.00");
        jElevationFormattedTextField.setToolTipText("Enter surface elevation above sea level.  Used to compute oxygen saturation.");

        jLabel4.setText("Salinity (ppt)");

        jSalinityFormattedTextField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)))));
        jSalinityFormattedTextField.setText("0.00");
        jSalinityFormattedTextField.setToolTipText("Enter water salinity in ppt for DO saturation calculation");

        // Both buttons join buttonGroup1, so selecting one deselects the other and isSelected() on
        // ElevationRadioButton alone tells which unit is in use.
        ElevationRadioButton.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(ElevationRadioButton);
        ElevationRadioButton.setSelected(true);
        ElevationRadioButton.setText("Elevation");
        ElevationRadioButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                ElevationRadioButtonActionPerformed(evt);
            }
        });

        BPRadioButton.setBackground(new Color(255, 255, 255));
        buttonGroup1.add(BPRadioButton);
        BPRadioButton.setText("Barometric Pressure");
        BPRadioButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                BPRadioButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // In addComponent calls, -1 is GroupLayout.DEFAULT_SIZE and -2 is PREFERRED_SIZE. For
        // example, (jProgressBar, -2, 218, -2) pins the bar at its preferred width of 218.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel1, -1, 600, Short.MAX_VALUE)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(43, 43, 43)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel3)
            .addComponent(jLabel4)
            .addComponent(jImportButton)
            .addComponent(jProcessButton))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jProgressBar, -2, 218, -2)
            .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
            .addComponent(jSalinityFormattedTextField, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
            .addComponent(jElevationFormattedTextField, GroupLayout.Alignment.LEADING, -2, 73, -2))
            .addGap(34, 34, 34)
            .addComponent(ElevationRadioButton)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(BPRadioButton))
            .addComponent(jImportLabel, GroupLayout.Alignment.TRAILING, -1, 423, Short.MAX_VALUE))))
            .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
            .addGap(7, 7, 7)
            .addComponent(jLabel1, -2, 75, -2)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel3)
            .addComponent(jElevationFormattedTextField, -2, -1, -2)
            .addComponent(ElevationRadioButton)
            .addComponent(BPRadioButton))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jLabel4)
            .addComponent(jSalinityFormattedTextField, -2, -1, -2))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
            .addComponent(jImportButton)
            .addComponent(jImportLabel, -2, 19, -2))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addComponent(jProcessButton)
            .addComponent(jProgressBar, -2, -1, -2))
            .addContainerGap(-1, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred sizes from the layout groups above.
        pack();
    }

    

    private void jImportButtonActionPerformed(ActionEvent evt) 
    {
        // Restricting to directories makes getSelectedFile() the chosen folder itself.
        dataFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dataFileChooser.setDialogTitle("Select miniDOT DATA folder");
        int returnVal = dataFileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) 
        {
            File file = dataFileChooser.getSelectedFile();
            File directory = dataFileChooser.getCurrentDirectory();
            // The full folder path is rebuilt from the parent directory and the folder name. For
            // example, with /home/u/logger and DATA the label becomes /home/u/logger/DATA, and
            // later code uses this text as the folder path.
            jImportLabel.setText(directory.getPath()+File.separatorChar+file.getName());
            jProcessButton.setEnabled(true);
        }
        // Any other return value, such as an error from the dialog, leaves both the label and the
        // button as they were.
        if (returnVal == JFileChooser.CANCEL_OPTION)
        {
            jImportLabel.setText("(canceled)");
            jProcessButton.setEnabled(false);
        }
    }                                         

    private void jProcessButtonActionPerformed(ActionEvent evt) 
    { 
        //User has selected process button.  Read miniDOT files and concatenate them into one.
       
        final JFrame mjf = this; //allow strong reference to this JFrame to be used by runnable anonymous class
        
        // Using the example above, this gives /home/u/logger/DATA/Cat.TXT.
        File mc = new File(jImportLabel.getText()+File.separatorChar+"Cat.TXT"); //concatenated file path
        if(mc.exists())
        {
            // ask user for permission to overwrite pre-existing concatenated files.
            int n = JOptionPane.showConfirmDialog(mjf,"Delete previous concatenated file?");
            // Only an explicit Yes continues. No, Cancel or closing the dialog returns early with
            // Process still enabled and nothing started.
            if(n != JOptionPane.YES_OPTION) return;
        }
        
        // Disabled before the thread starts so a second click cannot launch another run. Only the
        // success path at the end of run() enables it again.
        jProcessButton.setEnabled(false); 
        
        // The work runs off the event dispatch thread so the window stays responsive while files
        // are read and the plot is built.
        Runnable myRunnable = new Runnable()
        {

            @Override
            public void run() 
            {
                // The field texts are read when the thread runs, not when the button was clicked.
                // The folder path is passed for both path arguments, and the boolean tells
                // Concatenator whether the first number is an elevation in meters or a pressure in
                // mbar.
                Concatenator myc = new Concatenator(jProgressBar,jImportLabel.getText(), jImportLabel.getText(), 
                    Double.parseDouble(jElevationFormattedTextField.getText()), Double.parseDouble(jSalinityFormattedTextField.getText()),
                    ElevationRadioButton.isSelected());
                try
                {
                    myc.Concatenate();
                }
                catch (IOException e)
                {
                    System.out.println("CatFile error: "+e);
                    JOptionPane.showMessageDialog(mjf, "Concatenate I/O error: "+e, "miniDOT Plot Error", JOptionPane.ERROR_MESSAGE);
                    // Exits the whole application with status 0 after the user closes the dialog,
                    // so no plot is opened and the button is never enabled again.
                    System.exit(0);
                }
                catch (NumberFormatException n)
                {
                    System.out.println("CatFile number format error " + n);
                    // Every NumberFormatException thrown inside Concatenate() is reported with
                    // this single message, whatever its source.
                    JOptionPane.showMessageDialog(mjf, ".TXT file not miniDOT data!", "miniDOT Plot Error", JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }


                // open new plot window
       
                try
                {   
                    // The plot is built from the same folder path, so it runs only after
                    // concatenation has returned without an exception.
                    final JFreeCatPlot demo = new JFreeCatPlot(jProgressBar, jImportLabel.getText(), "miniDOT Plot Rev " + Main.Revision);
                    demo.pack();
                    RefineryUtilities.centerFrameOnScreen(demo);
                    demo.setVisible(true);
                } 
                catch (IOException e)  
                {
                    JOptionPane.showMessageDialog(mjf, "CatPlot I/O error: "+ e, "miniDOT Plot Error", JOptionPane.ERROR_MESSAGE);
                    System.out.println("CatPlot error: "+e); 
                    System.exit(0);
                }
                
                // Swing components should be changed on the event dispatch thread, so enabling the
                // button is queued through invokeLater rather than done from this worker thread.
                Runnable dorun = new Runnable()
                {
                    public void run() 
                    { 
                        jProcessButton.setEnabled(true); 
                    }
                };
                
            try 
            {
                // invokeLater only queues dorun and returns at once.
                SwingUtilities.invokeLater(dorun);
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
                
            }

        };
       
        //start process thread
       
        Thread thread = new Thread(myRunnable);
        // The click handler returns immediately; all further progress happens on this thread.
        thread.start();
       
    }    

    /**
     * Switching units resets the value to the default for that unit, so a number typed in one unit
     * is never carried over to the other.
     */
    private void ElevationRadioButtonActionPerformed(ActionEvent evt) 
    {
        jLabel3.setText("Surface Elevation   (meters)");
        jElevationFormattedTextField.setText("0.00");
    }                                        

    private void BPRadioButtonActionPerformed(ActionEvent evt) 
    {
        jLabel3.setText("Barometric Pressure (mbar)");
        // 1013.0 mbar is the default whenever the pressure option is chosen.
        jElevationFormattedTextField.setText("1013.0");
    }  

    
    

}
