/*
 * Bundles a grid column with its header and width, so a column model can describe the columns for
 * the grid to add.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class TableColumn<T extends EntityLite> {
    
    private Column<T, ?> column;

    private Header<?> header;

    /**
     * Zero when a constructor without a width is used.
     */
    private int width;

    public TableColumn(Column<T, ?> column, Header<?> header, int width) {
        super();
        this.column = column;
        this.header = header;
        this.width = width;
    }

    public TableColumn(Column<T, ?> column, Header<?> header) {
        this(column, header, 0);
    }
    
    public TableColumn(Column<T, ?> column, Header<?> header, boolean sortable) {
        this(column, header, 0, sortable);
    }    

    /**
     * Sortability is set on the passed column itself, so the same Column object stays sortable
     * wherever else it is used.
     */
    public TableColumn(Column<T, ?> column, Header<?> header, int width, boolean sortable) {
        this(column, header, width);
        this.column.setSortable(sortable);
    }

    public Column<T, ?> getColumn() {
        return column;
    }

    public Header<?> getHeader() {
        return header;
    }

    public int getWidth() {
        return width;
    }
    
    
}
