/*
 * A popup that previews a snapshot bitmap above Save and Share buttons. The constructor inflates
 * the layout, styles both buttons and wires the caller's listeners straight to them, so clicks are
 * handled only by the caller.
 */
package com.bridara.bridara.casual;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.UiUtil;

public class SnapShotDialog extends RalrerixPopup{

	
	public SnapShotDialog(Context ctx,Bitmap img,View.OnClickListener listShare,View.OnClickListener listSave){
		super(ctx);	
		
		View view = View.inflate(ctx, R.layout.snapshot_dialog, null);
		
		ImageView imgV = (ImageView)view.findViewById(R.id.img);
		Button buttonSave = (Button)view.findViewById(R.id.save);
		Button buttonShare = (Button)view.findViewById(R.id.share);
		
		UiUtil.styleButton(ctx, buttonSave, 3);
		UiUtil.styleButton(ctx, buttonShare, 2);
		
		// The bitmap is displayed as passed, with no scaling done here.
		imgV.setImageBitmap(img);
		
		buttonSave.setOnClickListener(listSave);
		buttonShare.setOnClickListener(listShare);
		
		this.setContentView(view);
		
	}

}
