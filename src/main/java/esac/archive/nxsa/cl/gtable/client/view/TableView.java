/*
 * Shows entity rows in a paged DataGrid with a toolbar, and is the view a TablePresenter drives.
 * The constructor builds the grid, its key-based multi-selection and its columns from the column
 * model. Only then does it bind the UiBinder layout, which needs the provided grid to exist, and
 * after that it links the toolbar's pager to the grid. The presenter pushes rows, totals and
 * visible ranges through the setters, and attaches click handlers to the toolbar widgets returned
 * by the getters. Bursts of resize events are merged into one delayed redraw.
 */
package esac.archive.nxsa.cl.gtable.client.view;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.cell.client.CheckboxCell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.DataGrid;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.DefaultSelectionEventManager;
import com.google.gwt.view.client.MultiSelectionModel;
import com.google.gwt.view.client.ProvidesKey;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.model.AbstractTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.model.TableColumn;
import esac.archive.nxsa.cl.gtable.client.model.TableKeyProvider;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenter;
import esac.archive.nxsa.cl.gtable.client.view.toolbar.TableToolBar;

import java.util.List;

public class TableView<T extends EntityLite> extends Composite implements TablePresenter.View<T>, RequiresResize {

    /**
     * Built in initView rather than by UiBinder, so it must exist before createAndBindUi runs.
     */
    @UiField(provided=true) DataGrid<T> table;

        /**
         * Created by UiBinder, so it is null until createAndBindUi returns.
         */
        @UiField TableToolBar toolbar;
	
	/**
	 * Selection is kept by key through keyProvider, so a row stays selected when the grid is
	 * handed a new object with the same key.
	 */
	private MultiSelectionModel<T> selectionModel;
	private ProvidesKey<T> keyProvider;
	private AbstractTableColumnModel<T> columnModel;
	
	private int minimumTableWidth;
	
	private boolean addCheckBox;
	
	public interface DataGridResource extends DataGrid.Resources {
		/**
		 * The styles used in this widget.
		 */
		public static final DataGrid.Resources INSTANCE = GWT
			.create(DataGridResource.class);
		/**
		 * The CSS is GWT's stock DataGrid.css followed by the local datagrid.css, so local rules
		 * come later in the cascade.
		 */
		@ClientBundle.Source({ "com/google/gwt/user/cellview/client/DataGrid.css",
			"datagrid.css" })
			CustomStyle dataGridStyle();

		public static interface CustomStyle extends DataGrid.Style {
		}
	}

	interface Binder extends UiBinder<DockLayoutPanel, TableView> {
	}
	
	public TableView(AbstractTableColumnModel<T> columnModel, int minimumTableWidth, boolean addCheckBox){
		this.columnModel = columnModel;
		this.minimumTableWidth = minimumTableWidth;
		this.addCheckBox = addCheckBox;
		initView();
	}

	private void initView() {
                
                keyProvider = new TableKeyProvider<>();
		
		// The first argument is the page size of 100 rows; the key provider lets the grid match
		// rows by key.
		table = new DataGrid<T>(100,DataGridResource.INSTANCE,keyProvider);
		
		table.setTableWidth(minimumTableWidth, Style.Unit.PX);

		table.setEmptyTableWidget(createEmpyTableWidget());

		selectionModel = new MultiSelectionModel<T>(keyProvider);
		table.setSelectionModel(selectionModel);

		// Multi-select checkbox column.
		if (addCheckBox) {
			Column<T, Boolean> checkColumn = new Column<T, Boolean>(
				new CheckboxCell(true, false)) {
					@Override
					public Boolean getValue(T object) {
	  					// Get the value from the selection model.
	  					return selectionModel.isSelected(object);
	  				}
	  			};
			table.addColumn(checkColumn, SafeHtmlUtils.fromSafeConstant(
								"<br/>"));
			table.setColumnWidth(checkColumn, 3, Style.Unit.EM);
			// This replaces the event manager attached by the earlier call with a checkbox
			// manager, so a click on a row's checkbox toggles that row's selection.
			table.setSelectionModel(selectionModel, DefaultSelectionEventManager
						.<T> createCheckboxManager());
		}		
		
		List<TableColumn<T>> cols = columnModel.getColumns();
		for (TableColumn<T> col : cols) {
			table.addColumn(col.getColumn(), col.getHeader());
			// Columns whose width is zero or less are left unsized; a width of 30, for example,
			// becomes "30em".
			if (col.getWidth() > 0){
				table.setColumnWidth(col.getColumn(), String.valueOf(col.getWidth()) + "em");
			}
		}
		
		Binder uiBinder = GWT.create(Binder.class);
		DockLayoutPanel mainPanel = uiBinder
			.createAndBindUi(this);
	
		initWidget(mainPanel);
			
		// This must follow createAndBindUi, because toolbar is only assigned during binding; from
		// then on the pager drives the grid's visible range.
		toolbar.getTablePager().setDisplay(table);
		
	}

	private Widget createEmpyTableWidget() {
		return new Label("No results found");
	}

	@Override
	public void setData(int start, List<T> data) {

		table.setRowData(start, data);
		
	}

	@Override
	public void setRowCount(int count) {
		
		// Passing true marks the count as exact, so the pager knows the real total and the last
		// page.
		table.setRowCount(count, true);
		
	}

	@Override
	public void setVisibleRange(int start, int length) {
		
		table.setVisibleRange(start, length);
		
	}

	@Override
	public DataGrid<T> getTable() {
		return table;
	}

	@Override
	public ProvidesKey<T> getKeyProvider() {
		return keyProvider;
	}

	@Override
	public MultiSelectionModel<T> getSelectionModel() {
		return selectionModel;
	}

	@Override
	public Widget asWidget() {
		return this;
	}

	@Override
	public ListBox getPageSizeListBox() {
		return toolbar.getTablePager().getPageSizeListBox();
	}

	@Override
	public HasClickHandlers getSaveAsVOTable() {
		return toolbar.getSaveAsVOTable();
	}

	@Override
	public HasClickHandlers getSaveAsCSV() {
		return toolbar.getSaveAsCSV();
	}

	@Override
	public HasClickHandlers getConnectToSamp() {
		return toolbar.getConnectToSamp();
	}

	@Override
	public HasClickHandlers getDisconnectFromSamp() {
		return toolbar.getDisconnectFromSamp();
	}

	@Override
	public HasClickHandlers getSampHelp() {
		return toolbar.getSampHelp();
	}
    
    @Override
	public HasClickHandlers getSendToSamp(){
    	return toolbar.getSendToSamp();
    }

	@Override
    public void onResize() {
		// Redraw after a short delay so that bursts of resize events trigger a single redraw
		Log.debug("TableView.onResize()");
		// Each event cancels the pending run and restarts the 50 ms wait, so ten events 20 ms
		// apart give a single redraw 50 ms after the last one.
		resizeTimer.cancel();
		resizeTimer.schedule(50);
    }
	
	Timer resizeTimer = new Timer(){
		
		public void run(){
			Log.debug("TableView redrawing...");
			table.redraw();
            Log.debug("Redraw finished");
		}
	};
}
