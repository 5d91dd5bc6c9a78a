/*
 * Stand-in for Fabric's crash and event reporting set-up, which no registry here serves. It keeps
 * the kits of its first call, as the real one starts once per process, and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static Fabric instance = null;
    private final List<Object> kits;

    private Fabric(Object... kits) {
        this.kits = Arrays.asList(kits);
    }

    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric(kits);
        }
        return instance;
    }
}
