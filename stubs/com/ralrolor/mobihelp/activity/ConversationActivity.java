// Stand-in for the Mobihelp support SDK's conversation screen, opened after a ticket is sent: it
// shows the ticket (ticket_id, ticket_desc, tickt_time) that the support desk answered with.
package com.ralrolor.mobihelp.activity;

import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends BaseActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Ticket " + getIntent().getStringExtra("ticket_id"));
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(getIntent().getStringExtra("ticket_desc") + "\n\nSent " + getIntent().getStringExtra("tickt_time"));
		setContentView(text);
	}
}
