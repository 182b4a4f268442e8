/*
 * Builds a Swing window that connects to a USB logger through HidInterface, reads its identity,
 * batteries, temperature and clock into labels, and lets the user change its sample interval. A
 * click on Connect opens the interface on the event thread. A background SwingWorker then builds
 * the Logger and Mission objects and reads all their values, and its done() step fills the labels,
 * compares the logger clock with the value from SntpClient, adjusts the clock rate and sets the
 * time. After that, a second worker polls the logger time and streams it into the date label. The
 * logger, mission and interface fields stay null until a connect succeeds, and mission.mode
 * decides whether an entered interval counts as minutes, seconds or hours.
 */
package Control;

import Device.Logger;
import Device.Mission;

import Hid.HidInterface;

import Time.ConvertTime;
import Time.SntpClient;

import java.awt.Color;
import java.io.IOException;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingWorker;

/**
 * Keeps the device objects and every widget as fields so the click handlers and the two workers,
 * which run at different times and on different threads, can reach the same state.
 */
public class MainJFrame extends JFrame {
    /**
     * Replaced by a new object on each Connect click and stays null before the first one; the
     * interval controls remain disabled until a connect has been read, so their handler only runs
     * once this is set.
     */
    private HidInterface hidinterface = null;
    /**
     * Built in the connect worker on the same interface as the logger; its mode field picks the
     * interval unit and range both in done() and in the interval handler.
     */
    private Mission mission = null;
    /**
     * Holds the values filled by getAll (serial number, revision, voltages, temperature, sample
     * interval in seconds) and is polled for the current time by the time worker.
     */
    private Logger logger = null;
    /**
     * Assigned by createTimeWorker and started at the end of the connect worker's done(); a
     * SwingWorker can run only once, so a fresh one has to be built before each execute().
     */
    private SwingWorker<Boolean, Long> timeworker;

    /**
     * Calls initComponents first because every later line uses widget fields it creates; it then
     * greys out all readings and hides the success markers until a logger has been read.
     */
    public MainJFrame() {
        initComponents();
        getContentPane().setBackground(Color.white);
        setTitle("miniPARControl Rev 1.01");
        // Overrides the "(UTC)" unit text set in initComponents with the display name of the JVM
        // default time zone, so this must come after initComponents or it would be overwritten.
        jDateUnit.setText("(" + TimeZone.getDefault().getDisplayName() +  ")");
        jSNLabel.setEnabled(false);
        jSNValue.setEnabled(false);
        jSoftRevLabel.setEnabled(false);
        jSoftRevValue.setEnabled(false);
        jCalDateLabel.setEnabled(false);
        jCalDateValue.setEnabled(false);
        jDateLabel.setEnabled(false);
        jDateValue.setEnabled(false);
        jDateUnit.setEnabled(false);
        jSampleIntervalLabel.setEnabled(false);
        jSampleIntervalValue.setEnabled(false);
        jSampleIntervalUnit.setEnabled(false);
        jBVLabel.setEnabled(false);
        jBVValue.setEnabled(false);
        jBVUnit.setEnabled(false);
        jBUBatLabel.setEnabled(false);
        jBUBatValue.setEnabled(false);
        jBUBatUnit.setEnabled(false);
        jTemperatureLabel.setEnabled(false);
        jTemperatureValue.setEnabled(false);
        jTemperatureUnit.setEnabled(false);
        jTimeErrorLabel.setEnabled(false);
        jTimeErrorValue.setEnabled(false);
        jTimeErrorUnit.setEnabled(false);
        jClockAdjLabel.setEnabled(false);
        jClockAdjValue.setEnabled(false);
        jClockAdjUnit.setEnabled(false);
        // The tick icons and the Time Set text are hidden, not just disabled; done() and the
        // interval handler make them visible only after the matching write call returns.
        jTimeSetLabel.setVisible(false);
        jTimeSetIcon.setVisible(false);
        jSampleIntervalSetIcon.setVisible(false);
        // The interval text box, unit and button stay off until done() knows the logging mode,
        // because both the unit shown and the range accepted depend on it.
        jSetSampleIntervalTextBox.setEnabled(false);
        jSetSampleIntervalUnit.setEnabled(false);
        jControlLoggerPanel.setEnabled(false);
        setSampleIntervalButton.setEnabled(false);
    }


