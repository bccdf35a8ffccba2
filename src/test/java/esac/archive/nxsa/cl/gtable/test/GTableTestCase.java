/*
 * Base class for the GWT tests, which run on the module named by getModuleName. start builds the
 * sample's query and view and wires them to a TablePresenter on a fresh event bus, whose
 * LoadingEvent handler counts finished loads in loads. It also puts the view alone in the root
 * layout panel. Tests then poll with waitFor until loads reaches the value they expect. get, click
 * and the native helpers let tests fetch urls, simulate clicks, and record window.open and
 * window.alert calls instead of letting them act.
 */
package esac.archive.nxsa.cl.gtable.test;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootLayoutPanel;

import esac.archive.absi.componentsamples.cl.gpresenter.client.presenter.AbstractResultsPresenter.LoadingEvent;
import esac.archive.nxsa.cl.gtable.client.model.MyImageTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenter;
import esac.archive.nxsa.cl.gtable.client.view.TableView;
import esac.archive.nxsa.cl.gtable.sample.EntityLiteSample;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;
import esac.archive.nxsa.ifcs.query.client.QueryConstants;
import esac.archive.nxsa.ifcs.query.client.WhereConditionMap;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Runs in HtmlUnit on the test module. The page's own host serves the metadata server stand-in
 * (target/www/WEB-INF/web.xml), as the sample's server does.
 */
public abstract class GTableTestCase extends GWTTestCase {

    @Override
    public String getModuleName() {
        return "esac.archive.nxsa.cl.gtable.GTableTest";
    }

    /**
     * Set by start and replaced on each call, so it is null until a test calls start.
     */
    protected TableView<EntityLiteSample> view;

    /** Finished loads, counted from the event bus. */
    protected int loads;

    /** The sample's query and view, with the given resource class and PROPOSAL_ID condition. */
    protected void start(String serverURL, String resourceClass, String proposalIdLike) {
        MetadataQuery query = new MetadataQuery(serverURL);
        query.setResourceClass(resourceClass);
        query.setSelectAttributes(EntityLiteSample.attributes);
        WhereConditionMap<String, String> whereConditionMap = new WhereConditionMap<String, String>();
        // The key carries the LIKE operator and the value carries the quoted pattern, such as
        // '%11114%'.
        whereConditionMap.put("PROPOSAL.PROPOSAL_ID LIKE ", proposalIdLike);
        query.setWhereConditions(whereConditionMap);
        // The first page holds 100 rows, which matches the 100 that TablePager's list selects at
        // the start.
        query.setPage(1);
        query.setPageSize(100);
        query.setReturnType(QueryConstants.ReturnType.JSON);
        view = new TableView<EntityLiteSample>(
                new MyImageTableColumnModel<EntityLiteSample>(EntityLiteSample.attributes), 400, true);
        HandlerManager eventBus = new HandlerManager(null);
        // Only finishing events are counted, so one fetch that starts and finishes adds exactly
        // one. After the first fetch, loads is 1.
        eventBus.addHandler(LoadingEvent.TYPE, event -> loads += event.isFinished() ? 1 : 0);
        // execute binds the view's handlers and then fetches, so the first load is already under
        // way before the view is attached below.
        new TablePresenter<EntityLiteSample>(eventBus, view, query).execute();
        // Clearing first leaves only this view, so a second call to start within one test replaces
        // the first view.
        RootLayoutPanel.get().clear();
        RootLayoutPanel.get().add(view);
        // The test fails if finishTest is not called within 20 s.
        delayTestFinish(20000);
    }

    protected void startSample(Runnable then) {
        // The sample's servlet path and proposal pattern. The tests that use them expect twelve
        // matching rows.
        start("/nxsa-sl-local/servlet/", "PROPOSAL", "'%11114%'");
        // then runs only after the first load has finished, so the grid is already filled.
        waitFor(() -> loads == 1, then);
    }

    /** Runs then once condition holds; the test times out if it never does. */
    protected static void waitFor(final Supplier<Boolean> condition, final Runnable then) {
        // Polls every 50 ms by rescheduling itself. It has no limit of its own; the
        // delayTestFinish timeout ends a test whose condition never holds.
        new Timer() {
            @Override
            public void run() {
                if (condition.get()) {
                    then.run();
                } else {
                    schedule(50);
                }
            }
        }.schedule(50);
    }

    protected static void get(String url, final Consumer<String> onText) {
        try {
            // The request is asynchronous: onText runs later, so the caller must already have
            // called delayTestFinish.
            new RequestBuilder(RequestBuilder.GET, url).sendRequest(null, new RequestCallback() {
                @Override
                public void onResponseReceived(Request request, Response response) {
                    // Any status other than 200 fails the test, with the url as the failure
                    // message.
                    assertEquals(url, 200, response.getStatusCode());
                    onText.accept(response.getText());
                }

                @Override
                public void onError(Request request, Throwable exception) {
                    fail(exception.getMessage());
                }
            });
        } catch (RequestException e) {
            fail(e.getMessage());
        }
    }

    protected static void click(Element element) {
        // A left-button click at 0,0 with no modifier keys, dispatched straight to the element, so
        // its handlers run before this method returns.
        element.dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
    }

    /** From now on window.open and window.alert only record what they are given. */
    protected static native void recordWindowCalls() /*-{
        $wnd.opened = [];
        $wnd.alerts = [];
        $wnd.open = function(url) { $wnd.opened.push(url); return null; };
        $wnd.alert = function(message) { $wnd.alerts.push(message); };
    }-*/;

    /**
     * The urls given to window.open since the last recordWindowCalls, one per line. After a single
     * call, this is just that url.
     */
    protected static native String opened() /*-{
        return $wnd.opened.join("\n");
    }-*/;

    protected static native String alerts() /*-{
        return $wnd.alerts.join("\n");
    }-*/;
}
