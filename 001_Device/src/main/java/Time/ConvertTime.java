package Time;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns unix seconds into text in the local time zone.
 */
public class ConvertTime {

    public String dayFromTimeLocal(long time) {
        return format("yyyy-MM-dd", time);
    }

    public String dateFromTimeLocal(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    private String format(String pattern, long time) {
        return new SimpleDateFormat(pattern).format(new Date(time * 1000));
    }
}
