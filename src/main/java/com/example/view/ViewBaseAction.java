package com.example.view;

/**
 * A panel of ExpandTabView; told when its tab opens or closes it.
 */
public interface ViewBaseAction {

	public void hide();

	public void show();
}
