/*
 * Entry point for the sample. It builds a paged JSON metadata query over the PROPOSAL resource,
 * then a column model and a checkbox table view from the same attribute list. A TablePresenter
 * joins the view and the query, and execute starts it. The view is added to the page only after
 * the presenter is set up.
 */
package esac.archive.nxsa.cl.gtable.sample;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.ui.RootLayoutPanel;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.nxsa.cl.gtable.client.model.MyImageTableColumnModel;
import esac.archive.nxsa.cl.gtable.client.presenter.TablePresenter;
import esac.archive.nxsa.cl.gtable.client.view.TableView;
import esac.archive.nxsa.ifcs.query.client.MetadataQuery;
import esac.archive.nxsa.ifcs.query.client.QueryConstants;
import esac.archive.nxsa.ifcs.query.client.WhereConditionMap;

import java.util.List;

public class GTableSample implements EntryPoint  {

    @Override
    public void onModuleLoad() {
        MetadataQuery query = new MetadataQuery("/nxsa-sl-local/servlet/");
        query.setResourceClass("PROPOSAL");

        query.setSelectAttributes(EntityLiteSample.attributes);

        List<AttributeLite> tableAttributeLiteList = EntityLiteSample.attributes;
        WhereConditionMap<String,String> whereConditionMap = new WhereConditionMap<String, String>();

        // The key holds the field and the operator, and the value holds the quoted pattern; in SQL
        // LIKE, % matches any run of characters, so this matches IDs that contain 11114.
        whereConditionMap.put("PROPOSAL.PROPOSAL_ID LIKE ","'%11114%'");

        query.setWhereConditions(whereConditionMap);
        // Asks for the first page of 100 rows, which matches the grid's own page size of 100.
        query.setPage(1);
        query.setPageSize(100);
        query.setReturnType(QueryConstants.ReturnType.JSON);

        MyImageTableColumnModel<EntityLiteSample> columnModel = new MyImageTableColumnModel<EntityLiteSample>(tableAttributeLiteList);
        int tableWidth = 400;
        boolean addCheckBox = true;
        TableView<EntityLiteSample> view = new TableView<EntityLiteSample>(columnModel, tableWidth, addCheckBox);

        // A HandlerManager with a null source is passed as the presenter's event bus.
        TablePresenter<EntityLiteSample> presenter = new TablePresenter<EntityLiteSample>(new HandlerManager(null), view, query);
        presenter.execute();

        RootLayoutPanel.get().add(new GTableLayoutSample<EntityLiteSample>(view));
    }
}
