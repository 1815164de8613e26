// Stand-in for the Mobihelp support SDK's service and its support desk, which has no host here: the
// desk numbers each ticket it is sent (counted in its own preferences, from 1) and answers at once,
// as the SDK's service would, with the broadcast that FeedbackActivity listens for.
package com.ralrolor.mobihelp.service.helper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralrolor.mobihelp.service.model.ServiceResult;
import com.ralrolor.mobihelp.service.model.TicketRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLauncher {
	public static final String TICKET_RESPONSE = "com.ralrolor.mobihelp.actions.TicketResponseAction";

	public static void submitTicket(Context context, TicketRequest request) {
		SharedPreferences desk = context.getSharedPreferences("mobihelp_desk", Context.MODE_PRIVATE);
		int id = desk.getInt("last_ticket", 0) + 1;
		String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
		JSONObject ticket = new JSONObject();
		ServiceResult result;
		try {
			ticket.put("ticket_id", String.valueOf(id));
			ticket.put("ticket_desc", request.getDescription());
			ticket.put("tickt_time", time);
			ticket.put("subject", request.getSubject());
			ticket.put("name", request.getName() == null ? "" : request.getName());
			ticket.put("email", request.getEmail() == null ? "" : request.getEmail());
			desk.edit().putInt("last_ticket", id).commit();
			result = new ServiceResult(0, -1, ticket);
		} catch (JSONException e) {
			result = new ServiceResult(1, -1, new JSONObject());
		}
		context.sendBroadcast(new Intent(TICKET_RESPONSE).setPackage(context.getPackageName())
				.putExtra("MobihelpServiceResult", result));
	}
}