    /**
     * Creates every widget, sets its starting text, tooltip and icon, wires the button and text
     * box to their handlers, and lays out the logo above the status panel and the control panel.
     * It ends with pack(), so the initial window size comes from the preferred and fixed sizes
     * given in the layout groups.
     */
    @SuppressWarnings("unchecked")
   
    private void initComponents() {

        // All components are created before any layout code, since GroupLayout needs the actual
        // component instances when the groups are built.
        jLabel12 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        ConnectButton = new javax.swing.JButton();
        jSNLabel = new javax.swing.JLabel();
        jSNValue = new javax.swing.JLabel();
        jSoftRevLabel = new javax.swing.JLabel();
        jSoftRevValue = new javax.swing.JLabel();
        jTimeErrorLabel = new javax.swing.JLabel();
        jTimeErrorValue = new javax.swing.JLabel();
        jTimeErrorUnit = new javax.swing.JLabel();
        jBVLabel = new javax.swing.JLabel();
        jBVValue = new javax.swing.JLabel();
        jBVUnit = new javax.swing.JLabel();
        jCalDateLabel = new javax.swing.JLabel();
        jCalDateValue = new javax.swing.JLabel();
        jTemperatureLabel = new javax.swing.JLabel();
        jTemperatureValue = new javax.swing.JLabel();
        jTemperatureUnit = new javax.swing.JLabel();
        jDateLabel = new javax.swing.JLabel();
        jDateValue = new javax.swing.JLabel();
        jDateUnit = new javax.swing.JLabel();
        jClockAdjLabel = new javax.swing.JLabel();
        jClockAdjValue = new javax.swing.JLabel();
        jClockAdjUnit = new javax.swing.JLabel();
        jTimeSetLabel = new javax.swing.JLabel();
        jTimeSetIcon = new javax.swing.JLabel();
        jSampleIntervalLabel = new javax.swing.JLabel();
        jSampleIntervalValue = new javax.swing.JLabel();
        jSampleIntervalUnit = new javax.swing.JLabel();
        jBUBatLabel = new javax.swing.JLabel();
        jBUBatValue = new javax.swing.JLabel();
        jBUBatUnit = new javax.swing.JLabel();
        jControlLoggerPanel = new javax.swing.JPanel();
        setSampleIntervalButton = new javax.swing.JButton();
        jSetSampleIntervalTextBox = new javax.swing.JTextField();
        jSetSampleIntervalUnit = new javax.swing.JLabel();
        jSampleIntervalSetIcon = new javax.swing.JLabel();

        jLabel12.setText("jLabel12");

        // Closing the window ends the JVM, which also stops the time-polling worker.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        
        // The image is loaded from the classpath under /Resources; getResource returns null when
        // the file is absent and the ImageIcon constructor then throws, so the frame cannot be
        // built without it.
        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Resources/PME logo.jpg"))); // NOI18N

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Logger Status"));

        ConnectButton.setText("Connect");
        ConnectButton.setToolTipText("Click to connect to logger via USB");
        // Clicks run the connect sequence; the button is disabled as soon as the interface opens,
        // so a second click cannot start another read while the first is in progress.
        ConnectButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ConnectButtonActionPerformed(evt);
            }
        });

        jSNLabel.setText("Serial Number:");
        jSNLabel.setToolTipText("Serial number of connected logger");

        // Each "(pending)" placeholder stays visible but greyed until done() replaces it with a
        // reading.
        jSNValue.setText("(pending)");

        jSoftRevLabel.setText("Software Revision:");
        jSoftRevLabel.setToolTipText("Revision level of logger internal software");

        jSoftRevValue.setText("(pending)");

        jTimeErrorLabel.setText("Time Error at Connect:");
        jTimeErrorLabel.setToolTipText("Difference of logger time from  true time at time of connection");

        jTimeErrorValue.setText("(pending)");

        jTimeErrorUnit.setText("(second)");

        jBVLabel.setText("Battery Voltage:");
        jBVLabel.setToolTipText("Voltage of logger battery");

        jBVValue.setText("(pending)");

        jBVUnit.setText("(Volt)");

        jCalDateLabel.setText("Sensor Calibration Date:");
        jCalDateLabel.setToolTipText("Date of last calibration of sensor");

        jCalDateValue.setText("(pending)");

        jTemperatureLabel.setText("Temperature:");
        jTemperatureLabel.setToolTipText("Temperature of logger");

        jTemperatureValue.setText("(pending)");

        jTemperatureUnit.setText("(deg C)");

        jDateLabel.setText("Current Logger Time:");
        jDateLabel.setToolTipText("Present logger date and time");

        jDateValue.setText("(pending)");

        jDateUnit.setText("(UTC)");

        jClockAdjLabel.setText("Clock Speed Adjusted:");
        jClockAdjLabel.setToolTipText("Adjustment made to logger clock speed");

        jClockAdjValue.setText("(pending)");

        jClockAdjUnit.setText("(ppm)");

        jTimeSetLabel.setText("Time Set");

        jTimeSetIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Resources/tic.jpg"))); // NOI18N

        jSampleIntervalLabel.setText("Sample Interval:");

        jSampleIntervalValue.setText("(pending)");

        jSampleIntervalUnit.setText("(minute)");

        jBUBatLabel.setText("Backup Battery Voltage:");

        jBUBatValue.setText("(pending)");

        jBUBatUnit.setText("(Volt)");

        // Each panel gets its own GroupLayout bound to that panel; a GroupLayout rejects
        // components of any other container, so the layouts cannot be shared.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Two columns: every label left-aligned in the first, values in the second after an
        // 18-pixel gap. Each value and unit pair is joined by a stretchable gap, so units are
        // pushed to the right edge as the panel widens.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSNLabel)
                    .addComponent(jSoftRevLabel)
                    .addComponent(jCalDateLabel)
                    .addComponent(jTimeErrorLabel)
                    .addComponent(jBVLabel)
                    .addComponent(ConnectButton)
                    .addComponent(jDateLabel)
                    .addComponent(jClockAdjLabel)
                    .addComponent(jSampleIntervalLabel)
                    .addComponent(jTemperatureLabel)
                    .addComponent(jBUBatLabel))
                .addGap(18, 18, 18)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jTemperatureValue)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTemperatureUnit))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jSampleIntervalValue)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jSampleIntervalUnit))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jBVValue)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBVUnit))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jCalDateValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(34, 34, 34))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jClockAdjValue)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jClockAdjUnit))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jTimeErrorValue)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jTimeErrorUnit))
                   .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                              .addGap(0, 0, Short.MAX_VALUE)
                              .addComponent(jTimeSetIcon)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(jTimeSetLabel))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jDateValue, javax.swing.GroupLayout.PREFERRED_SIZE, 136, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jDateUnit, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jBUBatValue)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jBUBatUnit))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jSNValue)
                            .addComponent(jSoftRevValue))
                        .addGap(0, 249, Short.MAX_VALUE)))
                
                .addContainerGap())
        );
        // Rows run top to bottom in the same order as the labels, with label, value and unit of
        // each row aligned on their text baseline; the Connect button shares the first row with
        // the Time Set marker, and the trailing gap takes any extra height.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
            .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)  
                .addGroup(jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(ConnectButton, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jTimeSetLabel)
                    .addComponent(jTimeSetIcon))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSNLabel)
                    .addComponent(jSNValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSoftRevLabel)
                    .addComponent(jSoftRevValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jCalDateLabel)
                    .addComponent(jCalDateValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jDateLabel)
                    .addComponent(jDateUnit)
                    .addComponent(jDateValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jSampleIntervalLabel)
                    .addComponent(jSampleIntervalValue)
                    .addComponent(jSampleIntervalUnit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBVLabel)
                    .addComponent(jBVUnit)
                    .addComponent(jBVValue))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jBUBatLabel)
                    .addComponent(jBUBatValue)
                    .addComponent(jBUBatUnit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jTemperatureLabel)
                    .addComponent(jTemperatureValue)
                    .addComponent(jTemperatureUnit))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTimeErrorValue,javax.swing.GroupLayout.PREFERRED_SIZE,14,javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jTimeErrorLabel)
                        .addComponent(jTimeErrorUnit)))
               .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jClockAdjUnit)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jClockAdjLabel)
                    .addComponent(jClockAdjValue)))

                .addContainerGap(31, Short.MAX_VALUE))
        );

        jControlLoggerPanel.setBackground(new java.awt.Color(255, 255, 255));
        jControlLoggerPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Control Logger"));

        setSampleIntervalButton.setText("Set Sample Interval");
        setSampleIntervalButton.setToolTipText("Click to send logger sample interval to logger");
        setSampleIntervalButton.setEnabled(false);
        // Clicks run the interval handler, which parses the text box and writes the result to the
        // logger.
        setSampleIntervalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setSampleIntervalButtonActionPerformed(evt);
            }
        });

        jSetSampleIntervalTextBox.setText("(pending)");
        jSetSampleIntervalTextBox.setToolTipText("Desired sample interval");
        // Pressing Enter in the text box fires the same handler as the button, so both paths go
        // through the same parsing and range checks.
        jSetSampleIntervalTextBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setSampleIntervalButtonActionPerformed(evt);
            }
        });

        jSetSampleIntervalUnit.setText("(minute)");

        jSampleIntervalSetIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Resources/tic.jpg"))); // NOI18N

        javax.swing.GroupLayout jControlLoggerPanelLayout = new javax.swing.GroupLayout(jControlLoggerPanel);
        jControlLoggerPanel.setLayout(jControlLoggerPanelLayout);
        // A single row of tick icon, button, stretchable gap, a 62-pixel text box and the unit
        // label, so extra width goes into the gap before the text box.
        jControlLoggerPanelLayout.setHorizontalGroup(
            jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jControlLoggerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jSampleIntervalSetIcon)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(setSampleIntervalButton)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jSetSampleIntervalTextBox, javax.swing.GroupLayout.PREFERRED_SIZE, 62, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSetSampleIntervalUnit)
                .addContainerGap())
        );
        jControlLoggerPanelLayout.setVerticalGroup(
            jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jControlLoggerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jControlLoggerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(setSampleIntervalButton)
                        .addComponent(jSetSampleIntervalTextBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jSetSampleIntervalUnit))
                    .addComponent(jSampleIntervalSetIcon))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane stacks the logo (64 pixels tall), the status panel and the control
        // panel; both panels span the width less the container gaps and stretch with the window.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jControlLoggerPanel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()))
                )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 64, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jControlLoggerPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Sizes the frame to the preferred sizes of the layout just built.
        pack();
    }

    /**
     * Opens the interface on the event thread, so a failure there shows a dialog and returns with
     * the button still enabled for another try. The slower reads then run in a SwingWorker, which
     * keeps the window responsive while the logger is read.
     */
    private void ConnectButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // A new interface object is made for each attempt, so a retry after a failed connect
            // starts from a fresh object.
            hidinterface = new HidInterface();
            hidinterface.connect();
        }
        catch (java.io.IOException e)
        {JOptionPane.showMessageDialog(this, "Problem connecting to logger\nIs logger connected to USB?\nIs logger LED constantly on?\n" + e);
                return;
        }

        // The button is not re-enabled after this point; done() only turns it green and relabels
        // it "Connected!".
        ConnectButton.setEnabled(false);
        ConnectButton.setText("Reading...");
        
        // done() reads its results straight from the logger and mission fields that doInBackground
        // set; SwingWorker runs done() on the event thread after doInBackground returns, so those
        // fields are ready when the labels are filled.
        SwingWorker<Boolean, Void> systemworker = new SwingWorker<Boolean, Void>() {
            protected Boolean doInBackground() {
                try {
                        // Both objects share the one open interface, and their reads run one after
                        // another on this background thread.
                        logger = new Logger(hidinterface);
                        mission = new Mission(hidinterface);
                        // Both reads finish before the mode test below, so mission.mode is the
                        // value just read from the device.
                        logger.getAll();    
                        mission.getAll();
                    
                    // A logger found in calibration mode is switched to NORMALMODE with an
                    // interval of 10*60 = 600 seconds. The local fields are changed before the
                    // writes, so done() takes the NORMALMODE branch and shows 600/60 = 10 minutes.
                    if (mission.mode == Mission.CALMODE)
                    {
                          mission.mode = Mission.NORMALMODE;
                          logger.sampleInterval = 10*60;
                          mission.setMode(mission.mode);
                          logger.setSampleInterval(logger.sampleInterval);
                    }
                }
                
                catch (java.io.IOException e)
                {JOptionPane.showMessageDialog(MainJFrame.this, "Problem reading logger\nIs logger connected to USB?\nIs logger LED constantly on?\n" + e);
                        // A read failure ends the program with status -1 once the modal dialog is
                        // closed, instead of going on to fill the window.
                        System.exit(-1);
                }
                return true;
                        
            }
                   
            // Runs on the event thread once the reads finish. It fills the fixed readings first,
            // then does the clock check and time set, then sets up the interval controls from
            // mission.mode, and only at the end builds and starts the time worker.
            protected void done() {
                jSNValue.setText(logger.SN);   
                jSoftRevValue.setText(logger.softwareRevision);
                jCalDateValue.setText(new ConvertTime().dayFromTimeLocal(mission.timeOfLastCalibration));
                // Voltages print with two decimals, e.g. 3.6 gives "3.60"; the temperature below
                // prints with three, e.g. 21.4 gives "21.400".
                jBVValue.setText(String.format("%1$4.2f",logger.MainBatteryVoltage));
                jBUBatValue.setText(String.format("%1$4.2f",logger.BackupBatteryVoltage));
                jTemperatureValue.setText(String.format("%1$5.3f",logger.Temperature));
                try {
                    // The outer try covers the logger time read and the SntpClient query; an
                    // IOException from either lands in the "No Internet Connection" branch, which
                    // skips the clock adjustment and the time set.
                    jDateValue.setText(new ConvertTime().dateFromTimeLocal(logger.getTime()));
                    long UTCtime = SntpClient.getUTCTime();
                    // Logger time minus reference time, cut to int: a logger reading 1000 against
                    // a reference of 997 gives 3, shown as +3 seconds, meaning it is ahead, while
                    // a reading of 995 gives -2.
                    int timeerror = (int) (logger.getTime() - UTCtime);
                    jTimeErrorValue.setText(Integer.toString((timeerror)));
                    jTimeErrorUnit.setText("(second)");
                    // The rate in clockFreqAdjustment is copied before adjustClockCalibration is
                    // called and is shown beside the new figure as "previous".
                    double prevadj;
                    try {
                        prevadj = logger.clockFreqAdjustment;
                        // Takes the error just measured and returns the figure shown in ppm;
                        // "%1$3.0f" rounds to a whole number padded to three places, e.g. 12.4
                        // becomes " 12" and -7.6 becomes " -8".
                        Double adjustmentrequired = logger.adjustClockCalibration(timeerror); 
                        jClockAdjValue.setText(String.format("%1$3.0f",adjustmentrequired) + " (previous "
                        + String.format("%1$3.0f",prevadj) + ")");
                        jClockAdjUnit.setText("(ppm)");
                        // The clock is written only after the adjustment call returns, with the
                        // reference time plus one. If either call throws, this line and the Time
                        // Set marker are skipped.
                        logger.setTime(UTCtime + 1);
                        jTimeSetLabel.setVisible(true);
                        jTimeSetIcon.setVisible(true);

                     }
                    catch (IOException e)
                    {
                        // The exception text replaces the adjustment value and the unit is
                        // blanked, yet the time error row is still enabled below because that
                        // value was measured.
                        jClockAdjValue.setText(e.getMessage());
                        jClockAdjUnit.setText("");
                    }
                    // Reached whether or not the adjustment and time set succeeded.
                    jTimeErrorLabel.setEnabled(true);
                    jTimeErrorValue.setEnabled(true);
                    jTimeErrorUnit.setEnabled(true);
                    jClockAdjLabel.setEnabled(true);
                    jClockAdjValue.setEnabled(true);
                    jClockAdjUnit.setEnabled(true);

                }
                catch (IOException eio){
                    // Both the time error and the clock rows are greyed and their units hidden,
                    // because no reference time was obtained to compare against.
                    jTimeErrorValue.setText("No Internet Connection");
                    jTimeErrorUnit.setVisible(false);
                    jClockAdjValue.setText("No Internet Connection");
                    jClockAdjUnit.setVisible(false);
                    jTimeErrorLabel.setEnabled(false);
                    jTimeErrorValue.setEnabled(false);
                    jTimeErrorUnit.setEnabled(false);
                    jClockAdjLabel.setEnabled(false);
                    jClockAdjValue.setEnabled(false);
                    jClockAdjUnit.setEnabled(false);
                }
                
                // These rows came from getAll, which succeeded, so they are enabled whatever
                // happened with the clock.
                jSNLabel.setEnabled(true);
                jSNValue.setEnabled(true);
                jSoftRevLabel.setEnabled(true);
                jSoftRevValue.setEnabled(true);
                jCalDateLabel.setEnabled(true);
                jCalDateValue.setEnabled(true);
                jDateLabel.setEnabled(true);
                jDateValue.setEnabled(true);
                jDateUnit.setEnabled(true);
                jSampleIntervalLabel.setEnabled(true);
                jSampleIntervalValue.setEnabled(true);
                jSampleIntervalUnit.setEnabled(true);
                jBVLabel.setEnabled(true);
                jBVValue.setEnabled(true);
                jBVUnit.setEnabled(true);
                jBUBatLabel.setEnabled(true);
                jBUBatValue.setEnabled(true);
                jBUBatUnit.setEnabled(true);
                jTemperatureLabel.setEnabled(true);
                jTemperatureValue.setEnabled(true);
                jTemperatureUnit.setEnabled(true);
                
                // logger.sampleInterval is in seconds. NORMALMODE divides by 60 and SLOWMODE by
                // 3600 using integer division, so 600 shows 10 minutes and 5400 shows 1 hour;
                // FASTMODE shows the seconds unchanged.
                switch (mission.mode){ 
                        // doInBackground has already moved a calibration-mode logger to
                        // NORMALMODE, so this branch is reached only if mission.mode is still
                        // CALMODE; it shows CAL and keeps the interval controls off.
                        case Mission.CALMODE: //if logger is in calibration mode
                            jSetSampleIntervalUnit.setText("(calibration)");
                            jSetSampleIntervalTextBox.setText("CAL");
                            jSampleIntervalValue.setText("CAL");
                            
                            jSetSampleIntervalUnit.setVisible(false);
                            jSampleIntervalUnit.setVisible(false);
                            jSetSampleIntervalTextBox.setEnabled(false);
                            setSampleIntervalButton.setEnabled(false);
                            break;
                        case Mission.NORMALMODE: //if logger is in minute logging mode            
                            jSetSampleIntervalUnit.setText("(minute)");                              
                            jSetSampleIntervalUnit.setEnabled(true);
                            jSampleIntervalUnit.setText("(minute)");
                            jSetSampleIntervalTextBox.setText(Integer.toString(logger.sampleInterval/60));
                            jSampleIntervalValue.setText(Integer.toString(logger.sampleInterval/60));
                            setSampleIntervalButton.setEnabled(true);
                            jSetSampleIntervalTextBox.setEnabled(true);
                            setSampleIntervalButton.setEnabled(true);
                            break;
                        case Mission.FASTMODE: //if logger is in second logging mode
                            jSetSampleIntervalUnit.setText("(second)");
                            jSampleIntervalUnit.setText("(second)");                              
                            jSetSampleIntervalUnit.setEnabled(true);
                            setSampleIntervalButton.setEnabled(true);  
                            jSetSampleIntervalTextBox.setText(Integer.toString(logger.sampleInterval));
                            jSampleIntervalValue.setText(Integer.toString(logger.sampleInterval));
                            jSetSampleIntervalTextBox.setEnabled(true);
                            setSampleIntervalButton.setEnabled(true);
                            break;
                        case Mission.SLOWMODE: //if logger is in hour logging mode
                            jSetSampleIntervalUnit.setText("(hour)");
                            jSetSampleIntervalUnit.setEnabled(true);
                            jSampleIntervalUnit.setText("(hour)");
                            jSetSampleIntervalTextBox.setText(Integer.toString(logger.sampleInterval/3600));
                            jSampleIntervalValue.setText(Integer.toString(logger.sampleInterval/3600));
                            setSampleIntervalButton.setEnabled(true);
                            jSetSampleIntervalTextBox.setEnabled(true);
                            setSampleIntervalButton.setEnabled(true);
                            break;
                        // Any other mode leaves the interval controls disabled with "(pending)"
                        // still shown.
                        default:
                    }
                    // Enabling the panel does not enable its children; the button and text box
                    // were switched on per mode above.
                    jControlLoggerPanel.setEnabled(true);
                    ConnectButton.setBackground(Color.green);
                    ConnectButton.setText("Connected!");

                    // The time worker is built and started only here, after the reads and the
                    // clock set, so polling shows the corrected time.
                    createTimeWorker();
                    timeworker.execute();               
                }
        };
        systemworker.execute();         
    }

    /**
     * Parses the text box as a whole number, checks it against the range for the current mode,
     * converts it to seconds and writes it. Parse errors and range errors share one catch, which
     * shows the range allowed in that mode.
     */
    private void setSampleIntervalButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // parseInt accepts only an optional sign and digits, so "CAL", "1.5", " 5" or an empty
            // box throw NumberFormatException and go to the range dialog.
            int sampleInterval = Integer.parseInt(jSetSampleIntervalTextBox.getText());

            // For example, 15 in NORMALMODE is sent as 900 seconds, 2 in SLOWMODE as 7200, and 30
            // in FASTMODE as 30; the button label then reports the interval in the unit entered.
            switch (mission.mode){
                    case Mission.NORMALMODE: //minute mode
                        // Bounds are inclusive: 1 to 60 minutes here, 5 to 3600 seconds and 1 to
                        // 24 hours in the other cases, matching the messages in the catch below.
                        // The range throw is raised before any write, so an out-of-range value
                        // never reaches the logger.
                        if (sampleInterval > 60 || sampleInterval < 1) 
                            throw new NumberFormatException("Entry out of range!");
                        logger.setSampleInterval(sampleInterval*60);
                        setSampleIntervalButton.setText("Interval now " + sampleInterval + " minutes");
                        break;
                    case Mission.FASTMODE: //second mode
                        if (sampleInterval > 3600 || sampleInterval < 5) 
                            throw new NumberFormatException("Entry out of range!");
                        logger.setSampleInterval(sampleInterval);
                        setSampleIntervalButton.setText("Interval now " + sampleInterval + " seconds");
                        break;
                    case Mission.SLOWMODE: //hour mode
                        if (sampleInterval > 24 || sampleInterval < 1) 
                            throw new NumberFormatException("Entry out of range!");
                        logger.setSampleInterval(sampleInterval*3600);
                        setSampleIntervalButton.setText("Interval now " + sampleInterval + " hours");
                        break;
            }
                        
            // The status label takes the text as entered, not a value read back from the logger,
            // and the tick icon appears only after the write has returned.
            jSampleIntervalValue.setText(jSetSampleIntervalTextBox.getText());
            jSampleIntervalSetIcon.setVisible(true);
        } 
        catch (NumberFormatException e){
            // The dialog repeats the range for the current mode; a mode with no case here shows no
            // dialog.
            switch (mission.mode){
                    case Mission.NORMALMODE: //minute mode
                        JOptionPane.showMessageDialog(this, "Please enter an interval between 1 and 60 minutes.");
                        break;
                    case Mission.FASTMODE: //second mode
                         JOptionPane.showMessageDialog(this, "Please enter an interval between 5 and 3600 seconds.");
                         break;
                    case Mission.SLOWMODE: //hour mode
                        JOptionPane.showMessageDialog(this, "Please enter an interval between 1 and 24 hours.");
                        break;
            }
        }
        catch (java.io.IOException e) {
            // A write failure ends the program with status -1 once the modal dialog is closed.
            JOptionPane.showMessageDialog(this, "Problem connecting to logger\nIs logger connected to USB?\nIs logger LED constantly on?\n" + e);
            System.exit(-1);
        }
    }

 
    /**
     * Builds, but does not start, a worker that reads the logger time about ten times a second and
     * shows the newest reading. The caller must call execute(), and each call replaces the
     * timeworker field.
     */
    private void createTimeWorker ()
    {
        timeworker = new SwingWorker<Boolean, Long>() {

        @Override
        protected Boolean doInBackground(){
            // Loops until a cancel is requested: each pass reads the clock, hands the value to
            // process() through publish, then sleeps 100 ms.
            while (!isCancelled())
            {
                try {
                    Long t = logger.getTime();
                    publish(t);
                    Thread.sleep(100);
                }
                catch (java.io.IOException e) {
                    // A read failure or an interrupted sleep ends the whole program with status -1
                    // once the dialog is closed.
                    JOptionPane.showMessageDialog(MainJFrame.this, "Time Thread problem reading logger\n" + e);
                    System.exit(-1);
                }
                catch (java.lang.InterruptedException ee)
                {
                    JOptionPane.showMessageDialog(MainJFrame.this, "Problem with thread sleep" + ee);
                    System.exit(-1);
                }
            }
            return true;
        }
        
        @Override
        protected void process(List<Long> chunks) {
            jDateValue.setText(new ConvertTime().dateFromTimeLocal(
            chunks.get(chunks.size()-1)));
        }
    };
    }
    
    /**
     * Widget fields are assigned in initComponents and then read by the constructor, the handlers
     * and both workers.
     */
    private JButton ConnectButton;
    private JLabel jBUBatLabel;
    private JLabel jBUBatUnit;
    private JLabel jBUBatValue;
    private JLabel jBVLabel;
    private JLabel jBVUnit;
    private JLabel jBVValue;
    private JLabel jCalDateLabel;
    private JLabel jCalDateValue;
    private JLabel jClockAdjLabel;
    private JLabel jClockAdjUnit;
    private JLabel jClockAdjValue;
    private JPanel jControlLoggerPanel;
    private JLabel jDateLabel;
    private JLabel jDateUnit;
    private JLabel jDateValue;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JLabel jSNLabel;
    private JLabel jSNValue;
    private JLabel jSampleIntervalLabel;
    private JLabel jSampleIntervalSetIcon;
    private JLabel jSampleIntervalUnit;
    private JLabel jSampleIntervalValue;
    private JTextField jSetSampleIntervalTextBox;
    private JLabel jSetSampleIntervalUnit;
    private JLabel jSoftRevLabel;
    private JLabel jSoftRevValue;

    private JLabel jTemperatureLabel;
    private JLabel jTemperatureUnit;
    private JLabel jTemperatureValue;
    private JLabel jTimeErrorLabel;
    private JLabel jTimeErrorUnit;
    private JLabel jTimeErrorValue;
    private JLabel jTimeSetIcon;
    private JLabel jTimeSetLabel;
    private JButton setSampleIntervalButton;
  
}
