/*
 * Builds and immediately shows a popup saying the user lacks a requested shell. The title names
 * that shell and a list shows every shell the user holds. The positive button opens the app-invite
 * flow.
 */
package com.bridara.bridara.shop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.social.invite.AppInvitesPopup;
import com.bridara.bridara.social.shells.GiveShellzPopup;
import com.bridara.bridara.social.shells.Shell;
import com.bridara.bridara.ui.RalrerixPopup;

import java.util.ArrayList;

public class ShellsSummaryPopup extends RalrerixPopup{
	
	/**
	 * originalRequestedShells must hold at least one id, and only its first entry is read.
	 * Constructing the popup displays it, because show() is called at the end.
	 */
	public ShellsSummaryPopup(final Context caller, ArrayList<Shell> list, int[] originalRequestedShells){
		super(caller);
		
		View contents = View.inflate(caller, R.layout.shells_summary_popup, null);
		setContentView(contents);
		TextView title = (TextView)contents.findViewById(R.id.title);
			TextView subtitle = (TextView)contents.findViewById(R.id.subtitle);
			TextView ask = (TextView)contents.findViewById(R.id.ask);
			MActivity.style(title, caller);
			MActivity.style(subtitle, caller);
			MActivity.style(ask, caller);
		
		// This stays null if no shell in list has the first requested id, and the title is then
		// formatted with null.
		String missingShellsName = null;
		for(Shell shell: list){
			if(shell.mId == originalRequestedShells[0]){
				missingShellsName = shell.mName;
				break;
			}
		}
		
		title.setText(caller.getString(R.string.shell_not_enough, missingShellsName));
		
		
		LinearLayout myshells = (LinearLayout)contents.findViewById(R.id.myshells);
		for(Shell shell: list){
			View shellview = View.inflate(caller, R.layout.shell_summary_item, null);
			
			TextView name = (TextView)shellview.findViewById(R.id.name);
			TextView quantity = (TextView)shellview.findViewById(R.id.quantity);
				quantity.setTypeface(MActivity.getFont(caller));
			ImageView img = (ImageView)shellview.findViewById(R.id.img);
			
			// The icon comes from GiveShellzPopup.MAP_IMGS, looked up by the shell's id, and the
			// quantity reads like "x3".
			img.setImageResource(GiveShellzPopup.MAP_IMGS.get(shell.mId));
			name.setText(shell.mName);
			quantity.setText("x"+shell.mNbAvailable);
			
			MActivity.style(name, caller);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each row gets a margin of 4 pixels above it, since LayoutParams margins are in
			// pixels.
			params.topMargin = 4;
			myshells.addView(shellview, params);
		}

		setPositiveButton(caller.getString(R.string.home_invite_title).toUpperCase(), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AppInvitesPopup.inviteOtherUsers(caller);			
			}});
		setNegativeButton(R.string.cancel, null).show();
	}

}
