/*
 * Builds the one-row toolbar that sits over the table: save-as links on the left, the table pager
 * in the middle, and SAMP links with a help icon on the right. The constructor injects the CSS and
 * creates the pager before initView lays out the cells. Each cell is placed through addItem by its
 * item's column index. The owning view later links the pager to its grid and attaches click
 * handlers through the getters.
 */
package esac.archive.nxsa.cl.gtable.client.view.toolbar;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;

import esac.archive.nxsa.cl.gtable.client.view.pager.TablePager;

public class TableToolBar extends Composite {
    private FlexTable flexTable;
        public Anchor saveAsVOTable;
        private Anchor saveAsCSV;
        private Anchor sendToSamp;
        private Anchor connectToSamp;
        private Anchor disconnectFromSamp;
        private Image sampHelp;
    private final Resources resources =
        GWT.create(Resources.class);
    private final Style style = resources.style();

    TablePager tablePager;

    public interface Resources extends ClientBundle {
        @Source("toolbar.css")
        Style style();
        /**
         * The help image is mirrored in right-to-left layouts.
         */
        @ImageResource.ImageOptions(flipRtl=true)
        @Source("help.png")
        ImageResource sampHelp();
    }

    public interface Style extends CssResource {
        String panel();
        String icon();
    }
    
    //
    // constructor
    //
    public TableToolBar() {
        // The CSS is injected before initView applies any of its class names.
        style.ensureInjected();
        tablePager = new TablePager();
        initView();
    }

    //
    // construct the view
    //
    private void initView() {
        flexTable = new FlexTable();
        saveAsVOTable = new Anchor("VOTable");
        saveAsCSV = new Anchor("CSV");
        sendToSamp = new Anchor("SAMP");
        sampHelp = new Image(resources.sampHelp());
        connectToSamp = new Anchor("Connect");
        disconnectFromSamp = new Anchor("Disconnect");
        HorizontalPanel saveAsPanel = new HorizontalPanel();
        saveAsPanel.setSpacing(5);
        saveAsPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
        saveAsPanel.add(new Label("Save As: "));
        saveAsPanel.add(saveAsVOTable);
        saveAsPanel.add(saveAsCSV);
        HorizontalPanel sampPanel = new HorizontalPanel();
        sampPanel.setSpacing(5);
        sampPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		sampPanel.add(new Label("Send To: "));
		sampPanel.add(sendToSamp);
		sampPanel.add(sampHelp);
		sampPanel.add(new Label(" ("));
		sampPanel.add(connectToSamp);
        sampPanel.add(new Label("/"));
        sampPanel.add(disconnectFromSamp);
        sampPanel.add(new Label(")"));
                
        // This runs after sampHelp has been added to the panel, since only then does it have a
        // parent element; the icon class goes on that enclosing panel cell, not on the image.
        sampHelp.getElement().getParentElement().addClassName(style.icon());

        flexTable.getElement().addClassName(style.panel());
        TableToolBarItem saveItem = new TableToolBarItem(0, saveAsPanel);
        saveItem.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        TableToolBarItem pagerItem = new TableToolBarItem(1, tablePager);
        pagerItem.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_CENTER);
        // Cell 1 spans three grid columns, and FlexTable counts cells per row, so item column 2 is
        // the cell right after the pager.
        flexTable.getFlexCellFormatter().setColSpan(0, 1, 3);
        TableToolBarItem sampItem = new TableToolBarItem(2, sampPanel);
        sampItem.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);
                
        addItem(saveItem);
        addItem(pagerItem);
        addItem(sampItem);
        initWidget(flexTable);
    }

    //
    // This method is for adding a widget to a specific position
    // on the table
    //
    public void addItem(TableToolBarItem item) {
        // A null alignment leaves the cell's horizontal alignment as it is, while the vertical
        // alignment is always set to middle.
        if (item.getHorizontalAlignment() != null) {
            flexTable.getCellFormatter().setHorizontalAlignment(0, item.getColumn(), item.getHorizontalAlignment());
        }
        flexTable.getCellFormatter().setVerticalAlignment(0, item.getColumn(), HasVerticalAlignment.ALIGN_MIDDLE);
        // setWidget creates the cell if it is missing, so items may be added in any column order.
        flexTable.setWidget(0, item.getColumn(), item.getWidget());
    }

    public HasClickHandlers getSaveAsVOTable() {
        return saveAsVOTable;
    }

    public HasClickHandlers getSaveAsCSV() {
        return saveAsCSV;
    }

    public HasClickHandlers getConnectToSamp() {
        return connectToSamp;
    }
        
    public HasClickHandlers getDisconnectFromSamp() {
        return disconnectFromSamp;
    }

    /**
     * The help icon is an Image, which also exposes click handlers.
     */
    public HasClickHandlers getSampHelp() {
        return sampHelp;
    }
		
    public HasClickHandlers getSendToSamp() {
        return sendToSamp;
    }
        
    public TablePager getTablePager() {
        return tablePager;
    }
}
