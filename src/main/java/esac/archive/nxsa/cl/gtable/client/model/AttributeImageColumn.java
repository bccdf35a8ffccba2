/*
 * Shows one entity attribute as an image column in a GWT cell table, passing each row's attribute
 * value to a clickable image cell; the view name and literal type are only stored for callers.
 */
package esac.archive.nxsa.cl.gtable.client.model;

import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.interfaces.ifcs.web.model.client.AttributeLite;
import esac.archive.absi.interfaces.ifcs.web.model.client.EntityLite;

public class AttributeImageColumn<E extends EntityLite> extends Column<E,String>{
	private String attributeName;
	private String viewName;
	private AttributeLite.LiteralType type;
	
	public AttributeImageColumn(String attributeName,String viewName,AttributeLite.LiteralType type){
		super(new ClickableImageCell());
		this.attributeName  = attributeName;
		this.viewName = viewName;
		this.type = type;
	}
	
	public String getViewName(){
		return viewName;
	}
		
	public String getAttributeName(){
		return attributeName;
	}

	public AttributeLite.LiteralType getType() {
		return type;
	}
	
	/**
	 * Fetches by the name set at construction; the returned string is rendered as the image
	 * source.
	 */
	public String getValue(E object) {
		return object.getValue(getAttributeName());
	}
}
