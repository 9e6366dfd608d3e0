/*
 * Holds one app-selection entry: its app code, display caption and icon drawable id, as built by
 * getUIItems.
 */
package syvario.vmp.app.ui.main;

class AppItem {
	int type;
	String name;
	int iconDrawable;

	AppItem(int type, String name, int iconDrawable) {
		this.type = type;
		this.name = name;
		this.iconDrawable = iconDrawable;		
	}
	
	String getName() {
		return name;
	}

	int getType() {
		return type;
	}

	int getIconDrawable() {
		return iconDrawable;
	}
}
