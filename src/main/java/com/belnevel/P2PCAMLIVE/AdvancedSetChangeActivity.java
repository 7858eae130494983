/*
 * A settings screen that edits one setting of the selected camera; the integer extra "from" picks
 * which setting, and each value has its own panel. Modes 1 to 7 and 9 show a single-choice list,
 * mode 0 shows a nickname and password form, and modes 10 to 13 show the alarm, email and FTP
 * forms. For the form modes, showView opens a progress dialog and sends a get request. IOCtrl data
 * from the camera reaches receiveIOCtrlData and is posted to the handler, which parses fixed byte
 * layouts into the widgets and into the byte fields. On save, the button listener reads those
 * fields back, sends a set command chosen by the mode, returns the chosen row as "position" and
 * closes the screen. The IOCtrl listener is registered in onCreate and removed in onDestroy.
 */
package com.belnevel.P2PCAMLIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;

public class AdvancedSetChangeActivity extends Activity implements IRegisterIOTCListener {
    /**
     * Built in showView for the list modes only, so it stays null in modes 0 and 10 to 13; the
     * list click handler calls setItem on it with the tapped row.
     */
    private AdvanceSetAdapter adapter;
    /**
     * Application object whose selectedCamera receives every command and whose selectedDevice
     * holds the nickname, password, channel and notification values this screen reads and writes.
     */
    private IVTCameraApp app;
    private TextView title;
    private Button left;
    private Button right;
    private ListView listView;
    private EditText nickNameText;
    private EditText oldPwText;
    private EditText newPwText;
    private EditText confirmNewPwText;
    private LinearLayout changePassWord;
    private ProgressDialog mypDialog;
    /**
     * Result intent and its extras, rebuilt from scratch by each save branch before setResult.
     */
    private Intent data;
    private Bundle bundle;
    private EditText smtpserveret;
    private EditText smptuseret;
    private EditText smptpasswordet;
    private EditText ftpServerET;
    private DatabaseManager manager;
    private EditText EmailAddreET;
    private EditText EmailOutBoxET;
    private EditText EmailInBox1ET;
    private EditText EmailInBox2ET;
    private EditText EmailInBox3ET;
    private SlipButton SSLLoginSB;
    private EditText ftpuserET;//用户名
    private EditText ftpPwET;//密码
    /**
     * Alarm values copied by the handler from the 61462 and 61472 data and sent back unchanged by
     * saves in modes 10 and 13, so only the email and FTP switches change there; before any data
     * arrives they keep Java's default of 0.
     */
    private byte motionEnable;
    private byte motionSensitivity;
    private byte outAlarmEnable;
    private byte scheduleEnable;
    private byte time;
    private byte sdRecEnable;
    private byte externalEnable;
    private byte inputAlarmEnable;
    /**
     * Read as a little-endian int from bytes 8 to 11 of the 61472 data, unlike the single-byte
     * values above.
     */
    private int sdLoseEnable;
    /**
     * WEP authentication type and default key index chosen in the Wi-Fi dialog; both are reset to
     * 0 whenever a list row is tapped.
     */
    byte authType = 0;
    byte defKey = 0;
    private String wifiPw;
    /**
     * Parallel arrays from the intent, read only in mode 4, where list row i maps to SSID
     * wifiArray[i] and to the mode, encryption type and signal at index i of the byte arrays.
     */
    private String wifiArray[];
    private byte[] wifiModes;
    private byte[] wifiEnctypes;
    private byte[] wifiSignals;

    private SlipButton SendEmailSB;
    private SlipButton FTPuploadSB;
    private SlipButton authuseret;

    /**
     * Mode chosen by the "from" extra; onCreate replaces the -1 with the extra, or with 0 when the
     * extra is missing.
     */
    private int flag = -1;
    /**
     * Row the caller passed in as current, compared with newValue so a save sends a command only
     * when the row changed.
     */
    private int defaultValue = -1;
    private int newValue = -1;
    /**
     * Set when the Wi-Fi dialog's OK sends its request; a mode 4 save returns a result only when
     * this is true.
     */
    private boolean isResetWifi = false;


    private Spinner ftpModeET;
    /**
     * 0 when the first spinner entry is chosen and 1 for any other entry; the FTP handler also
     * copies the camera's transfer value into it.
     */
    private int ftpMode;
    private EditText ftpUploadDirET;
    private EditText smtpportet;
    private EditText ftpportet;

    /**
     * Ports parsed from the text fields on save; the handler also stores the values it receives
     * here.
     */
    private int smtpPort;
    private int ftpPort;

