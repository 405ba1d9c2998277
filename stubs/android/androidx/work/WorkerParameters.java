// Stand-in for androidx.work.WorkerParameters (see WorkManager): what a Worker is made with.
package androidx.work;

public final class WorkerParameters {
	final Data inputData;

	WorkerParameters(Data inputData) {
		this.inputData = inputData;
	}
}
