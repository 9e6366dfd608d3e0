/*
 * Presents a content document to the alarm-rule interpreter with type code DOCM and a NAME string
 * property captured at construction. Every other property throws, including any int property.
 */
package syvario.vmp.core.alarmrules;

import syvario.vmp.R;
import syvario.vmp.core.content.items.ContentDocument;

final class ContentDocumentVMItem extends BaseVMItem {

	private String name;
	
	
	
	public ContentDocumentVMItem(ContentDocument doc) {
		super(doc);
		name = doc.getName();
	}
	

	
	@Override
	public String getTypeCode() {
		return "DOCM";
	}

	@Override
	public int getTypeNameResID() {
		return R.string.title_item_content_document;
	}
	
	
	
	@Override
	public String getStrProperty(String propName) throws AlarmRulesVMExecutionError {
		String res;
		if ("NAME".equals(propName)) res = name;
		else {
			unsupportedProperty(propName);
			res = "";
		}
		return res;
	}

}
