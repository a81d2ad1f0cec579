package com.raldenix.mobile;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.security.Permission;
import java.util.concurrent.ForkJoinPool;

/**
 * The app registers MyExceptionHandler as the default uncaught-exception handler, and it ends the
 * process with System.exit. Before every Robolectric test (registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin) this makes sure that
 * a security manager refuses an exit asked for from inside an uncaught-exception handler, so a
 * background thread that throws, in any test, cannot end the test JVM. Every other check passes.
 */
public final class CrashExitGuard implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SecurityManager current = System.getSecurityManager();
        if (current == null || !current.getClass().getName().equals(NoCrashExit.class.getName())) {
            ForkJoinPool.commonPool(); // created before, so its threads stay the ordinary ones
            System.setSecurityManager(new NoCrashExit());
        }
    }

    static final class NoCrashExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            if (StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getMethodName().equals("uncaughtException")))) {
                throw new SecurityException("exit from an uncaught-exception handler refused in tests");
            }
        }
    }
}
