/*
 * Runs Runnables on one of four Android Handlers chosen by id. Ids 0, 1 and 3 lazily start
 * dedicated HandlerThreads, and id 2 uses the main looper. postDelayed wraps each Runnable in a
 * code-10 MessageTask and records it in pendingTasks; when the wrapper runs, runTask removes the
 * record and runs the Runnable. cancel uses the same record to find the wrapper and its handler,
 * and isPending reports whether a record remains.
 */
package com.uc.crashsdk.a;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

public class TaskDispatcher {

    private static final boolean assertionsDisabled = !TaskDispatcher.class.desiredAssertionStatus();
    private static Handler mainHandler;
    /**
     * Key is the caller's Runnable; value is {wrapper MessageTask, Integer handler id}. Posting
     * the same Runnable twice replaces the record, so cancel then removes only the latest wrapper.
     */
    private static final HashMap<Object, Object[]> pendingTasks = new HashMap();
    /**
     * The volatile thread fields are read without a lock in getHandler, and the synchronized start
     * methods check them again. Each handler is assigned before its thread field, so a reader that
     * sees the thread also sees the handler.
     */
    private static volatile HandlerThread primaryThread;
    private static Handler primaryHandler;
    private static volatile HandlerThread secondaryThread;
    private static Handler secondaryHandler;
    private static volatile HandlerThread tertiaryThread;
    private static Handler tertiaryHandler;

    /**
     * Returns false for a null runnable; an unknown id makes getHandler throw. The record is
     * stored before posting so the wrapper cannot run before it exists. The result is that of
     * Handler.postDelayed.
     */
    public static boolean postDelayed(int handlerId, Runnable runnable, long delayMs) {
        if (runnable == null) {
            return false;
        }

        Handler handler = getHandler(handlerId);
        if (handler == null) {
            return false;
        }

        MessageTask task = new MessageTask(10, new Object[]{runnable});
        synchronized (pendingTasks) {
            pendingTasks.put(runnable, new Object[]{task, Integer.valueOf(handlerId)});
        }

        return handler.postDelayed(task, delayMs);
    }

    /**
     * Priority 10 is the value of Process.THREAD_PRIORITY_BACKGROUND; the other two threads use 0,
     * the default.
     */
    private static synchronized void startPrimaryThread() {
        if (primaryThread == null) {
            HandlerThread thread = new HandlerThread(decrypt(21, 40, 6953), 10);
            thread.start();
            primaryHandler = new Handler(thread.getLooper());
            primaryThread = thread;
        }
    }

    /**
     * The lookup and removal are each done under the lock, while removeCallbacks runs outside it.
     * The record is removed again only if still present, because the wrapper may have run in
     * between. An unknown id leaves the handler null, so only the record is dropped.
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        Object[] entry;
        synchronized (pendingTasks) {
            entry = pendingTasks.get(runnable);
        }

        if (entry == null) {
            return;
        }

        Handler handler = null;
        switch (((Integer) entry[1]).intValue()) {
            case 0: // PRIMARY
                handler = primaryHandler;
                break;
            case 1: // SECONDARY
                handler = secondaryHandler;
                break;
            case 3: // TERTIARY
                handler = tertiaryHandler;
                break;
            case 2: // MAIN
                handler = mainHandler;
                // fall through
            default:
                break;
        }

        if (handler != null) {
            handler.removeCallbacks((Runnable) entry[0]);
        }

        synchronized (pendingTasks) {
            if (pendingTasks.get(runnable) != null) {
                pendingTasks.remove(runnable);
            }
        }
    }

    /**
     * Creates the handler or thread for the id on first use; any id other than 0-3 throws
     * RuntimeException with the id appended.
     */
    public static Handler getHandler(int handlerId) {
        Handler handler;
        switch (handlerId) {
            case 0: // PRIMARY
                if (primaryThread == null) {
                    startPrimaryThread();
                }
                handler = primaryHandler;
                break;

            case 1: // SECONDARY
                if (secondaryThread == null) {
                    startSecondaryThread();
                }
                handler = secondaryHandler;
                break;

            case 3: // TERTIARY
                if (tertiaryThread == null) {
                    startTertiaryThread();
                }
                handler = tertiaryHandler;
                break;

            case 2: // MAIN
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                handler = mainHandler;
                break;

            default:
                throw new RuntimeException(decrypt(0, 21, 2380) + handlerId);
        }

        return handler;
    }

