/*
 * Stand-in for the outside model library's AttributeLite: only the members that gtable calls.
 */
package esac.archive.absi.interfaces.ifcs.web.model.client;

/**
 * Describes one attribute: its id (TABLE__COLUMN), its display name, its type and its column.
 */
public class AttributeLite {

    public enum LiteralType {
        STRING, LONG
    }

    private final String attributeId;
    private final String name;
    private final LiteralType type;
    private String columnName;
    private int columnWidth;

    public AttributeLite(String attributeId, String name, LiteralType type) {
        this.attributeId = attributeId;
        this.name = name;
        this.type = type;
    }

    public AttributeLite setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        return this;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getName() {
        return name;
    }

    public LiteralType getType() {
        return type;
    }

    /** No column name is set by gtable's callers, so this is null and the name heads the column. */
    public String getColumnName() {
        return columnName;
    }

    public int getColumnWidth() {
        return columnWidth;
    }
}
