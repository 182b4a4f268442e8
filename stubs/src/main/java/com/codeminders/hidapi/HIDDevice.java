/*
 * Stand-in for the hidapi library (com.codeminders:hidapi) and a miniPAR
 * logger. It takes the reports that the program writes (report id 0x3F, a
 * length byte, up to 62 bytes of text; a command ends at a NUL) and answers
 * each command in the same framing from the logger's state, which lasts as
 * long as the JVM. Its clock is the machine's clock plus an offset.
 */
package com.codeminders.hidapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HIDDevice {
    private static final int REPORT_ID = 0x3F;
    private static final int PAYLOAD = 62;
    private static final String MAIN_BATTERY = "3.60"; // Volt
    private static final String BACKUP_BATTERY = "3.00"; // Volt
    private static final String TEMPERATURE = "21.500"; // deg C

    private static String sn = "7530-000001";
    private static int sampleInterval = 600;
    private static int mode = 1;
    private static double clockCal = 0;
    private static long clockOffset = 3;
    private static long clockDatum = time() - 40 * 86400;
    private static long calTime = now() - 60 * 86400;
    private static final Map<String, String> coefficients = new HashMap<String, String>();

    static {
        coefficients.put("PARCOEF", "1.0,0.0,0.0");
        coefficients.put("DEPTHCOEF", "0.0,1.0,0.0,0.0");
        coefficients.put("TCOEF", "0.0,1.0,0.0,0.0,0.0");
    }

    private final StringBuilder command = new StringBuilder();
    private final LinkedList<byte[]> answers = new LinkedList<byte[]>();

    HIDDevice() {
    }

    public int write(byte[] data) throws IOException {
        // hidapi passes any report to the device, but this stub takes only report id 0x3F.
        if (data[0] != REPORT_ID) {
            throw new IOException("wrong report");
        }
        for (int i = 0; i < data[1]; i++) {
            if (data[i + 2] != 0) {
                command.append((char) data[i + 2]);
                continue;
            }
            String answer = answer(command.toString());
            command.setLength(0);
            if (answer != null) {
                queue(answer);
            }
        }
        return data.length;
    }

    // the next report of an answer, or 0 bytes when there is nothing to answer
    public int read(byte[] buf) throws IOException {
        // Returns 0 at once when nothing is queued, where hidapi's read blocks until a report
        // arrives.
        byte[] report = answers.poll();
        if (report == null) {
            return 0;
        }
        System.arraycopy(report, 0, buf, 0, report.length);
        return report.length;
    }

    // the stand-in holds no native handle: drop what is left to read
    public void close() throws IOException {
        // hidapi's close releases the native device; here only the queued answers go.
        answers.clear();
    }

    private void queue(String answer) {
        byte[] text = (answer + '\0').getBytes(StandardCharsets.US_ASCII);
        for (int start = 0; start < text.length; start += PAYLOAD) {
            int length = Math.min(PAYLOAD, text.length - start);
            byte[] report = new byte[2 + length];
            report[0] = REPORT_ID;
            report[1] = (byte) length;
            System.arraycopy(text, start, report, 2, length);
            answers.add(report);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // the logger's clock
    private static long time() {
        return now() + clockOffset;
    }

    private static synchronized String answer(String command) {
        int space = command.indexOf(' ');
        String name = space < 0 ? command : command.substring(0, space);
        String value = space < 0 ? "" : command.substring(space + 1);
        try {
            switch (name) {
                case "SN?": return sn;
                case "OSREV?": return "1.00";
                case "SAMPLEINTERVAL?": return Integer.toString(sampleInterval);
                case "BATTERY?": return MAIN_BATTERY + "," + BACKUP_BATTERY + "," + TEMPERATURE;
                case "CLOCKCAL?": return Double.toString(clockCal);
                case "CLOCKDATUM?": return Long.toString(clockDatum);
                case "TIME?": return Long.toString(time());
                case "CALTIME?": return Long.toString(calTime);
                case "MODE?": return Integer.toString(mode);
                // a scan: time, battery, temperature, PAR, acceleration x, y, z
                case "MEASURE": return time() + "," + MAIN_BATTERY + "," + TEMPERATURE + ",0.0,0.0,0.0,1.0";
                case "BOOTSTRAP": return null;
                case "SN": sn = value; break;
                case "SAMPLEINTERVAL": sampleInterval = Integer.parseInt(value); break;
                case "CLOCKCAL": clockCal = Double.parseDouble(value); break;
                case "TIME":
                    clockDatum = Long.parseLong(value);
                    clockOffset = clockDatum - now();
                    break;
                case "CALTIME": calTime = Long.parseLong(value); break;
                case "MODE": mode = Integer.parseInt(value); break;
                default:
                    String coefficient = name.endsWith("?") ? name.substring(0, name.length() - 1) : name;
                    if (!coefficients.containsKey(coefficient)) {
                        return "????";
                    }
                    if (!coefficient.equals(name)) {
                        return coefficients.get(coefficient);
                    }
                    coefficients.put(name, value);
                    break;
            }
        } catch (NumberFormatException e) {
            return "????";
        }
        // a setter answers with the command
        return command;
    }
}
