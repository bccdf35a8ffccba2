/*
 * Starts the sample on this machine: one embedded Jetty serves the GWT-compiled sample page
 * (target/www) and the metadata server stand-in (WEB-INF/web.xml) on the port that the system
 * property "port" chooses (8888 if unset), beside a JSAMP hub with its Web Profile.
 */
package esac.archive.nxsa.sl.server;

import org.astrogrid.samp.hub.Hub;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

public class SampleServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("port", 8888);
        Server server = new Server(port);
        server.setHandler(new WebAppContext("target/www", "/"));
        server.start();
        System.out.println("Sample page: http://localhost:" + port + "/");
        // The hub runs until it is stopped. Registrations from web pages are accepted without
        // asking, in place of the user's approval.
        Hub.runMain(new String[] { "-mode", "no-gui", "-profiles", "std,web", "-web:auth", "true" });
    }
}
