/*
 * Tests library parts on their own, without the server: TableView's coalescing of resizes,
 * DefaultTableColumnModel's text columns, the image column's click handling and the checkbox
 * header. Each test builds its own widgets around the one-row entity from row(). It then times or
 * polls until the DOM has been drawn before checking it.
 */
package esac.archive.nxsa.cl.gtable.test;

import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.TextColumn;
import com.google.gwt.user.cellview.client.TextHeader;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.RootPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.AttributeImageColumn;
import esac.archive.nxsa.cl.gtable.client.model.AttributeTextColumn;
import esac.archive.nxsa.cl.gtable.client.model.CheckboxCellHeader;
import esac.archive.nxsa.cl.gtable.client.model.DefaultTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.cl.gtable.client.model.TableKeyProvider;
import esac.archive.nxsa.cl.gtable.client.view.TableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The resize of TableView and the library's columns and header beside the sample.
 */
public class LibraryPartsTest extends GTableTestCase {

    /**
     * Evaluates JSON into an EntityLite with identifier 7, a text value under T__A and a url under
     * T__URL. The columns read these values by attribute id.
     */
    private static EntityLite row() {
        return JsonUtils.safeEval(
                "{\"identifier\":\"7\",\"T__A\":\"a value\",\"T__URL\":\"http://localhost/icon.png\"}");
    }

    public void testResizeBurstRedrawsGridOnce() {
        // A one-element array, so that the anonymous column and the timer can both update the
        // count.
        final int[] renders = { 0 };
        // Counts each call to getValue, which the grid makes for each cell it renders. renders
        // therefore measures how much rendering took place.
        final TextColumn<EntityLite> counting = new TextColumn<EntityLite>() {
            @Override
            public String getValue(EntityLite entity) {
                renders[0]++;
                return entity.getIdentifier();
            }
        };
        // A model with no attributes whose getColumns returns only the counting column, so each
        // redraw costs exactly one getValue call per row.
        final TableView<EntityLite> view = new TableView<EntityLite>(
                new AbstractTableColumnModel<EntityLite>(new ArrayList<AttributeLite>()) {
                    @Override
                    public List<TableColumn<EntityLite>> getColumns() {
                        return Arrays.asList(new TableColumn<EntityLite>(counting, new TextHeader("c")));
                    }
                }, 400, false);
        RootLayoutPanel.get().add(view);
        // Row count and data are set directly, with no presenter involved.
        view.setRowCount(1);
        view.setData(0, Arrays.asList(row()));
        delayTestFinish(10000);
        // The rendering that one resize costs, then that of three resizes 20 ms apart, each within
        // the 50 ms delay of the one before.
        final int[] single = { 0 };
        new Timer() {
            private int step;

            @Override
            public void run() {
                // Each run advances one step. The switch turns the steps into a timed script:
                // measure one resize, then three resizes in quick succession, then compare.
                switch (++step) {
                case 1:
                    renders[0] = 0;
                    view.onResize();
                    // Waits 300 ms, well past the delay, so the single resize has fully redrawn.
                    schedule(300);
                    break;
                case 2:
                    // The cost of one resize, kept before the counter is reset for the burst.
                    single[0] = renders[0];
                    renders[0] = 0;
                    view.onResize();
                    // Steps 2 to 4 each fire a resize 20 ms after the one before.
                    schedule(20);
                    break;
                case 3:
                    view.onResize();
                    schedule(20);
                    break;
                case 4:
                    view.onResize();
                    schedule(300);
                    break;
                default:
                    // If single were 0, the equality below would pass without any redraw, so
                    // rendering must first be seen to happen.
                    assertTrue(single[0] > 0);
                    // The three-resize burst must cost exactly as much as one resize, so it
                    // produced only one redraw.
                    assertEquals(single[0], renders[0]);
                    finishTest();
                }
            }
        }.schedule(300);
    }

