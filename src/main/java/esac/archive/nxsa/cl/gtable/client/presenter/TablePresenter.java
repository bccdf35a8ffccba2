/*
 * Drives a paged, sortable data grid from a server query. bind wires the page-size list, the
 * export buttons and the SAMP controls. fetchData sets a first range of 100 rows and attaches an
 * async provider, whose every range change, including those raised by sort header clicks, runs
 * getRecords. getRecords copies the grid's first sort column, page and page size into the shared
 * query, requests JSON, and pushes the page's rows and the total count into the view. Exports and
 * SAMP broadcasts reuse the same query object with another return type, so they keep the current
 * sort; call bind and fetchData after construction.
 */
package esac.archive.nxsa.cl.gtable.client.presenter;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.JsArray;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;
import com.google.gwt.view.client.Range;
import com.google.gwt.view.client.SelectionChangeEvent;

import esac.archive.absi.componentsamples.cl.gpresenter.client.presenter.AbstractResultsPresenter;
import esac.archive.absi.componentsamples.cl.gsamp.client.GSampUtils;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AttributeTextColumn;
import esac.archive.nxsa.ifcs.model.client.ObservationEntity;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;
import esac.archive.nxsa.ifcs.query.client.QueryConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TablePresenter<T extends EntityLite> extends AbstractResultsPresenter {

    private static final String SAMP_HELP_URL = "http://www.ivoa.net/Documents/SAMP/";

    private String serverURL;

    /**
     * Shared mutable query: getRecords, doSaveAs and the SAMP broadcast all overwrite its return
     * type, page and page size. Order settings stay until a later sort replaces them.
     */
    private MetadataQuery query;

    private View<T> view;

    private HandlerManager eventBus;

    private enum SampAction {
        REGISTER, UNREGISTER, BROADCASTVOTABLE;
    }

    public interface View<T> extends AbstractResultsPresenter.View {

        ProvidesKey<T> getKeyProvider();

        MultiSelectionModel<T> getSelectionModel();

        ListBox getPageSizeListBox();

        DataGrid<T> getTable();

        void setData(int start, List<T> records);

        void setRowCount(int recordCount);

        void setVisibleRange(int start, int length);

        HasClickHandlers getSaveAsVOTable();

        HasClickHandlers getSaveAsCSV();

        HasClickHandlers getConnectToSamp();

        HasClickHandlers getDisconnectFromSamp();

        HasClickHandlers getSampHelp();

        HasClickHandlers getSendToSamp();

        Widget asWidget();
    }

    /**
     * Only stores the collaborators; nothing is wired or fetched until bind and fetchData run.
     */
    public TablePresenter(HandlerManager eventBus, View<T> view, MetadataQuery query) {
        super(eventBus, view);
        this.query = query;
        this.view = view;
    }

    /**
     * Each call adds another set of handlers, so calling it twice makes every button act twice.
     */
    public void bind() {
        view.getSelectionModel().addSelectionChangeHandler(
                new SelectionChangeEvent.Handler() {

                    public void onSelectionChange(SelectionChangeEvent event) {

                        Set<T> selectedSet = view.getSelectionModel()
                                .getSelectedSet();
                        if (selectedSet != null) {
                            for (T t : selectedSet) {
                                ObservationEntity obs = (ObservationEntity) t;
                            }
                        }
                    }
                });

        view.getPageSizeListBox().addChangeHandler(new ChangeHandler() {

            public void onChange(ChangeEvent event) {
                // Page size entries must parse as integers. The page starts at a whole multiple of
                // the new length, as the server pages.
                TablePresenter.this.updateRange(Integer.valueOf(view
                        .getPageSizeListBox().getValue(
                                view.getPageSizeListBox().getSelectedIndex())));
            }
        });

        view.getSaveAsCSV().addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                doSaveAs(QueryConstants.ReturnType.CSV);
            }
        });

        view.getSaveAsVOTable().addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                doSaveAs(QueryConstants.ReturnType.VOTABLE);
            }
        });

        view.getConnectToSamp().addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                doExecuteSampAction(SampAction.REGISTER);
            }
        });

        view.getDisconnectFromSamp().addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                doExecuteSampAction(SampAction.UNREGISTER);
            }
        });

        // The window is named, so later clicks load the help page into the same popup.
        view.getSampHelp().addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                Window.open(
                        SAMP_HELP_URL,
                        "SAMP",
                        "scrollbars=no,menubar=no,height=750,width=650,resizable=no,toolbar=no,location=no,status=no");
            }
        });

        view.getSendToSamp().addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                doExecuteSampAction(SampAction.BROADCASTVOTABLE);
            }
        });

    }

    /**
     * The range is set before the provider is attached, because attaching asks for the display's
     * current range at once, which yields page 1 with 100 rows.
     */
    public void fetchData() {

        setVisibleRange(0, 100); // initial state
        fetchItems();
    }

    /**
     * Keeps the page boundary aligned with the new size. With the grid starting at row 250 and a
     * size of 100, integer division gives 250 / 100 * 100 = 200, so rows 200 to 299 are shown. A
     * size of 0 would divide by zero.
     */
    public void updateRange(int visibleRange) {
        setVisibleRange(view.getTable().getVisibleRange().getStart() / visibleRange * visibleRange,
                visibleRange);
    }

    public void setVisibleRange(int startIndex, int length) {
        view.setVisibleRange(startIndex, length);
    }

    /**
     * The AsyncHandler turns sort header clicks into a range change on the grid, so sorting also
     * ends in onRangeChanged and a fresh server request rather than a local sort of the rows.
     */
    private void fetchItems() {

        // AsyncDataProvider for paging
        final AsyncDataProvider<T> dataProvider = new AsyncDataProvider<T>(
                view.getKeyProvider()) {

            @Override
            protected void onRangeChanged(HasData<T> display) {

                // Runs for the first range when the grid is attached, and again for every later
                // paging or sort change.
                getRecords(display);
            }
        };

        // access view method for exposing grid
        dataProvider.addDataDisplay(view.getTable());

        // Column Sort Handler for sorting
        final ColumnSortEvent.AsyncHandler columnSortHandler = new ColumnSortEvent.AsyncHandler(
                view.getTable());
        view.getTable().addColumnSortHandler(columnSortHandler);
    }

    private final void getRecords(final HasData<T> display) {

        // Every path below fires the matching finished event: success, HTTP error, transport error
        // and send failure.
        fireLoadingStartedEvent();
        final Range range = display.getVisibleRange();
        // Sortings
        int sortIndex = 0;
        boolean sortAscending = false;
        String orderby = "";

        final ColumnSortList sortList = view.getTable().getColumnSortList();
        // Only the primary sort column is sent; without any sort, the query keeps whatever order
        // it had before.
        if (sortList.size() > 0) {
            final ColumnSortList.ColumnSortInfo columnSortInfo = sortList
                    .get(0);

            final Column<T, ?> sortColumn = (Column<T, ?>) columnSortInfo.getColumn();
            sortIndex = view.getTable().getColumnIndex(sortColumn);
            // The sort column must be an AttributeTextColumn, since its attribute name is used as
            // the server's order field.
            orderby = ((AttributeTextColumn<?>) sortColumn).getAttributeName();
            sortAscending = columnSortInfo.isAscending();

            // attribute ids use "__" where the query expects "."
            orderby = escapedForAJAX(orderby);

            query.setOrderBy(orderby);

            if (sortAscending) {
                query.setSortCriteria(QueryConstants.OrderCriteria.ASC);
            } else {
                query.setSortCriteria(QueryConstants.OrderCriteria.DESC);
            }
        }

        // Page
        int page = (int) Math.ceil(1.0 + (double) range.getStart() / range.getLength());
        // The server numbers pages from 1. A start of 200 with length 100 gives ceil(1 + 2.0) = 3,
        // and an unaligned start of 250 gives ceil(3.5) = 4.
        query.setPage(page);

        // PageSize
        query.setPageSize(range.getLength());

        // Output Format
        query.setReturnType(QueryConstants.ReturnType.JSON);

        final String url = URL.encode(query.toURL());
        Log.debug("Query : http://" + Window.Location.getHost() + url);

        final RequestBuilder queryBuilder = new RequestBuilder(
                RequestBuilder.GET, url);
        try {
            Log.debug("Sending request...");
            queryBuilder.sendRequest(null, new RequestCallback() {

                @Override
                public void onResponseReceived(Request request,
                        Response response) {
                    // Responses are wrapped in parentheses before each native parser sees them.
                    // The data parser strips them again, and the count parser always drops the
                    // first and last character, so it depends on that wrapping.
                    if (Response.SC_OK == response.getStatusCode()) {

                        // extract data and update UI
                        JsArray<T> data = evalJsonGetData("(" + response.getText() + ")");

                        Log.debug("Number of results -> "
                                + evalJsonCount("(" + response.getText() + ")"));

                        // update view
                        if (data.length() == 0) {

                            // An empty page sets a total of 0 and skips setData.
                            view.setRowCount(0);
                        } else {
                            // The total count from the answer, not the page size, sets the row
                            // count, so paging can reach every page.
                            view.setRowCount(evalJsonCount("(" + response.getText()
                                    + ")"));
                            // Rows are copied one by one from the native array into a Java list
                            // because setData takes a List.
                            final List<T> modifyableData = new ArrayList<T>();
                            for (int i = 0; i < data.length(); i++) {
                                modifyableData.add(data.get(i));
                            }
                            view.setData(range.getStart(), modifyableData);
                        }

                    } else {
                        // Non-200 answers alert the status code and the full URL and leave the
                        // grid as it was.
                        Window.alert("Couldn't retrieve JSON (Status Code = "+ response.getStatusCode()+ ") for URL [" + "http://"
                                + Window.Location.getHost() + url + "]");
                    }
                    fireLoadingFinishedEvent();
                }

                @Override
                public void onError(Request request, Throwable exception) {
                    fireLoadingFinishedEvent();
                    Window.alert(exception.getMessage());
                    Window.alert("Error fetching JSON data from server");
                }
            });
        } catch (final RequestException e) {
            // sendRequest can throw before any callback runs, so the finished event is also fired
            // here.
            fireLoadingFinishedEvent();
            Window.alert(e.getMessage());
            Window.alert("Error fetching JSON data from server");
        }
    }

    /**
     * Reuses the grid's query, with its filters and sort, but sets the given return type and sets
     * page and page size to -1. The result opens in a new window, and the next getRecords sets
     * these three fields back.
     */
    private void doSaveAs(QueryConstants.ReturnType returnType) {
        query.setReturnType(returnType);
        query.setPage(-1);
        query.setPageSize(-1);
        Window.open(URL.encode(query.toURL()), "_blank",
                "location=0,status=0,toolbar=0,scrollbars=1,menubar=0");
    }

    /**
     * Registering and unregistering are left to GSampUtils; broadcasting sets up the query as for
     * a VOTable export.
     */
    private void doExecuteSampAction(SampAction sampAction) {
        switch (sampAction) {
        case REGISTER:
            GSampUtils.register();
            break;

        case UNREGISTER:
            GSampUtils.unregister();
            break;

        case BROADCASTVOTABLE:
            query.setReturnType(QueryConstants.ReturnType.VOTABLE);
            query.setPage(-1);
            query.setPageSize(-1);
            // The query path is prefixed with the page's protocol and host, so the receiving
            // application gets an absolute address.
            GSampUtils.sendVoTableToSamp(Window.Location.getProtocol() + "//"
                    + Window.Location.getHost() + URL.encode(query.toURL()));
            break;
        }
    }

    /**
     * Anything in this function is an unsafe native call These calls send a raw
     * JSON string ready for use and GWT does not allow anything
     */
    private final native JsArray<T> evalJsonGetData(String jsonData) /*-{
		var json = jsonData;
		if (json.charAt(0) == '(' && json.charAt(json.length - 1) == ')') {
			json = json.substring(1, json.length - 1);
		}
		return JSON.parse(json).data;
    }-*/;

    /**
     * The total count of matching rows, which the answer carries beside the page's rows.
     */
    private final native int evalJsonCount(String jsonData) /*-{
		return JSON.parse(jsonData.substring(1, jsonData.length - 1)).count;
    }-*/;

    /**
     * Replaces each "__" with "." while scanning left to right: "obs__id" becomes "obs.id", and
     * "a___b" becomes "a._b" because the match starts at the first pair.
     */
    private String escapedForAJAX(String sParam) {
        int index = 0;

        String sNewString = sParam;
        while (true) {

            index = sNewString.indexOf("__", index);
            if (index != -1)

            {
                sNewString = sNewString.substring(0, index) + "."
                        + sNewString.substring(index + 2);

                // Steps past the inserted dot so the next search starts right after it; a run like
                // "____" therefore gives ".." rather than a single dot.
                index += 1; // Move on
            }

            else
                break;
        }

        return sNewString;
    }
}
