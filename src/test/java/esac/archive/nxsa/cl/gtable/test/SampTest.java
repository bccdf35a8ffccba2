/*
 * Drives the toolbar's SAMP buttons on the sample page and checks their effect through the probe's
 * GET at samp-probe. That answer gives the count of other registered clients and then the last url
 * received. Each test starts the sample, waits for the first load, acts, then polls probed() until
 * the hub shows the expected change.
 */
package esac.archive.nxsa.cl.gtable.test;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;

/**
 * The toolbar's SAMP controls against a JSAMP hub and another client, started by
 * the test module's SampProbeServlet.
 */
public class SampTest extends GTableTestCase {

    /**
     * The last answer, split at its first line break. It holds one empty element until an answer
     * arrives, so a length of 2 means the probe has answered.
     */
    private String[] probed = { "" };

    /** Asks the probe anew and gives its last answer: the count of clients, then the url received. */
    private String[] probed() {
        get(GWT.getModuleBaseURL() + "samp-probe", text -> probed = text.split("\n", 2));
        // Returns the previous answer at once while the new request updates probed later, so
        // repeated polling catches up with the hub.
        return probed;
    }

    public void testConnectRegistersAndDisconnectUnregisters() {
        startSample(() -> waitFor(() -> probed().length == 2, () -> {
            // The client count before connecting. Connecting must raise it by exactly one, and
            // disconnecting must bring it back to this value.
            final String before = probed[0];
            click(((Widget) view.getConnectToSamp()).getElement());
            waitFor(() -> probed()[0].equals(String.valueOf(Integer.parseInt(before) + 1)), () -> {
                click(((Widget) view.getDisconnectFromSamp()).getElement());
                waitFor(() -> probed()[0].equals(before), this::finishTest);
            });
        }));
    }

    public void testSendBroadcastsVoTableOfAllMatchingRows() {
        startSample(() -> {
            click(((Widget) view.getSendToSamp()).getElement());
            waitFor(() -> probed().length == 2 && !probed[1].isEmpty(), () -> {
                // The url delivered by the probe's table.load.votable handler.
                assertTrue(probed[1], probed[1].startsWith("http://"));
                get(probed[1], votable -> {
                    // Splitting on <TR> gives one more piece than there are rows: 13 pieces for
                    // the twelve matching rows, so every match is sent and not just the current
                    // page.
                    assertEquals(13, votable.split("<TR>").length);
                    finishTest();
                });
            });
        });
    }

    public void testHelpOpensSampDocument() {
        recordWindowCalls();
        startSample(() -> {
            click(((Widget) view.getSampHelp()).getElement());
            assertEquals("http://www.ivoa.net/Documents/SAMP/", opened());
            finishTest();
        });
    }
}