    public void testDefaultColumnModelBuildsSortableTextColumnsByAttribute() {
        // setColumnWidth returns the attribute, so it chains. The width 7 is expected back from
        // column.getWidth().
        AttributeLite attribute = new AttributeLite("T__A", "Name A", AttributeLite.LiteralType.STRING).setColumnWidth(7);
        TableColumn<EntityLite> column = new DefaultTableColumnModel<EntityLite>(Arrays.asList(attribute))
                .getColumns().get(0);
        assertTrue(column.getColumn() instanceof AttributeTextColumn);
        assertTrue(column.getColumn().isSortable());
        assertEquals("Name A", column.getHeader().getValue());
        assertEquals(7, column.getWidth());
        // The column reads the entity's value under the attribute id T__A.
        assertEquals("a value", column.getColumn().getValue(row()));
    }

    public void testImageColumnShowsUrlAndOpensPopupOnClickAndAlertsKeyOnDoubleClick() {
        // Done first, so the popup and the alert only append to arrays that the test reads.
        recordWindowCalls();
        // TableKeyProvider supplies the row key; the double click below is expected to alert it as
        // 7, the row's identifier.
        final CellTable<EntityLite> table = new CellTable<EntityLite>(10, new TableKeyProvider<EntityLite>());
        table.addColumn(new AttributeImageColumn<EntityLite>("T__URL", "Icon", AttributeLite.LiteralType.STRING));
        table.setRowData(Arrays.asList(row()));
        RootPanel.get().add(table);
        delayTestFinish(10000);
        // Cells render after the table's own deferred redraw, so the test waits until the img
        // exists.
        waitFor(() -> table.getRowElement(0).getElementsByTagName("img").getLength() == 1, () -> {
            Element image = table.getRowElement(0).getElementsByTagName("img").getItem(0);
            assertEquals("http://localhost/icon.png", image.getAttribute("src"));
            click(image);
            assertTrue(opened(), opened().startsWith("http://"));
            assertEquals("", alerts());
            image.dispatchEvent(Document.get().createDblClickEvent(1, 0, 0, 0, 0, false, false, false, false));
            // The earlier click raised no alert, so the record now holds only the double click's
            // key.
            assertEquals("7", alerts());
            finishTest();
        });
    }

    public void testCheckboxHeaderShowsTextThenBoxAndReportsEachChange() {
        final List<String> changes = new ArrayList<String>();
        CheckboxCellHeader header = new CheckboxCellHeader(new CheckboxCell());
        header.setText("All");
        // The callback receives the column index and the new checked state, recorded here as
        // "index state".
        header.setChangeValue((column, checked) -> changes.add(column + " " + checked));
        final CellTable<EntityLite> table = new CellTable<EntityLite>(10, new TableKeyProvider<EntityLite>());
        table.addColumn(new AttributeTextColumn<EntityLite>("T__A", "A", AttributeLite.LiteralType.STRING), "A");
        // The plain column added first takes index 0, so this header's column is 1, as the
        // expected "1 true" shows.
        table.addColumn(new AttributeTextColumn<EntityLite>("T__A", "A", AttributeLite.LiteralType.STRING), header);
        table.setRowData(Arrays.asList(row()));
        RootPanel.get().add(table);
        delayTestFinish(10000);
        // The header's checkbox is the only input, because the text columns render none.
        waitFor(() -> table.getElement().getElementsByTagName("input").getLength() == 1, () -> {
            InputElement box = table.getElement().getElementsByTagName("input").getItem(0).cast();
            // The header's text comes before the box in the same parent, so that parent's inner
            // HTML starts with All and then the input tag.
            assertTrue(box.getParentElement().getInnerHTML().startsWith("All<input"));
            box.click();
            box.click();
            // Each click reports exactly once, first checked and then unchecked.
            assertEquals("[1 true, 1 false]", changes.toString());
            finishTest();
        });
    }
}
