// Stand-in for androidx.work.OneTimeWorkRequest (see WorkManager): work that runs once.
package androidx.work;

import java.util.HashSet;
import java.util.Set;

public final class OneTimeWorkRequest extends WorkRequest {

	private OneTimeWorkRequest(Class<? extends Worker> workerClass, Set<String> tags, Data inputData) {
		super(workerClass, tags, inputData);
	}

	public static final class Builder {
		private final Class<? extends Worker> workerClass;
		private final Set<String> tags = new HashSet<>();
		private Data inputData = Data.EMPTY;

		public Builder(Class<? extends Worker> workerClass) {
			this.workerClass = workerClass;
		}

		public Builder addTag(String tag) {
			tags.add(tag);
			return this;
		}

		public Builder setInputData(Data inputData) {
			this.inputData = inputData;
			return this;
		}

		public OneTimeWorkRequest build() {
			return new OneTimeWorkRequest(workerClass, tags, inputData);
		}
	}
}
