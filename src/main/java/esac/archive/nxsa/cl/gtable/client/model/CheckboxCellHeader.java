/*
 * Renders a checkbox column header with escaped text in front of it and keeps its own Boolean
 * state. Each change event flips that state and, if a listener is set, reports the column index
 * and the new value to it. The rendering cell still receives every event afterwards.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.Cell;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.Header;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HasText;

public class CheckboxCellHeader extends Header<Boolean> implements HasText  {
    /**
     * Starts false and changes only in onBrowserEvent; getValue hands it to the cell when the
     * header is rendered.
     */
    private boolean value;

    private ChangeValue changeValue;

    private String text = "";
    
    public interface ChangeValue {
        public void changedValue(int column, Boolean checked);
    }
    
    /**
     * Construct a new CheckboxCellHeader.
     * 
     * @param cell
     *            the {@link CheckboxCell} used to render the header
     */
    public CheckboxCellHeader(CheckboxCell cell) {
        super(cell);
    }

    @Override
    public Boolean getValue() {
        return value;
    }
    
    @Override
    public void setText(String text) {
        // Null is stored as an empty string, so render always has a string to append.
        if (text == null) {
            text = "";
        }
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }
    
    public void setChangeValue(ChangeValue changeValue) {
        this.changeValue = changeValue;
    }

    @Override
    public void onBrowserEvent(Cell.Context context, Element elem, NativeEvent event) {
        Event evt = Event.as(event);
        switch (evt.getTypeInt()) {
        // Let the CheckboxCell do the handling
        case Event.ONCHANGE:
            value = !value;
            // The listener is optional; without one, only the stored value flips.
            if(changeValue!=null)
                changeValue.changedValue(context.getColumn(), value);
            break;
        }
        super.onBrowserEvent(context, elem, event);
    }

    @Override
    public void render(Cell.Context context, SafeHtmlBuilder sb) {
       
            // The text is escaped and written before the checkbox markup that the cell produces.
            super.render(context, sb.appendEscaped(text));            
        
    }
}
