/*
 * Creates or edits a mob record for the logged-in user. If the intent has extras, the Mob under
 * "mobDTO" is edited and the form is filled from it; otherwise a new Mob is used. The property
 * field opens a list of the user's properties, and the choice sets the mob's p_id. Save checks the
 * mob id and property, copies the form into the mob, inserts or replaces the row depending on
 * mob_id, and closes once the user taps the confirmation.
 */
package com.fendano;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.fendano.common.Util;
import com.fendano.model.Mob;
import com.fendano.model.Property;
import com.fendano.model.User;

import java.util.ArrayList;

public class TeamAddMobActivity extends BaseFragmentActivity {

    /**
     * The mob being edited: p_id changes only through the property dialog, and the other fields
     * are copied from the form on save.
     */
    private Mob mobDTO;
    /**
     * Logged-in user, read once in init; used to list that user's properties.
     */
    private User userDTO;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_team_add_mob);

        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        setTeamMenu();
        setRight();
        setFBack();

        setHeader("Manage Mob");

        userDTO= ((User) Util.getObjectFromPref(this, "user_info"));

        setTouchNClick(R.id.et_propertyname);
        setTouchNClick(R.id.iv_save);

        // Any extras at all switch to edit mode, so an intent that carries extras must also hold a
        // Mob under "mobDTO".
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            mobDTO=(Mob) getIntent().getExtras().getSerializable("mobDTO");
            initForm();
        }
        else{
            mobDTO=new Mob();
        }
    }

    private void initForm() {
        setViewText(R.id.et_mob_id,mobDTO.m_id);
        setViewText(R.id.et_mob_name,mobDTO.mob_name);
        setViewText(R.id.et_propertyname,mobDTO.property_name);
        setViewText(R.id.et_payrate,mobDTO.pay_rate);



    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.et_propertyname:
                Util.hideKeyboard(this);
                showPropertyDialog();
                break;
            case R.id.iv_save:
                if(validateForm()){
                    Util.hideKeyboard(this);
                    addMob();
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }



    /**
     * Only mob id and property are required, and mob name and pay rate may be empty; only the
     * first failing check is reported.
     */
    public boolean validateForm(){
        if(getViewText(R.id.et_mob_id).equals("")){
                Util.showDialog(this, "Please enter mob id", "");
                setEditTextFocus(R.id.et_mob_id);
                return false;
        }
        else if(getViewText(R.id.et_propertyname).equals("")){
            Util.showDialog(this, "Please select a property", "");
            return false;
        }
        return true;

    }

    public void addMob() {

        mobDTO.m_id=getViewText(R.id.et_mob_id);
        mobDTO.mob_name=getViewText(R.id.et_mob_name);
        mobDTO.pay_rate=getViewText(R.id.et_payrate);
        mobDTO.user_id= ((User) Util.getObjectFromPref(this, "user_info")).getId();

        // A nonzero mob_id marks a row that already exists, so that row is replaced; zero inserts
        // a new row. m_id is the id typed by the user and has no part in this choice.
        if(mobDTO.mob_id!=0L){
            db.insertReplaceRow(mobDTO);
            // Both branches close the screen only from the dialog button, so the user sees the
            // confirmation first.
            Util.showDialog(this, "Mob successfully updated", "Message", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }
        else {
            db.insertRow(mobDTO);
            Util.showDialog(this, "Mob successfully created", "Message", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }, false);
        }

    }

    public void showPropertyDialog() {

        // Reloaded each time the dialog opens; names are listed in the order of lst, so the tapped
        // position maps straight back to its property.
        final ArrayList<Property> lst = db.getAllProperty(userDTO.getId());
        Log.d("", "");
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String[] listItems = new String[lst.size()];

        for (int i = 0; i < lst.size(); i++) {
            listItems[i] = lst.get(i).property_name;
        }

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, listItems);
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {

                setViewText(R.id.et_propertyname,lst.get(item).property_name);
                mobDTO.p_id=lst.get(item).p_id;

            }
        });

        builder.show();
    }


}
