/*
 * Wraps a TableView built by the caller in a split-panel layout loaded through UiBinder, for use
 * by the sample entry point.
 */
package esac.archive.nxsa.cl.gtable.sample;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SplitLayoutPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;
import esac.archive.nxsa.cl.gtable.client.view.TableView;

public class GTableLayoutSample <T extends EntityLite> extends Composite {

	/**
	 * Supplied by the caller, so it is already set when createAndBindUi places it in the layout.
	 */
	@UiField(provided=true) TableView<T> table;

	interface Binder extends UiBinder<SplitLayoutPanel, GTableLayoutSample> {
	}

	public GTableLayoutSample(TableView<T> table) {
		this.table = table;
		initView();
	}

	private void initView() {
		Binder uiBinder = GWT.create(Binder.class);
		SplitLayoutPanel mainPanel = uiBinder.createAndBindUi(this);
		initWidget(mainPanel);
}
}
