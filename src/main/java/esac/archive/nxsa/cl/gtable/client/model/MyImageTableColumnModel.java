package esac.archive.nxsa.cl.gtable.client.model;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.List;

/**
 * The sample's columns: text columns as in DefaultTableColumnModel, but an icon attribute (its id
 * ends in ICON) holds base64 image data and is shown by an ImageColumn, which is not sortable.
 */
public class MyImageTableColumnModel<T extends EntityLite> extends DefaultTableColumnModel<T> {

    public MyImageTableColumnModel(List<AttributeLite> attributes) {
        super(attributes);
        // DefaultTableColumnModel has built one column per attribute, in the attributes' order.
        for (int i = 0; i < attributes.size(); i++) {
            AttributeLite attr = attributes.get(i);
            if (attr.getAttributeId().endsWith("ICON")) {
                TableColumn<T> textColumn = getColumns().get(i);
                getColumns().set(i, new TableColumn<T>(new ImageColumn<T>(attr.getAttributeId(),
                        attr.getName(), attr.getType()), textColumn.getHeader(), textColumn.getWidth()));
            }
        }
    }
}
