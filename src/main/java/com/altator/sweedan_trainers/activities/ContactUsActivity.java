/*
 * Lets the user send a contact message. onCreate builds the form, and both a popup list and a
 * context menu fill the reason field. The footer click checks the title, message and reason, then
 * posts them with the user's token to the server. A progress dialog covers the request, and the
 * activity finishes only when the load callback gets a non-null result. The reason field's text
 * also works as state: while it equals the placeholder string reason_contact, no reason has been
 * picked.
 */
package com.altator.sweedan_trainers.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.wrapper.UserWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContactUsActivity extends SideBarActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		float weight = 20;
		// Converts 20 dp to pixels for the current screen density; at density 2.0 this gives 40
		// px, used as side and top padding below.
		int dp_weight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, weight, getResources().getDisplayMetrics());
		int dp_hweight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, weight, getResources().getDisplayMetrics());

		findViewById(R.id.message_field).setPadding(dp_weight, dp_weight, dp_hweight, 0);
		findViewById(R.id.message_title_et).setPadding(dp_weight, 0, dp_hweight, 0);
		// A long press on the reason field opens the context menu built in onCreateContextMenu; a
		// plain click opens the popup list below instead.
		registerForContextMenu(findViewById(R.id.contact_reason));
		findViewById(R.id.contact_reason).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final PopupWindow popupWindow = new PopupWindow(ContactUsActivity.this);
				LinearLayout view = new LinearLayout(ContactUsActivity.this);
				view.setOrientation(LinearLayout.VERTICAL);
				// Width and height here are raw pixels; the popup later sets its own width to
				// match the reason field and its height to wrap content.
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(200,500);
				view.setLayoutParams(lp);
				ArrayList<String> array = new ArrayList<>();
				array.add("طلب عروض أسعار للاستخدام الجماعي للشركات والمنظمات");
				array.add("ملاحظات أو مشاكل تقنية حول أداء التطبيق");
				array.add("مشكلة في حساب المستخدم");
				array.add("أسباب أخرى (يرجى ذكر السبب في عنوان الرسالة)");
				View.OnClickListener click = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Each item's tag holds the same text as its label, so the tag is what
						// gets copied into the reason field.
						String title = v.getTag().toString();
						((TextView)findViewById(R.id.contact_reason)).setText(title);
						if(popupWindow.isShowing())
							popupWindow.dismiss();
					}
				};
				for(int i = 0;i< array.size();i++){
					TextView tv = (TextView)getLayoutInflater().inflate(R.layout.drop_down_item, null);
					tv.setText(array.get(i));
					tv.setTag(array.get(i));
					tv.setOnClickListener(click);
					view.addView(tv);
				}
				// Touches outside dismiss the popup, so the user can close it without picking a
				// reason.
				popupWindow.setOutsideTouchable(true);
				popupWindow.setContentView(view);
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setWidth(findViewById(R.id.contact_reason).getWidth());
				popupWindow.showAsDropDown(findViewById(R.id.contact_reason));

			}
		});
		findViewById(R.id.footer).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String reasun = ((TextView)findViewById(R.id.contact_reason)).getText().toString();
				String text = ((TextView)findViewById(R.id.message_field)).getText().toString();
				String titile = ((TextView)findViewById(R.id.message_title_et)).getText().toString();
				// Checks run in the order title, message, reason, and only the first failing field
				// is shaken; the reason fails while it still equals the placeholder
				// reason_contact.
				if(titile.isEmpty()){
					PowerApp.shakeBoxes(findViewById(R.id.message_title_et));
				} else if(text.isEmpty()){
					PowerApp.shakeBoxes(findViewById(R.id.message_field));
				} else if(reasun.equals(getString(R.string.reason_contact)))
					PowerApp.shakeBoxes(findViewById(R.id.contact_reason));
				else{
					final UndeterminedProgressDialog progress = new UndeterminedProgressDialog();
					// The current time in milliseconds is the fragment tag, so it differs between
					// clicks.
					progress.show(getSupportFragmentManager(), System.currentTimeMillis() + "");
					List<NameValuePair> pairs = new ArrayList<>();
					// Request fields are sent as name/value pairs; the token is the value
					// PowerApp.get returns for the key "token".
					pairs.add(new BasicNameValuePair("AppNum" ,"-1"));
					pairs.add(new BasicNameValuePair("AppName" , getString(R.string.app_name)));
					pairs.add(new BasicNameValuePair("reson",reasun));
					pairs.add(new BasicNameValuePair("message", text));
					pairs.add(new BasicNameValuePair("message_title", titile));
					pairs.add(new BasicNameValuePair("token", PowerApp.get(ContactUsActivity.this, "token")));
					PowerApp.loadJsonSingleItemFromServerOrBackup(ContactUsActivity.this, "https://backend.example/api/SendMail.php",
							pairs, "temp", UserWrapper.class, new AfterLoadListener()
			{
				@Override
				public void afterCall(Object result)
				{
					progress.dismiss();
					// A null result leaves the screen open with the typed text kept, so the user
					// can send again.
					if(result != null)
						finish();
				}
			}, false, "user_info",null);
				}
			}
		});
		setMenuBackground();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Copies the chosen context-menu entry's title into the reason field, the same field the
		// popup list fills.
		CharSequence text = item.getTitle();
		((TextView)findViewById(R.id.contact_reason)).setText(text);
		return super.onContextItemSelected(item);
	}

	@Override
	@NonNull
	public LayoutInflater getLayoutInflater()
	{
		return super.getLayoutInflater();
	}

	protected void setMenuBackground() {
		if(getLayoutInflater().getFactory() != null) {
			getLayoutInflater().setFactory(new LayoutInflater.Factory() {
				@Override
				public View onCreateView(String name, Context context, final AttributeSet attrs) {
					if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
						try {
							final View view = getLayoutInflater().createView(name, null, attrs);
							new Handler().post(new Runnable() {
								public void run() {
									view.setBackgroundResource(R.drawable.trans_selector);
								}
							});
							return view;
						} catch (InflateException e) {
						} catch (ClassNotFoundException e) {
						}
					}
					return null;
				}
			});
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Entries come from popup_menu and are inflated before the base call runs.
		getMenuInflater().inflate(R.menu.popup_menu, menu);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	void underLineWithUrl(View v){
		// Wraps the whole current text in three spans: a click span that does nothing and turns
		// off its own underline, a grey colour, and a separate UnderlineSpan. The result is grey,
		// underlined text.
		SpannableString ss = new SpannableString(((TextView)v).getText());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {

			}
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		ss.setSpan(clickableSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xFF848484), 0,
				ss.length(), 0);
		ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
		((TextView)v).setText(ss);
	}

	@Override
	protected int selectedIndex()
	{
		return 8;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after the base class's onPostCreate, so this text replaces any title set there.
		super.onPostCreate(savedInstanceState);
		((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.contact_us));
	}
}
