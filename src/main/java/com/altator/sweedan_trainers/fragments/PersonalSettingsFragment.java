/*
 * Shows and edits the signed-in user's profile. onCreateView fills the form from values kept
 * through PowerApp.get. The birth date comes from a calendar picker through onDateSet, the gender
 * from a two-item context menu, and a new avatar from an image chooser whose result
 * onActivityResult turns into base64 PNG text. The footer's click runs doReg, which checks the
 * fields, saves them back through PowerApp.save, writes the avatar to a private file and posts
 * everything with the stored token to the server. The getters read the live views, so they work
 * only after onCreateView has run.
 */
package com.altator.sweedan_trainers.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.altator.sweedan_trainers.AfterLoadListener;
import com.altator.sweedan_trainers.NullableDouble;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;
import com.altator.sweedan_trainers.dialog.UndeterminedProgressDialog;
import com.altator.sweedan_trainers.wrapper.UserWrapper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalSettingsFragment extends Fragment implements CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * Request code that ties the chooser started from the avatar to the matching branch in
     * onActivityResult.
     */
    private static final int PICK_IMAGE = 232;
    private String initDate ;
    private String initMobile ;
    private String genderInit ;
    private String fullNameString = "";
    private String emailString = "";
    private String userNameString = "";
    private View rootView;
    private TextView bdate;
    private TextView gender;
    /**
     * Base64 text of the chosen avatar as a PNG; it stays empty until an image is picked, and
     * doReg saves a photo file only when it is not empty.
     */
    private String base64 = "";
    private Bitmap selectedBitmap;
    private EditText fullname;
    private EditText phone;
    private TextView userNameEt, emailEt;
    private UndeterminedProgressDialog undeterminedProgressDialog;
    /**
     * Birth date backing the picker; onCreateView and the date field's click fill it from
     * initDate, and onDateSet stores the picked value.
     */
    private Calendar date;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_personal_settings, null);
        userNameString =  PowerApp.get( getActivity(),"username");
        genderInit = PowerApp.get(getActivity(),"gndr");
        // A stored "0" shows the first menu label and any other stored value shows the second;
        // getGender maps the text back the same way.
        genderInit = genderInit.equals("0") ? "ذكر" : "انثى";
        initDate = PowerApp.get(getActivity(),"date");
        initMobile = PowerApp.get( getActivity(),"mbile");
        fullNameString = PowerApp.get(getActivity(),"fullName");
        emailString = PowerApp.get(getActivity(),"emaikl");
        // Padding is given in dp and turned into pixels for the screen, so at a density of 2 left
        // is 20 px and right is 100 px.
        final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        final int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        rootView.findViewById(R.id.un_et).setPadding(left, 0, right, 0);
        rootView.findViewById(R.id.pass_et).setPadding(left, 0, right, 0);
        rootView.findViewById(R.id.pass_confirm_et).setPadding(left, 0, right, 0);
        rootView.findViewById(R.id.email_et).setPadding(left, 0, right, 0);
        fullname = (EditText) rootView.findViewById(R.id.full_name_et);
        bdate = (TextView) rootView.findViewById(R.id.birthdate_et);
        gender = (TextView) rootView.findViewById(R.id.gender_et);
        phone = (EditText) rootView.findViewById(R.id.phone_et);
        userNameEt = (TextView) rootView.findViewById(R.id.un_et);
        emailEt =  (TextView)rootView.findViewById(R.id.email_et);
        fullname.setPadding(left, 0, right, 0);
        bdate.setPadding(left, 0, right, 0);
        gender.setPadding(left, 0, right, 0);
        phone.setPadding(left, 0, right, 0);
        userNameEt.setText(userNameString);
        emailEt.setText(emailString);
        // Defaults to now. If initDate has fewer than three parts, such as an empty string, an
        // index read throws before any set call, so the date stays current and the field keeps its
        // layout text.
        date = new GregorianCalendar();
        // The stored date is "year-month-day" with a one-based month, and Calendar.MONTH counts
        // from zero; "1990-5-3" gives MONTH 4 and text "3 - 5 - 1990".
        try{
            String[] splitDate = initDate.split("-");
            String year = splitDate[0];
            String monthe = splitDate[1];
            String day = splitDate[2];

            date.set(Calendar.DAY_OF_MONTH,NullableDouble.getDouble(day).intValue());
            date.set(Calendar.MONTH,NullableDouble.getDouble(monthe).intValue() - 1);
            date.set(Calendar.YEAR,NullableDouble.getDouble(year).intValue());

            bdate.setText(day + " - " + monthe + " - " + year);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        bdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(date == null)date = new GregorianCalendar();
                try {
                    // Parses initDate again, the same way as onCreateView, and the picker then
                    // opens on the resulting date.
                    String[] splitDate = initDate.split("-");
                    String year = splitDate[0];
                    String monthe = splitDate[1];
                    String day = splitDate[2];

                    date.set(Calendar.DAY_OF_MONTH, NullableDouble.getDouble(day).intValue());
                    date.set(Calendar.MONTH, NullableDouble.getDouble(monthe).intValue() - 1);
                    date.set(Calendar.YEAR, NullableDouble.getDouble(year).intValue());

                    bdate.setText(day + " - " + monthe + " - " + year);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();
                // date's MONTH and the picker's month both count from zero.
                cdp.initialize(PersonalSettingsFragment.this, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                cdp.setFirstDayOfWeek(Calendar.SUNDAY);
                cdp.setThemeCustom(R.style.date_dialog);
                // A time-based tag keeps each shown picker's tag distinct within the child
                // fragment manager.
                cdp.show(getChildFragmentManager(), System.currentTimeMillis() + "");
            }
        });
        rootView.findViewById(R.id.profil_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser offers any content provider for an image type, with the gallery pick
                // added as an extra choice; either one returns its Uri to onActivityResult under
                // PICK_IMAGE.
                Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                 getIntent.setType("image/*");

                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");

                Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {pickIntent});

                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult.
                startActivityForResult(chooserIntent, PICK_IMAGE);
            }
        });
        // Registering lets openContextMenu in the click below show the menu built by
        // onCreateContextMenu.
        registerForContextMenu(gender);
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().openContextMenu(gender);
            }
        });
        gender.setText(genderInit);
        phone.setText(initMobile);
        ((ImageView)rootView.findViewById(R.id.profil_avatar)).setImageBitmap(PowerApp.getAvatar(getActivity()));
        fullname.setText(fullNameString);
        rootView.findViewById(R.id.footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doReg();
            }
        });
        return rootView;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The items get orders 0 and 1, and onContextItemSelected picks the label by order.
        menu.add(0,0,0,"ذكر");
        menu.add(1,1,1,"انثى");
     }



    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final boolean optionSelected = super.onContextItemSelected(item);
        // Order 0 sets the first label and any other order sets the second; the result from super
        // is still returned.
        if(item.getOrder()==0){
            gender.setText("ذكر");
        }
        else{
            gender.setText("انثى");
        }
        return optionSelected;
    }
    @Override
    public void onDateSet(final CalendarDatePickerDialogFragment dialog, final int year, final int monthOfYear, final int dayOfMonth) {

        // the picker's month and date's MONTH are zero-based, while the text holds the one-based
        // month
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, monthOfYear);
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // For example, picking 3 May 1990 arrives as month 4 and shows "3 - 5 - 1990", which
        // getDate turns into "1990-5-3".
        bdate.setText(dayOfMonth + " - " + (monthOfYear + 1) + " - " + year);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick from the avatar chooser is handled; a cancelled chooser or
        // another request code leaves base64 and the avatar as they were.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    final Uri imageUri = data.getData();
                    final InputStream imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    // The raw bytes are encoded, decoded back into a bitmap, passed to scaleDown
                    // with 500 and re-encoded as PNG, so base64 ends up holding the image that is
                    // shown. If a later step throws, base64 keeps the raw encoding from this line
                    // and the view keeps the old avatar.
                    base64 = Base64.encodeToString(PowerApp.readBytes(imageStream), 0);
                    Bitmap b = PowerApp.scaleDown(PowerApp.decodeBase64(base64), 500);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.PNG, 1, byteArrayOutputStream);
                    base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                    ((ImageView) rootView.findViewById(R.id.profil_avatar)).setImageBitmap(b);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getFullName(){
        return fullname.getText().toString();
    }
    public String getDate(){
        // The field shows "d - m - y"; the date is sent and saved as "y-m-d", the form that is read back.
        String[] d = bdate.getText().toString().split(" - ");
        // Any text that does not split into three parts gives an empty string.
        return d.length == 3 ? d[2] + "-" + d[1] + "-" + d[0] : "";
    }
    public String getGender(){
        // Only an exact match of the first label gives "0"; any other text, empty included, gives
        // "1".
        return gender.getText().toString().equals("ذكر")?"0":"1";
    }
    public String getPhone(){
        return phone.getText().toString();
    }
    public String getPhoto(){
        return base64;
    }

    /**
     * onCreateView reloads fullNameString from storage, so a name set before the view exists is
     * replaced there; once the view exists, the field is updated directly.
     */
    public void setFullName(final String fullName) {
        fullNameString = fullName;
        if(fullname != null){
            fullname.setText(fullNameString);
        }
    }
    /**
     * Takes the label text shown in the field, not the stored "0" or "1", because getGender
     * compares that text; onCreateView also reloads genderInit from storage.
     */
    public void setgender(final String gender){
        genderInit = gender;
        if(this.gender != null){
            this.gender.setText(genderInit);
        }
    }

    public void setImagePath(final String imagePath) {
        // If the file cannot be decoded, the bitmap is null and compress throws; the catch leaves
        // base64 unchanged, and the avatar is cleared when the view exists.
        selectedBitmap = BitmapFactory.decodeFile(imagePath);
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            selectedBitmap.compress(Bitmap.CompressFormat.PNG, 1, byteArrayOutputStream);
            PowerApp.scaleDown(selectedBitmap, 500);
            base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (rootView != null) {
            ((ImageView) rootView.findViewById(R.id.profil_avatar)).setImageBitmap(selectedBitmap);
        }
    }




  public void doReg() {
      final ArrayList<NameValuePair> pageData = new ArrayList<>();
      // The checks run in order and only the first failure is shown: empty user name, then empty
      // email, then differing passwords. Two empty password fields count as matching, so an empty
      // password is sent.
      if(userNameEt.getText().toString().isEmpty()){
        Toast.makeText(getActivity(), R.string.un_is_empty,Toast.LENGTH_SHORT).show();
        PowerApp.shakeBoxes(userNameEt);
      }
      else if(emailEt.getText().toString().isEmpty()){
          Toast.makeText(getActivity(), R.string.email_is_empty,Toast.LENGTH_SHORT).show();
          PowerApp.shakeBoxes(emailEt);
      }
      else if(!getPass().equals(getPassConf())){
          Toast.makeText(getActivity(), R.string.pass_conf_no_match,Toast.LENGTH_SHORT).show();
      }
      else{
          // The dialog stays open until afterCall dismisses it.
          undeterminedProgressDialog = new UndeterminedProgressDialog();
          undeterminedProgressDialog.show(getChildFragmentManager(),System.currentTimeMillis()+"");

          pageData.add(new BasicNameValuePair("username", getUserName()));
          pageData.add(new BasicNameValuePair("id", PowerApp.get(getActivity(), "ID")));
          pageData.add(new BasicNameValuePair("email", getEmail()));

          pageData.add(new BasicNameValuePair("name", getFullName()));
          pageData.add(new BasicNameValuePair("birth_date", getDate()));



          pageData.add(new BasicNameValuePair("gender", getGender()));
          pageData.add(new BasicNameValuePair("mobile", getPhone()));
          pageData.add(new BasicNameValuePair("photo", getPhoto()));

          // Values are saved locally before the server answers, under the same keys onCreateView
          // reads, so the form shows them next time whatever the request returns.
          PowerApp.save(getActivity(),"username",getUserName());
          PowerApp.save(getActivity(),"fullName",getFullName());
          pageData.add(new BasicNameValuePair("password", getPass()));
          PowerApp.save(getActivity(),"date",getDate());
          PowerApp.save(getActivity(),"emaikl",getEmail());
          PowerApp.save(getActivity(),"mbile",getPhone());
          PowerApp.save(getActivity(),"gndr",getGender());
          // The avatar is rebuilt from the base64 text and handed to PowerApp.setAvtr. It is then
          // written at full PNG quality to a private file named with the user's ID, and the stream
          // is closed in finally even when compress throws.
          if (!getPhoto().isEmpty()) {
              final Bitmap realImage = PowerApp.bitmapFromString(getPhoto());
              PowerApp.setAvtr(realImage);
              if (realImage != null) {
                  FileOutputStream out = null;
                  try {
                      out = getActivity().openFileOutput("usravtr" + PowerApp.get(getActivity(),
                              "ID"), getActivity().MODE_PRIVATE);
                      realImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                  } catch (final Exception e) {
                      e.printStackTrace();
                  } finally {
                      try {
                          if (out != null) out.close();
                      } catch (final IOException e) {
                          e.printStackTrace();
                      }
                  }
              }
          }
          // The token is the last pair added, and the request goes out with the whole list.
          pageData.add(new BasicNameValuePair("token", PowerApp.get(getActivity(), "token")));
          PowerApp.loadJsonSingleItemFromServerOrBackup(getActivity(), "https://backend.example/api/EditProfile.php", pageData, "edit-te", UserWrapper.class, new AfterLoadListener() {
              @Override
              public void afterCall(final Object result) {
                  // Left before the answer came: the screen and its dialog are gone.
                  if (!isAdded()) return;
                  // Any String result containing "done", with case ignored, counts as saved; every
                  // other result only closes the dialog.
                  if(result instanceof String && ((String) result).toLowerCase().contains("done")){
                         Toast.makeText(getActivity(), R.string.saved,Toast.LENGTH_SHORT).show();


                  }
                  undeterminedProgressDialog.dismiss();
              }
          }, false, "user_info", null);
      }
    }



    public String getUserName() {
        // Like the other getters below, this finds the view on each call and needs the rootView
        // built by onCreateView.
        return ((TextView) rootView.findViewById(R.id.un_et)).getText().toString();
    }

    public String getPass() {
        return ((TextView) rootView.findViewById(R.id.pass_et)).getText().toString();
    }

    public String getPassConf() {
        return ((TextView) rootView.findViewById(R.id.pass_confirm_et)).getText().toString();
    }

    public String getEmail() {
        return ((TextView) rootView.findViewById(R.id.email_et)).getText().toString();
    }

    public boolean didntagree() {
        // True while the checkbox is unchecked.
        return !((CheckBox) rootView.findViewById(R.id.skip_intro_cb)).isChecked();
    }

    public void submit() {
         // Runs the same path as the footer's click.
         doReg();
    }
}
