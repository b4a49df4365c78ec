/*
 * Shows the subscription screen: the subscribe button starts an in-app purchase through
 * InAppBillingClient. When the purchase is consumed, the client calls onConsumePurchase, which
 * posts the receipt together with the stored user's id to the server. The server's reply comes
 * back through onTaskComplete: service code 1 with response code "0" leads to the home screen, and
 * any other outcome shows an error. The billing client is created in onCreate and released in
 * onDestroy. The remaining buttons log out after confirmation or hand the terms and privacy
 * document URLs to a viewing app.
 */
package com.fendano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.inapp.billing.InAppBillingClient;
import com.fendano.inapp.billing.PurchaseResponse;
import com.fendano.model.User;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class SuscriptionActivity extends BaseFragmentActivity implements WebServiceListener,PurchaseResponse {

    /**
     * Billing client owned by this activity; it reports consumed purchases back through the
     * PurchaseResponse methods below.
     */
    InAppBillingClient inAppClient;

    /**
     * Log tag used by alert.
     */
    static final String TAG = "Shearing Subscription";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Util.setScreenOrientataion(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suscription);
        inAppClient=new InAppBillingClient(this);
        // Registers this activity for the consume callbacks that lead to suscribeOnline.
        inAppClient.setConsumeResponseListener(this);

        init();
    }

    private void init()
    {
        setTouchNClick(R.id.iv_logout);
        setTouchNClick(R.id.btn_suscribe);


        setClick(R.id.text_terms);
        setClick(R.id.text_privacy);




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_logout:
                logout();
                break;
            case R.id.btn_suscribe:
                // An IllegalStateException from the billing client is only printed, so the tap
                // leaves the screen unchanged.
                try {

                    onSubscriptionClicked();

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.text_terms:

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.company.example/Content/Uploads/TCs.pdf"));
                startActivity(intent);

                break;

            case R.id.text_privacy:

                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("http://www.company.example/Content/Uploads/PrivacyPolicy.pdf"));
                startActivity(intent1);

                break;


        }

    }

    @Override
    public void logout() {
        Util.getInstance();
        Util.showDialog(SuscriptionActivity.this,getString(R.string.app_name),getString(R.string.txt_are_you_sure_want_to_logout),getResources().getString(R.string.txt_yes),getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Storing null under user_info clears the saved user, and the flags empty the back
                // stack so Back cannot return to this screen after logout.
                Util.putObjectIntoPref(SuscriptionActivity.this,null,"user_info");
                Intent i=new Intent(SuscriptionActivity.this,LoginActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        }, new DialogInterface.OnClickListener() {
            // Choosing No lets the dialog close with nothing changed.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

    }


    /**
     * Shows the message with a single OK button that only dismisses it, and logs the same text
     * under TAG.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }


    public void onSubscriptionClicked() {

        inAppClient.startPurchase();



    }

    @Override
    public void onConsumePurchase(String emailID, String packageName) {
        suscribeOnline(emailID, packageName);
    }

    @Override
    public void onConsumePurchaseError(String response) {
        // The billing client's error text is shown as is in a toast.
        Util.showToast(SuscriptionActivity.this, response);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }



    // We're being destroyed. It's important to dispose of the helper here!
    @Override
    public void onDestroy() {
        // Releases the billing client created in onCreate; inAppClient must not be used after
        // this.
        inAppClient.release();


        super.onDestroy();
    }




    @Override
    public void onTaskComplete(String data, int serviceCode, int requestType) {

        // 1001 marks a completed POST request
        if (requestType == 1001) {


            // Service code 1 is the code suscribeOnline passes to WebServiceCaller, so this branch
            // handles the reply to the subscription save.
            switch (serviceCode) {
                case 1:
                    // A response code of "0" counts as success; the dialog's button opens
                    // HomeNewActivity and finishes this screen so Back does not return to it.
                    if (Util.getResponseCode(data).equals("0")) {

                        Util.showDialog(this, "Your Purchase was successful", "Message", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Intent i= new Intent(SuscriptionActivity.this, HomeNewActivity.class);
                                startActivity(i);
                                finish();

                            }
                        }, false);
                    } else {
                        Util.showDialog(this, Util.getResponseInObject(data), "Error");
                    }
                    break;


                default:
                    break;
            }

        } else {


            // Any other request type is treated as a failure of the call itself.
            Util.showExceptionDialog(this);

        }
    }



    /**
     * Builds the JSON body for the save call and runs it asynchronously only when the device is
     * online; the reply arrives later in onTaskComplete, not as a return value.
     */
    public void suscribeOnline( String email_id, String packageName){

        if (Util.isOnline(this)) {

            try {
                JSONObject param= new JSONObject();

                param.put("Password", email_id);
                param.put("DeviceType","1");
                param.put("PlanId","1");
                param.put("Receipt",packageName);
                // Reads the logged-in user from preferences, and the empty-string concatenation
                // turns the numeric id into text, so id 42 gives "UserId":"42". If no user is
                // stored, getId throws, and the catch below only prints the exception.
                param.put("UserId",""+((User) Util.getObjectFromPref(SuscriptionActivity.this, "user_info")).getId());

                Log.d("InAPP_Response===> ",param.toString());

                WebServiceCaller webServiceCaller = new WebServiceCaller(this, SuscriptionActivity.this, Constant.SERVICE_BASE_URL + Constant.IN_APP_SAVED_DETAILS, param.toString(), 1, false, true);
                webServiceCaller.execute();

            } catch (Exception e) {
                e.printStackTrace();

            }


        } else {
            Util.showNoNetworkDialog(this);
        }

    }



    /**
     * Appends a comma after every item, in the set's iteration order: {a, b} gives "a,b," and an
     * empty set gives an empty string.
     */
    public String setToString(Set<String> s){
        Iterator it=s.iterator();
        String text="";
        while(it.hasNext()){
            text += it.next()+",";
        }
        return text;
    }

}
