// Small stand-in for the fir.im / BugHD SDK (im.fir.sdk.FIR), written from this project's calls; crash reporting is not rebuilt.
package im.fir.sdk;

import android.content.Context;
import android.util.Log;

public final class FIR {

    private FIR() {
    }

    /** The real SDK registers a crash reporter that uploads to fir.im; here crashes stay with the platform's handler. */
    public static void init(Context context) {
        Log.i("FIR", "crash reporting is not included in this build (" + context.getPackageName() + ")");
    }
}
