/*
 * Loads the area list the picker shows and checks it two ways: each neighbouring pair of English
 * names is in order, and the entry named China carries dial code 86.
 */
package cn.garmevio.login.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The country list of the phone sign-in's area code picker: sorted by name, with each dialling code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaCodeTest {
    @Test
    public void theAreasAreSortedByNameWithTheirCodes() {
        Application app = RuntimeEnvironment.getApplication();
        List<AreaInfo> areas = ChooseCountryAreaCodePage.loadAreas(app);
        // More than ten entries are required, so an empty or nearly empty list, for which the
        // order loop proves nothing, fails.
        assertTrue(areas.size() > 10);
        for (int i = 1; i < areas.size(); i++) {
            // String.compareTo compares UTF-16 code units, so names sort case-sensitively; two
            // equal neighbouring names still pass.
            assertTrue(areas.get(i - 1).getEnglishName().compareTo(areas.get(i).getEnglishName()) <= 0);
        }
        String china = null;
        for (AreaInfo a : areas) {
            // If several entries match, the last one wins; if none match, china stays null and
            // assertEquals fails.
            if ("China".equals(a.getEnglishName())) {
                china = a.getDialCode();
            }
        }
        assertEquals("86", china);
    }
}
