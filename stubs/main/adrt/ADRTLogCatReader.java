// Stand-in for the log hook of the on-device IDE that the app was written in, which forwards the
// app's log to that IDE. No such IDE runs here, so the log stays where it is.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
    }
}
