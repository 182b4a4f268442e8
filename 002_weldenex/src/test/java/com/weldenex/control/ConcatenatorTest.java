/*
 * Writes miniDOT-style .TXT files into a temporary folder, runs Concatenator over it, and checks
 * Cat.TXT and the chart that JFreeCatPlot draws from the same folder. The expected scan values are
 * recomputed with ConcO2GG, so the test follows that class's formulas. The error cases are a
 * folder with no such files, a folder that does not exist, and a .TXT file that is not logger
 * data.
 */
package com.weldenex.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.weldenex.calc.ConcO2GG;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JProgressBar;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcatenatorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each file starts with three header lines (serial number, revision and column names) before
	 * its scan lines.
	 */
	private void write(String name, String sn, String... scans) throws IOException {
		List<String> lines = new java.util.ArrayList<String>(Arrays.asList(sn, "OS REV: 2.00 Sensor Cal: 1", "Time (sec), T (deg C), DO (mg/l), Q ()"));
		lines.addAll(Arrays.asList(scans));
		Files.write(new File(folder.getRoot(), name).toPath(), lines, StandardCharsets.UTF_8);
	}

	private void writeLoggerFiles(String q) throws IOException {
		// Two files share one serial number and the third has another, so only the three scans of
		// the first serial number are expected in Cat.TXT. The q argument is either an extra Q
		// column or nothing.
		write("5A1B2C3D.TXT", "7450-111111", "1500000000,20.0,8.00" + q, "1500000600,21.0,8.50" + q);
		write("5A1B2C3E.TXT", "7450-111111", "1500001200,22.0,9.00" + q);
		write("5A1B2C3F.TXT", "7450-222222", "1500001800,23.0,7.00" + q);
	}

	private List<String> concatenate(double ep, double salinity, boolean eorp) throws IOException {
		String path = folder.getRoot().getPath();
		// The source and destination folders are the same, so Cat.TXT lands next to the input
		// files. With eorp true, ep is an elevation in meters; otherwise it is a pressure in mbar,
		// as the header lines checked below show.
		new Concatenator(new JProgressBar(), path, path, ep, salinity, eorp).Concatenate();
		return Files.readAllLines(new File(folder.getRoot(), "Cat.TXT").toPath(), StandardCharsets.UTF_8);
	}

	// rows of Cat.TXT: time, UTC date, local date, T, DO, DOSat, Q
	private void assertScans(List<String> cat, double pressure, double salinity) {
		// The scan rows start after the first line that names the (Second) column.
		int first = 0;
		while (!cat.get(first).contains("(Second)")) first++;
		List<String> rows = cat.subList(first + 1, cat.size());
		assertEquals(3, rows.size());
		double[][] scans = {{1500000000, 20.0, 8.00}, {1500000600, 21.0, 8.50}, {1500001200, 22.0, 9.00}};
		for (int i = 0; i < scans.length; i++) {
			String[] cols = rows.get(i).split(",");
			assertEquals((long) scans[i][0], Long.parseLong(cols[0].trim()));
			double t = scans[i][1];
			// DO is scaled by the salinity factor at the scan's temperature, and DOSat is that
			// scaled value as a percentage of the saturation concentration at the given pressure.
			double o2 = scans[i][2] * ConcO2GG.SalinityFactor(t, salinity);
			assertEquals(t, Double.parseDouble(cols[3]), 1e-6);
			assertEquals(o2, Double.parseDouble(cols[4]), 1e-6);
			assertEquals(o2 / ConcO2GG.DOConcMg(t, pressure, salinity) * 100, Double.parseDouble(cols[5]), 1e-5);
		}
	}

	private XYPlot plot() throws IOException {
		// The frame is never shown: it is packed and disposed of at once, and only its chart is
		// inspected.
		JFreeCatPlot frame = new JFreeCatPlot(new JProgressBar(), folder.getRoot().getPath(), "test");
		frame.pack();
		frame.dispose();
		return ((ChartPanel) frame.getContentPane()).getChart().getXYPlot();
	}

	@Test
	public void concatenatesAtElevationAndPlotsWithQ() throws IOException {
		writeLoggerFiles(",0.95");
		List<String> cat = concatenate(1000, 35, true);
		assertEquals("MiniDOT Logger Concatenated Data File", cat.get(0));
		assertTrue(cat.get(1).endsWith("7450-111111"));
		assertTrue(cat.contains("DO concentration compensated for salinity: 35.0 (ppt)"));
		assertTrue(cat.contains("Saturation computed at elevation: 1000.0 (meter)"));
		// At 1000 m the pressure is 101325 × (1 − 1000/44300)^5.25 ≈ 89,880 Pa.
		assertScans(cat, Math.exp(5.25 * Math.log(1.0 - 1000 / 44300.0)) * 101325, 35);

		XYPlot plot = plot();
		// A Q column adds a fourth range axis, labelled Q ().
		assertEquals(4, plot.getRangeAxisCount());
		assertEquals("Q ()", plot.getRangeAxis(3).getLabel());
		assertEquals(3, plot.getDataset(0).getItemCount(0));
	}

	@Test
	public void concatenatesAtPressureAndPlotsWithoutQ() throws IOException {
		writeLoggerFiles("");
		List<String> cat = concatenate(950, 0, false);
		assertTrue(cat.contains("Saturation computed at pressure: 950.0 (mbar)"));
		// The 950 mbar passed in reaches ConcO2GG as 95000 Pa.
		assertScans(cat, 95000, 0);
		assertEquals(3, plot().getRangeAxisCount());
	}

	@Test
	public void folderWithoutMiniDOTFiles() throws IOException {
		folder.newFile("notes.txt");
		try {
			// A folder holding only notes.txt counts as having no miniDOT files.
			concatenate(0, 0, true);
			fail();
		} catch (IOException e) {
			assertEquals("No miniDOT .TXT files found", e.getMessage());
		}
	}

	@Test
	public void selectedFolderThatDoesNotExist() throws IOException {
		String path = new File(folder.getRoot(), "DATA").getPath();
		try {
			// The DATA folder is never created, and the error message must name the missing path.
			new Concatenator(new JProgressBar(), path, path, 0, 0, true).Concatenate();
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains(path));
		}
	}

	@Test(expected = NumberFormatException.class)
	public void txtFileThatIsNotMiniDOTData() throws IOException {
		// A .TXT file of plain words fails with a NumberFormatException, which reaches the caller
		// without being turned into an IOException.
		Files.write(new File(folder.getRoot(), "SHOPPING.TXT").toPath(), Arrays.asList("milk", "eggs", "bread"), StandardCharsets.UTF_8);
		concatenate(0, 0, true);
	}
}
