/*
 * Tests TablePresenter and TableView together against the sample's servlet: server-side sorting,
 * paging, empty and failing answers, selection, image cells and downloads. Each user action starts
 * a new fetch. Tests wait until loads reaches the next value before reading the grid, and nest
 * their waitFor callbacks to keep the steps in order.
 */
package esac.archive.nxsa.cl.gtable.test;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.DomEvent;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.nxsa.cl.gtable.client.view.pager.TablePager;
import esac.archive.nxsa.cl.gtable.sample.EntityLiteSample;

/**
 * TablePresenter and TableView joined as GTableSample joins them, against the
 * metadata server stand-in.
 */
public class TablePresenterTest extends GTableTestCase {

    /** Obs.ID or Rev of the visible rows, joined by spaces. */
    private String shown(String attributeId) {
        // Reads values from the visible row objects rather than from the DOM. With ten-character
        // values, value i starts at offset 11*i.
        DataGrid<EntityLiteSample> table = view.getTable();
        String values = "";
        for (int i = 0; i < table.getVisibleItemCount(); i++) {
            values += (i > 0 ? " " : "") + table.getVisibleItem(i).getValue(attributeId);
        }
        return values;
    }

    private Element header(int column) {
        // th cells in document order. Index 2 is the column that sorts by OBSERVATION__REVOLUTION.
        return view.getTable().getElement().getElementsByTagName("th").getItem(column);
    }

    /** Picks the page size at index in the list, as a user does. */
    private void choosePageSize(int index) {
        view.getPageSizeListBox().setSelectedIndex(index);
        // Setting the index alone fires no event. The change event runs the list's handlers as a
        // user's choice would.
        DomEvent.fireNativeEvent(Document.get().createChangeEvent(), view.getPageSizeListBox());
    }

    public void testHeaderClickSortsOnServerAscendingThenDescending() {
        startSample(() -> {
            // The first click sorts ascending and triggers the second load.
            click(header(2));
            waitFor(() -> loads == 2, () -> {
                // Revolution values are four-digit and zero-padded, so their text order and their
                // numeric order agree here.
                assertEquals("0088 0095 0120 0131 0142 0153 0160 0270 0288 0301 0315 0322",
                        shown("OBSERVATION__REVOLUTION"));
                click(header(2));
                waitFor(() -> loads == 3, () -> {
                    assertEquals("0322 0315 0301 0288 0270 0160 0153 0142 0131 0120 0095 0088",
                            shown("OBSERVATION__REVOLUTION"));
                    finishTest();
                });
            });
        });
    }

    public void testPageSizeAndPagerButtonsFetchPages() {
        startSample(() -> {
            // Index 0 is 5 rows a page, so the twelve rows fall into pages of rows 1-5, 6-10 and
            // 11-12.
            choosePageSize(0);
            waitFor(() -> loads == 2, () -> {
                assertEquals("0111140101 0111140201 0111140301 0111140401 0111140501",
                        shown("OBSERVATION__OBSERVATION_ID"));
                // The list box sits in the pager's panel, and that panel's parent is the
                // TablePager.
                final TablePager pager = (TablePager) view.getPageSizeListBox().getParent().getParent();
                pager.nextPage();
                waitFor(() -> loads == 3, () -> {
                    assertEquals("0111140601 0111140701 1111420101 1111420201 1111420301",
                            shown("OBSERVATION__OBSERVATION_ID"));
                    // The last page starts at 10, a multiple of 5 as TablePager.setPageStart keeps
                    // it, so only rows 11-12 remain.
                    pager.lastPage();
                    waitFor(() -> loads == 4, () -> {
                        assertEquals("1111420401 1111420501", shown("OBSERVATION__OBSERVATION_ID"));
                        assertTrue(view.getElement().getInnerText().contains("11-12 of 12"));
                        pager.previousPage();
                        waitFor(() -> loads == 5, () -> {
                            // previousPage from start 10 goes back 5 rows, to rows 6-10, whose
                            // start index is 5.
                            assertEquals(5, view.getTable().getVisibleRange().getStart());
                            // From rows 6-10, a page size of 10 shows rows 1-10.
                            choosePageSize(1);
                            waitFor(() -> loads == 6, () -> {
                                // Ten visible rows beginning with the first id show that the start
                                // went back to 0.
                                assertEquals(10, view.getTable().getVisibleItemCount());
                                assertEquals("0111140101", shown("OBSERVATION__OBSERVATION_ID").substring(0, 10));
                                pager.nextPage();
                                waitFor(() -> loads == 7, () -> {
                                    // After nextPage showed rows 11-12, firstPage must return to
                                    // start 0.
                                    pager.firstPage();
                                    waitFor(() -> loads == 8, () -> {
                                        assertEquals("0111140101", shown("OBSERVATION__OBSERVATION_ID").substring(0, 10));
                                        finishTest();
                                    });
                                });
                            });
                        });
                    });
                });
            });
        });
    }

