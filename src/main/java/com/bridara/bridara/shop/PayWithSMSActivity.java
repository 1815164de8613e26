/*
 * Runs one SMS payment through the mp payment library and reports the outcome through setResult
 * with RESULT_SUCCESS, RESULT_FAILED or RESULT_CANCELED. onCreate builds a PaymentRequest with a
 * fresh random product name and starts it, and the library answers through one of the three
 * onPayment callbacks. On an accepted billing status the success callback saves a
 * PendingPaymentConfimation and passes it to PayActivity.launchConfirmation, whose two runnables
 * set the result and finish.
 */
package com.bridara.bridara.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.bridara.bridara.RalrerixApplication;
import com.bridara.bridara.R;
import com.bridara.bridara.ui.RalrerixPopup;
import com.bridara.bridara.util.SecureInt;

import java.util.UUID;

import mp.MpUtils;
import mp.PaymentActivity;
import mp.PaymentRequest;
import mp.PaymentResponse;

public class PayWithSMSActivity extends PaymentActivity{

	/**
	 * The first element goes to setService as its first argument and the second as its second;
	 * onCreate uses this pair unless RalrerixApplication.USE_DEV is set, in which case it uses
	 * test_credentials.
	 */
	String[] prod_credentials = new String[]{
		"YOUR_FORTUMO_SERVICE_ID",
	    "YOUR_FORTUMO_APP_SECRET"
	};
	String[] test_credentials = new String[]{
			"YOUR_FORTUMO_TEST_SERVICE_ID",
			"YOUR_FORTUMO_TEST_APP_SECRET"
	};
	public static final int RESULT_FAILED = 10;
	public static final int RESULT_SUCCESS = 11;
	public static final int RESULT_CANCELED = 12;
	public static final int CODE_PAY_WITH_FORTUMO = 1892;

	public static int mMobdollsEarned=0;

	private String mProductId;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

	    MpUtils.enablePaymentBroadcast(this, "com.bridara.bridara.PAYMENT_BROADCAST_PERMISSION");
		
		
		// A UUID string is 36 characters, so this keeps its first 31. The library echoes this
		// product name back in the response, where it becomes the pending payment's token.
		mProductId = UUID.randomUUID().toString().substring(0, 31);

		
		//hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		PaymentRequest.PaymentRequestBuilder builder = new PaymentRequest.PaymentRequestBuilder();
		if(!RalrerixApplication.USE_DEV){
			builder.setService(prod_credentials[0], prod_credentials[1]);
		}else{
			builder.setService(test_credentials[0], test_credentials[1]);
		}
		builder.setProductName(mProductId);
		builder.setDisplayString("MobbDollars");
		makePayment(builder.build());
	}

	@Override
	protected void onPaymentCanceled(PaymentResponse pr) {
		super.onPaymentCanceled(pr);
		Log.d("inappfortumo","onPaymentCanceled");
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onPaymentFailed(PaymentResponse pr) {
		super.onPaymentFailed(pr);
		Log.d("inappfortumo","onPaymentFailed");
		setResult(RESULT_FAILED);
		finish();
	}

	@Override
	protected void onPaymentSuccess(final PaymentResponse pr) {
		Log.d("inappfortumo","PayWithSMSActivity onPaymentSuccess status=" + pr.getBillingStatus()+" product="+pr.getProductName());
		super.onPaymentSuccess(pr);


		// Only statuses 1 and 2 lead to confirmation. Any other status shows an error popup whose
		// OK button finishes without calling setResult, so the caller gets Activity's default
		// result rather than one of this class's codes.
		if(pr.getBillingStatus() == 2 || pr.getBillingStatus() == 1 ){
			Log.d("inappfortumo","pr.getBillingStatus()== MpUtils.MESSAGE_STATUS_BILLEDl");

			final PendingPaymentConfimation pendingPayment = new PendingPaymentConfimation();
			pendingPayment.token = pr.getProductName();
			pendingPayment.mobbdolls = new SecureInt(Integer.parseInt(pr.getCreditAmount()));
			pendingPayment.type = "fortumo";


			// If parseDouble throws, price keeps its default of 0.0 and inAppCurrency stays null,
			// and the payment is still saved and confirmed.
			try{
				pendingPayment.price = Double.parseDouble(pr.getPriceAmount());
				pendingPayment.inAppCurrency = pr.getPriceCurrency();

				Log.d("inappfortumo", "getPriceAmount=" + pendingPayment.price);
				Log.d("inappfortumo", "getPriceCurrency=" + pendingPayment.inAppCurrency);
			}catch (Exception e){
				Log.d("inappfortumo","error parsing");
				e.printStackTrace();
			}

			// The record is written to storage before confirmation starts.
			// PendingPaymentConfimation.get can read it back, and clear deletes it.
			pendingPayment.save(this);
			PayActivity.launchConfirmation(this, mHandler, pendingPayment, new Runnable(){
				public void run(){
					Intent data = new Intent();
					// The success result carries the credited SecureInt amount under the mobbdolls
					// key.
					data.putExtra("mobbdolls", pendingPayment.mobbdolls);
					setResult(RESULT_SUCCESS, data);
					finish();
				}
			}, new Runnable(){//on error
				public void run(){
					Intent data = new Intent();
					setResult(RESULT_FAILED, data);
					finish();
				}
			});		
		}else{
			// The popup is built on the UI thread, whatever thread delivered this callback.
			runOnUiThread(new Runnable(){
				public void run(){
					new RalrerixPopup(PayWithSMSActivity.this)
					.setMessage(R.string.error)
					.setPositiveButton(R.string.OK, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							finish();							
						}}
					).show();
				}
			});
		}
	}

	  
	
	/**
	 * It is created while the activity is constructed, so it is bound to that thread's looper, and
	 * it is handed to PayActivity.launchConfirmation.
	 */
	private Handler mHandler = new Handler();
	

}
