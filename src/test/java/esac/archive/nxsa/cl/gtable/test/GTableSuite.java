package esac.archive.nxsa.cl.gtable.test;

import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.Test;

/**
 * All the GWT tests, so that the test module is compiled once with all of them.
 */
public class GTableSuite {

    public static Test suite() {
        GWTTestSuite suite = new GWTTestSuite("gtable");
        suite.addTestSuite(GTableSampleTest.class);
        suite.addTestSuite(TablePresenterTest.class);
        suite.addTestSuite(SampTest.class);
        suite.addTestSuite(LibraryPartsTest.class);
        return suite;
    }
}
