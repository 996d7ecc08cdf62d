package logging;

import android.util.Log;

/**
 * Writes messages to the Android log.
 */
public class Logger {
    /**
     * Created once when the class loads, so getInstance never returns null and every caller shares
     * it.
     */
    private static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.d("Logger", message);
    }
}
