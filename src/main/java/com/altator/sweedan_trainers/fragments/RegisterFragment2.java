/*
 * Collects the second registration page: full name, phone, a birth date from a calendar dialog, a
 * gender from a two-item context menu, and a profile photo from an image chooser. Values given
 * before the view exists (setFullName, setgender, setImagePath) are held in fields and applied at
 * the end of onCreateView, and they also update the views directly once those exist. Every getter
 * except getPhoto reads the live views, so those getters work only after onCreateView has run. The
 * photo is kept in base64 as Base64 text of PNG bytes, and getPhoto returns it as is.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.altator.sweedan_trainers.PowerApp;
import com.altator.sweedan_trainers.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RegisterFragment2 extends Fragment implements CalendarDatePickerDialogFragment.OnDateSetListener {
    private EditText fullname;
    private EditText phone;
    private Calendar date;
    private TextView bdate;
    private TextView gender;
    private String fullNameString="";
    private String base64;
    private Bitmap selectedBitmap;
    private static final int PICK_IMAGE = 232;
    private View rootView;
    private String genderInit;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this page opens, even though the first field is an
        // EditText.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_register_2, null);
        fullname = (EditText) rootView.findViewById(R.id.full_name_et);
        bdate = (TextView)rootView.findViewById(R.id.birthdate_et);
        gender  = (TextView)rootView.findViewById(R.id.gender_et);
        phone = (EditText) rootView.findViewById(R.id.phone_et);
        final int top = 0;
        final int bottom = 0;
        // Converts 10dp and 50dp to pixels for the left and right padding of all four fields; at a
        // density of 2.0 that is 20 and 100 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        fullname.setPadding(left, top, right, bottom);
        bdate.setPadding(left, top, right, bottom);
        gender.setPadding(left, top, right, bottom);
        phone.setPadding(left, top, right, bottom);
        bdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Calendar is created on the first tap, so the dialog first opens on today;
                // onDateSet writes into this same object, so later taps open on the last date
                // picked.
                if (date == null) {
                    date = new GregorianCalendar();
                }
                CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment();
                cdp.initialize(RegisterFragment2.this,
                        date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH),
                        date.get(Calendar.DAY_OF_MONTH));
                cdp.setFirstDayOfWeek(Calendar.SUNDAY);
                cdp.setThemeCustom(R.style.date_dialog);
                // The current time as the tag gives each shown dialog a distinct tag in the child
                // fragment manager.
                cdp.show(getChildFragmentManager(), System.currentTimeMillis() + "");
            }
        });
        rootView.findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.setType("image/*");

                final Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("image/*");

                // The chooser offers ACTION_GET_CONTENT and adds the MediaStore ACTION_PICK intent
                // as an extra option; either result returns to onActivityResult under PICK_IMAGE.
                Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{photoPickerIntent});

                startActivityForResult(chooserIntent, PICK_IMAGE);

            }
        });
        // Registering the view lets openContextMenu in the click handler show the items added in
        // onCreateContextMenu.
        registerForContextMenu(gender);
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().openContextMenu(gender);

            }
        });
        // Applies what the setters stored before the view existed; with no setImagePath call,
        // selectedBitmap is null and the avatar is left empty.
        gender.setText(genderInit);
        ((ImageView)rootView.findViewById(R.id.profil_avatar)).setImageBitmap(selectedBitmap);
        fullname.setText(fullNameString);
        return rootView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item orders 0 and 1 are what onContextItemSelected checks, and getGender maps these two
        // labels to "0" and "1".
        menu.add(0, 0, 0, "ذكر");
        menu.add(1, 1, 1, "انثى");


    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean b= super.onContextItemSelected(item);
        // Any order other than 0 selects the second label; the superclass result is returned
        // unchanged.
        if(item.getOrder()==0){
           gender.setText("ذكر");
        }else{
            gender.setText("انثى");
        }
        return b;
    }

    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // date is never null here, because the dialog is only opened by the click handler that
        // creates it. Months are zero-based, so picking 5 March 2000 gives monthOfYear 2 and the
        // text "5 - 3 - 2000".
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, monthOfYear);
        date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        bdate.setText(dayOfMonth + " - " + (monthOfYear + 1) + " - " + year);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            InputStream imageStream = null;
            if (data != null) {
                try {
                    Uri imageUri = data.getData();
                    // The image is read as raw bytes and Base64-encoded, decoded back to a Bitmap,
                    // scaled by PowerApp.scaleDown with 500, and compressed to PNG. The quality
                    // argument has no effect for PNG, which is lossless. Encoding the PNG replaces
                    // the first base64 value.
                    imageStream = getActivity().getContentResolver().openInputStream(imageUri);
                    base64 = Base64.encodeToString(PowerApp.readBytes(imageStream), Base64.DEFAULT);
                    Bitmap pick = PowerApp.decodeBase64(base64);
                    Bitmap scaled = PowerApp.scaleDown(pick, 500.0f);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    scaled.compress(Bitmap.CompressFormat.PNG,1,byteArrayOutputStream);
                    base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(),Base64.DEFAULT);
                    ((ImageView) rootView.findViewById(R.id.profil_avatar)).setImageBitmap(scaled);
                } catch (Exception e) {
                    // On a failure base64 keeps its last value: the original image's encoding if
                    // the failure came after that encoding ran, otherwise the earlier value. The
                    // avatar then stays unchanged.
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
        // A date shown as "5 - 3 - 2000" becomes "2000-3-5" with no zero padding; any text that
        // does not split into three parts, such as an empty field, gives "".
        return d.length == 3 ? d[2] + "-" + d[1] + "-" + d[0] : "";
    }
    public String getGender(){
        String g= gender.getText().toString();
        // The first context-menu label gives "0", the second gives "1", and anything else,
        // including an empty field, gives "".
        return g.equals("ذكر")?"0":g.equals("انثى")?"1":"";
    }
    public String getPhone(){
        return phone.getText().toString();
    }
    public String getPhoto(){
        return base64;
    }

    /**
     * Stores the name for onCreateView and also writes it to the field when the view already
     * exists; setgender follows the same pattern.
     */
    public void setFullName(String fullName) {
        this.fullNameString=fullName;
        if(fullname!=null){
            fullname.setText(fullNameString);
        }
    }
    public void setgender(String gender){
        this.genderInit=gender;
        if(this.gender!=null){
            this.gender.setText(genderInit);
        }
    }
    public void setImagePath(String path){
        // BitmapFactory.decodeFile returns null for a missing or undecodable file. compress then
        // throws, the catch leaves base64 unchanged, and the avatar is set to null.
        selectedBitmap = BitmapFactory.decodeFile(path);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            selectedBitmap.compress(Bitmap.CompressFormat.PNG, 1, byteArrayOutputStream);
            PowerApp.scaleDown(selectedBitmap,500.0f);
            base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(rootView!=null){
            ((ImageView) rootView.findViewById(R.id.profil_avatar)).setImageBitmap(selectedBitmap);
        }
    }
}
