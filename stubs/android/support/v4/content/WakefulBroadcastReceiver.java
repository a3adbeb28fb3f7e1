// Stand-in for the support library's WakefulBroadcastReceiver: a receiver that
// starts a service while holding a partial wake lock, which the service releases
// with completeWakefulIntent when its work is done.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "wakeful_broadcast_receiver.wake_lock_id";
    private static final long WAKE_LOCK_TIMEOUT_MS = 60 * 1000;

    private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock;
        int id;
        synchronized (wakeLocks) {
            id = nextId++;
            if (nextId <= 0)
                nextId = 1;
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + id);
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_TIMEOUT_MS);
            wakeLocks.put(id, wakeLock);
        }
        intent.putExtra(EXTRA_WAKE_LOCK_ID, id);

        ComponentName component = context.startService(intent);
        if (component == null) {
            synchronized (wakeLocks) {
                wakeLocks.remove(id);
            }
            wakeLock.release();
        }
        return component;
    }

    /* Releases the wake lock taken for this intent; false when it holds none. */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0)
            return false;
        synchronized (wakeLocks) {
            PowerManager.WakeLock wakeLock = wakeLocks.remove(id);
            if (wakeLock == null)
                return false;
            wakeLock.release();
            return true;
        }
    }
}
