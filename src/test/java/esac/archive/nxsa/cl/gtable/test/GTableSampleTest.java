/*
 * Builds the whole sample page through its entry point, then polls with waitFor until the pager
 * reads "1-12 of 12", meaning the first server answer has been drawn. It then checks the page's
 * text and elements: the toolbar labels, the column headers and two observation ids must be
 * present, a non-matching observation id must be absent, and the toolbar text must come before the
 * grid.
 */
package esac.archive.nxsa.cl.gtable.test;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.RootLayoutPanel;

import esac.archive.nxsa.cl.gtable.sample.GTableSample;

/**
 * The sample page as its entry point builds it, filled from the server.
 */
public class GTableSampleTest extends GTableTestCase {

    public void testStartShowsToolbarOverGridFilledFromServer() {
        new GTableSample().onModuleLoad();
        final Element page = RootLayoutPanel.get().getElement();
        delayTestFinish(20000);
        waitFor(() -> page.getInnerText().contains("1-12 of 12"), () -> {
            String text = page.getInnerText();
            for (String shown : new String[] { "Save As:", "VOTable", "CSV", "Send To:", "SAMP",
                    "Connect", "Disconnect", "Obs.ID", "Rev", "Icon", "0111140101", "1111420501" }) {
                assertTrue(shown, text.contains(shown));
            }
            assertFalse("a row that does not match", text.contains("0222200101"));
            assertTrue("toolbar over grid", text.indexOf("Save As:") < text.indexOf("Obs.ID"));
            // Five options, one for each page size in TablePager's list.
            assertEquals("page sizes", 5, page.getElementsByTagName("option").getLength());
            // Twelve inputs, one checkbox for each of the twelve matching rows. Any other input on
            // the page would change this count.
            assertEquals("a checkbox a row", 12, page.getElementsByTagName("input").getLength());
            finishTest();
        });
    }
}
