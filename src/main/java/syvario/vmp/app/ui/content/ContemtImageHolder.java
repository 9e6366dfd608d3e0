/*
 * Holds an image path given at construction and returns it unchanged.
 */
package syvario.vmp.app.ui.content;

public class ContemtImageHolder {
	
	private String _imagePath;

	public ContemtImageHolder(String imagePath) {
		_imagePath = imagePath;
	}

	public String getImagePath() {
		return _imagePath;
	}
}
