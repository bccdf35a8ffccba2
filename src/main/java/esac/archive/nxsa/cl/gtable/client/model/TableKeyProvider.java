/*
 * Keys each row by its entity identifier, so rows with equal identifiers count as the same item.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.view.client.ProvidesKey;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class TableKeyProvider<T extends EntityLite> implements ProvidesKey<T> {

    public Object getKey(T item) {
        return item.getIdentifier();
    }
}
