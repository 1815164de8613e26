/*
 * Builds and wires a WebView payment dialog: createDialog assembles a widget URL from the payment
 * config, SIM and analytics data and starts loading it in a frameless, transparent dialog, and
 * bindDialog must then be called on that same dialog to attach the JavaScript bridge, the cancel
 * listener and the web clients. The page reports results through FortumoAndroid, whose callbacks
 * save the outcome, remove the activity's dialog 13 and post a DismissTask to the main thread.
 */
package mp.lib.model;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;

import mp.Analytics2;
import mp.MpActivity;
import mp.lib.DbHelper;
import mp.lib.DeviceUtils;
import mp.lib.PaymentRecord;
import mp.lib.PaymentUrlBuilder;
import mp.lib.SimInfo;
import mp.lib.SmsSender;

public final class Widget {

	public static boolean enabled = false;

	public static Dialog createDialog(Context context, PaymentInfo config,
			String tcPrice, String tcCurrency, String displayString,
			double multiplier, int error) {
		Dialog dialog = new Dialog(context);

		Window window = dialog.getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// A 1x1 transparent bitmap as the window background removes the default dialog frame, so
		// only the web content is visible.
		Bitmap transparent = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		window.setBackgroundDrawable(new BitmapDrawable(transparent));

		WebView webView = new WebView(context);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		if (android.os.Build.VERSION.SDK_INT >= 7)
			webView.getSettings().setDomStorageEnabled(true);

		webView.setBackgroundColor(0);

		// bindDialog finds this WebView with findViewById(1), so this id and that lookup must stay
		// in step.
		webView.setId(1);
		webView.setPadding(0, 0, 0, 0);
		webView.setFocusable(true);
		webView.setOnTouchListener(new TouchBlocker());

		LinearLayout l = new LinearLayout(context);
		ViewGroup.LayoutParams fpContent = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		l.addView(webView, fpContent);
		dialog.setContentView(l, fpContent);
		l.setMinimumHeight(180);

		// The window gets the hardware-accelerated flag by its raw value, while the WebView's own
		// layer is set to software rendering.
		if (android.os.Build.VERSION.SDK_INT >= 11) {

			final int FLAG_HARDWARE_ACCELERATED = 0x01000000;

			window.setFlags(FLAG_HARDWARE_ACCELERATED,
					FLAG_HARDWARE_ACCELERATED);

			if (android.os.Build.VERSION.SDK_INT >= 11)
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		String pc = config.getPaymentCode();

		PaymentUrlBuilder url = new PaymentUrlBuilder(Uri
				.parse("https://widget.payments.example/").buildUpon());

		url.addSegment("mobile_widget");
		url.setSegment(config.getWidgetSegment());

		// Add parameters
		url.addParam("service_id", config.getServiceId());
		url.addParam("user_id", config.getUserId());

		// Price and currency are sent only as a pair; if either one is empty, neither parameter is
		// added.
		if (!TextUtils.isEmpty(tcPrice) && !TextUtils.isEmpty(tcCurrency)) {

			url.addParam("tc_price", tcPrice);
			url.addParam("tc_currency", tcCurrency);

		}

		url.addParam("product_name", config.getProductName());

		if (!TextUtils.isEmpty(displayString))
			url.addParam("display_string", displayString);

		// The multiplier is formatted to two decimals, so 1.5 becomes "1.50".
		url.addParam("multiplier", String.format("%.2f", multiplier));
		url.addParam("payment_code", pc);

		// Maps the error code to the inapp parameter: -73, -71, -7 and 0 give "tablet", the listed
		// positive codes give "not_supported", and any other code, such as 3, gives "unknown".
		switch (error) {

		case -73:
		case -71:
		case -7:
		case 0:
			url.addParam("inapp", "tablet");
			break;

		case 51:
		case 72:
		case 5:
		case 6:
		case 7:
		case 31:
		case 32:
			url.addParam("inapp", "not_supported");
			break;

		default:
			url.addParam("inapp", "unknown");
		}

		SimInfo sim = DeviceUtils.getSimInfo(context);
		url.addParam("mnc", sim.getMnc());
		url.addParam("mcc", sim.getMcc());

		String msisdn = DeviceUtils.getMsisdn(context);
		if (!TextUtils.isEmpty(msisdn))
			url.addParam("msisdn", msisdn);

		url.addParam("android", "9.3.0");

		String channelId = Analytics2.getChannelId(context);

		// Only a null channel id is skipped, so an empty string is still sent.
		if (channelId != null)
			url.addParam("channel_id", channelId);

		String uriString = url.build().toString();

		Analytics2.log("Starting to load widget");
		Analytics2.setParam("widget", "true");

		// Loading starts here, but the JavaScript bridge and the web clients are only attached
		// later by bindDialog.
		webView.loadUrl(uriString);

		return dialog;
	}

	/**
	 * Expects a dialog built by createDialog, because it looks up the WebView by id 1 and casts
	 * it. Only the Session's bridge is filled in here, and the CancelListener receives that same
	 * Session.
	 */
	public static void bindDialog(Dialog dialog, PaymentInfo config,
			MpActivity activity, PaymentRequest2 request) {
		Session s = new Session();

		final WebView webView = (WebView) dialog.findViewById(1);
		s.bridge = new FortumoAndroid(activity, request, config, webView);

		webView.requestFocus();
		webView.addJavascriptInterface(s.bridge, "FortumoAndroid");

		dialog.setOnCancelListener(new CancelListener(s, activity, config));

		webView.setWebChromeClient(new ChromeClient());
		webView.setWebViewClient(new WebClient(activity));
	}

	/**
	 * Per-dialog state shared between the bridge and the cancel listener; bindDialog assigns only
	 * the bridge, so record and helper stay null here.
	 */
	static final class Session {
		PaymentRecord record;
		DbHelper helper;
		FortumoAndroid bridge;
	}

	public static PaymentRequest2 createRequest(String serviceId, String userId) {
		PaymentRequest2 request = new PaymentRequest2(serviceId, userId);

		request.setMode(3);

		return request;
	}

	public static class FortumoAndroid {
		@SuppressWarnings("unused")
		final WebView webView;
		private final MpActivity activity;
		private final PaymentRequest2 request;
		private final PaymentInfo config;

		public FortumoAndroid(MpActivity activity, PaymentRequest2 request,
				PaymentInfo config, WebView webView) {
			this.activity = activity;
			this.request = request;
			this.config = config;
			this.webView = webView;
		}

		@JavascriptInterface
		public void onSuccess(String paymentId, String paymentVia,
				String price, String currency, String creditId) {

			HashMap<String, String> params = new HashMap<String, String>();

			params.put("price", price);
			params.put("currency", currency);

			Analytics2.logEvent("Widget payment succesful", params);

			// Check system creditId
			boolean is_credit = (!TextUtils.isEmpty(creditId)
					&& !"undefined".equals(creditId) && !"1"
					.equals(paymentVia));

			if (is_credit) {
				request.setCreditPayment(true);
				request.getPayment(0).setCreditId(creditId);

				config.setCreditId(creditId);
				config.setPaymentVia(paymentVia);
			}

			// Currency, price and status 2 are set on every success, credit or not, before the
			// config is saved.
			config.setCurrency(currency);
			config.setPrice(price);
			config.setStatus(2);

			DbHelper helper = DbHelper.getInstance(activity
					.getApplicationContext());

			// The config is written and the helper closed before the activity is notified, so the
			// record is stored first.
			SQLiteDatabase db = helper.getWritableDatabase();
			config.saveToDb(db);
			helper.close();

			config.bindActivity(activity);

			// Order matters: the dialog is removed, then the activity is told the payment is
			// complete, and only then is dismissal posted.
			activity.removeDialog(13);

			activity.onPaymentComplete(config);

			this.postOnMainThread();

		}

		@JavascriptInterface
		public void onFailed() {
			Analytics2.log("Widget payment failed");
			activity.removeDialog(13);
			this.postOnMainThread();
			activity.closeWidget();
		}

		@JavascriptInterface
		public boolean sendSms(String destinationPort, String content) {

			if (destinationPort == null || content == null
					|| destinationPort.length() == 0)
				String.format("Required parameters are empty");

			else if (PackageManager.PERMISSION_GRANTED != activity
					.checkCallingOrSelfPermission("android.permission.SEND_SMS")) {
				String.format("Required permission \"android.permission.SEND_SMS\" is NOT granted.");
			}

			else {
				SimInfo sim = DeviceUtils.getSimInfo(activity);

				if (sim.getMnc().equals("0") && sim.getMcc().equals("0")) {
					String.format("Cannot send SMS. No mcc/mnc");
				} else {

					SmsSender.send(destinationPort, content, null);

					return true;
				}
			}

			return false;
		}

		@JavascriptInterface
		public void onClose() {
			activity.removeDialog(13);
			this.postOnMainThread();
			activity.closeWidget();
		}

		/**
		 * The Handler is bound to the main looper, so DismissTask runs on the UI thread whichever
		 * bridge thread calls this. post returns at once, so the caller carries on before the
		 * dismissal happens.
		 */
		private void postOnMainThread() {
			// Make sure this will run in the main thread
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new DismissTask(this));
		}
	}
}
