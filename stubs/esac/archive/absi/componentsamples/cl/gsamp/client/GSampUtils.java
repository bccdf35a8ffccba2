/*
 * Stand-in for the outside SAMP library's GSampUtils: a small SAMP Web Profile client. It posts
 * XML-RPC calls from the page to the Web Profile hub on http://localhost:21012/.
 */
package esac.archive.absi.componentsamples.cl.gsamp.client;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;

import java.util.function.Consumer;

public class GSampUtils {

    private static final String HUB_URL = "http://localhost:21012/";

    /** The private key that the hub gave at registration; null while the page is unregistered. */
    private static String privateKey;

    /** Registers the page with the hub under the page's title as its samp.name. */
    public static void register() {
        register(result -> { });
    }

    private static void register(final Consumer<String> then) {
        call("samp.webhub.register", result -> {
            privateKey = memberValue(result, "samp.private-key");
            then.accept(result);
        }, "<value><struct>" + member("samp.name", Window.getTitle()) + "</struct></value>");
    }

    public static void unregister() {
        if (privateKey != null) {
            call("samp.webhub.unregister", result -> privateKey = null, string(privateKey));
        }
    }

    /** Asks every subscribed client to load the VOTable at url, registering first if need be. */
    public static void sendVoTableToSamp(final String url) {
        Consumer<String> send = registered -> call("samp.webhub.notifyAll", result -> { },
                string(privateKey), "<value><struct>" + member("samp.mtype", "table.load.votable")
                        + "<member><name>samp.params</name><value><struct>" + member("url", url)
                        + "</struct></value></member></struct></value>");
        if (privateKey == null) {
            register(send);
        } else {
            send.accept(null);
        }
    }

    private static String string(String value) {
        return "<value><string>" + SafeHtmlUtils.htmlEscape(value) + "</string></value>";
    }

    private static String member(String name, String value) {
        return "<member><name>" + name + "</name>" + string(value) + "</member>";
    }

    /** The text of the named struct member's value in an XML-RPC answer. */
    private static String memberValue(String xml, String name) {
        String rest = xml.substring(xml.indexOf("<name>" + name + "</name>"));
        rest = rest.substring(rest.indexOf("<value>") + "<value>".length(), rest.indexOf("</value>"));
        return rest.replaceAll("<[^>]*>", "").trim();
    }

    private static void call(final String method, final Consumer<String> onResult, String... params) {
        String body = "<?xml version=\"1.0\"?><methodCall><methodName>" + method + "</methodName><params>";
        for (String param : params) {
            body += "<param>" + param + "</param>";
        }
        body += "</params></methodCall>";
        RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, HUB_URL);
        builder.setHeader("Content-Type", "text/xml");
        try {
            builder.sendRequest(body, new RequestCallback() {

                @Override
                public void onResponseReceived(Request request, Response response) {
                    String text = response.getText();
                    if (response.getStatusCode() != Response.SC_OK || text.contains("<fault>")) {
                        Window.alert("SAMP " + method + " failed: " + response.getStatusCode() + " "
                                + text.replaceAll("<[^>]*>", " ").trim());
                    } else {
                        onResult.accept(text);
                    }
                }

                @Override
                public void onError(Request request, Throwable exception) {
                    Window.alert("No SAMP hub answers at " + HUB_URL + ": " + exception.getMessage());
                }
            });
        } catch (RequestException e) {
            Window.alert("No SAMP hub answers at " + HUB_URL + ": " + e.getMessage());
        }
    }
}
