// Stand-in for androidx.work.WorkRequest (see WorkManager): the Worker class to run, its tags and
// its input.
package androidx.work;

import java.util.HashSet;
import java.util.Set;

public abstract class WorkRequest {
	final Class<? extends Worker> workerClass;
	final Set<String> tags;
	final Data inputData;

	WorkRequest(Class<? extends Worker> workerClass, Set<String> tags, Data inputData) {
		this.workerClass = workerClass;
		this.tags = new HashSet<>(tags);
		this.inputData = inputData;
	}
}
