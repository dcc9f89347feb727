// Stand-in for the Pgyer crash-report SDK (com.pgyersdk.crash). There is no crash-report service
// here: registering installs nothing and crashes go to the platform's default handler.
package com.pgyersdk.crash;

public class PgyCrashManager {
    public static void register() {
    }

    public static void unregister() {
    }
}
