package axis.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.DeviceIdStore;

/** A stored setting is read back from its file by a new instance, as after a restart. */
@RunWith(RobolectricTestRunner.class)
public class AxRepositoryTest {

    @Test
    public void valueSurvivesNewInstance() {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = DeviceIdStore.getRelativeFilesPath(ctx);
        axRepository.setInstance(ctx);
        assertNull(axRepository.getInstance(path).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD"));
        axRepository.getInstance(path).setValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD", "1\t2\t");

        axRepository.setInstance(ctx);
        assertEquals("1\t2\t", axRepository.getInstance(path).getValue("SAVE_KEY", "AI_CHART", "KEY_CHART_PERIOD"));
    }
}
