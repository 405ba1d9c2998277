package axis.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Properties;

/**
 * Values by file, section and key. Each file is kept as <path>/user/<file> (a properties file
 * whose keys are "section/key"), written on every setValue, so a value survives a new instance
 * and a restart.
 */
public class axRepository {

	private static final HashMap<String, axRepository> s_instances = new HashMap<String, axRepository>();

	private final String m_path;
	private final HashMap<String, Properties> m_files = new HashMap<String, Properties>();

	private axRepository(String path) {
		m_path = path;
	}

	/**
	 * path is relative to the external storage root (DeviceIdStore.getRelativeFilesPath).
	 */
	public static synchronized axRepository getInstance(String path) {
		axRepository repository = s_instances.get(path);
		if (repository == null) {
			repository = new axRepository(path);
			s_instances.put(path, repository);
		}
		return repository;
	}

	/**
	 * Called when an activity or receiver starts: instances made before are dropped, so values
	 * are read again from their files. The files lie under the external storage root, which needs
	 * no context.
	 */
	public static synchronized void setInstance(Context context) {
		s_instances.clear();
	}

	/** Returns null when the value was never set. */
	public synchronized String getValue(String file, String section, String key) {
		return load(file).getProperty(section + "/" + key);
	}

	public synchronized void setValue(String file, String section, String key, String value) {
		Properties values = load(file);
		if (value == null) {
			values.remove(section + "/" + key);
		} else {
			values.setProperty(section + "/" + key, value);
		}
		File f = axFile.getFile(m_path, "user", file);
		f.getParentFile().mkdirs();
		try {
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
			try {
				values.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Properties load(String file) {
		Properties values = m_files.get(file);
		if (values == null) {
			values = new Properties();
			File f = axFile.getFile(m_path, "user", file);
			if (f.isFile()) {
				try {
					InputStreamReader in = new InputStreamReader(new FileInputStream(f), "UTF-8");
					try {
						values.load(in);
					} finally {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			m_files.put(file, values);
		}
		return values;
	}
}
