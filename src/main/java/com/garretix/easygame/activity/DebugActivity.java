/*
 * Debug settings screen: three spinners choose the API server, a protocol and a local-debug
 * option, and the confirm button stores the choices and restarts the app at StartupActivity.
 * Spinner positions are restored from the static DeviceUtil.valueA, valueB and valueC and written
 * back to them on confirm. The server spinner's listener keeps serverUrl current, and click copies
 * it into ApiConfig.baseUrl. The screen also shows the XphoneSdk and QCInterface versions and
 * SpeedTester's best ISP and delay.
 */
package com.garretix.easygame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.garretix.easygame.R;
import com.garretix.easygame.base.BaseActivity;
import com.garretix.easygame.base.BasePresenter;
import com.garretix.easygame.common.EGApplication;
import com.garretix.easygame.common.nettest.SpeedTester;
import com.garretix.easygame.net.ApiClient;
import com.garretix.easygame.net.ApiConfig;
import com.garretix.easygame.util.DeviceUtil;
import com.garretix.xphonesdk.XphoneSdk;
import com.garretix.sdk.angoo.QCInterface;

public class DebugActivity extends BaseActivity {
    /**
     * Set by the server spinner's listener and written to ApiConfig.baseUrl on confirm.
     */
    String serverUrl;
    String protocolName;

    /**
     * A section that play sessions ask for instead of the measured one (VipPlayActivity), with an
     * optional suffix; null plays on the speed test's choice.
     */
    public static String sectionName;
    public static String sectionSuffix;
    
    /**
     * Order matters: DeviceUtil.valueA stores an index into this array, so reordering it changes
     * which server a saved position selects.
     */
    private String[] serverUrls = {
            "https://api.gamehost.example/",
            "http://192.168.1.11:29081/",
            "https://api.gamehost.example/pre/"
    };
    /**
     * DeviceUtil.valueB holds an index into this array, and valueC holds one into localDebugNames
     * below.
     */
    private String[] protocolNames = {
            "默认",
            "KCP"
    };
    private String[] localDebugNames = {
            "关闭",
            "开启"
    };
    
    @BindView(R.id.sp_server)
    Spinner spServer;
    @BindView(R.id.sp_protocol)
    Spinner spProtocol;
    @BindView(R.id.sp_localdebug)
    Spinner spLocalDebug;
    @BindView(R.id.sc_show_debug_info)
    SwitchCompat scShowDebugInfo;
    @BindView(R.id.et_custom)
    EditText etCustom;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.tv_xphone_version)
    TextView tvXphoneVersion;

    @BindView(R.id.tv_netspeed_result)
    TextView tvNetSpeedResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public void initData() {
        final ArrayAdapter<String> urlAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, serverUrls);
        spServer.setAdapter(urlAdapter);
        // The restored position is reported to the listener once the spinner lays out, which fills
        // serverUrl even if the user changes nothing.
        spServer.setSelection(DeviceUtil.valueA);
        spServer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                serverUrl = serverUrls[position];
            }
    
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
        
            }
        });
        
        final ArrayAdapter<String> protocolAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, protocolNames);
        spProtocol.setAdapter(protocolAdapter);
        spProtocol.setSelection(DeviceUtil.valueB);
        spProtocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                protocolName = protocolNames[position];
            }
    
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
        
            }
        });

        final ArrayAdapter<String> localDebugAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, localDebugNames);
        spLocalDebug.setAdapter(localDebugAdapter);
        // This spinner has no listener; click reads its position directly.
        spLocalDebug.setSelection(DeviceUtil.valueC);

        tvXphoneVersion.append(XphoneSdk.getInstance().getVersion());
        tvXphoneVersion.append("，");
        tvXphoneVersion.append(" GarreTixSDK："+QCInterface.getInstance().getVersion());

        // Shows the section and delay SpeedTester currently holds as best.
        tvNetSpeedResult.append(SpeedTester.getInstance().getBestSecIsp());
        tvNetSpeedResult.append(", ");
        tvNetSpeedResult.append("delay: " + SpeedTester.getInstance().getBestDelay() + "ms");

    }
    
    @OnClick(R.id.btn_ok)
    public void click(View v) {
        // The URL comes from the listener's field, while all three saved positions are read
        // straight from the spinners.
        ApiConfig.baseUrl = serverUrl;
        DeviceUtil.valueA = spServer.getSelectedItemPosition();
        DeviceUtil.valueB = spProtocol.getSelectedItemPosition();
        DeviceUtil.valueC = spLocalDebug.getSelectedItemPosition();
        // The base URL is set before EGApplication.appStarted is cleared and ApiClient is reset,
        // and both happen before the relaunch below.
        EGApplication.appStarted = false;
        ApiClient.resetInstance();
        
        final Intent intent= new Intent(this, StartupActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so StartupActivity becomes
        // the only one and the app starts over under the new settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        
        finish();
    }
    
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_debug;
    }
}
