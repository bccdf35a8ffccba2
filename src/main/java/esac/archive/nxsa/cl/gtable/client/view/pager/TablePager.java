package esac.archive.nxsa.cl.gtable.client.view.pager;

import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.view.client.HasRows;

/**
 * Pages the grid with first, previous, next and last buttons, followed by a list of page sizes.
 * The list's values are whole numbers; the presenter reads the chosen one.
 */
public class TablePager extends SimplePager {

    private static final String[] PAGE_SIZES = { "5", "10", "25", "50", "100" };

    private final ListBox pageSizeListBox = new ListBox();

    public TablePager() {
        super(TextLocation.CENTER, false, true);
        for (String pageSize : PAGE_SIZES) {
            pageSizeListBox.addItem(pageSize);
        }
        // The grid starts with 100 rows a page.
        pageSizeListBox.setSelectedIndex(PAGE_SIZES.length - 1);
        ((HorizontalPanel) getWidget()).add(pageSizeListBox);
    }

    /**
     * Pages start at whole multiples of the page size, as the server pages, so the last page may
     * hold fewer rows.
     */
    @Override
    public void setPageStart(int index) {
        HasRows display = getDisplay();
        if (display != null && index < display.getRowCount()) {
            display.setVisibleRange(Math.max(0, index), getPageSize());
        }
    }

    public ListBox getPageSizeListBox() {
        return pageSizeListBox;
    }
}
