/*
 * Pairs a widget with the index of the toolbar cell it goes in, plus an optional horizontal
 * alignment for that cell. Column and widget are fixed at construction, while the alignment can be
 * changed at any time and stays null until setHorizontalAlignment is called.
 */
package esac.archive.nxsa.cl.gtable.client.view.toolbar;

import com.google.gwt.user.client.ui.HasHorizontalAlignment.HorizontalAlignmentConstant;
import com.google.gwt.user.client.ui.Widget;

/**
 * A widget and the toolbar cell that it goes in.
 */
public class TableToolBarItem {

    /**
     * Index of the toolbar cell. Nothing here checks its range.
     */
    private final int column;

    private final Widget widget;

    /**
     * Null until set, because the class gives no default alignment.
     */
    private HorizontalAlignmentConstant horizontalAlignment;

    public TableToolBarItem(int column, Widget widget) {
        this.column = column;
        this.widget = widget;
    }

    public int getColumn() {
        return column;
    }

    public Widget getWidget() {
        return widget;
    }

    public HorizontalAlignmentConstant getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(HorizontalAlignmentConstant horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
}