    /**
     * Panels for the form modes; showView makes exactly one of them visible.
     */
    private LinearLayout motionDetectionSet;
    private ScrollView emailSet;
    private ScrollView ftpSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_set_change_layout);
        this.app = (IVTCameraApp) getApplication();

        flag = getIntent().getIntExtra("from", 0);

        initView();
        // The Wi-Fi arrays must be read before showView, because mode 4 builds its list adapter
        // from wifiArray.
        if (flag == 4) {
            wifiArray = getIntent().getStringArrayExtra("wifiArray");
            wifiModes = getIntent().getByteArrayExtra("modes");
            wifiEnctypes = getIntent().getByteArrayExtra("enctypes");
            wifiSignals = getIntent().getByteArrayExtra("signals");
        }
        if (flag == 0 || flag == 10 || flag == 11 || flag == 12 || flag == 13) {
            right.setVisibility(View.VISIBLE);
        }
        defaultValue = getIntent().getIntExtra("defaultValue", -1);
        // A save with no row tapped keeps the current value.
        newValue = defaultValue;
        showView();
        // From here the camera delivers IOCtrl data to receiveIOCtrlData; onDestroy removes the
        // registration.
        app.selectedCamera.registerIOTCListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the camera stops calling into this activity
        // once it is destroyed.
        app.selectedCamera.unregisterIOTCListener(this);
    }

    /**
     * Finds every widget used by all modes, fills the FTP mode spinner and sets up the back, save
     * and list row handlers; showView then decides which panel is visible.
     */
    private void initView() {
        title = findViewById(R.id.bm_title_text);
        left = findViewById(R.id.bm_left_bt);
        left.setVisibility(View.VISIBLE);
        left.setText(R.string.bm_back_text);
        right = findViewById(R.id.bm_right_bt);
        right.setVisibility(View.VISIBLE);
        right.setText(R.string.save);
        nickNameText = findViewById(R.id.camera_name);
        oldPwText = findViewById(R.id.edtOldPassword);
        newPwText = findViewById(R.id.edtNewPassword);
        confirmNewPwText = findViewById(R.id.edtConfirmPassword);

        SendEmailSB = findViewById(R.id.SendEmailbt);
        FTPuploadSB = findViewById(R.id.FTPuploadbt);
        ftpServerET = findViewById(R.id.ftpserveret);
        ftpportet = findViewById(R.id.ftpportet);
        ftpuserET = findViewById(R.id.ftpuseret);
        ftpPwET = findViewById(R.id.ftppasswordet);
        ftpUploadDirET = findViewById(R.id.ftpuploaddiret);
        ftpModeET = findViewById(R.id.ftpmodeet);

        // The spinner's entries come from the mode string array; the selection handler keeps only
        // whether the first entry is chosen.
        String [] mode = getResources().getStringArray(R.array.mode);

        ArrayAdapter<String> list = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, mode);
        ftpModeET.setAdapter(list);
        ftpModeET.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                if (position == 0) {
                    ftpMode = 0;
                } else {
                    ftpMode = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        EmailAddreET = findViewById(R.id.EmailAddresserET);
        EmailOutBoxET = findViewById(R.id.EmailOutBoxET);
        EmailInBox1ET = findViewById(R.id.EmailInBox1ET);
        EmailInBox2ET = findViewById(R.id.EmailInBox2ET);
        EmailInBox3ET = findViewById(R.id.EmailInBox3ET);
        SSLLoginSB = findViewById(R.id.SSLLoginSB);
        smtpserveret = findViewById(R.id.smtpserveret);
        smtpportet = findViewById(R.id.smtpportet);
        authuseret = findViewById(R.id.authuseret);
        smptuseret = findViewById(R.id.smptuseret);
        smptpasswordet = findViewById(R.id.smptpasswordet);

        changePassWord = findViewById(R.id.bm_change_password);
        motionDetectionSet = findViewById(R.id.motionsetlayout);
        emailSet = findViewById(R.id.emailSetLayout);
        ftpSet = findViewById(R.id.ftpSetLayout);
        listView = findViewById(R.id.bm_list);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setOnClickListener(listener);
        // A row tap records the row in newValue and highlights it; in mode 4 it also opens a
        // dialog to join the Wi-Fi network in that row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                newValue = position;
                adapter.setItem(position);

                if (flag == 4) {
                    // Cleared for each tap so WEP choices made for an earlier network are not sent
                    // for this one.
                    authType = 0;
                    defKey = 0;

                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(AdvancedSetChangeActivity.this, R.style.HoloAlertDialog));
                    final AlertDialog dlg = builder.create();
                    dlg.setTitle(getText(R.string.dialog_ManagWiFiNetworks));
                    dlg.setIcon(android.R.drawable.ic_menu_more);
                    LayoutInflater inflater = dlg.getLayoutInflater();
                    View view1 = inflater.inflate(R.layout.manage_device_wifi, null);
                    dlg.setView(view1);

                    final TextView spinWiFiSSID = view1.findViewById(R.id.spinWiFiSSID);
                    final TextView txtWiFiSignal = view1.findViewById(R.id.txtWiFiSignal);
                    final TextView txtWiFiSecurity = view1.findViewById(R.id.txtWiFiSecurity);
                    final EditText edtWiFiPassword = view1.findViewById(R.id.edtWiFiPassword);

                    final RadioGroup keyRadio = view1.findViewById(R.id.keyRadio);

                    final RadioGroup autheticationRadio = view1.findViewById(R.id.autheticationRadio);

                    final CheckBox checkBox = view1.findViewById(R.id.chbShowHiddenPassword);
                    final Button btnOK = view1.findViewById(R.id.btnOK);
                    final Button btnCancel = view1.findViewById(R.id.btnCancel);

                    // position indexes all four parallel arrays; for example, tapping row 2 shows
                    // wifiArray[2] together with wifiEnctypes[2] and wifiSignals[2].
                    spinWiFiSSID.setText(wifiArray[position]);
                    txtWiFiSecurity.setText(getWifiSecurity(wifiEnctypes[position]));
                    // The signal byte is shown as a percentage, so 72 displays as "72%".
                    txtWiFiSignal.setText(wifiSignals[position] + "%");

                    // Adds 5 dp of left padding converted to pixels; at a density of 2.0 that is
                    // 10 pixels.
                    float scale = getResources().getDisplayMetrics().density;
                    checkBox.setPadding(checkBox.getPaddingLeft() + (int) (5.0f * scale),
                            checkBox.getPaddingTop(), checkBox.getPaddingRight(),
                            checkBox.getPaddingBottom());


                    // The key and authentication choices appear only when the encryption type maps
                    // to "WEP", which is type 2 in getWifiSecurity.
                    if (getWifiSecurity(wifiEnctypes[position]).equalsIgnoreCase("WEP")) {
                        keyRadio.setVisibility(View.VISIBLE);
                        autheticationRadio.setVisibility(View.VISIBLE);
                    }

                    keyRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // The four key radios set defKey to 1 to 4; if none is checked, defKey
                            // stays 0.
                            switch (checkedId) {
                                case R.id.keyOne:
                                    defKey = 1;
                                    break;
                                case R.id.keyTwo:
                                    defKey = 2;
                                    break;
                                case R.id.keyThree:
                                    defKey = 3;
                                    break;
                                case R.id.keyFour:
                                    defKey = 4;
                                    break;

                                default:
                                    break;
                            }
                        }
                    });

                    autheticationRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Shared key sets authType to 1 and open system sets it to 0, the same
                            // value it has when neither is checked.
                            switch (checkedId) {
                                case R.id.shareSysterm:
                                    authType = 1;
                                    break;
                                case R.id.openSysterm:
                                    authType = 0;
                                    break;


                                default:
                                    break;
                            }
                        }
                    });
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Unchecked masks the password as dots; checked shows it as plain
                            // text.
                            if (!isChecked) {
                                edtWiFiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

                            } else {
                                edtWiFiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            }
                        }
                    });
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The request carries the SSID and password as bytes in the platform
                            // default charset, the row's mode and encryption type, the WEP choices
                            // and two trailing zero bytes.
                            wifiPw = edtWiFiPassword.getText().toString();


                            if(app.selectedCamera != null) {

                                app.selectedCamera.sendIOCtrl(0, 834, AVIOCTRLDEFs.SMsgAVIoctrlSetWifiReq.parseContent(
                                        wifiArray[position].getBytes(), wifiPw.getBytes(), wifiModes[position], wifiEnctypes[position], authType, defKey, (byte) 0, (byte) 0));
                            }

                            // Lets a later save in mode 4 return the tapped row to the caller; the
                            // Wi-Fi command itself has already been sent here.
                            isResetWifi = true;
                            dlg.dismiss();

                        }
                    });


                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }
                    });


                    dlg.show();
                }


            }
        });
    }

    /**
     * One branch per mode: list modes build an adapter from their item names and highlight
     * defaultValue, and form modes show the progress dialog, ask the camera for its current values
     * and reveal their panel.
     */
    private void showView() {
         if (flag == 0) {
            changePassWord.setVisibility(View.VISIBLE);
            title.setText(R.string.txtModifySecurityCode);
            // The form starts with the stored nickname; the password fields start empty.
            nickNameText.setText(app.selectedDevice.NickName);
        } else if (flag == 1) {
            // The string array's order defines the rows, and the row index is what gets sent (plus
            // one for quality) and returned as "position".
            adapter = new AdvanceSetAdapter(this, getResources().getStringArray(R.array.video_quality), 0);
            listView.setAdapter(adapter);
            title.setText(R.string.txtVideoQuality);
            adapter.setItem(defaultValue);
        } else if (flag == 2) {
            adapter = new AdvanceSetAdapter(this, getResources().getStringArray(R.array.video_flip), 0);
            listView.setAdapter(adapter);
            title.setText(R.string.txtVideoFlip);
            adapter.setItem(defaultValue);
        } else if (flag == 3) {
            adapter = new AdvanceSetAdapter(this, getResources().getStringArray(R.array.environment_mode), 0);
            listView.setAdapter(adapter);
            title.setText(R.string.txtEnvironment);
            adapter.setItem(defaultValue);
        } else if (flag == 4) {
            // Mode 4 lists the SSIDs passed in by the caller instead of a resource array.
            adapter = new AdvanceSetAdapter(this, wifiArray, 0);
            listView.setAdapter(adapter);
            title.setText(R.string.txtWiFiSetting);
            adapter.setItem(defaultValue);
        } else if (flag == 5) {
            adapter = new AdvanceSetAdapter(this, getResources().getStringArray(R.array.motion_detection), 0);
            listView.setAdapter(adapter);
            title.setText(R.string.txtMotionDetectionSetting);
            adapter.setItem(defaultValue);
        } else if (flag == 6) {
            adapter = new AdvanceSetAdapter(this, getResources().getStringArray(R.array.event_notification), 0);
            listView.setAdapter(adapter);
            title.setText(R.string.txtEventNotification);
            adapter.setItem(defaultValue);
        } else if (flag == 7) {
            adapter = new AdvanceSetAdapter(this, getResources().getStringArray(R.array.recording_mode), 0);
            listView.setAdapter(adapter);
            title.setText(R.string.textRecordingSetMode);
            adapter.setItem(defaultValue);

        } else if (flag == 9) {
            // Row 0 is high, row 1 is low and row 2 is off; a mode 9 save sends the row number as
            // it is.
            String indicatorItems[] = new String[]{getString(R.string.txtIndicatorHigh),
                    getString(R.string.txtIndicatorLow), getString(R.string.txtIndicatorOff)};
            adapter = new AdvanceSetAdapter(this, indicatorItems, 0);
            listView.setAdapter(adapter);
            title.setText(R.string.txtIndicatorInfo);
            adapter.setItem(defaultValue);
        } else if (flag == 10) {
            // The dialog is shown before the request so it covers the empty form until the handler
            // dismisses it when the data arrives.
            showDialog();
            // initAlarm(1) requests the external alarm settings (filled from message 61472), and
            // mode 13 below passes 0 for the motion settings (filled from 61462).
            initAlarm(1);
            motionDetectionSet.setVisibility(View.VISIBLE);
            title.setText(R.string.txtAlarmSet);
        } else if (flag == 11) {
            showDialog();
            initEmail();
            emailSet.setVisibility(View.VISIBLE);
            title.setText(R.string.txtEmailSet);
        } else if (flag == 12) {
            showDialog();
            initFtp();
            ftpSet.setVisibility(View.VISIBLE);
            title.setText(R.string.txtFtpSet);
        } else if (flag == 13) {
            showDialog();
            initAlarm(0);
            motionDetectionSet.setVisibility(View.VISIBLE);
            title.setText(R.string.txtAlarmSet);
        }
    }

    /**
     * Creates a new spinner dialog for each form mode; it can be cancelled with back, and
     * otherwise the handler dismisses it.
     */
    private void showDialog() {
        mypDialog = new ProgressDialog(this);
        //实例化
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置进度条风格，风格为圆形，旋转的
        mypDialog.setMessage(getResources().getString(R.string.waitting));
        //设置ProgressDialog 提示信息
        mypDialog.setIndeterminate(true);
        //设置ProgressDialog 的进度条是否不明确
        mypDialog.setCancelable(true);
        //设置ProgressDialog 是否可以按退回按键取消
        mypDialog.show();
    }

    /**
     * Save handler: it branches on flag, sends the matching set command and, in most modes,
     * returns "position" with RESULT_OK before finish at the end. Returns inside a case skip that
     * finish.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (flag) {
                case 0:


                        // Checks run in order (name, then all three passwords non-empty, then old
                        // password, then confirmation); the first failure shows a toast and stops
                        // without changing anything.
                        String nickName = nickNameText.getText().toString();
                        String oldPwd = oldPwText.getText().toString();
                        String newPwd = newPwText.getText().toString();
                        String confirmPwd = confirmNewPwText.getText().toString();

                        if (TextUtils.isEmpty(nickName)) {
                            Toast.makeText(AdvancedSetChangeActivity.this, getText(R.string.tips_camera_name_not_empty).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (oldPwd.length() == 0 || newPwd.length() == 0 || confirmPwd.length() == 0) {
                            Toast.makeText(AdvancedSetChangeActivity.this, getText(R.string.tips_all_field_can_not_empty).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The old password must match the stored one exactly, and so must the new
                        // password and its confirmation below.
                        if (!oldPwd.equals(app.selectedDevice.View_Password)) {
                            Toast.makeText(AdvancedSetChangeActivity.this, getText(R.string.tips_old_password_is_wrong).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (!newPwd.equals(confirmPwd)) {
                            Toast.makeText(AdvancedSetChangeActivity.this, getText(R.string.tips_new_passwords_do_not_match).toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // After validation, the new password is applied to the camera object, the
                        // change command is sent with the old and new passwords, and the device
                        // object and its database row are updated.
                        app.selectedCamera.setPassword(confirmPwd);
                        if (app.selectedCamera != null)
                            app.selectedCamera.sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPwd, newPwd));
                        app.selectedDevice.NickName = nickName;
                        app.selectedDevice.View_Password = confirmPwd;

                        manager = new DatabaseManager(AdvancedSetChangeActivity.this);
                        // newPwd is stored here; it equals confirmPwd because of the match check
                        // above.
                        manager.updateDeviceInfoByDBID(app.selectedDevice.DBID, app.selectedDevice.UID, nickName, "", "", app.selectedDevice.View_Account, newPwd, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, 0, "", 0);

                        data = new Intent();
                        bundle = new Bundle();
                        // The extras are built here, but this branch returns without setResult or
                        // finish, so the screen stays open after the success toast.
                        bundle.putCharSequence("nikeName", nickName);
                        bundle.putCharSequence("newPw", newPwd);
                        data.putExtras(bundle);

                        Toast.makeText(AdvancedSetChangeActivity.this, getText(R.string.tips_modify_security_code_ok).toString(), Toast.LENGTH_SHORT).show();

                    return;
                case 1:
                    if (newValue != defaultValue) {
                        // The camera's quality values start one above the list row, so row 2 is
                        // sent as 3; the caller gets the row back.
                        app.selectedCamera.sendIOCtrl(0, 800, AVIOCTRLDEFs.SMsgAVIoctrlSetStreamCtrlReq.parseContent(app.selectedDevice.ChannelIndex, (byte) (newValue + 1)));
                    }
                    data = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("position", newValue);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    break;
                case 2:
                    System.out.println("ssssssssss2");
                    // Flip rows are sent unchanged, unlike quality, which adds one.
                    if (newValue != defaultValue) {
                        app.selectedCamera.sendIOCtrl(0, 880, AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(app.selectedDevice.ChannelIndex, (byte) newValue));
                    }
                    data = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("position", newValue);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    break;
                case 3:
                    if (newValue != defaultValue) {
                        app.selectedCamera.sendIOCtrl(0, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(app.selectedDevice.ChannelIndex, (byte) newValue));
                    }
                    data = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("position", newValue);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    break;
                case 4:
                    // The Wi-Fi command was sent from the dialog, so this branch only reports the
                    // row; with no change or no confirmed dialog, the screen closes with no result
                    // set.
                    if (newValue != defaultValue) {
                        if (isResetWifi) {
                            data = new Intent();
                            bundle = new Bundle();
                            bundle.putInt("position", newValue);
                            data.putExtras(bundle);
                            setResult(RESULT_OK, data);
                        }

                    }
                    break;
                case 5:
                    if (newValue != defaultValue) {
                        // The row is mapped to a sensitivity of 25 per step: row 0 sends 0, row 3
                        // sends 75 and row 4 sends 100; any row outside 0 to 4 sends 0.
                        int sensitivity = 0;
                        if (newValue == 0)
                            sensitivity = 0;
                        else if (newValue == 1)
                            sensitivity = 25;
                        else if (newValue == 2)
                            sensitivity = 50;
                        else if (newValue == 3)
                            sensitivity = 75;
                        else if (newValue == 4)
                            sensitivity = 100;
                        app.selectedCamera.sendIOCtrl(0, 804, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(app.selectedDevice.ChannelIndex, sensitivity));
                    }
                    data = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("position", newValue);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    break;
                case 9:
                    data = new Intent();
                    bundle = new Bundle();
                    // The key "position" is added only when the row changed; with no change the
                    // result carries an empty bundle.
                    if (newValue != defaultValue) {
                        bundle.putInt("position", newValue);
                        app.selectedCamera.sendIOCtrl(0, 61455, AVIOCTRLDEFs.SMsgAVIoctrlIndicatorQuerySetReq.parseContent(newValue));
                    }
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    break;
                case 6:
                    if (newValue != defaultValue) {

                        // Event notification is kept only on the phone: it goes into the device
                        // object and the database, and no camera command is sent.
                        app.selectedDevice.EventNotification = newValue;

                        manager = new DatabaseManager(AdvancedSetChangeActivity.this);
                        manager.updateDeviceInfoByDBID(app.selectedDevice.DBID, app.selectedDevice.UID, app.selectedDevice.NickName, "", "", app.selectedDevice.View_Account, app.selectedDevice.View_Password, app.selectedDevice.EventNotification, app.selectedDevice.ChannelIndex, 0, "", 0);

                    }

                    data = new Intent();
                    bundle = new Bundle();

                    bundle.putInt("position", newValue);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    break;
                case 7:
                    if (newValue != defaultValue) {
                        // recordMode equals the row for rows 0 to 3; any other row sends 0.
                        int recordMode = 0;
                        if (newValue == 0)
                            recordMode = 0;
                        else if (newValue == 1)
                            recordMode = 1;
                        else if (newValue == 2)
                            recordMode = 2;
                        else if (newValue == 3)
                            recordMode = 3;
                        app.selectedCamera.sendIOCtrl(0, 784, AVIOCTRLDEFs.SMsgAVIoctrlSetRecordReq.parseContent(app.selectedDevice.ChannelIndex, recordMode));
                    }
                    data = new Intent();
                    bundle = new Bundle();
                    bundle.putInt("position", newValue);
                    data.putExtras(bundle);
                    setResult(RESULT_OK, data);
                    break;
                case 10:
                {
                    // The two switches become 0 or 1 bytes; all other values of the external alarm
                    // command are the ones the handler stored from the 61472 data.
                    byte emailEnable;
                    byte ftpEnable;
                    if(SendEmailSB.getCheck())
                    {
                        emailEnable = 1;
                    }
                    else
                    {
                        emailEnable = 0;
                    }

                    if(FTPuploadSB.getCheck())
                    {
                        ftpEnable = 1;
                    }
                    else
                    {
                        ftpEnable = 0;
                    }

                    app.selectedCamera.sendIOCtrl(0, 61473, AVIOCTRLDEFs.SMsgAVIoctrlExternalSetReq.parseContent(
                            externalEnable, inputAlarmEnable, ftpEnable, outAlarmEnable,emailEnable, scheduleEnable, time, sdRecEnable, sdLoseEnable));
                }
                    break;
                case 11:
                {

                    int ssl_enable;
                    int enable_auth;

                    if (SSLLoginSB.getCheck())
                    {
                        ssl_enable = 1;
                    }
                    else
                    {
                        ssl_enable = 0;
                    }

                    if(authuseret.getCheck())
                    {
                        enable_auth = 1;
                    }
                    else
                    {
                        enable_auth = 0;
                    }

                    // Each text field is sent as bytes in the platform default charset; an empty
                    // field becomes an empty array.
                    byte [] emailadd = EmailAddreET.getText().toString().getBytes();
                    byte [] emailout = EmailOutBoxET.getText().toString().getBytes();
                    byte [] emailIn1 = EmailInBox1ET.getText().toString().getBytes();
                    byte [] emailIn2 = EmailInBox2ET.getText().toString().getBytes();
                    byte [] emailIn3 = EmailInBox3ET.getText().toString().getBytes();
                    byte [] emailser = smtpserveret.getText().toString().getBytes();
                    byte [] emailuser = smptuseret.getText().toString().getBytes();
                    byte [] emailpwd = smptpasswordet.getText().toString().getBytes();

                    // The port field must hold an integer; the handler fills it from the camera
                    // reply. An empty field, as before that reply, is refused.
                    try {
                        smtpPort = Integer.parseInt(smtpportet.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(AdvancedSetChangeActivity.this, getText(R.string.tips_port_invalid).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The port is already known to parse, because the catch above returns before
                    // any command is sent.
                    app.selectedCamera.sendIOCtrl(0, 61511, AVIOCTRLDEFs.SMsgAVIoctrlSMTPSetReq.parseContent(
                            0,1,emailadd,emailout,emailIn1,emailIn2,emailIn3,emailser,smtpPort, enable_auth, emailuser, emailpwd, ssl_enable));

                }
                    break;
                case 12:
                    // FTP is always sent as enabled (1). The server, user, password and path are
                    // sent as the text bytes, and the port is parsed from its field; a port that
                    // is not a number is refused.
                    try {
                        ftpPort = Integer.parseInt(ftpportet.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(AdvancedSetChangeActivity.this, getText(R.string.tips_port_invalid).toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    app.selectedCamera.sendIOCtrl(0, 61515, AVIOCTRLDEFs.SMsgAVIoctrlFtpSetReq.parseContent(1,
                            ftpServerET.getText().toString().getBytes(),
                            ftpPort,
                            ftpuserET.getText().toString().getBytes(),
                            ftpPwET.getText().toString().getBytes(),
                            ftpUploadDirET.getText().toString().getBytes(), ftpMode));
                    break;
                case 13:
                {

                    // Same switch reading as mode 10, but sent in the motion command together with
                    // the motion enable and sensitivity stored from the 61462 data.
                    byte emailEnable;
                    byte ftpEnable;
                    if(SendEmailSB.getCheck())
                    {
                        emailEnable = 1;
                    }
                    else
                    {
                        emailEnable = 0;
                    }

                    if(FTPuploadSB.getCheck())
                    {
                        ftpEnable = 1;
                    }
                    else
                    {
                        ftpEnable = 0;
                    }

                    app.selectedCamera.sendIOCtrl(0, 61463, AVIOCTRLDEFs.SMsgAVIoctrlMotionSetReq.parseContent(
                            motionEnable, motionSensitivity, emailEnable, ftpEnable,outAlarmEnable, scheduleEnable, time, sdRecEnable));
                }
                    break;
                default:
                    break;
            }
            // Reached by every mode except mode 0 and a port that fails to parse, both of which
            // return earlier.
            finish();
        }
    };


    /**
     * Runs on the thread that created the activity, so the widgets can be updated here; msg.what
     * is the IOCtrl message type and "data" is its raw payload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            byte[] data = bundle.getByteArray("data");
            switch (msg.what) {
                case 61510:
                    // Email settings layout: a 404-byte minimum because the last int starts at
                    // offset 400 and takes four bytes. Shorter or missing data is ignored, and the
                    // progress dialog stays up.
                    if (data == null || data.length < 404) {
                        break;
                    }
                    // The arrays are sized to the fixed field widths, which also fixes the offsets
                    // below: sender 8 to 39, from-mail 40 to 103, three recipients of 64 bytes at
                    // 104, 168 and 232, server 296 to 327, port 328, auth flag 332, user 336 to
                    // 367, password 368 to 399, SSL flag 400.
                    byte m_addfrom[] = new byte[32];
                    byte m_from_mail[] = new byte[64];
                    byte m_mailto1[] = new byte[64];
                    byte m_mailto2[] = new byte[64];
                    byte m_mailto3[] = new byte[64];
                    byte m_smtpserver[] = new byte[32];
                    byte m_username[] = new byte[32];
                    byte m_userpass[] = new byte[32];

                    // Multi-byte numbers in the payload are little-endian ints read by
                    // Packet.byteArrayToInt_Little.
                    int enable =  Packet.byteArrayToInt_Little(data, 0);
                    int interval = Packet.byteArrayToInt_Little(data, 4);
                    System.arraycopy(data, 8, m_addfrom, 0, 32);
                    System.arraycopy(data, 40, m_from_mail, 0, 64);
                    System.arraycopy(data, 104, m_mailto1, 0, 64);
                    System.arraycopy(data, 168, m_mailto2, 0, 64);
                    System.arraycopy(data, 232, m_mailto3, 0, 64);
                    System.arraycopy(data, 296, m_smtpserver, 0, 32);
                    int portnumber =  Packet.byteArrayToInt_Little(data, 328);
                    int authEnable = Packet.byteArrayToInt_Little(data, 332);
                    System.arraycopy(data, 336, m_username, 0, 32);
                    System.arraycopy(data, 368, m_userpass, 0, 32);
                    int SSL_Authentication = Packet.byteArrayToInt_Little(data, 400);


                    if(null != EmailAddreET && null != EmailOutBoxET && null != EmailInBox1ET && null!= EmailInBox2ET && null != EmailInBox3ET
                            && null != smtpserveret && null != smptuseret && null != smptpasswordet)
                    {
                        // Each fixed-width byte field is turned into display text by
                        // Utils.getEffectivelengthString.
                        EmailAddreET.setText(Utils.getEffectivelengthString(m_addfrom));
                        EmailOutBoxET.setText(Utils.getEffectivelengthString(m_from_mail));
                        EmailInBox1ET.setText(Utils.getEffectivelengthString(m_mailto1));
                        EmailInBox2ET.setText(Utils.getEffectivelengthString(m_mailto2));
                        EmailInBox3ET.setText(Utils.getEffectivelengthString(m_mailto3));
                        smtpserveret.setText(Utils.getEffectivelengthString(m_smtpserver));
                        smptuseret.setText(Utils.getEffectivelengthString(m_username));
                        smptpasswordet.setText(Utils.getEffectivelengthString(m_userpass));
                    }

                    // Only 1 turns the SSL switch on; any other value turns it off.
                    if (SSL_Authentication == 1)
                    {
                        SSLLoginSB.setCheck(true);
                    }
                    else
                    {
                        SSLLoginSB.setCheck(false);
                    }

                    if(null !=smtpportet )
                    {
                        smtpportet.setText(portnumber +"");
                    }
                    smtpPort = portnumber;

                    // The auth switch changes only for 0 or 1; any other value leaves it as it
                    // was.
                    if(authEnable  == 1 && null!=authuseret)
                    {
                        authuseret.setCheck(true);
                    }
                    else if(authEnable == 0 && null != authuseret)
                    {
                        authuseret.setCheck(false);
                    }
                    // Dismissed only after the fields are filled, so the user cannot edit a
                    // half-loaded form.
                    if(null != mypDialog)
                    {
                        mypDialog.dismiss();
                    }
                    break;
                case 61514:
                    // FTP layout: 268 bytes at least, because the transfer mode int starts at
                    // offset 264. The fields are enable 0, server 4 to 67, port 68, user 72 to
                    // 135, password 136 to 199 and remote path 200 to 263.
                    if (data == null || data.length < 268) {
                        break;
                    }
                    byte m_svrName[] = new byte[64];
                    byte m_userName[] = new byte[64];
                    byte m_passWord[] = new byte[64];
                    byte m_remotePath[] = new byte[64];

                    int enableFtp =  Packet.byteArrayToInt_Little(data, 0);
                    System.arraycopy(data, 4, m_svrName, 0, 64);
                    int m_svrPort =  Packet.byteArrayToInt_Little(data, 68);
                    System.arraycopy(data, 72, m_userName, 0, 64);
                    System.arraycopy(data, 136, m_passWord, 0, 64);
                    System.arraycopy(data, 200, m_remotePath, 0, 64);
                    int transfer =  Packet.byteArrayToInt_Little(data, 264);

                    if(null != ftpportet)
                    {
                        ftpportet.setText(m_svrPort +"");
                    }
                    ftpPort = m_svrPort;

                    if(null != ftpuserET && null!=ftpServerET && null!= ftpPwET && null!=ftpUploadDirET)
                    {
                        ftpuserET.setText(Utils.getEffectivelengthString(m_userName));
                        ftpServerET.setText(Utils.getEffectivelengthString(m_svrName));
                        ftpPwET.setText(Utils.getEffectivelengthString(m_passWord));
                        ftpUploadDirET.setText(Utils.getEffectivelengthString(m_remotePath));
                    }
                    // The spinner moves only for 0 or 1, but ftpMode takes the raw value, so a
                    // save sends back whatever transfer value the camera reported unless the user
                    // picks an entry.
                    if(transfer == 0&& null!=ftpModeET)
                    {
                        ftpModeET.setSelection(0, true);
                    }
                    else if(transfer == 1 && null !=ftpModeET)
                    {
                        ftpModeET.setSelection(1, true);
                    }
                    ftpMode = transfer;
                    if(null != mypDialog)
                    {
                        mypDialog.dismiss();
                    }
                    break;
                case 61472:
                    // External alarm layout: eight single bytes at offsets 0 to 7, then an int at
                    // 8, so 12 bytes at least.
                    if (data == null || data.length < 12) {
                        break;
                    }
                    // Stored in fields so that a mode 10 save can echo them in the external alarm
                    // set command.
                    externalEnable = data[0];
                    inputAlarmEnable = data[1];
                    byte ftpenable = data[2];
                    outAlarmEnable = data[3];
                    byte emailenable = data[4];
                    scheduleEnable  = data[5];
                    time = data[6];
                    sdRecEnable = data[7];
                    sdLoseEnable =   Packet.byteArrayToInt_Little(data, 8);

                    // A value of 1 turns a switch on and 0 turns it off; any other value leaves it
                    // unchanged.
                    if(emailenable == 1 && null != SendEmailSB)
                    {
                        SendEmailSB.setCheck(true);
                    }
                    else if(null !=SendEmailSB && emailenable ==0)
                    {
                        SendEmailSB.setCheck(false);
                    }
                    if(ftpenable == 1 && null != FTPuploadSB)
                    {
                        FTPuploadSB.setCheck(true);
                    }
                    else if(ftpenable == 0 && null != FTPuploadSB)
                    {
                        FTPuploadSB.setCheck(false);
                    }
                    if(null != mypDialog)
                    {
                        mypDialog.dismiss();
                    }
                    break;
                case 61462:
                    // Motion layout: eight single bytes, so 8 is the minimum length; the email and
                    // FTP flags set the switches and the rest are kept for the mode 13 save.
                    if (data == null || data.length < 8) {
                        break;
                    }
                    motionEnable = data[0];
                    motionSensitivity = data[1];
                    byte emailStatus = data[2];
                    byte ftpStatus = data[3];
                    outAlarmEnable = data[4];
                    scheduleEnable = data[5];
                    time = data[6];
                    sdRecEnable = data[7];

                    if(emailStatus == 1 && null != SendEmailSB)
                    {
                        SendEmailSB.setCheck(true);
                    }
                    else if(null !=SendEmailSB && emailStatus ==0)
                    {
                        SendEmailSB.setCheck(false);
                    }
                    if(ftpStatus == 1 && null != FTPuploadSB)
                    {
                        FTPuploadSB.setCheck(true);
                    }
                    else if(ftpStatus == 0 && null != FTPuploadSB)
                    {
                        FTPuploadSB.setCheck(false);
                    }
                    if(null != mypDialog)
                    {
                        mypDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Video frame, session and channel callbacks are not used by this screen; only IOCtrl data is
     * handled.
     */
    @Override
    public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {

    }

    @Override
    public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int frameCount, int incompleteFrameCount) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {


    }

    @Override
    public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int sessionChannel,
                                  int avIOCtrlMsgType, byte[] data) {
        // Data from cameras other than the selected one is dropped; the payload is copied into a
        // message so that handleMessage does the parsing and widget updates on the handler's
        // thread.
        if (app.selectedCamera == camera) {
            Bundle bundle = new Bundle();
            bundle.putInt("sessionChannel", sessionChannel);
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = avIOCtrlMsgType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Maps the camera's encryption code to a label: 0 Invalid, 1 None, 2 WEP, 3 WPA TKIP, 4 WPA
     * AES, 5 WPA2 TKIP, 6 WPA2 AES, and anything else Unknown. A negative byte widens to a
     * negative int and becomes Unknown.
     */
    private String getWifiSecurity(int enctype) {
        String security;
        if (enctype == 0) {
            security="Invalid";
        } else if (enctype == 1) {
            security="None";
        } else if(enctype==2) {
            security="WEP";
        }else if(enctype == 6) {
            security="WPA2 AES";
        } else if(enctype == 5) {
            security="WPA2 TKIP";
        } else if(enctype == 4) {
            security="WPA AES";
        } else if(enctype == 3) {
            security ="WPA TKIP";
        } else {
            security ="Unknown";
        }
        return security;
    }


   /**
    * Type 1 requests the external alarm settings and type 0 the motion settings; any other value
    * sends nothing.
    */
   private void initAlarm(int type)
    {
        if(type == 1)
        {
            app.selectedCamera.sendIOCtrl(0, 61465, AVIOCTRLDEFs.SMsgAVIoctrlExternalGetReq.parseContent());
        }
        else if(type == 0)
        {
            app.selectedCamera.sendIOCtrl(0, 61461, AVIOCTRLDEFs.SMsgAVIoctrlMotionGetReq.parseContent());
        }

    }

    /**
     * Asks for the current email settings; the handler fills the email form when message type
     * 61510 arrives.
     */
    private void initEmail()
    {
        app.selectedCamera.sendIOCtrl(0, 61509, AVIOCTRLDEFs.SMsgAVIoctrlSMTPGetReq.parseContent());
    }

    /**
     * Asks for the current FTP settings; the handler fills the FTP form when message type 61514
     * arrives.
     */
    private void initFtp()
    {
        app.selectedCamera.sendIOCtrl(0, 61513, AVIOCTRLDEFs.SMsgAVIoctrlFtpGetReq.parseContent());
    }

}
