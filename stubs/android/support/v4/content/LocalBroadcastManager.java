// Stand-in for the support library's LocalBroadcastManager: broadcasts stay in
// this process and reach the matching receivers on the main thread.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps receiver and filter pairs in one list; sendBroadcast matches each filter under the list's
 * lock and posts delivery to the main looper.
 */
public class LocalBroadcastManager {

    private static final String TAG = "LocalBroadcastManager";

    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final List<Registration> registrations = new ArrayList<>();

    private LocalBroadcastManager(Context appContext) {
        this.appContext = appContext;
    }

    /* One manager per application. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null)
            appContext = context;
        // Unlike the support library, which keeps its first instance for the process, this stub
        // makes a fresh manager, without the old registrations, for a new application context.
        if (instance == null || instance.appContext != appContext)
            instance = new LocalBroadcastManager(appContext);
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver)
                    registrations.remove(i);
            }
        }
    }

    /* Returns true when at least one receiver matches; they get the intent later, on the main thread. */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> matching = new ArrayList<>();
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.filter.match(appContext.getContentResolver(), intent, true, TAG) >= 0)
                    matching.add(registration.receiver);
            }
        }
        if (matching.isEmpty())
            return false;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : matching)
                    receiver.onReceive(appContext, intent);
            }
        });
        return true;
    }

    private static class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }
}
