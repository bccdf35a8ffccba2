/*
 * Stand-in for the outside model library's EntityLite: only the members that gtable calls.
 */
package esac.archive.absi.interfaces.ifcs.web.model.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * One row of the metadata server's JSON answer: its values keyed by attribute id, and its
 * identifier, unique in the result.
 */
public class EntityLite extends JavaScriptObject {

    protected EntityLite() {
    }

    /** The value as a string, or null where the row has none. */
    public final native String getValue(String attributeId) /*-{
        var value = this[attributeId];
        return value == null ? null : String(value);
    }-*/;

    public final native String getIdentifier() /*-{
        return String(this.identifier);
    }-*/;
}
