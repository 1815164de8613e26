/*
 * Popup listing six sort orders for the grid as radio buttons. The constructor styles them with
 * the app font, checks the one matching the current order, then wires each button so that picking
 * it passes its GridActivity sort constant to mListener and closes the popup. mListener is set
 * once and is called only from those six handlers.
 */
package com.bridara.bridara.grid;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridara.bridara.MActivity;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;

public class PopupGridOrder extends RalrerixPopup {



	public interface GridOrderListener {
		/**
		 * Receives one of the GridActivity SORTING_ constants, one per radio button.
		 */
		public void onOrderSelected(int orderTyep);
	}

	/**
	 * Called without a null check, so a null listener fails on the first pick.
	 */
	private GridOrderListener mListener;

	public PopupGridOrder(Context context, GridOrderListener oscl, int selected) {
		super(context);
		setPopupBackground(R.drawable.ladder_cadre);
		mListener = oscl;


		View v = View.inflate(context, R.layout.grid_order_popup, null);
		RadioButton dz = (RadioButton) v.findViewById(R.id.orderLevelUp);
		RadioButton sa = (RadioButton) v.findViewById(R.id.orderLevelDown);
		RadioButton eq = (RadioButton) v.findViewById(R.id.orderMobblepedia);
		RadioButton marche = (RadioButton) v.findViewById(R.id.orderName);
		RadioButton sl = (RadioButton) v.findViewById(R.id.orderCusto);
		RadioButton tb = (RadioButton) v.findViewById(R.id.orderNeediness);
		 
		TextView title = (TextView) v.findViewById(R.id.orderbyTitle);
		MActivity.style(title, context); 
		
		dz.setTypeface(MActivity.getFont(context));
		sa.setTypeface(MActivity.getFont(context));
		eq.setTypeface(MActivity.getFont(context));
		marche.setTypeface(MActivity.getFont(context));
		sl.setTypeface(MActivity.getFont(context));
		tb.setTypeface(MActivity.getFont(context));
		
		
		// A value matching none of the six constants leaves every button unchecked.
		if(selected == GridActivity.SORTING_ALPHABETICAL)
			marche.setChecked(true);
		else if(selected == GridActivity.SORTING_CUSTO)
			sl.setChecked(true);
		else if(selected == GridActivity.SORTING_LEVELDOWN)
			sa.setChecked(true);
		else if(selected == GridActivity.SORTING_LEVELUP)
			dz.setChecked(true);
		else if(selected == GridActivity.SORTING_MOBBLEPEDIA)
			eq.setChecked(true);
		else if(selected == GridActivity.SORTING_NEEDINESS)
			tb.setChecked(true);

		 
		
		// Handlers are attached only after the pre-check above, so setting the initial state
		// neither reports a selection nor dismisses the popup.
		dz.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				// The listener hears only the checked state, but dismiss() runs on any change,
				// including a button turning unchecked; the other five handlers follow the same
				// pattern.
				if (b) mListener.onOrderSelected(GridActivity.SORTING_LEVELUP);
				dismiss();

			}
		});

		sa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) mListener.onOrderSelected(GridActivity.SORTING_LEVELDOWN);
				dismiss();
			}
		});

	
		eq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) mListener.onOrderSelected(GridActivity.SORTING_MOBBLEPEDIA);
				dismiss();
			}
		});
		
		
		marche.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) mListener.onOrderSelected(GridActivity.SORTING_ALPHABETICAL);
				dismiss();
			}
		});

		
		sl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) mListener.onOrderSelected(GridActivity.SORTING_CUSTO);
				dismiss();
			}
		});
		
		tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean b) {
				if (b) mListener.onOrderSelected(GridActivity.SORTING_NEEDINESS);
				dismiss();
			}
		});

		  
		
		setContentView(v);
	}
}
