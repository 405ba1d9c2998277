// Stand-in for androidx.work.WorkManager (not served outside Google's repository): a small working
// replacement. Enqueued work runs its Worker once on a background thread; cancelAllWorkByTag
// cancels the tagged work that has not started. Work is not kept across process restarts.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WorkManager {
	private static WorkManager instance = null;

	private final Context context;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "WorkManager");
		thread.setDaemon(true);
		return thread;
	});
	/** Unique work that is pending or running, by name. */
	private final Map<String, Future<?>> uniqueWork = new HashMap<>();
	private final Map<String, WorkRequest> uniqueRequests = new HashMap<>();

	private WorkManager(Context context) {
		this.context = context;
	}

	/** One instance per application. */
	public static synchronized WorkManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new WorkManager(app);
		return instance;
	}

	public synchronized void enqueueUniqueWork(final String uniqueWorkName, ExistingWorkPolicy policy, final OneTimeWorkRequest request) {
		Future<?> current = uniqueWork.get(uniqueWorkName);
		if (policy == ExistingWorkPolicy.KEEP && current != null && !current.isDone())
			return;

		uniqueRequests.put(uniqueWorkName, request);
		uniqueWork.put(uniqueWorkName, executor.submit(() -> {
			try {
				Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
						.newInstance(context, new WorkerParameters(request.inputData));
				worker.doWork();
			} catch (Exception e) {
				Log.e("WorkManager", "work " + uniqueWorkName + " failed", e);
			} finally {
				synchronized (WorkManager.this) {
					if (uniqueRequests.get(uniqueWorkName) == request) {
						uniqueRequests.remove(uniqueWorkName);
						uniqueWork.remove(uniqueWorkName);
					}
				}
			}
		}));
	}

	public synchronized void cancelAllWorkByTag(String tag) {
		Iterator<Map.Entry<String, WorkRequest>> it = uniqueRequests.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, WorkRequest> entry = it.next();
			if (entry.getValue().tags.contains(tag)) {
				uniqueWork.remove(entry.getKey()).cancel(false);
				it.remove();
			}
		}
	}
}
