package app.session;

import static org.junit.Assert.assertEquals;

import app.settings.Item;
import app.settings.TreeNode;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu configuration in assets/tab and the screen look-ups Session answers from it. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    @SuppressWarnings("unchecked")
    public void givesAScreensFormNameFromTheMenuConfiguration() {
        Session session = new Session(RuntimeEnvironment.getApplication(), false);

        assertEquals("TM020000", session.handleRequest(7, 200, null));
        assertEquals("TM090100", session.handleRequest(9, 901, null));
        assertEquals(Boolean.TRUE, session.handleRequest(97, 300, null));
        assertEquals(Boolean.FALSE, session.handleRequest(99, 4, null));
        assertEquals(false, session.handleRequest(98, 9999, null));

        ArrayList<Item> bottom = (ArrayList<Item>) session.getOption("BottomMenu");
        assertEquals("0200", bottom.get(0).key);
        ArrayList<TreeNode> groups = (ArrayList<TreeNode>) session.getOption("EntireMenu");
        assertEquals("TM160000", groups.get(2).nodeItems.get(2).url);
    }
}
