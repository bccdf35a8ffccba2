/*
 * Base for column models: subclasses turn the stored attribute list into grid columns, and the
 * list is kept as given rather than copied.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.List;

public abstract class AbstractTableColumnModel<T extends EntityLite> {

    protected List<AttributeLite> attributes;

    public AbstractTableColumnModel(List<AttributeLite> attributes) {
        this.attributes = attributes;
    }

    public abstract List<TableColumn<T>> getColumns();

}
