/*
 * Stand-in for the outside query library's MetadataQuery: only the members that gtable calls.
 * It writes the address that the metadata server stand-in (MetadataServlet) reads.
 */
package esac.archive.nxsa.ifcs.query.client;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;

import java.util.List;
import java.util.Map;

public class MetadataQuery {

    private final String serverURL;
    private String resourceClass;
    private List<AttributeLite> selectAttributes;
    private WhereConditionMap<String, String> whereConditions;
    private String orderBy;
    private QueryConstants.OrderCriteria sortCriteria;
    private int page;
    private int pageSize;
    private QueryConstants.ReturnType returnType;

    public MetadataQuery(String serverURL) {
        this.serverURL = serverURL;
    }

    public void setResourceClass(String resourceClass) {
        this.resourceClass = resourceClass;
    }

    public void setSelectAttributes(List<AttributeLite> selectAttributes) {
        this.selectAttributes = selectAttributes;
    }

    public void setWhereConditions(WhereConditionMap<String, String> whereConditions) {
        this.whereConditions = whereConditions;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setSortCriteria(QueryConstants.OrderCriteria sortCriteria) {
        this.sortCriteria = sortCriteria;
    }

    /** Pages count from 1; -1, with a page size of -1, asks for all rows. */
    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setReturnType(QueryConstants.ReturnType returnType) {
        this.returnType = returnType;
    }

    /** The query's address, not encoded: each where condition is a WHERE key and its VALUE. */
    public String toURL() {
        StringBuilder url = new StringBuilder(serverURL).append("?RESOURCE_CLASS=").append(resourceClass);
        String separator = "&SELECTED_FIELDS=";
        for (AttributeLite attribute : selectAttributes) {
            url.append(separator).append(attribute.getAttributeId());
            separator = ",";
        }
        if (whereConditions != null) {
            for (Map.Entry<String, String> condition : whereConditions.entrySet()) {
                url.append("&WHERE=").append(condition.getKey()).append("&VALUE=").append(condition.getValue());
            }
        }
        if (orderBy != null) {
            url.append("&ORDER_BY=").append(orderBy);
        }
        if (sortCriteria != null) {
            url.append("&ORDER=").append(sortCriteria);
        }
        return url.append("&PAGE=").append(page).append("&PAGE_SIZE=").append(pageSize)
                .append("&RETURN_TYPE=").append(returnType).toString();
    }
}