    public void testNoMatchShowsNoResultsFound() {
        // The pattern matches nothing, yet the load still finishes, so loads reaches 1.
        start("/nxsa-sl-local/servlet/", "PROPOSAL", "'%99999%'");
        waitFor(() -> loads == 1, () -> {
            assertEquals(0, view.getTable().getRowCount());
            assertTrue(view.getElement().getInnerText().contains("No results found"));
            finishTest();
        });
    }

    public void testErrorAnswerAndFailedRequestAlert() {
        recordWindowCalls();
        // An unknown resource class makes the server answer with status 400. The alert quotes that
        // status and the query url.
        start("/nxsa-sl-local/servlet/", "NO_SUCH_TABLE", "'%11114%'");
        waitFor(() -> loads == 1, () -> {
            assertTrue(alerts(), alerts().startsWith("Couldn't retrieve JSON (Status Code = 400) for URL [http://"));
            assertTrue(alerts(), alerts().contains("/nxsa-sl-local/servlet/?RESOURCE_CLASS=NO_SUCH_TABLE"));
            // A request to port 1 is expected to fail outright. It must raise a second alert and
            // still finish a load.
            start("http://localhost:1/", "PROPOSAL", "'%11114%'");
            waitFor(() -> loads == 2, () -> {
                // One alert line for each of the two failures.
                assertEquals(2, alerts().split("\n").length);
                finishTest();
            });
        });
    }

    public void testCheckboxSelectionIsKeyedByIdentifier() {
        startSample(() -> {
            NodeList<Element> boxes = view.getTable().getElement().getElementsByTagName("input");
            // Clicking the first row's checkbox selects that row's object.
            boxes.getItem(0).<com.google.gwt.dom.client.InputElement>cast().click();
            final EntityLiteSample first = view.getTable().getVisibleItem(0);
            assertTrue(view.getSelectionModel().isSelected(first));
            assertEquals(1, view.getSelectionModel().getSelectedSet().size());
            // Sorted anew, the rows are new objects; the same identifier stays selected.
            click(header(2));
            // Two clicks sort ascending and then descending, bringing loads to 2 and then 3, so
            // the wait covers both.
            click(header(2));
            waitFor(() -> loads == 3, () -> {
                // The offset divided by 11 (ten digits plus a space) gives the row index. For
                // example, an offset of 22 means row 2.
                int row = shown("OBSERVATION__OBSERVATION_ID").indexOf("0111140101") / 11;
                EntityLiteSample again = view.getTable().getVisibleItem(row);
                assertEquals(first.getIdentifier(), again.getIdentifier());
                assertNotSame(first, again);
                // Selection is kept by identifier, so the new object counts as selected.
                assertTrue(view.getSelectionModel().isSelected(again));
                // Clicking the same row's box again unselects it and leaves the set empty.
                view.getTable().getElement().getElementsByTagName("input").getItem(row)
                        .<com.google.gwt.dom.client.InputElement>cast().click();
                assertTrue(view.getSelectionModel().getSelectedSet().isEmpty());
                finishTest();
            });
        });
    }

    public void testIconShownAsBase64Image() {
        startSample(() -> {
            NodeList<Element> images = view.getTable().getElement().getElementsByTagName("img");
            // Twelve images, one icon for each row.
            assertEquals(12, images.getLength());
            // The src is a data URL built from the base64 text that the row holds.
            assertTrue(images.getItem(0).getAttribute("src").startsWith("data:image/jpg;base64,/9j/"));
            finishTest();
        });
    }

    public void testSaveAsOpensCsvAndVoTableOfAllMatchingRows() {
        recordWindowCalls();
        startSample(() -> {
            // Saving calls window.open, which now only records the url. The test then fetches that
            // url itself.
            click(((Widget) view.getSaveAsCSV()).getElement());
            get(opened(), csv -> {
                String[] lines = csv.trim().split("\n");
                // The header line lists the attribute ids in column order.
                assertEquals("OBSERVATION__OBSERVATION_ID,OBSERVATION__REVOLUTION,OBSERVATION_IMAGE__ICON", lines[0].trim());
                // One header line and twelve data lines: all the matching rows.
                assertEquals(13, lines.length);
                // Resets the record so that opened() returns only the VOTable url.
                recordWindowCalls();
                click(((Widget) view.getSaveAsVOTable()).getElement());
                get(opened(), votable -> {
                    assertTrue(votable.contains("<VOTABLE"));
                    // Thirteen pieces: the text before the first <TR> and then one piece for each
                    // of the twelve rows.
                    assertEquals(13, votable.split("<TR>").length);
                    assertTrue(votable.contains("<TD>1111420501</TD>"));
                    finishTest();
                });
            });
        });
    }
}
