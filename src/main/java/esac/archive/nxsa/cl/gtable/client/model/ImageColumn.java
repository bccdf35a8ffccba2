/*
 * Shows an entity attribute that holds base64 image data as an inline picture: getValue wraps the
 * attribute in a JPEG data URI, and the nested cell writes that URI into an img tag.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.ClickableTextCell;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class ImageColumn<E extends EntityLite> extends Column<E, String> {

    private String attributeName;
    private String viewName;
    private AttributeLite.LiteralType type;

    public ImageColumn(String attributeName, String viewName, AttributeLite.LiteralType type) {
        super(new Base64ImageCell());
        this.attributeName = attributeName;
        this.viewName = viewName;
        this.type = type;
    }

    @Override
    public String getValue(E object) {
        // The prefix is added to whatever the entity returns, so the stored value must be bare
        // base64 with no data URI header of its own.
        return "data:image/jpg;base64," + object.getValue(attributeName);
    }

    private static class Base64ImageCell extends ClickableTextCell {

        @Override
        public void render(Cell.Context context, String value, SafeHtmlBuilder sb) {
            if (value != null) {
                // The URI is escaped inside the src attribute, so quotes in the value cannot end
                // it.
                sb.appendHtmlConstant("<img src=\"").appendEscaped(value).appendHtmlConstant("\" />");
            }
        }
    }
}
