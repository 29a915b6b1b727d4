// Stand-in for the Radaee PDF library's Global (library init), which can't be had here.
package com.radaee.pdf;

import android.content.Context;

public class Global {
    public static boolean debug_mode = false;

    /**
     * The stand-in renders with the platform PDF renderer, which needs no licence; init always
     * succeeds.
     */
    public static boolean Init(Context context, int licenseType, String company, String email, String key) {
        return true;
    }
}
