// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not available): records that the crash and analytics kits were set up.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CrashReporter {
    private static volatile List<Object> kits = Collections.emptyList();

    public static synchronized void initialize(Context context, Object... kitInstances) {
        if (!kits.isEmpty()) {
            return;
        }
        kits = Collections.unmodifiableList(Arrays.asList(kitInstances));
        Log.d("Fabric", "Initialized kits " + kits.size());
    }
}
