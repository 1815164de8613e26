/*
 * Shows a bug-report dialog with a spinner of problem categories, a description field and a send
 * button that stays disabled until a category is selected and the description is non-empty. Each
 * category label comes from a string resource and maps to a fixed code string in bugtypes. On
 * send, the selected label is looked up to get its code, which is passed with the description to
 * GeneralUtil.sendBugReport. Picking the glitched-Ralrerix category instead opens a second popup
 * listing one redownloadable Ralrerix per kind, and dismisses this one. Tapping a row in that list
 * calls RalrerixActivity.redownloadFullRalrerix with the handler and image cache given to the
 * constructor.
 */
package com.bridara.bridara;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridara.bridara.casual.RalrerixActivity;
import com.bridara.bridara.core.Ralrerix;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.GeneralUtil;
import com.bridara.bridara.util.UiUtil;
import com.bridara.bridara.util.caching.ImageCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BugReportPopup extends RalrerixPopup{
	private Button sendButton;
	/**
	 * Stored only so the redownload list rows can pass it, together with mHandler, to
	 * redownloadFullRalrerix.
	 */
	private ImageCache mImgCache;
	private Context mCtx;
	
	private Spinner spinner;
	private TextView txtDescription;
	private Handler mHandler;

	public BugReportPopup(final Context ctx,final Handler handler,ImageCache imgCache ) {
		
		super(ctx);
		mImgCache=imgCache; mHandler=handler;
		mCtx=ctx;
		View v = View.inflate(ctx, R.layout.bugreportpopup, null);
		setContentView(v);
		spinner=(Spinner)v.findViewById(R.id.bugreport_cause_spinner);
		sendButton=(Button)v.findViewById(R.id.bugreportbutton);
		txtDescription=(EditText)v.findViewById(R.id.txtDescription);
		
		txtDescription.setHint("Please enter a detailed description of your problem");
		txtDescription.setLines(5);
		TextView title=(TextView)v.findViewById(R.id.titlePay);
	
		
		MActivity.style(title, ctx);
		UiUtil.styleButton(ctx, sendButton, 3);
		
		
		// LinkedHashMap keeps insertion order, which fixes each label's spinner position. Keys are
		// the localized labels, so two resource strings with the same text would collapse into one
		// entry and shorten the list.
		final LinkedHashMap<String, String> bugtypes=new LinkedHashMap<String, String> ();
		bugtypes.put(ctx.getString(R.string.bugreport_bug1), "other");
		bugtypes.put(ctx.getString(R.string.bugreport_bug2), "Ralrerix-lost-after-transfer");
		bugtypes.put(ctx.getString(R.string.bugreport_bug3), "loss-all-bridara");
		bugtypes.put(ctx.getString(R.string.bugreport_bug4), "server-not-working");
		bugtypes.put(ctx.getString(R.string.bugreport_bug5), "sms-problem");
		bugtypes.put(ctx.getString(R.string.bugreport_bug6), "sponsorpay-problem");			
		bugtypes.put(ctx.getString(R.string.bugreport_bug7), "glitch-ralrerix");
		bugtypes.put(ctx.getString(R.string.bugreport_bug8), "battle-problem");
		
		
		// Labels are copied in map order, so position 0 is "other" and position 6 is
		// "glitch-ralrerix"; reordering the puts shifts these positions.
		List<String> categories = new ArrayList<String>();
		
		for ( Map.Entry<String, String> entry : bugtypes.entrySet() )
		{
		  categories.add(entry.getKey());
		}
		
		
		// ArrayAdapter returns the position as the row id, which the id==6 check in the selection
		// listener relies on.
		ArrayAdapter<String> dataAdapter =
				new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, categories)
		{
				};
		
		        dataAdapter.setDropDownViewResource(R.layout.bugreportspinner_dropdown_item);
		        spinner.setAdapter(dataAdapter);
		        
		        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
						
						// A new selection can enable the button when a description has already
						// been typed.
						checkIfSendButtonActivate();
						
			
						// the glitched-Ralrerix category opens the redownload list instead
						if( id==6 ){
							showListRalrerixToRepareGlitch();
							// The redownload popup is already shown, so dismissing here leaves
							// only that list on screen.
							dismiss();
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
						setButtonActive(false);
						
					}
				});
		        
		        
		      
		        sendButton.setOnClickListener(new View.OnClickListener(){
		        	public void onClick(View view){
		        	final int bugNumber = spinner.getSelectedItemPosition(); 
		        	// The spinner shows the map keys, so get returns the code string; for example,
		        	// the first label gives "other".
		        	String bugkey=spinner.getSelectedItem().toString();
		        	GeneralUtil.sendBugReport(ctx,bugtypes.get(bugkey) ,txtDescription.getText().toString());
		       
		    
		        	}});
		        
		        
		        // Re-evaluated on every edit, so clearing the text disables the button again.
		        txtDescription.addTextChangedListener(new TextWatcher() {
		            public void afterTextChanged(Editable s) {}
		            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		            }
		            public void onTextChanged(CharSequence s, int start, int before, int count) {
		            	checkIfSendButtonActivate();
		            	
		            }
		        });
		        
		        
		      
		     
		        
		        // Starts disabled until checkIfSendButtonActivate finds both a description and a
		        // selection.
		        setButtonActive(false);
	}
	
	 /**
	  * Enables the button only when the description has at least one character and the spinner
	  * reports a valid selected id. Whitespace-only text counts as non-empty, because
	  * TextUtils.isEmpty checks only the length.
	  */
	 private  void checkIfSendButtonActivate() {
		 
     	boolean isEmpty = TextUtils.isEmpty(txtDescription.getText());
     	Log.v("M","txtDescription ="+txtDescription.getText());
     	boolean activate=(isEmpty==false&&spinner.getSelectedItemId()!=Spinner.INVALID_ROW_ID);
     	Log.v("M","txtDescription empty="+isEmpty);
     	Log.v("M"," spinner.getSelectedItemId()!=Spinner.INVALID_ROW_ID  "+(spinner.getSelectedItemId()!=Spinner.INVALID_ROW_ID) );
        
		if(activate)setButtonActive(true);
		else setButtonActive(false);
		
	}

	/**
	 * On API 18 and up alpha, the activated state and the enabled state change; below that alpha
	 * and the enabled state change.
	 */
	private void setButtonActive(boolean active) {
		
		Log.v("M","setButtonActive="+active);
		if(!active){
			// The version check guards the View.setAlpha and setActivated calls; below it,
			// UiUtil.setAlpha dims the button instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				sendButton.setAlpha( (float) .4);
				sendButton.setActivated(false);
				sendButton.setEnabled(false);
			}else{
				UiUtil.setAlpha( sendButton, (float) .4);
				sendButton.setEnabled(false);
			}
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				sendButton.setAlpha( (float) 1);
				sendButton.setActivated(true);
				sendButton.setEnabled(true);
			}else{
				UiUtil.setAlpha( sendButton, (float) 1);
				sendButton.setEnabled(true);
				
			}
		}
		
		
		
		
	}
	
	/**
	 * Opens a list of Bridara that can be redownloaded; tapping one calls redownloadFullRalrerix.
	 */
	private void showListRalrerixToRepareGlitch(){
		
		
		// A new popup and list are built each time the glitch category is chosen.
		RalrerixPopup c=	new RalrerixPopup(mCtx);
		c.setTitle(""+mCtx.getString(R.string.casual_redownload_pick));
		ListView v= new ListView(mCtx);

		ArrayList<Ralrerix> bridaraRedownloadable=new  ArrayList<Ralrerix>();
		// Holds kind ids already listed, so each kind appears at most once, and only its first
		// non-12 Ralrerix in application order.
		Set<Integer> haveARalrerixFullyDownloaded=new HashSet<Integer>();
		
		// one entry per kind, skipping Bridara in state 12
		for(Ralrerix m:RalrerixApplication.getInstance().getBridara()){
			if(m.mState!=12&& !haveARalrerixFullyDownloaded.contains(m.mKindId)  ){
				haveARalrerixFullyDownloaded.add(m.mKindId);
				bridaraRedownloadable.add(m);
			}
		}
		

		// The adapter keeps this same list, and the ListView builds rows from it only as they are
		// needed.
		v.setAdapter(new  RalrerixSimpleListAdapter( mCtx, bridaraRedownloadable) );
    	v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    	
    	
    	c.setContentView(v);
		
    	c.show();
		
		
		
		
		
	}
	
	
	
	/**
	 * Row adapter for the redownload list; each row shows the name and the pose image for the
	 * Ralrerix's kind.
	 */
	public class RalrerixSimpleListAdapter extends ArrayAdapter<Ralrerix>  {
		public ArrayList<Ralrerix> items;
		private Context ctx;


		public RalrerixSimpleListAdapter(Context ctx, ArrayList<Ralrerix> items) {
			super(ctx, 0, items);
			this.items=items;
			this.ctx=ctx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// A recycled row keeps its old content. Only the click listener is always replaced
			// below; the name and image are replaced only for a non-null item.
			if (v == null) {
				v = View.inflate(ctx, R.layout.ralrerix_glitch_list_item, null);
			}
			

			
			// Final so the click listener below captures the item for this position.
			final Ralrerix ralrerix = items.get(position);
		
			if (ralrerix != null) {

				final TextView txt = (TextView) v.findViewById(R.id.name);
				txt.setTypeface(MActivity.getFont(ctx));
				

				txt.setText(ralrerix.mName);
				ImageView img = (ImageView) v.findViewById(R.id.img);
				// The bitmap comes from the application's shared image cache, not from mImgCache.
				// Its key is what Ralrerix.posing returns for the kind id with the fixed arguments
				// 1, 0, 0.
				Bitmap b = RalrerixApplication.getInstance().getImageCache().getBitmap( Ralrerix.posing(ralrerix.mKindId, 1, 0,0 ) );
				 
				img.setImageBitmap(b );
			
				
			}
			
			
			// The listener is set even when the item is null, in which case a null Ralrerix is
			// handed to redownloadFullRalrerix.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					RalrerixActivity.redownloadFullRalrerix(ctx, ralrerix, mHandler, mImgCache,null);
					
					
					
				}

			});

			return v;
		}

	}
	
}
