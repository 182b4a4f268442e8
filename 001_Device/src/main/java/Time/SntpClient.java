package Time;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.NtpV3Packet;

/**
 * Asks an NTP server for the time. The server is the system property
 * sntp.server (port sntp.port), by default a public NTP pool host.
 */
public class SntpClient {
    private static final Duration TIMEOUT = Duration.ofSeconds(3);

    public static long getUTCTime() throws IOException {
        String server = System.getProperty("sntp.server", "pool.ntp.org");
        int port = Integer.getInteger("sntp.port", NtpV3Packet.NTP_PORT);
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(TIMEOUT);
        try {
            client.open();
            return client.getTime(InetAddress.getByName(server), port).getMessage().getTransmitTimeStamp().getTime() / 1000;
        } finally {
            client.close();
        }
    }
}
