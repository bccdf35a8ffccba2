package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.TextColumn;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

/**
 * This class handles grid data mapping, data evaluation and renders data cell
 * 
 * AttributeLite is used as textual information containing name & id
 * EntityAttribute is basically (string)data
 * 
 */
public class AttributeTextColumn<E extends EntityLite> extends TextColumn<E> {

    private String attributeName;
    private String viewName;
    private AttributeLite.LiteralType type;

    public AttributeTextColumn(String attributeName,
            String viewName,
            AttributeLite.LiteralType type) {
        super();
        this.attributeName = attributeName;
        this.viewName = viewName;
        this.type = type;
    }
    
    public String getViewName() {
        return viewName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public AttributeLite.LiteralType getType() {
        return type;
    }

    /**
     * The value is looked up by attributeName. DefaultTableColumnModel fills it with the attribute
     * id, not the display name.
     */
    @Override
    public String getValue(E entity) {
        return entity.getValue(getAttributeName());
    }
}
