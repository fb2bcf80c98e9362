/*
 * Activity screen that loads, edits, saves and removes a user's POP3/SMTP mail account settings.
 * onCreate binds the form fields, then asks MailReq for the stored setting; when one of type 0 or
 * 1 arrives, setData fills the form and attaches the switch listeners. The done button sends every
 * field as a string map to the mail setting endpoint, and the remove button clears the setting and
 * reopens SelectEmailConfigActivity. Cancel, back and a successful removal post
 * FinishSelectEmailConfigActivityEvent on mBus.
 */
package com.synetix.joywok.joymail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alertdialogpro.AlertDialogPro;
import com.synetix.joywok.JWDialog;
import com.synetix.joywok.R;
import com.synetix.joywok.Toast;
import com.synetix.joywok.activity.BaseActionBarActivity;
import com.synetix.joywok.cfg.Config;
import com.synetix.joywok.data.JMStatus;
import com.synetix.joywok.data.JMUser;
import com.synetix.joywok.data.JMmailset;
import com.synetix.joywok.entity.net.wrap.BaseWrap;
import com.synetix.joywok.entity.net.wrap.MailSettingWrap;
import com.synetix.joywok.events.CloseMailListActivityEvent;
import com.synetix.joywok.events.FinishSelectEmailConfigActivityEvent;
import com.synetix.joywok.helper.NetHelper;
import com.synetix.joywok.http.HttpUtil;
import com.synetix.joywok.http.JWDataHelper;
import com.synetix.joywok.net.MailReq;
import com.synetix.joywok.net.core.BaseReqCallback;

import java.util.Hashtable;

