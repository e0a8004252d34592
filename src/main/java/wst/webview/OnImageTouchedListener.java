/*
 * Callback fired when an image is touched, taking no arguments.
 */
package wst.webview;

public interface OnImageTouchedListener {
	public void onImageTouched();
}
