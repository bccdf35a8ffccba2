/*
 * Builds one sortable text column per attribute when constructed, keyed by the attribute id and
 * sized by the attribute's column width; getColumns returns that same list.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextHeader;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a sortable text column for each AttributeLite, headed by its
 * column name or, if it has none, by its name.
 */
public class DefaultTableColumnModel<T extends EntityLite> extends
        AbstractTableColumnModel<T> {

    /**
     * Filled in attribute order, so grid column order follows the attribute list.
     */
    private List<TableColumn<T>> columns;

    public DefaultTableColumnModel(List<AttributeLite> attributes) {
        super(attributes);
        this.columns = new ArrayList<TableColumn<T>>();
        initialize();
    }

    /**
     * Appends rather than replaces, so calling it again after construction adds a second copy of
     * every column.
     */
    public void initialize() {
        for (AttributeLite attr : attributes) {
            // The attribute id is what each cell reads from the entity, and it is also the name
            // the presenter sends as the sort field.
            Column<T, ?> column = new AttributeTextColumn<T>(attr.getAttributeId(),
                    attr.getName(), attr.getType());
            String columnHeader;
            if(attr.getColumnName() == null)
                columnHeader = attr.getName();
            else
                columnHeader = attr.getColumnName();
            final TableColumn<T> tc = new TableColumn<T>(
                    column, new TextHeader(columnHeader), attr.getColumnWidth(), true);
            columns.add( tc );
        }
    }

    @Override
    public List<TableColumn<T>> getColumns() {
        return columns;
    }

}
