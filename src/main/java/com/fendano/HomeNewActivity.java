/*
 * Home screen that opens the wool-book section directly and opens the Logik section only after a
 * server access check. Tapping the Logik image posts the stored user's id to the is-app-accessible
 * service; onTaskComplete opens LogikMenuActivity when IsAccessAllowed is true. When access is
 * denied, the first time it polls the billing client from a Runnable on a main-thread Handler, and
 * after a purchase sync (manualSync true) it goes straight to the subscription prompt. retryCount,
 * manualSync and progress are shared by these callbacks, so the retry runnables and the
 * web-service listeners all read and change the same state.
 */
package com.fendano;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.inapp.billing.InAppBillingClient;
import com.fendano.inapp.billing.PurchaseResponse;
import com.fendano.model.CheckIsAppRequest;
import com.fendano.model.User;
import com.fendano.utils.HelperLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewActivity extends BaseFragmentActivity implements WebServiceListener {

	InAppBillingClient inAppClient;
	boolean isActiveSubscriptionAvailable;
	boolean manualSync=false;
	/**
	 * Shared by both checker runnables; reset to 0 when retries run out.
	 */
	int retryCount = 0;
	private Progress progress = new Progress();
	Handler mHandler = new Handler(Looper.getMainLooper());


	/**
	 * Starting from retryCount 0, the callbacks at counts 0 to 5 each increment it and requeue
	 * this runnable 500 ms later; the seventh callback finds 6, resets the count, dismisses the
	 * progress dialog and shows an error.
	 */
	private Runnable lastTransactionChecker = new Runnable() {
		public void run() {

			
			inAppClient.getSubscriptionDetail(new PurchaseResponse() {

				@Override
				public void onConsumePurchase(String productId, String receiptData) {
				if(retryCount<6)
				    {
				       retryCount++;
				       mHandler.postDelayed(lastTransactionChecker, 500);
				    } else {
				    	retryCount = 0;
				    	if (progress.pdialog != null && progress.pdialog.isShowing())
							progress.pdialog.dismiss();
				    	Util.showDialog(HomeNewActivity.this, "Couldn't fetch Subscription Details", "Error");
				    }
				}



				
				// A billing error ends the polling and leads to the no-subscription prompt.
				@Override
				public void onConsumePurchaseError(String errorMessage) {
					onLastTransactionDetailReceived();
				}
			});

		}
	};
	/**
	 * Same handling as lastTransactionChecker; its retries are queued on lastTransactionChecker,
	 * not on itself.
	 */
	private Runnable lastTokenChecker = new Runnable() {
		public void run() {

			
			inAppClient.getSubscriptionDetail(new PurchaseResponse() {

				@Override
				public void onConsumePurchase(String productId, String receiptData) {
				if(retryCount<6)
				    {
				       retryCount++;
				       mHandler.postDelayed(lastTransactionChecker, 500);
				    } else {
				    	retryCount = 0;
				    	if (progress.pdialog != null && progress.pdialog.isShowing())
							progress.pdialog.dismiss();
				    	Util.showDialog(HomeNewActivity.this, "Couldn't fetch Subscription Details", "Error");
				    }
				}



				
				@Override
				public void onConsumePurchaseError(String errorMessage) {
					onLastTransactionDetailReceived();
				}
			});

		}
	};
	int CountValidToken =1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Util.setScreenOrientataion(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_new);
		// Created before init wires the click handlers, since a Logik tap can reach code that uses
		// inAppClient.
		inAppClient = new InAppBillingClient(this);

		
		init();
	}

	private void init() {
		setTouchNClick(R.id.iv_logik);
		setTouchNClick(R.id.iv_tally_wool_book);
		setTouchNClick(R.id.logo);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_logik:
			
			checkActiveSubscriptionFromServer();
			break;

		case R.id.iv_tally_wool_book:
			// Sets the inherited image field before HomeActivity starts.
			image=R.drawable.small_woolbook;
			Intent intent = new Intent(HomeNewActivity.this,
					HomeActivity.class);
			startActivity(intent);
			break;

		case R.id.logo:

			return;

		default:
			break;
		}
		super.onClick(v);

	}
	
	
	private void checkActiveSubscriptionFromServer() {
		if (Util.isOnline(this)) {
			User userDTO = (User) Util.getObjectFromPref(this, "user_info");
			CheckIsAppRequest request = new CheckIsAppRequest();
			image=R.drawable.small_logo;
			request.setUserId(userDTO.getUserid());
			
			// Logs the request with an empty response before the call is made.
			HelperLog.appendLog(Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE,gson.toJson(request),"",HomeNewActivity.this);
			WebServiceCaller serviceCaller = new WebServiceCaller(HomeNewActivity.this,
					HomeNewActivity.this, Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE, gson.toJson(request), 1,
					false, true);
			serviceCaller.execute();


		} else {
			Util.showNoNetworkDialog(this);
		}
	}

	@Override
	public void onTaskComplete(String response, int responseCode,
			int requestCode) {
		// Continues only when requestCode is 1001; a requestCode of 1001 with a responseCode other
		// than 1 does nothing, and any other requestCode shows the exception dialog.
		if (requestCode == 1001) {
			
			if (responseCode == 1) {
				
				try {
		
					JSONObject jObject = new JSONObject(Util.getResponseInObject(response));
					
					boolean isAccessAllowed = jObject.getBoolean("IsAccessAllowed");
				
					if(isAccessAllowed){

						Intent intent = new Intent(HomeNewActivity.this,
								LogikMenuActivity.class);
						startActivity(intent);
					}else{
						
						// Before any purchase sync this polls the billing client; after a
						// successful sync sets manualSync, a second denial shows the subscription
						// prompt instead of polling again.
						if(!manualSync)
							checkForActiveSubscription();
						else
							onNoActiveSubscriptionFound();
					}
				} catch (JSONException e) {

					// A missing or malformed IsAccessAllowed field is only printed; the user sees
					// nothing.
					e.printStackTrace();
				}
				
			}

		} else {
			
			Util.showExceptionDialog(HomeNewActivity.this);
			
		}
	}
	void syncPurchaseWithServer()
	{
	inAppClient.getSubscriptionDetail(new PurchaseResponse() {
		
		@Override
		public void onConsumePurchase(String productId,String token) {
			
			subscribeOnline(productId,token);
			
		}

		// Billing errors are ignored here, so a failed lookup shows nothing.
		@Override
		public void onConsumePurchaseError(String errorMessage) {
			
			

		}
	});
	}
	/**
	 * Sends the purchase details to the in-app saved-details service, then checks access again if
	 * the server accepts them.
	 */
	public void subscribeOnline(final String token, final String productId) {
		if (Util.isOnline(HomeNewActivity.this)) {
			try {
				final JSONObject jsonObject = new JSONObject();
				// Password takes the first parameter and Receipt the second, whatever their names;
				// syncPurchaseWithServer passes the product id first.
				jsonObject.put("Password", token);
				jsonObject.put("DeviceType", "1");
				jsonObject.put("PlanId", "1");
				jsonObject.put("Receipt", productId);
				// The user id comes from getId, read again from the stored "user_info" User.
				jsonObject.put("UserId", ""+ ((User) Util.getObjectFromPref(HomeNewActivity.this,"user_info")).getId());
				HelperLog.appendLog(Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE,jsonObject.toString(),"",HomeNewActivity.this);
				WebServiceCaller serviceCaller = new WebServiceCaller(HomeNewActivity.this,
						new WebServiceListener() {

							@Override
							public void onTaskComplete(String response,
									int responseCode, int requestCode) {
								if (requestCode == 1001) {
									if (responseCode == 1) {
										if (Util.getResponseCode(response)
												.equals("0")) {
											manualSync = true;
											HelperLog.appendLog(Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE,jsonObject.toString(),response,HomeNewActivity.this);
											checkActiveSubscriptionFromServer();
										} else {
											Util.showDialog(
													HomeNewActivity.this,
													Util.getResponseInObject(response),
													"Error");
										}

									}
								} else {
									Util.showExceptionDialog(HomeNewActivity.this);
								}
								
								
							}
						}, Constant.SERVICE_BASE_URL + Constant.IN_APP_SAVED_DETAILS, jsonObject.toString(), 1,
						false, true);
				serviceCaller.execute();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Util.showNoNetworkDialog(HomeNewActivity.this);
		}
	}
	void checkForActiveSubscription() {

		// Hidden again by onLastTransactionDetailReceived, or dismissed directly when retries run
		// out.
		progress.show(HomeNewActivity.this, null);
		
		mHandler.postDelayed(lastTransactionChecker, 500);
	}

	
	/**
	 * With an active subscription this syncs the purchase; otherwise it shows the same yes/no
	 * prompt as onNoActiveSubscriptionFound.
	 */
	void onSubscriptionDetailReceived() {
		progress.hide();
		if(isActiveSubscriptionAvailable)
		syncPurchaseWithServer();
		else
		{
			Util.getInstance().showDialog(HomeNewActivity.this,
					getString(R.string.app_name),getString(R.string.txt_subscription), 
					getResources().getString(R.string.txt_yes),
					getResources().getString(R.string.txt_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i=new Intent(HomeNewActivity.this,SuscriptionActivity.class);
							startActivity(i);
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
	}

	private void onLastTransactionDetailReceived() {

		progress.hide();

		onNoActiveSubscriptionFound();

	}

	/**
	 * "Yes" opens SuscriptionActivity; the "No" listener takes no action of its own.
	 */
	private void onNoActiveSubscriptionFound() {
		Util.getInstance().showDialog(HomeNewActivity.this,
				getString(R.string.app_name),getString(R.string.txt_subscription), 
				getResources().getString(R.string.txt_yes),
				getResources().getString(R.string.txt_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i=new Intent(HomeNewActivity.this,SuscriptionActivity.class);
						startActivity(i);
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	@Override
	protected void onDestroy() {
	
		// Releases the progress dialog so it does not outlive the activity.
		if (progress != null)
			progress.release();

		super.onDestroy();
	}
	
}