    private static synchronized void startTertiaryThread() {
        if (tertiaryThread == null) {
            HandlerThread thread = new HandlerThread(decrypt(61, 79, 4258), 0);
            thread.start();
            tertiaryHandler = new Handler(thread.getLooper());
            tertiaryThread = thread;
        }
    }

  /**
   * True from postDelayed until the wrapper starts running or cancel removes the record.
   */
  public static boolean isPending(Runnable runnable) {
    if (runnable == null) return false;
    Object[] pendingTuple;
    synchronized (pendingTasks) {
      pendingTuple = (Object[])pendingTasks.get(runnable);
    }
    return pendingTuple != null;
  }

  /**
   * The record is removed before run so that isPending is false during execution. A Runnable that
   * posts itself again therefore gets a fresh record that this removal cannot delete.
   */
  public static void runTask(int handleMessage, Object [] args) {
	  switch(handleMessage) {
	    case 10:
	      if (!assertionsDisabled&& args == null) throw new AssertionError();
	      Runnable runnable = (Runnable)args[0];
	      synchronized (pendingTasks) {
	    	  if (pendingTasks.get(runnable) != null) {
	    		  pendingTasks.remove(runnable);
	    	  }
      	}
	      runnable.run();
	      break;
	    default:
	    	if(!assertionsDisabled) {
	    		throw new AssertionError();
	    	}
	    	break;
	  }
  }
  
  /**
   * Zero delay; same return rules as postDelayed.
   */
  public static boolean post(int whichThread, Runnable runnable) {
    return postDelayed(whichThread, runnable, 0);
  }

  private static synchronized void startSecondaryThread() {
	  if (secondaryThread == null) {
		  HandlerThread thread = new HandlerThread(decrypt(40, 61, 4640), 0);
	      thread.start();
	      secondaryHandler = new Handler(thread.getLooper());
	      secondaryThread = thread;
	  } 
  }
  
  /**
   * Same XOR decoding: characters i to j-1 of encryptedStrings, each XORed with k.
   */
  private static String decrypt(int i, int j, int k) {
    char[] c = new char[j - i];
    for (int idx = 0; idx < j - i; ++idx) {
      c[idx] = (char)(encryptedStrings[i + idx] ^ k);
    }
    return new String(c);
  }
  
  private static short[] encryptedStrings = new short[] {
    (short)2361, (short)2338, (short)2343, (short)2338, (short)2339, (short)2363, 
    (short)2338, (short)2412, (short)2360, (short)2340, (short)2366, 
    (short)2345, (short)2349, (short)2344, (short)2412, (short)2360, 
    (short)2357, (short)2364, (short)2345, (short)2422, (short)2412, 
    (short)7018, (short)7003, (short)6984, (short)7002, (short)6977, 
    (short)7034, (short)7021, (short)7010, (short)7011, (short)6978, 
    (short)6990, (short)6989, (short)7009, (short)6984, (short)6983, 
    (short)6989, (short)6981, (short)6988, (short)7003, (short)4707, 
    (short)4690, (short)4673, (short)4691, (short)4680, (short)4723, 
    (short)4708, (short)4715, (short)4718, (short)4687, (short)4690, 
    (short)4685, (short)4673, (short)4684, (short)4712, (short)4673, 
    (short)4686, (short)4676, (short)4684, (short)4677, (short)4690, 
    (short)4321, (short)4304, (short)4291, (short)4305, (short)4298, 
    (short)4337, (short)4326, (short)4329, (short)4323, (short)4300, 
    (short)4304, (short)4330, (short)4291, (short)4300, (short)4294, 
    (short)4302, (short)4295, (short)4304
  };
}