public class MailAllocation extends BaseActionBarActivity {
	TextView mButtonOK;
	private EditText textName;
	private EditText password;
	private EditText postServer;
	private EditText postSport;
	private EditText pop3;
	private EditText pop3Port;
	private SwitchCompat status;
	private SwitchCompat sslMode;
	private Button mRemoveEmailConfig;
	private JWDataHelper helper = JWDataHelper.shareDataHelper();
	/**
	 * Holds the setting from the last successful getSetting reply and stays null until then;
	 * setData reads it without a null check, so setData runs only after this is assigned.
	 */
	JMmailset mailset;


	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mail_allocation);
		initView();
		MailReq.getSetting(this,new BaseReqCallback<MailSettingWrap>(){
            @Override
            public void onSuccess(BaseWrap wrap) {
                super.onSuccess(wrap);
                if(wrap!=null){
                	mailset = ((MailSettingWrap)wrap).jMmailset;
                	if(mailset!=null){
	    				// Only types 0 and 1 fill the form; any other type leaves the fields as
	    				// initView set them, with the user's full email and the other fields
	    				// empty.
	    				if(mailset.type==1||mailset.type==0){
	    					setData();
	    				}
                	}
                }
            }

            @Override
            public Class getWrapClass() {
                return MailSettingWrap.class;
            }

        });
		mRemoveEmailConfig = (Button)findViewById(R.id.button_remove_email_config);
		
		mRemoveEmailConfig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The waiting dialog is closed in onCompleted below, so it is dismissed whether
				// the request succeeds or not.
				JWDialog.showDialog(MailAllocation.this, 0,getResources().getString(R.string.app_waiting));
				MailReq.removeSetting(MailAllocation.this, new BaseReqCallback<BaseWrap>() {

			        @Override
			        public void onSuccess(BaseWrap wrap) {
			            super.onSuccess(wrap);
			            if(wrap!=null){
			                JMStatus status = wrap.jmStatus;
			                if (status != null) {
			                    // A status code of 0 means the removal worked; any other code
			                    // shows the server's errmemo and keeps this screen open.
			                    if (status.code == 0) {
			                    	mBus.post(new FinishSelectEmailConfigActivityEvent());
    			                	Intent emailset = new Intent(MailAllocation.this, SelectEmailConfigActivity.class);
    			                	startActivity(emailset);
    			                	finish();
			                    } else {
			                        Toast.makeText(getApplicationContext(), status.errmemo,Toast.LENGTH_SHORT).show();
			                    }
			                }
			            }
			        }

			        @Override
			        public void onCompleted() {
			            super.onCompleted();
			            JWDialog.dismissDialog(null);
			        }
			    });
				
			}
		});
		initActionbar();
	}

	private void initActionbar(){
		mButtonOK = (TextView)findViewById(R.id.textView_done);
		mButtonOK.setTextColor(Color.WHITE);
		
		mButtonOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Without a network, the request is not sent and no checking dialog is shown.
				if (!NetHelper.hasNetwork(MailAllocation.this)) {
					Toast.makeText(MailAllocation.this.getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
					return;
				} else {
					JWDialog.showDialog(MailAllocation.this, 0,getResources().getString(R.string.email_checking));
					Hashtable<String, String> params = new Hashtable<String, String>();   
					// Switch states go to the server as "1" or "0", so a checked status switch
					// sends status=1.
					params.put("status", (status.isChecked()?1:0)+"");
					params.put("user", textName.getText().toString());
					params.put("password", password.getText().toString());
					params.put("pop3", pop3.getText().toString());
					params.put("port", pop3Port.getText().toString());
					params.put("ssl_mode", (sslMode.isChecked()?1:0)+"");
					params.put("smtp", postServer.getText().toString());
					params.put("sport", postSport.getText().toString());
					// type is always sent as "1", whatever type the loaded setting had.
					params.put("type", "1");
					String url = "/api2/mail/setting?";
					helper.putJWData(url, params, null, new HttpUtil.HttpUtilListener(){
						@Override
						public void onSuccessJson(Hashtable<String, Object> data) {
							super.onSuccessJson(data);
							// If the activity is already finishing when the reply arrives, the
							// dialog and toasts are skipped.
							if (!isFinishing()) {
								JWDialog.dismissDialog(null);
								if(data!=null){
									JMStatus status = (JMStatus)data.get(JMStatus.class.getSimpleName());
									if ( status!=null&&status.code == 0) {
									    // openMailList is a static flag on JoyMailActivity. When
									    // it is set, the open mail list is closed through the bus,
									    // the flag is cleared so this happens only once, and a
									    // fresh inbox list (type 1) is started before this screen
									    // finishes.
									    if(JoyMailActivity.openMailList){
									        mBus.post(new CloseMailListActivityEvent());
									        JoyMailActivity.openMailList = false;
                                            String title = getResources().getString(R.string.mail_inbox_count);
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    MailListActivity.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("title", title);
                                            intent.putExtra("openJoyMail", true);
                                            startActivity(intent);
                                        }
									    Toast.makeText(getApplicationContext(),R.string.email_allocation_success,Toast.LENGTH_LONG).show();
										finish();
									}else if(status!=null&&status.errmemo!=null){
										Toast.makeText(getApplicationContext(),status.errmemo,Toast.LENGTH_LONG).show();
									}else{
										Toast.makeText(getApplicationContext(),R.string.email_allocation_error,Toast.LENGTH_LONG).show();
									}
								}
							}
						}
						@Override
						public void onFail() {
							super.onFail();
							if (!isFinishing()) {
								JWDialog.dismissDialog(null);
								// A failed request leaves the form open with its values, so the
								// user can correct them and press done again.
								new AlertDialogPro.Builder(MailAllocation.this)
								.setTitle(R.string.email_prompt)
								.setMessage(R.string.email_allocation_error)
								.setPositiveButton(R.string.login_ok, null)
								.show();
							}
						}
					});
				}
			}
		});
		
		findViewById(R.id.textView_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event is posted before finish, so screens listening on mBus can close along
				// with this one.
				mBus.post(new FinishSelectEmailConfigActivityEvent());
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The event is posted after the default back handling has started finishing this activity.
		mBus.post(new FinishSelectEmailConfigActivityEvent());
	}
	
	private void initView() {
		textName = (EditText) findViewById(R.id.text_name);
		password = (EditText) findViewById(R.id.et_password);
		postServer = (EditText) findViewById(R.id.et_post_server);
		postSport = (EditText) findViewById(R.id.et_post_sport);
		pop3  = (EditText) findViewById(R.id.et_pop3);
		pop3Port  = (EditText) findViewById(R.id.et_pop3_port);
		status  = (SwitchCompat) findViewById(R.id.switch_status);
		sslMode  = (SwitchCompat) findViewById(R.id.switch_ssl_mode);
		password.requestFocus();
		// The full account email is filled in first; setData may later replace it with only the
		// part before '@'.
		textName.setText(helper.getUser().email); 
	}
	
	private void setData(){
		JMUser user = helper.getUser();
		String email = user.email;
		if(Config.IS_EDIT_JOYMAIL){
			if(email!=null&&email.length()>0&&email.indexOf("@")>0){
				email = email.substring(0, email.indexOf("@"));
			}
			textName.setEnabled(true);
			textName.setText(email);
		}else{
			// When editing is off, the field is locked and keeps the full email set in initView.
			textName.setEnabled(false);
		}
		password.setText(mailset.password);
		postServer.setText(mailset.smtp);
		// The ports are numbers, so they are concatenated with "" to turn them into text for the
		// EditText.
		postSport.setText(""+mailset.sport);
		pop3.setText(mailset.pop3);
		pop3Port.setText(""+mailset.port);
		// The remove button is made visible only when issetting is 1; for any other value it keeps
		// the visibility set in the layout.
		if(mailset.issetting == 1){
            mRemoveEmailConfig.setVisibility(View.VISIBLE);
        }
		// A setting that has not been saved yet (issetting 0) starts enabled. Otherwise any
		// nonzero status turns the switch on.
		if(mailset.issetting == 0){
			status.setChecked(true);
		}else{
			status.setChecked(mailset.status==0?false:true);
		}
		sslMode.setChecked(mailset.ssl_mode==1?true:false);
		// The listener is attached after the initial setChecked, so loading the setting does not
		// replace the ports from the server. Only later toggles by the user reset both ports to
		// the SSL or plain defaults.
		sslMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Default SMTP/POP3 ports for SSL and plain connections
				if(isChecked){
					postSport.setText("465");
					pop3Port.setText("995");
				}else{
					postSport.setText("25");
					pop3Port.setText("110");
				}
			}
		});
		// This listener is also attached after the initial setChecked, so loading a disabled
		// setting shows no prompt.
		status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only turning the switch off shows the warning. OK leaves it off, and Cancel
				// turns it back on; that fires this listener again with true, which does nothing.
				if(!isChecked){
					new AlertDialogPro.Builder(MailAllocation.this)
					.setTitle(R.string.email_prompt)
					.setMessage(R.string.email_status_false)
					.setPositiveButton(R.string.login_ok, null)
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							status.setChecked(true);
						}
					})
					.show();
				}
			}
		});
	}
}
