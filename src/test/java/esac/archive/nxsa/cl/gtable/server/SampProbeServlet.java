package esac.archive.nxsa.cl.gtable.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.astrogrid.samp.Message;
import org.astrogrid.samp.client.AbstractMessageHandler;
import org.astrogrid.samp.client.HubConnection;
import org.astrogrid.samp.client.HubConnector;
import org.astrogrid.samp.client.SampException;
import org.astrogrid.samp.hub.Hub;
import org.astrogrid.samp.xmlrpc.StandardClientProfile;

/**
 * For the SAMP tests: starts the JSAMP hub with its Web Profile, as the sample's server does, and
 * registers another client that listens for table.load.votable. A GET answers the count of the
 * other registered clients (the hub among them), then the url of the last table received.
 */
public class SampProbeServlet extends HttpServlet {

    private final HubConnector listener = new HubConnector(StandardClientProfile.getInstance());

    private volatile String received = "";

    @Override
    public void init() throws ServletException {
        Thread hub = new Thread(() -> {
            try {
                Hub.runMain(new String[] { "-mode", "no-gui", "-profiles", "std,web", "-web:auth", "true" });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        hub.setDaemon(true);
        hub.start();
        listener.addMessageHandler(new AbstractMessageHandler("table.load.votable") {
            @Override
            public Map<?, ?> processCall(HubConnection connection, String senderId, Message message) {
                received = (String) message.getParam("url");
                return null;
            }
        });
        listener.declareSubscriptions(listener.computeSubscriptions());
        try {
            for (int tries = 0; tries < 100 && !listener.isConnected(); tries++) {
                Thread.sleep(100);
                listener.setActive(true);
            }
        } catch (InterruptedException e) {
            throw new ServletException(e);
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        try {
            response.getWriter().print(listener.getConnection().getRegisteredClients().length + "\n" + received);
        } catch (SampException e) {
            throw new IOException(e);
        }
    }
}
