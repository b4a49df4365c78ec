/*
 * Base activity that binds clicks and touch feedback to views, reads and writes view contents by
 * resource id, and builds popup navigation menus that onClick routes into other screens. A
 * subclass sets its content view first and then calls setTeamMenu, setPersonalMenu or
 * setLogikMenu. That call fills menuView and popup and binds the menu rows to onClick. A show
 * method then sizes the popup and shows it below the iv_team_menu icon. Most menu targets start an
 * activity and finish this one. Some are first gated by a property lookup in the local database.
 * Logout asks for confirmation, calls the logout service and on success returns to the login
 * screen.
 */
package com.fendano;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.fendano.common.Constant;
import com.fendano.common.TouchEffect;
import com.fendano.common.TouchEffectImageView;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.db.DatabaseHelper;
import com.fendano.model.Personal_Property;
import com.fendano.model.Property;
import com.fendano.model.RequestLogout;
import com.fendano.model.User;

import java.util.ArrayList;

public class BaseFragmentActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Shared touch listeners used by setTouchNClick: TOUCH_IMAGEVIEW for ImageViews and TOUCH for
	 * every other view.
	 */
	public static final TouchEffect TOUCH = new TouchEffect();
	public static final TouchEffectImageView TOUCH_IMAGEVIEW = new TouchEffectImageView();
	public Gson gson = new Gson();
	public FragmentManager fm;
	/**
	 * Content of the current popup menu, replaced by each set...Menu call; the show methods read
	 * it and popup, so one of those calls must come first.
	 */
	public View menuView = null;;
	LayoutInflater layoutInflater;
	PopupWindow popup;
	/**
	 * Menu height in pixels, written by the layout listener and measured again in the show
	 * methods.
	 */
	int menuHeight;
	public static int image = R.drawable.small_logo;
	/**
	 * Overlay added by showProgressBar; null until its first call, and kept after hiding.
	 */
	private View progressBar;
	DatabaseHelper db;

	/**
	 * Stores this activity in Constant.context and keeps the support FragmentManager and the
	 * DatabaseHelper instance that the property checks query.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.context = this;
		fm = getSupportFragmentManager();
		db = DatabaseHelper.getInstance(this);
	}

	/**
	 * Needs the content view already set, because it looks up iv_team_menu. Inflates team_menu
	 * with no parent into a wrap-content PopupWindow and sends the row clicks to onClick.
	 */
	public void setTeamMenu() {
		setViewVisibility(R.id.iv_team_menu, View.VISIBLE);
		setTouchNClick(R.id.iv_team_menu);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = layoutInflater.inflate(R.layout.team_menu, null);
		popup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ViewTreeObserver vto = menuView.getViewTreeObserver();
		// After the menu is laid out, the popup is limited to 300 px when the menu is taller than
		// the screen less 100 px. For example, a 1920 px screen gives a limit of 1820.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = menuView.getWidth();
				menuHeight = menuView.getHeight();
				Log.d("MenuHeight", menuHeight + "");
				int maxAllowed = Util.getScreenHeight(BaseFragmentActivity.this) - 100;
				if (menuHeight > maxAllowed)
					popup.setHeight(300);
			}
		});
		// Each row id bound here has a matching case in onClick.
		setClick(R.id.ll_home, menuView);
		setClick(R.id.ll_mng_property, menuView);
		setClick(R.id.ll_mng_mob, menuView);
		setClick(R.id.ll_mng_team, menuView);
		setClick(R.id.ll_mng_tally_book, menuView);
		setClick(R.id.ll_mng_wool_book, menuView);
		setClick(R.id.ll_mng_incident, menuView);
		setClick(R.id.ll_report, menuView);
	}

	/**
	 * Shows whatever menu popup currently holds, at the left edge of the icon's screen bounds from
	 * Util.locateView and 5 px below its bottom.
	 */
	public void showTeamMenu() {
		ImageView imageView = (ImageView) findViewById(R.id.iv_team_menu);
		Rect offsetViewBounds = Util.locateView(imageView);

		// setting the background for the menu
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);

		Log.d("view height", menuHeight + "");
		Log.d("screen height", Util.getScreenHeight(this) + "");
		Log.d("ract height", offsetViewBounds.bottom + "");

		// unspecified measure specs, so the menu reports its natural height
		menuView.measure(0, 0);
		// With unspecified specs, the measured value is the menu's full content height,
		// independent of any height set earlier.
		menuHeight = menuView.getMeasuredHeight();

		Log.d("measure height", menuHeight + "");
		// This is the room left below the icon. For example, a 1920 px screen with the icon bottom
		// at 200 gives 1720, so an 1800 px menu gets a 1720 px popup. A shorter menu keeps any
		// height set earlier.
		int maxAllowed = Util.getScreenHeight(this) - (offsetViewBounds.bottom);
		if (menuHeight > maxAllowed) {
			popup.setHeight(maxAllowed);
		}
		// show the popup menu
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			popup.setWidth(Util.getScreenWidth(BaseFragmentActivity.this) / 2);
		} else {
			popup.setWidth(Util.getScreenWidth(BaseFragmentActivity.this) / 3);
		}
		popup.showAtLocation(menuView, Gravity.NO_GRAVITY, offsetViewBounds.left, offsetViewBounds.bottom + 5);
	}

	/**
	 * Finds the view in the activity layout, sends its clicks to onClick and adds the touch
	 * listener chosen by view type. Returns the view for further setup.
	 */
	public View setTouchNClick(int resId) {
		View v = findViewById(resId);
		v.setOnClickListener(this);
		if (v instanceof ImageView)
			v.setOnTouchListener(TOUCH_IMAGEVIEW);
		else
			v.setOnTouchListener(TOUCH);
		return v;
	}

	/**
	 * Same as the one-argument form, but searches inside the given view, such as a popup menu that
	 * is not part of the activity layout.
	 */
	public View setTouchNClick(int resId, View view) {
		View v = view.findViewById(resId);
		v.setOnClickListener(this);
		if (v instanceof ImageView)
			v.setOnTouchListener(TOUCH_IMAGEVIEW);
		else
			v.setOnTouchListener(TOUCH);
		return v;
	}

	public void setCheckBoxCheck(int resId, boolean check) {
		CheckBox chk = (CheckBox) findViewById(resId);
		chk.setChecked(check);
	}

	public boolean isCheckBoxChecked(int resId) {
		CheckBox chk = (CheckBox) findViewById(resId);
		return chk.isChecked();
	}

	public boolean isToggleButtonChecked(int resId) {
		ToggleButton tgl = (ToggleButton) findViewById(resId);
		return tgl.isChecked();
	}

	/**
	 * Click routing only, with no touch feedback listener.
	 */
	public View setClick(int resId) {
		View v = findViewById(resId);
		v.setOnClickListener(this);
		return v;
	}

	/**
	 * The menu setup methods use this overload to bind rows inside menuView.
	 */
	public View setClick(int resId, View view) {
		View v = view.findViewById(resId);
		v.setOnClickListener(this);
		return v;
	}

	public void setViewEnable(int resId, boolean enable) {
		findViewById(resId).setEnabled(enable);
	}

	public void setViewVisibility(int resId, int state) {
		findViewById(resId).setVisibility(state);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any TextView gets the text, including EditText and Button, which extend it. Views of other
	 * types and missing ids are left unchanged.
	 */
	public void setViewText(int resId, String text) {
		View v = findViewById(resId);

		if (v instanceof TextView)
			((TextView) v).setText(text);
		if (v instanceof EditText)
			((EditText) v).setText(text);
		if (v instanceof Button)
			((Button) v).setText(text);
	}

	/**
	 * Same as the id form, but searches inside the given view.
	 */
	public void setViewText(int resId, String text, View view) {
		View v = view.findViewById(resId);

		if (v instanceof TextView)
			((TextView) v).setText(text);
		if (v instanceof EditText)
			((EditText) v).setText(text);
		if (v instanceof Button)
			((Button) v).setText(text);
	}

	/**
	 * Returns the trimmed text of any TextView, EditText and Button included. Returns "" when the
	 * id finds no view or a view of another type.
	 */
	public String getViewText(int resId) {
		View v = findViewById(resId);
		String value = "";
		if (v instanceof TextView)
			value = ((TextView) v).getText().toString().trim();
		if (v instanceof EditText)
			value = ((EditText) v).getText().toString().trim();
		if (v instanceof Button)
			value = ((Button) v).getText().toString().trim();
		return value;
	}

	/**
	 * The id must name an EditText, because the result is cast.
	 */
	public void setEditTextFocus(int resId) {
		EditText edtTmp = (EditText) findViewById(resId);
		edtTmp.requestFocus();
	}

	public void setViewSelected(int resId, boolean isSelected) {
		findViewById(resId).setSelected(isSelected);
	}

	public void setWebViewText(int resId, String text) {
		WebView webView = (WebView) findViewById(resId);
		// loadDataWithBaseURL takes the HTML as it is; loadData would read '#' and '%' in it as
		// URL syntax.
		webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
	}

	public void setWebViewText(WebView webView, String text) {

		// Null base URL and history URL, as in the id overload.
		webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
	}

	/**
	 * The id must name an ImageView; imgRes is a drawable resource id.
	 */
	public void setImageViewResource(int resId, int imgRes) {
		ImageView iv = (ImageView) findViewById(resId);
		iv.setImageResource(imgRes);
	}

	public void setToggleButtonCheked(int resId, boolean in) {
		ToggleButton tgl = (ToggleButton) findViewById(resId);
		tgl.setChecked(in);
	}

	/**
	 * The current layout must contain tv_header.
	 */
	public void setHeader(String header) {
		TextView head = (TextView) findViewById(R.id.tv_header);
		head.setText(header);
	}

	/**
	 * Shows iv_right; onClick in this class finishes the activity when it is tapped.
	 */
	public void setRight() {
		findViewById(R.id.iv_right).setVisibility(View.VISIBLE);
		setTouchNClick(R.id.iv_right);
	}

	/**
	 * Shows the back icon, which finishes the activity, and binds ivf_info, which opens
	 * InformationActivity. The visibility of ivf_info is left unchanged.
	 */
	public void setFBack() {
		findViewById(R.id.ivf_back).setVisibility(View.VISIBLE);
		setTouchNClick(R.id.ivf_back);
		setTouchNClick(R.id.ivf_info);
	}

	public void setRightIcon(int icon) {
		ImageView iv = (ImageView) findViewById(R.id.iv_right);
		iv.setVisibility(View.VISIBLE);
		iv.setImageResource(icon);
		setTouchNClick(R.id.iv_right);
	}

	/**
	 * Routes clicks for the header icons and every popup menu row. Cases that open another screen
	 * start it and then finish this activity. A gated case does nothing when its property check
	 * fails, so this screen stays open. Subclasses can override this method and pass unhandled ids
	 * here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			finish();
			break;
		case R.id.iv_team_menu:
			showTeamMenu();
			break;
		case R.id.ll_home:
			Intent intHome = new Intent(BaseFragmentActivity.this, HomeNewActivity.class);
			// If HomeNewActivity is already in the task, CLEAR_TOP closes the activities above it
			// instead of adding a second copy.
			intHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intHome);
			finish();
			break;
		case R.id.ll_mng_property:
			Intent intentProperty = new Intent(BaseFragmentActivity.this, TeamManagePropertyActivity.class);
			startActivity(intentProperty);
			finish();
			break;
		case R.id.ll_mng_mob:
			// Mob, team, tally book, wool book, incident and report all need at least one team
			// property.
			if (checkTeamProperty()) {
				Intent intentMob = new Intent(BaseFragmentActivity.this, TeamManageMobActivity.class);
				startActivity(intentMob);
				finish();
			}
			break;
		case R.id.ll_mng_team:
			if (checkTeamProperty()) {
				Intent intentTeam = new Intent(BaseFragmentActivity.this, TeamManageActivity.class);
				startActivity(intentTeam);
				finish();
			}
			break;
		case R.id.ll_camera:
			Intent intCamera = new Intent(BaseFragmentActivity.this, CameraActivity.class);
			startActivity(intCamera);
			finish();
			break;
		case R.id.ll_edit_profile:
			Intent intentProfile = new Intent(BaseFragmentActivity.this, UpdateProfileActivity.class);
			startActivity(intentProfile);
			finish();
			break;
		case R.id.ll_logout:
			logout();
			break;
		case R.id.ll_mng_tally_book:
			if (checkTeamProperty()) {
				// TeamSelectPropertyActivity serves three flows, told apart by the "toScreen"
				// extra: "tallybook" here, "woolbook" and "teamrecord" below.
				Intent intentTallyBook = new Intent(BaseFragmentActivity.this, TeamSelectPropertyActivity.class);
				Bundle bundleTallyBook = new Bundle();
				bundleTallyBook.putString("toScreen", "tallybook");
				intentTallyBook.putExtras(bundleTallyBook);
				startActivity(intentTallyBook);
				finish();
			}
			break;
			
		case R.id.ll_mng_wool_book:
			if (checkTeamProperty()) {
				Intent intentWoolBook = new Intent(BaseFragmentActivity.this, TeamSelectPropertyActivity.class);
				Bundle bundleWoolBook = new Bundle();
				bundleWoolBook.putString("toScreen", "woolbook");
				intentWoolBook.putExtras(bundleWoolBook);
				startActivity(intentWoolBook);
				finish();
			}
			break;
		case R.id.ll_mng_incident:
			if (checkTeamProperty()) {
				Intent intentIncident = new Intent(BaseFragmentActivity.this, TeamManageIncidentActivity.class);
				startActivity(intentIncident);
				finish();
			}
			break;
		case R.id.ll_report:
			if (checkTeamProperty()) {
				Intent intentReport = new Intent(BaseFragmentActivity.this, TeamSelectPropertyActivity.class);
				Bundle bundleReport = new Bundle();
				bundleReport.putString("toScreen", "teamrecord");
				intentReport.putExtras(bundleReport);
				startActivity(intentReport);
				finish();
			}
			break;
		case R.id.ll_personal_report:
			// Personal report and personal tally book need at least one personal property.
			if (checkPersonalProperty()) {
				Intent intentReport = new Intent(BaseFragmentActivity.this, PersonalReportActivity.class);
				startActivity(intentReport);
				finish();
			}
			break;

		case R.id.ivf_back:
			finish();
			break;
		case R.id.ivf_info:
			Intent intentInfo = new Intent(BaseFragmentActivity.this, InformationActivity.class);
			intentInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentInfo);
			finish();
			break;

		case R.id.ll_personal_diary:
			Intent intentPersonalDiary = new Intent(BaseFragmentActivity.this, PersonalDiaryActivity.class);
			startActivity(intentPersonalDiary);
			finish();
			break;

		case R.id.ll_personal_property:
			Intent intentPersonalProperty = new Intent(BaseFragmentActivity.this, PersonalManagePropertyActivity.class);
			startActivity(intentPersonalProperty);
			finish();
			break;

		case R.id.ll_logik_gear:
			Bundle bundleLogikGearClick = new Bundle();
			// Gear, Bodycare and Extras open TeamMenuNewActivity with a header title, type "2",
			// "3" or "4" and VideoOtherCatId "0". Shearing goes to SubCategoryLogikMenuActivity
			// with type "1" and no category id.
			Intent intentGear = new Intent(BaseFragmentActivity.this, TeamMenuNewActivity.class);
			bundleLogikGearClick.putString("header", "Gear");
			bundleLogikGearClick.putString("type", "2");
			bundleLogikGearClick.putString("VideoOtherCatId", "0");

			intentGear.putExtras(bundleLogikGearClick);
			startActivity(intentGear);
			finish();
			break;

		case R.id.ll_logik_shearer:
			Bundle bundleLogikShearingClick = new Bundle();
			Intent intentShearing = new Intent(BaseFragmentActivity.this, SubCategoryLogikMenuActivity.class);
			bundleLogikShearingClick.putString("header", "Shearing");
			bundleLogikShearingClick.putString("type", "1");
			intentShearing.putExtras(bundleLogikShearingClick);

			intentShearing.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentShearing);
			finish();
			break;

		case R.id.ll_logik_bodycare:
			Bundle bundleLogikBodyCareClick = new Bundle();
			Intent intentBodyCare = new Intent(BaseFragmentActivity.this, TeamMenuNewActivity.class);
			bundleLogikBodyCareClick.putString("header", "Bodycare");
			bundleLogikBodyCareClick.putString("type", "3");
			bundleLogikBodyCareClick.putString("VideoOtherCatId", "0");

			intentBodyCare.putExtras(bundleLogikBodyCareClick);
			startActivity(intentBodyCare);
			finish();
			break;

		case R.id.ll_logik_extras:
			Bundle bundleLogikExtraClick = new Bundle();
			Intent intentExtras = new Intent(BaseFragmentActivity.this, TeamMenuNewActivity.class);
			bundleLogikExtraClick.putString("header", "Extras");
			bundleLogikExtraClick.putString("type", "4");
			bundleLogikExtraClick.putString("VideoOtherCatId", "0");

			intentExtras.putExtras(bundleLogikExtraClick);
			startActivity(intentExtras);
			finish();
			break;

		case R.id.ll_personal_tally_book:
			if (checkPersonalProperty()) {
				Bundle bundlePersnlTalBook = new Bundle();
				Intent intentPersonalTallyBook = new Intent(BaseFragmentActivity.this, PersonalSelectPropertyActivity.class);
				bundlePersnlTalBook.putString("toScreen", "tallybook");
				intentPersonalTallyBook.putExtras(bundlePersnlTalBook);
				startActivity(intentPersonalTallyBook);
				finish();
			}
			break;

		// Ids not listed here are ignored.
		default:
			break;
		}
	}

	/**
	 * Same setup as setTeamMenu, but with the personal_menu layout and the personal rows,
	 * including camera, profile and logout.
	 */
	public void setPersonalMenu() {
		setViewVisibility(R.id.iv_team_menu, View.VISIBLE);
		setTouchNClick(R.id.iv_team_menu);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = layoutInflater.inflate(R.layout.personal_menu, null);
		popup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ViewTreeObserver vto = menuView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = menuView.getWidth();
				menuHeight = menuView.getHeight();
				Log.d("MenuHeight", menuHeight + "");
				int maxAllowed = Util.getScreenHeight(BaseFragmentActivity.this) - 100;
				if (menuHeight > maxAllowed)
					popup.setHeight(300);
			}
		});
		setClick(R.id.ll_home, menuView);
		setClick(R.id.ll_personal_property, menuView);
		setClick(R.id.ll_personal_tally_book, menuView);
		setClick(R.id.ll_personal_report, menuView);
		setClick(R.id.ll_personal_diary, menuView);
		setClick(R.id.ll_camera, menuView);
		setClick(R.id.ll_edit_profile, menuView);
		setClick(R.id.ll_logout, menuView);
	}

	/**
	 * Same setup with logik_menu. The show methods display whichever menu popup holds, so this
	 * menu is shown through them too.
	 */
	public void setLogikMenu() {
		setViewVisibility(R.id.iv_team_menu, View.VISIBLE);
		setTouchNClick(R.id.iv_team_menu);
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = layoutInflater.inflate(R.layout.logik_menu, null);
		popup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ViewTreeObserver vto = menuView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = menuView.getWidth();
				menuHeight = menuView.getHeight();
				Log.d("MenuHeight", menuHeight + "");
				int maxAllowed = Util.getScreenHeight(BaseFragmentActivity.this) - 100;
				if (menuHeight > maxAllowed)
					popup.setHeight(300);
			}
		});
		setClick(R.id.ll_home, menuView);
		setClick(R.id.ll_logik_shearer, menuView);
		setClick(R.id.ll_logik_gear, menuView);
		setClick(R.id.ll_logik_bodycare, menuView);
		setClick(R.id.ll_logik_extras, menuView);
		setClick(R.id.ll_logout, menuView);
	}

	/**
	 * Same steps as showTeamMenu.
	 */
	public void showPersonalMenu() {
		ImageView imageView = (ImageView) findViewById(R.id.iv_team_menu);
		Rect offsetViewBounds = Util.locateView(imageView);

		// setting the background for the menu
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);

		Log.d("view height", menuHeight + "");
		Log.d("screen height", Util.getScreenHeight(this) + "");
		Log.d("ract height", offsetViewBounds.bottom + "");

		// unspecified measure specs, so the menu reports its natural height
		menuView.measure(0, 0);
		menuHeight = menuView.getMeasuredHeight();

		Log.d("measure height", menuHeight + "");
		int maxAllowed = Util.getScreenHeight(this) - (offsetViewBounds.bottom);
		if (menuHeight > maxAllowed) {
			popup.setHeight(maxAllowed);
		}
		// show the popup menu
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			popup.setWidth(Util.getScreenWidth(BaseFragmentActivity.this) / 2);
		} else {
			popup.setWidth(Util.getScreenWidth(BaseFragmentActivity.this) / 3);
		}
		popup.showAtLocation(menuView, Gravity.NO_GRAVITY, offsetViewBounds.left, offsetViewBounds.bottom + 5);
	}

	/**
	 * Yes runs requestLogout; the No listener does nothing itself.
	 */
	public void logout() {
		Util.getInstance().showDialog(BaseFragmentActivity.this, getString(R.string.app_name), getString(R.string.txt_are_you_sure_want_to_logout),
				getResources().getString(R.string.txt_yes), getResources().getString(R.string.txt_no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestLogout();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
	}

	/**
	 * When offline, shows the no-network dialog. When online with no user saved under "user_info",
	 * it does nothing.
	 */
	public void requestLogout() {
		if (Util.isOnline(BaseFragmentActivity.this)) {
			// The device's ANDROID_ID is sent as the user's device token in the logout request.
			String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
			User user = (User) Util.getObjectFromPref(BaseFragmentActivity.this, "user_info");
			if (user != null) {
				user.setDevicetoken(deviceId);
				RequestLogout requestLogoutObject = new RequestLogout(user);
				// Request code 99 links the callback to this call. The JSON body is the
				// RequestLogout wrapping the user.
				WebServiceCaller wb = new WebServiceCaller(BaseFragmentActivity.this, new WebServiceListener() {

					@Override
					public void onTaskComplete(String result, int requestCode, int resultCode) {
						if (requestCode == 99 && resultCode == Constant.RESULT_OK) {
							String response = Util.getResponseCode(result);
							// Only response code "0" logs out. Any other code, or a failed
							// request, leaves the user on this screen.
							if (response.equals("0")) {
								// The step is skipped if this activity is already finishing.
								if (!isFinishing()) {
									Util.putObjectIntoPref(BaseFragmentActivity.this, null, "user_info");
									Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
									// NEW_TASK with CLEAR_TASK starts the login screen in a fresh
									// task and removes the earlier activities, so Back cannot
									// return to them.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(intent);
									finish();
								}
							}
						}
					}
				}, Constant.SERVICE_BASE_URL + Constant.LOGOUT, gson.toJson(requestLogoutObject), 99, false, true);
				wb.execute();

			}
		} else {
			Util.showNoNetworkDialog(BaseFragmentActivity.this);
		}
	}

	/**
	 * Needs a user saved under "user_info". Filters Property rows by the user's id; for example,
	 * id 12 gives "user_id=12". Only an empty list blocks, showing a message and returning false.
	 * A null list counts as passing.
	 */
	public boolean checkTeamProperty() {
		User user = (User) Util.getObjectFromPref(this, "user_info");
		ArrayList<Property> listProperties = db.getListFromTable(
				Property.class,
				String.format("%s=%s", "user_id", user.getId()));
		if (listProperties != null && listProperties.size() == 0) {
			Util.showDialog(BaseFragmentActivity.this,
					"Please Create a Property", "Message");
			return false;
		}
		return true;
	}

	/**
	 * Same check as checkTeamProperty, against the Personal_Property table.
	 */
	public boolean checkPersonalProperty() {
		User user = (User) Util.getObjectFromPref(this, "user_info");
		ArrayList<Personal_Property> listProperties = db.getListFromTable(
				Personal_Property.class,
				String.format("%s=%s", "user_id", user.getId()));
		if (listProperties != null && listProperties.size() == 0) {
			Util.showDialog(BaseFragmentActivity.this,
					"Please Create a Property", "Message");
			return false;
		}
		return true;
	}

	/**
	 * Removes any earlier overlay first, so repeated calls still leave only one. The overlay is
	 * added to the window's root view, above the content.
	 */
	public void showProgressBar() {
		hideProgressBar();
		progressBar = getLayoutInflater().inflate( R.layout.progressbar_layout, null);
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
		progressBar.setVisibility(View.VISIBLE);
		root.addView(progressBar);
	}

	/**
	 * Does nothing before the first showProgressBar. Calling it twice only repeats a removal of a
	 * view that is no longer attached.
	 */
	public void hideProgressBar() {
		if (progressBar != null) {
			ViewGroup root = (ViewGroup) findViewById(android.R.id.content).getRootView();
			root.removeView(progressBar);
			progressBar.setVisibility(View.GONE);
		}
	}
	
	public void commonImageTextOnAlert(Drawable logo, String name){
		Drawable dr = getResources().getDrawable(R.drawable.small_logo);
	}

	/**
	 * Hides the soft keyboard when a touch moves or lifts outside the focused EditText.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();

		// hide the keyboard when touching outside the focused EditText
		if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE)
				&& v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
			int scrcoords[] = new int[2];
			v.getLocationOnScreen(scrcoords);
			// Raw minus on-screen position gives the offset inside the view; adding getLeft and
			// getTop moves it into the parent's coordinates used by the bounds test. For example,
			// a view at screen x 100 with left 40 and a touch at raw x 90 gives x = 30, below 40,
			// so the keyboard hides.
			float x = ev.getRawX() + v.getLeft() - scrcoords[0];
			float y = ev.getRawY() + v.getTop() - scrcoords[1];
			if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
			}
		}

		// The event is always passed on, so the touched view still gets it.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through the OK button, which calls
	 * onClickListener.
	 */
	public void showAlertDialogWithOneButton(String message,
			DialogInterface.OnClickListener onClickListener) {
		new AlertDialog.Builder(this).setCancelable(false)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClickListener)
				.create().show();
	}
}
