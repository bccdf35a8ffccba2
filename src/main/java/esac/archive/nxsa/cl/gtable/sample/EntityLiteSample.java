/*
 * A sample row type for the table. It defines attribute descriptors for proposal and observation
 * fields, each pairing a key, a label, a literal type and a column width. A shared static list,
 * filled once in the static block, selects which descriptors are used, and GTableSample passes
 * that same list both to the query and to the column model. The downloadLevel accessors read and
 * write a property of that name through JSNI.
 */
package esac.archive.nxsa.cl.gtable.sample;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

import java.util.ArrayList;
import java.util.List;

public class EntityLiteSample extends EntityLite {
    
    /**
     * Keys join an upper-case table name and field name with a double underscore, as in
     * PROPOSAL__TITLE; setColumnWidth returns an AttributeLite, which lets the width be set in the
     * same initializer.
     */
    public static final AttributeLite PROPOSAL_OID_ATTRIBUTE = new AttributeLite("PROPOSAL__PROPOSAL_OID", "Proposal OID", AttributeLite.LiteralType.LONG).setColumnWidth(6);
    public static final AttributeLite TITLE_ATTRIBUTE = new AttributeLite("PROPOSAL__TITLE", "Title", AttributeLite.LiteralType.STRING).setColumnWidth(30);
    public static final AttributeLite PROPOSAL_ID_ATTRIBUTE = new AttributeLite("PROPOSAL__PROPOSAL_ID", "Proposal ID", AttributeLite.LiteralType.STRING).setColumnWidth(5);
    public static final AttributeLite AO_ATTRIBUTE = new AttributeLite("PROPOSAL__AO", "AO", AttributeLite.LiteralType.LONG).setColumnWidth(6);
    public static final AttributeLite TYPE_ATTRIBUTE = new AttributeLite("PROPOSAL__TYPE", "Type", AttributeLite.LiteralType.STRING).setColumnWidth(6);
    public static final AttributeLite ICON_ATTRIBUTE = new AttributeLite("PROPOSAL__ICON", "Icon", AttributeLite.LiteralType.STRING).setColumnWidth(6);
    public static final AttributeLite PI_NAME_ATTRIBUTE = new AttributeLite("PROPOSAL__PI_NAME", "PI Name", AttributeLite.LiteralType.STRING).setColumnWidth(6);
    public static final AttributeLite CATEGORY_ATTRIBUTE = new AttributeLite("PROPOSAL__CATEGORY", "Category", AttributeLite.LiteralType.STRING).setColumnWidth(6);
    public static final AttributeLite AMS_ID_ATTRIBUTE = new AttributeLite("PROPOSAL__AMS_ID", "AMS ID", AttributeLite.LiteralType.LONG).setColumnWidth(6);
    public static final AttributeLite ABSTRACT_ATTRIBUTE = new AttributeLite("PROPOSAL__ABSTRACT", "Abstract", AttributeLite.LiteralType.STRING).setColumnWidth(6);
    
    public static final AttributeLite OBSERVATION_OID_ATTRIBUTE= new AttributeLite("OBSERVATION__OBSERVATION_OID", "Obs.OID", AttributeLite.LiteralType.LONG).setColumnWidth(6);
    public static final AttributeLite OBSERVATION_ID_ATTRIBUTE= new AttributeLite("OBSERVATION__OBSERVATION_ID", "Obs.ID", AttributeLite.LiteralType.STRING).setColumnWidth(8);
    public static final AttributeLite REVOLUTION_ATTRIBUTE = new AttributeLite("OBSERVATION__REVOLUTION", "Rev", AttributeLite.LiteralType.STRING).setColumnWidth(4);
    public static final AttributeLite OBSERVATION_ICON_ATTRIBUTE = new AttributeLite("OBSERVATION_IMAGE__ICON", "Icon", AttributeLite.LiteralType.STRING).setColumnWidth(20);
    public static final AttributeLite DIRECT_DOWNLOAD_ATTRIBUTE = new AttributeLite("DIRECT_DOWNLOAD", "Dir.Download", AttributeLite.LiteralType.STRING).setColumnWidth(6);
    
    /**
     * A mutable static list shared by every user. The shown code adds only three entries, in this
     * order: observation ID, revolution and observation icon.
     */
    public final static List<AttributeLite> attributes = new ArrayList<AttributeLite>();
    
    static {
        attributes.add(OBSERVATION_ID_ATTRIBUTE);
        attributes.add(REVOLUTION_ATTRIBUTE);
        attributes.add(OBSERVATION_ICON_ATTRIBUTE);

    }
    
    protected EntityLiteSample() { }
    
        /**
         * The JSNI body reads the downloadLevel property directly from this object.
         */
        public final native String getDownloadLevel() /*-{
            return this.downloadLevel;
    }-*/;
    public final native void setDownloadLevel(String downloadLevel) /*-{
    this.downloadLevel = downloadLevel;
}-*/;

}
