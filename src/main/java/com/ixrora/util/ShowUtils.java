/*
 * Wraps one progress dialog per instance, using the context and message given at construction.
 * ShowProgressDialog must run before dismiss, because bar is null until it creates the dialog. Any
 * exception from creating or showing the dialog is swallowed.
 */
package com.ixrora.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ShowUtils {
	private String text = null;
	private ProgressDialog bar;
	private Context context;
	
	public ShowUtils(Context context,String xianshi){
		this.context=context;
		this.text=xianshi;		
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}

	  public void  ShowProgressDialog() {
		  try {
			bar = new ProgressDialog(context);  
		    bar.setMessage(text);  
		    bar.setIndeterminate(false);  
		    bar.setCanceledOnTouchOutside(false);  
		    bar.show(); 
		} catch (Exception e) {

		}               
	  }
	  public void dismiss(){
		  bar.dismiss();
	  }
	 

}
