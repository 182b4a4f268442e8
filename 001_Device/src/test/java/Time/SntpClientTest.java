/*
 * Checks that getUTCTime fails with an IOException when the NTP server never replies.
 */
package Time;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

public class SntpClientTest {

    @Test
    public void noAnswerIsAnIOException() throws IOException {
        // a socket on this machine that never answers
        DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // Pointing sntp.server and sntp.port at that socket makes the request wait out
        // SntpClient's 3 s timeout.
        System.setProperty("sntp.server", "localhost");
        System.setProperty("sntp.port", Integer.toString(silent.getLocalPort()));
        try {
            SntpClient.getUTCTime();
            fail();
        } catch (IOException e) {
            // no server answered
        } finally {
            System.clearProperty("sntp.port");
            silent.close();
        }
    }
}
