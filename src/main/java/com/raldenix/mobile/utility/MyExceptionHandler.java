/*
 * Uncaught-exception handler that renders the stack trace to a string and prints it to stderr. It
 * stores the trace in shared preferences under AppConst.EXCEPTION_NAME, logs it through LogUtil,
 * and then kills the app process.
 */
package com.raldenix.mobile.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.raldenix.mobile.root.app.AppConst;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context myContext;
    private final Class<?> myActivityClass;
    private SharedPreferences sharedPreferences;

    public MyExceptionHandler(Context context, Class<?> cls) {

        myContext = context;
        myActivityClass = cls;
        // The preferences are opened at construction, so the crash path does not have to open
        // them.
        sharedPreferences = myContext.getSharedPreferences(AppConst.SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        try {
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            exception.printStackTrace(printWriter);
            String stacktrace = result.toString();
            System.err.println(result);
            Intent intent = new Intent(myContext, myActivityClass);
            intent.putExtra("uncaughtException", "Exception is: " + result.toString());
            // commit() writes synchronously, so the trace is on disk before killProcess ends the
            // process, whereas apply() writes asynchronously.
            sharedPreferences.edit().putString(AppConst.EXCEPTION_NAME, result.toString()).commit();
            // Reaches the log only if LogUtil has been enabled.
            LogUtil.getInstance().e("Exception", result.toString());
            intent.putExtra("stacktrace", stacktrace);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
