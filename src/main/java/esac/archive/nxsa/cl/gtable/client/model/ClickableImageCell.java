/*
 * Image cell that handles clicks: a single click opens a fixed image in a small popup, and a
 * double-click alerts the row's key; the cell value itself is only rendered.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.cell.client.ImageCell;
import com.google.gwt.cell.client.ValueUpdater;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;

import java.util.HashSet;
import java.util.Set;

class ClickableImageCell extends ImageCell {
	  /**
	   * Declaring both names makes the table forward these events to onBrowserEvent.
	   */
	  public Set<String> getConsumedEvents() {
	    Set<String> events = new HashSet<String>();
	    events.add("click");
	    events.add("dblclick");
	    return events;
	  }

	  @Override
	  public void onBrowserEvent(Context context, Element parent, String value,
	      NativeEvent event, ValueUpdater<String> valueUpdater) {
	    switch (DOM.eventGetType((Event) event)) {
	    case Event.ONCLICK:
	    	    // The fixed window name makes repeated clicks reuse one popup.
	    	    Window.open("http://icons.example/wp-content/uploads/gallery/puzzleblox-other/icon-64x64.png", "myName", "menubar=no,toolbar=no,personalbar=no,location=no,resizable=no,scrollbars=no,status=no,height=100,width=120");
	      break;
	    case Event.ONDBLCLICK:
	    	Window.alert(context.getKey().toString());   
	      break;
	    }
	  }
}
