// Stand-in for androidx.work.Worker (see WorkManager): doWork runs on a background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker {
	private final WorkerParameters params;

	public Worker(Context context, WorkerParameters params) {
		this.params = params;
	}

	public final Data getInputData() {
		return params.inputData;
	}

	public abstract Result doWork();

	public abstract static class Result {
		public static Result success() {
			return new Result() {};
		}
	}
}
