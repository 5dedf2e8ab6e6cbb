/*
 * Records a complaint or feedback entry for the current retailer: a reason, a sub-reason, a
 * comment and an optional photo. It saves the entry to the local database and starts the Upload
 * service. Choosing a reason reloads the sub-reason spinner from the subtype table. A camera
 * result is kept as Base64 text, and the submit button checks the form before starting SendData.
 * SendData reads the form on the main thread, inserts the entry with or without the photo in the
 * background, and then reports success or failure from the returned row id.
 */
package com.fennevex.teavalley.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennevex.teavalley.AlertDialogManager;
import com.fennevex.teavalley.R;
import com.fennevex.teavalley.application.SoloApplication;
import com.fennevex.teavalley.dao.CommunicationDao;
import com.fennevex.teavalley.dao.PhotoDAO;
import com.fennevex.teavalley.data.DBManager;
import com.fennevex.teavalley.log.Log;
import com.fennevex.teavalley.service.Upload;
import com.fennevex.teavalley.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommFeed extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	
	private EditText _comment =null;
	private Button _takePhoto=null;
	private Button _submit=null;
	private Spinner _resontag=null;
	private Spinner _resonsubtag=null;
	/**
	 * Holds the photo as Base64 text. It starts as the empty literal, and SendData checks for that
	 * value to decide that no photo is attached.
	 */
	private String _img_str_base641="";
	private static final int REQ_CODE = 1001;
	/**
	 * Row i holds the sub-reasons for reason position i. Position 0 gets only the placeholder, so
	 * the order of the complaint array must match these rows.
	 */
	private String[][] subtype;
	SoloApplication app=null;
	DBManager dbmanager =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			setContentView(R.layout.commfeed);//xlarge
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			setContentView(R.layout.commfeed); // large
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			setContentView(R.layout.commfeed); // medium
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			setContentView(R.layout.commfeed); // small
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		default:
			setContentView(R.layout.commfeed);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		Resources res = getResources();
		subtype=new String[][]{{"--Select--"},res.getStringArray(R.array.network), res.getStringArray(R.array.payouts), 
				res.getStringArray(R.array.visibility), res.getStringArray(R.array.rhd)}; 

		_comment = (EditText) findViewById(R.id.commfeed_ed_comment);
		_takePhoto=(Button)findViewById(R.id.commfeed_btn_takephoto);
		_submit=(Button)findViewById(R.id.commfeed_btn_submit);
		_resontag=(Spinner)findViewById(R.id.spinner_tags);
		_resonsubtag=(Spinner)findViewById(R.id.spinner_sub_tags);
		app=(SoloApplication)getApplication();
		dbmanager=new DBManager(app);
		// The tags drive the onClick switch.
		_takePhoto.setTag(Integer.valueOf(1001));
		_submit.setTag(Integer.valueOf(1002));
		_takePhoto.setOnClickListener(CommFeed.this);
		_submit.setOnClickListener(CommFeed.this);
		LinearLayout mainlayout = (LinearLayout) findViewById(R.id.no_order_main_layout);
		mainlayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
		
		
		ArrayAdapter<String> reasontypes = new ArrayAdapter<String>(this, R.layout.simplexml_list_spinner,getResources().getStringArray(R.array.coplaint));
		reasontypes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_resontag.setAdapter(reasontypes);
		
		_resontag.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View _view) 
	{
		// Only the two buttons tagged in onCreate are registered here; a tag matching no case does
		// nothing.
		int _v= (Integer)_view.getTag();
		switch(_v)
		{
		case 1001:
			cameraStart(REQ_CODE);
			break;
		case 1002:
			// The placeholder is detected by its "--Select" prefix. The comment is trimmed, so a
			// comment of only spaces is rejected.
			if(!_resontag.getSelectedItem().toString().startsWith("--Select")){
			   if(_comment.getText().toString().trim().length()!=0){
				   
				   new SendData().execute();
			   }
			   else
			   {
				   Toast.makeText(getApplicationContext(), "please enter comment", Toast.LENGTH_LONG).show();
			   }
			}
			else
			{
				Toast.makeText(getApplicationContext(), "please select reason",Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	private void cameraStart(int _flag) 
	{
		Intent intent =new Intent(this, CameraActivity.class);
		// Asks CameraActivity to return a resized photo.
		intent.putExtra(CameraActivity.KEY_PHOTO_RESIZED_OR_NOT,true);
		startActivityForResult(intent, _flag);
	}

	@Override
	protected void onActivityResult(int _requestCode, int _resultCode,Intent _data) 
	{
		super.onActivityResult(_requestCode, _resultCode, _data);
		// RESULT_PHOTO from CameraActivity means a photo is available in the "data" extra as
		// bytes. Any failure is logged and keeps the previous photo string.
		if(REQ_CODE==_requestCode && _resultCode==CameraActivity.RESULT_PHOTO )
			{
				try{			
			 	_img_str_base641=Base64.encodeToString((byte[])_data.getExtras().get("data"), Base64.DEFAULT);
			 	_takePhoto.setBackgroundResource(R.drawable.button_gradient_pressed);
			 	}catch(Exception e){
			 		 e.printStackTrace();
					 Log.printStackTrack(e);
					}
			}
		}
	
	
	/**
	 * Builds the photo record stamped with the current date ("yyyy-MM-dd") and time ("HH:mm") in
	 * the default locale and fixed type and status codes. SendData calls it even when the Base64
	 * text is empty.
	 */
	public PhotoDAO addPhoto(String _img_str_base64){
		
		Date	_d =new Date();
		PhotoDAO photodao= new PhotoDAO();
		String _date = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(_d);
		String _time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(_d);
		photodao.setBase64(_img_str_base64);
		photodao.setSalesmanId(app.getSalesmanId());
		photodao.setPhotoDate(_date);
		photodao.setPhotoTime(_time);
		
		photodao.setPhotoType("12");
		photodao.setPhotoStatus("102");
		
		return photodao;
	}

	/**
	 * Reads the comment and both spinners from the views, so it must run on the main thread;
	 * SendData calls it from onPreExecute.
	 */
	public CommunicationDao comDao(){
		
		CommunicationDao communicationdao= new CommunicationDao();
		communicationdao.setMsg(_comment.getText().toString());
		communicationdao.setDate(Utility.getTodayDate());
		communicationdao.setTime(Utility.getCurrentTime());
		communicationdao.setId(app.getRetailerId());
		communicationdao.setReason(_resontag.getSelectedItem().toString());
		communicationdao.setSubReason(_resonsubtag.getSelectedItem().toString());
		communicationdao.setType("R");   //R=route retailers
		return communicationdao;
	}
	
	
	/**
	 * Returns the value of insertIntoCommTable; SendData treats 0 as a failed save.
	 */
	public long getDataFromEdittext(CommunicationDao communicationdao ,PhotoDAO photodao,boolean isWithpic){
		app.getRetailerId().equals("");
		return dbmanager.insertIntoCommTable(communicationdao, photodao, isWithpic);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		setSubTag(position);
	}
	/**
	 * The table row comes from the reason spinner's current position. For example, position 2
	 * loads the payouts array. Position 0 shows only the placeholder and makes the sub-reason
	 * spinner unclickable.
	 */
	private void setSubTag(int _position) 
	{
		ArrayAdapter<String> typelist = new ArrayAdapter<String>(this, R.layout.simplexml_list_spinner, subtype[_resontag.getSelectedItemPosition()]);
		typelist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_resonsubtag.setAdapter(typelist);
		if(_position==0)
			_resonsubtag.setClickable(false);
		else
			_resonsubtag.setClickable(true);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public void onBackPressed() 
	{
		// Sets RouteRetailer's static flag, and on screens that are not large shows its retailer
		// detail scroll view again, before the normal back handling closes this screen.
		RouteRetailer.isBackPressedCalledFromParentCategoryList = true;
		
		if(!RouteRetailer.isScreenIsLarge)
		{
			if(RouteRetailer.getInstance()!=null)
			{
				RouteRetailer.getInstance().getScroll_retailer_detail().setVisibility(View.VISIBLE);
			}
		}
		super.onBackPressed();
		
	}
	
	/**
	 * Yields the row value from the database insert; the progress dialog stays up and cannot be
	 * cancelled until it finishes.
	 */
	class SendData extends AsyncTask<Void, Void, Long> {

		private ProgressDialog pSendAllowance = null;
		/** Read from the form on the main thread, before the background step. */
		private CommunicationDao communication;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pSendAllowance = new ProgressDialog(CommFeed.this);
			pSendAllowance.setMessage("Please wait....... ");
			pSendAllowance.setCanceledOnTouchOutside(false);
			pSendAllowance.setCancelable(false);
			pSendAllowance.show();
			communication = comDao();
		}

		@Override
		protected Long doInBackground(Void... params) {

			// Both branches build a photo record; only the with-picture flag differs, and it is
			// true once the camera has replaced the initial empty text.
			long result=_img_str_base641!=""?getDataFromEdittext(communication, addPhoto(_img_str_base641), true):getDataFromEdittext(communication, addPhoto(_img_str_base641), false);
			// The Upload service is started after every insert, whether it succeeded or not.
			Intent i = new Intent(CommFeed.this,Upload.class);
			startService(i);
			return result;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (pSendAllowance != null && pSendAllowance.isShowing())
				try {
					pSendAllowance.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					Log.printStackTrack(e);
				}

			// A non-zero result counts as saved; 0 shows the failure message.
			if (result != 0) {
				AlertDialogManager.showSyncStatusDialog("Message",
						"Successfully saved...", CommFeed.this);
			} else {
				AlertDialogManager.showSyncStatusDialog("Message",
						"Saved failed", CommFeed.this);
			}

		}
	}
	

}
